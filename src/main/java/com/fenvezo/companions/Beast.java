/*
 * Holds one creature's stat block as plain values: a name, armor class, six integer ability
 * scores, text for hit points, speed, senses, actions, special traits, type, image location,
 * challenge rating and skills, plus a familiar flag. Values are set only through the constructors
 * and read back through getters, since no method here changes a field after construction.
 */
package com.fenvezo.companions;

public class Beast {
	private String name;
	/**
	 * Armor class, hit points, speed and challenge rating are kept as text, so the getters return
	 * them exactly as given and any number in them stays unparsed.
	 */
	private String armorclass;
	//ability scores
	private int strength;
	private int dexterity;
	private int wisdom;
	private int constitution;
	private int intelligence;
	private int charisma;
	//speeds and hp's
	private String hitpoints;
	private String speed;
	private String senses;

	private String actions;
	private String special;
	private String type;
	private String img; //image location :)
	private String cr; //challenge rating.
	private String skills;
	/**
	 * Boxed Boolean that starts as false; only the last constructor can set it to true, and
	 * getFamiliar returns this same object.
	 */
	private Boolean familiar = false;

	/**
	 * Fills every text field with an empty string and every score with zero, so a default instance
	 * never returns null from a getter.
	 */
	public Beast() {
		name = "";
		armorclass = "";
		strength = 0;
		dexterity = 0;
		wisdom = 0;
		constitution = 0;
		intelligence = 0;
		charisma = 0;
		hitpoints = "";
		speed = "";
		senses = "";
		actions = "";
		special = "";
		type = "";
		img = "";
		cr = "";
		skills = "";
		familiar = false;
	}

	/**
	 * The parameters take wisdom, intelligence and constitution in that order, which differs from
	 * the field order, so a call passing 12, 2, 14 in those slots gives wisdom 12, intelligence 2
	 * and constitution 14; familiar is always false here.
	 */
	public Beast(String name, String armorclass, int strength, int dexterity,
				 int wisdom, int intelligence, int constitution, int charisma,
				 String hitpoints, String speed, String senses, String actions,
				 String special, String type, String img, String cr, String skills) {
		this.name = name;
		this.armorclass = armorclass;
		this.strength = strength;
		this.dexterity = dexterity;
		this.wisdom = wisdom;
		this.constitution = constitution;
		this.intelligence = intelligence;
		this.charisma = charisma;
		this.hitpoints = hitpoints;
		this.speed = speed;
		this.senses = senses;
		this.actions = actions;
		this.special = special;
		this.type = type;
		this.img = img;
		this.cr = cr;
		this.skills = skills;
		this.familiar = false;
	}
	
	//same as above, with familiar flag.
	public Beast(String name, String armorclass, int strength, int dexterity,
					 int wisdom, int intelligence, int constitution,
					 int charisma, String hitpoints, String speed, String senses, String actions,
					 String special, String type, String img, String cr, String skills, boolean familiar) {
			// Copies each argument into its field with the same parameter order as the constructor
			// above, and takes the familiar flag from the caller instead of fixing it to false.
			this.name = name;
			this.armorclass = armorclass;
			this.strength = strength;
			this.dexterity = dexterity;
			this.wisdom = wisdom;
			this.constitution = constitution;
			this.intelligence = intelligence;
			this.charisma = charisma;
			this.hitpoints = hitpoints;
			this.speed = speed;
			this.senses = senses;
			this.actions = actions;
			this.special = special;
			this.type = type;
			this.img = img;
			this.cr = cr;
			this.skills = skills;
			this.familiar = familiar;
		}

	public String getName() {
		return name;
	}

	public String getAC() {
		return armorclass;
	}

	public int getStr() {
		return strength;
	}

	public int getDex() {
		return dexterity;
	}

	public int getCon() {
		return constitution;
	}

	public int getInt() {
		return intelligence;
	}

	public int getWis() {
		return wisdom;
	}

	public int getCha() {
		return charisma;
	}

	public String getHP() {
		return hitpoints;
	}

	public String getSpeed() {
		return speed;
	}
	
	public String getSenses() {
		return senses;
	}

	public String getActions() {
		return actions;
	}

	public String getSpecial() {
		return special;
	}

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}

	public String getCR() {
		return cr;
	}

	public String getSkills() {
		return skills;
	}

	public Boolean getFamiliar() {
		return familiar;
	}
}

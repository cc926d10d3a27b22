/*
 * Shows a filterable list of creature stat blocks and a detail panel for the chosen creature.
 * onCreate wires four spinners (challenge rating, filter type, movement, size), a list and an
 * options-menu toggle into static fields, and each spinner change calls dataChange. dataChange
 * rebuilds beastListArray from SetBeastList.beastList, routing each creature through addBeastMatch
 * and fillBeasts, then selects row 0 and fills the panel through fillInfo. List clicks fill the
 * panel through fillInfo2 instead. The state is static, so it outlives the activity object, and
 * dataChange and fillInfo depend on onCreate having set the views, the adapter and act first.
 */
package com.fenvezo.companions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class MainActivity extends AppCompatActivity {
	
	/**
	 * The static view fields are assigned in onCreate and read by the static methods, so each
	 * recreated activity rebinds them before any filter change can run.
	 */
	static ListView lv;		//main beast list
	static TextView name, armorclass, hitpoints, speed, strength, dexterity, constitution, intelligence, wisdom, charisma; //beast info
	static TextView actions, special, action_desc, special_desc;
	static TextView crLevel, creatureType;
	static TextView skills, senses;
	static ImageView companion_img;
	/**
	 * Opened on the PREFS_NAME file in onCreate; updateFavorites reads the favourites set from it
	 * and the filter spinner writes the ranger and familiar flags through editor.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor editor;
	
	static ScrollView mainScroll; //holds all the info
	
	/**
	 * Index of the checked list row. onCreate restores it, a click sets it, and dataChange resets
	 * it to 0 whenever the rebuilt list is not empty.
	 */
	public static int listChoice = 0; //default choices for all spinners
	/**
	 * Each choice field holds the last position handled for one spinner. The listeners act only
	 * when the new position differs, so the callback that fires for the restored position on a new
	 * activity does not rebuild the list.
	 */
	public static int choice = 0;
	public static int choice2 = 0;
	public static int choice3 = 0;
	public static int choice4 = 0;
	
	/**
	 * Mirrors the "cr_below" flag in the activity's own preferences; onPrepareOptionsMenu and
	 * onOptionsItemSelected keep the two in step.
	 */
	public static boolean cr_and_below = false;		//include all CRs up to the selected one
	
	//all beasts and favorites ends up in these to be listed
	public static ArrayList<Beast> beastListArray = new ArrayList<Beast>();
	/**
	 * Names of favourited creatures, matched by exact name in dataChange; updateFavorites replaces
	 * it only when the stored set exists.
	 */
	public static ArrayList<String> favList = new ArrayList<String>();
	
	/**
	 * Wraps beastListArray itself, so dataChange can clear and refill that list and then call
	 * notifyDataSetChanged.
	 */
	static ArrayAdapter<Beast> arrayAdapter;
	public static final String FAVORITES = "FavoriteBeasts";	//for beast favorites list
	
	/**
	 * Holds the CR spinner label. dataChange compares it by regex match and by doubleCR, so it
	 * must look like the array items, e.g. "CR 2".
	 */
	public static String selection = "ALL CR";				//CR level
	/**
	 * Read by addBeastMatch and fillBeasts. "Ranger" and "Familiars" get their own blocks, "Wild
	 * Shape" and "polymorph" their own fillBeasts branches, and any other label is matched as a
	 * substring of the creature type.
	 */
	public static String typeSelect = "Wild Shape";			//wild shape vs polymorph spells
	/**
	 * Movement and size labels are matched as lowercase substrings of a creature's speed and type
	 * strings, except for the "All ..." and "No ..." labels, which addBeastMatch treats specially.
	 */
	static String moveType = "All Movement";				//movement types
	static String sizeBeast = "All Sizes";					//sizes
	
	static ArrayAdapter<CharSequence> movementAdapter;
	
	/**
	 * Instance fields, so every new activity starts with both false; the filter spinner sets them.
	 */
	public boolean ranger = false;		// only ranger if changed
	public boolean familiar = false;	// only familiar if changed
	
	/**
	 * Set in onCreate so the static dataChange can hand an Activity to fillInfo; it is replaced by
	 * each new activity.
	 */
	private static Activity act;		//needed for updating dataChange
	
	private static final String PREFS_NAME = "com.fenvezo.companions";	//default SharedPreferences named

	private static SharedPreferences settings;
	
	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Restore preferences
		prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// One shared editor for the PREFS_NAME file; the filter spinner commits through it with
		// apply.
		editor= prefs.edit();
		
		Resources res = getResources();
		// The boolean resource can differ by device configuration, so only some screens are locked
		// to landscape.
		if (res.getBoolean(R.bool.landscape_only)) {
		    // make layout mandatory landscape, given there's a 'landscape_only' boolean above in res/values/
		    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		
		//everything in that right side box. AC, Str, etc.
	    name = (TextView) findViewById(R.id.name);
	    name.setBackgroundColor(Color.parseColor("#000000"));	//Title bar black
	    name.setTextColor(Color.WHITE);
	    name.setTypeface(null, Typeface.BOLD);	    
	    armorclass = (TextView) findViewById(R.id.armorClass);	//normal textbox
	    hitpoints = (TextView) findViewById(R.id.hitPoints);
	    speed = (TextView) findViewById(R.id.speed);
	    strength = (TextView) findViewById(R.id.strength);
	    dexterity = (TextView) findViewById(R.id.dexterity);
	    constitution = (TextView) findViewById(R.id.constitution);
	    intelligence = (TextView) findViewById(R.id.intelligence);
	    wisdom = (TextView) findViewById(R.id.wisdom);
	    charisma = (TextView) findViewById(R.id.charisma);
	    actions = (TextView) findViewById(R.id.actions);		//actions bar
	    actions.setBackgroundColor(Color.parseColor("#A34747"));
	    actions.setTextColor(Color.WHITE);
	    action_desc = (TextView) findViewById(R.id.actions_desc);
	    special = (TextView) findViewById(R.id.special);		//special bar
	    special.setBackgroundColor(Color.parseColor("#A34747"));
	    special.setTextColor(Color.WHITE);
	    special_desc = (TextView) findViewById(R.id.special_desc);
	    companion_img = (ImageView) findViewById(R.id.imageView1);
	    crLevel = (TextView) findViewById(R.id.CR_level);
	    creatureType = (TextView) findViewById(R.id.creature_type);
	    mainScroll = (ScrollView) findViewById(R.id.info_scroll);
	    creatureType.setTypeface(null, Typeface.ITALIC);
	    senses = (TextView) findViewById(R.id.senses);
	    skills = (TextView) findViewById(R.id.skills);
	    
	    //Config spinners. CR level - far left. 
	    Spinner spin = (Spinner) findViewById(R.id.spinner1);	    
	    
	    ArrayAdapter<CharSequence> arrayCR = ArrayAdapter.createFromResource(this,
	            R.array.CRLevel, R.layout.spinner_layout);
	    arrayCR.setDropDownViewResource(R.layout.spinner_dropdown);
	    spin.setAdapter(arrayCR);
	    // Restores the position kept in the static field; the listener's inequality check then
	    // keeps that restore from counting as a change.
	    spin.setSelection(MainActivity.choice);
	    spin.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Android calls onItemSelected for the initial selection too, so this check is
				// what keeps a plain restore from triggering dataChange.
				if (MainActivity.choice != position) {
					MainActivity.choice = position;	//Change to current selection to stop double touches
					// Scrolls the detail panel to the top, because dataChange is about to show a
					// different creature there.
					MainActivity.mainScroll.scrollTo(0, 0);	
					
					// Stores the label text, not the position, because dataChange compares it with
					// each creature's CR string.
					MainActivity.selection = parent.getItemAtPosition(position).toString();	// "ALL CR" vs "CR 4" all items in spinner
					MainActivity.dataChange();
				}				
			}    			
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
	    });   
	    
	    //Type of filter. Wild Shape vs. Polymorph spells
	    Spinner spin3 = (Spinner) findViewById(R.id.spinner3);
	    Spinner spin2 = (Spinner) findViewById(R.id.spinner2);
	    
	    ArrayAdapter<CharSequence> arrayType = ArrayAdapter.createFromResource(this,
	            R.array.Filter, R.layout.spinner_layout);
	    arrayType.setDropDownViewResource(R.layout.spinner_dropdown);
	    spin2.setAdapter(arrayType);
	    spin2.setSelection(MainActivity.choice2);
	    spin2.setOnItemSelectedListener(new OnItemSelectedListener() {

	    	@SuppressLint("NewApi")
			@Override
	    	public void onItemSelected(AdapterView<?> parent, View view, int position,
	    			long id) {	    		
	    		if (MainActivity.choice2 != position) {
	    			MainActivity.choice2 = position;	//Change to current selection to stop double touches
	    			MainActivity.mainScroll.scrollTo(0, 0);	
	    				    			
	    			MainActivity.typeSelect = parent.getItemAtPosition(position).toString();
	    			// The label is first mapped to a case number; a label not listed below leaves
	    			// -1 and falls to the default branch.
	    			int i = -1;
	
	    			switch (parent.getItemAtPosition(position).toString()) {	    				
	    			case "Wild Shape":
	    				i = 0;
	    				break;
	
	    			case "Ranger":
	    				i = 1;
	    				break;
	    				
	    			case "Familiars":
	    				i = 2;
	    				break;
	    				
	    			case "Favorites":
	    				i = 3;
	    				break;
	    			}
	
	    			switch (i) {		    			
	    			// Each case sets the two flags, persists them, and swaps the movement
	    			// spinner's adapter. Wild Shape uses the Movement array, while Ranger,
	    			// Familiars and Favorites use Movement2.
	    			case 0:						//wild shape
	    				ranger = false;
	    				familiar = false;
	    				
	    				// The flags are saved under "ranger_only" and "familiar" in the PREFS_NAME
	    				// file.
	    				editor.putBoolean("ranger_only", false);
						editor.putBoolean("familiar", false);
						editor.apply();
	    				
	    				// A new adapter replaces the movement choices, so the items the movement
	    				// spinner offers depend on the filter just picked; moveType itself is not
	    				// changed here.
	    				movementAdapter = ArrayAdapter.createFromResource(getApplication(),
	    			            R.array.Movement, R.layout.spinner_layout);
	    				movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    				spin3.setAdapter(movementAdapter);
	    				break;
			    			
	    			case 1:						//ranger		    		
	    				ranger = true;
	    				familiar = false;
	    				
	    				editor.putBoolean("ranger_only", true);
						editor.putBoolean("familiar", false);
						editor.apply();
	    				
	    				movementAdapter = ArrayAdapter.createFromResource(getApplication(),
	    			            R.array.Movement2, R.layout.spinner_layout);
	    				movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    				spin3.setAdapter(movementAdapter);
	    				break;
	    				
	    			case 2:						//familiar
	    				ranger = false;
	    				familiar = true;
	    				
	    				editor.putBoolean("ranger_only", false);
						editor.putBoolean("familiar", true);
						editor.apply();
	    				
	    				movementAdapter = ArrayAdapter.createFromResource(getApplication(),
	    			            R.array.Movement2, R.layout.spinner_layout);
	    				movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    				spin3.setAdapter(movementAdapter);
	    				break;
	    				
	    			case 3:						//favorites
	    				ranger = false;
	    				familiar = true;
	    				
	    				editor.putBoolean("ranger_only", false);
						editor.putBoolean("familiar", true);
						editor.apply();
	    				
	    				movementAdapter = ArrayAdapter.createFromResource(getApplication(),
	    			            R.array.Movement2, R.layout.spinner_layout);
	    				movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    				spin3.setAdapter(movementAdapter);
	    				break;
	    				
	    			default:					    		
	    				ranger = false;
	    				familiar = false;

	    				// This branch replaces the static editor with one for the activity's own
	    				// preferences, so later writes through editor, including in the cases
	    				// above, go to that file rather than to PREFS_NAME.
	    				editor = getPreferences(Context.MODE_PRIVATE).edit();	    				
	    				editor.putBoolean("ranger_only", false);
						editor.putBoolean("familiar", false);
						editor.apply();
	    				
	    				movementAdapter = ArrayAdapter.createFromResource(getApplication(),
	    				        R.array.Movement, R.layout.spinner_layout);	    				
	    				movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    				spin3.setAdapter(movementAdapter);
	    				break;
	    			}
	    			// Runs after typeSelect, the flags and the movement adapter are all updated,
	    			// so the rebuilt list sees the new filter.
	    			MainActivity.dataChange();
	    		}
	    	}
	
	    	@Override
	    	public void onNothingSelected(AdapterView<?> parent) {}
	    });
	    
	    //type of movement    
	    movementAdapter = ArrayAdapter.createFromResource(this,
	            R.array.Movement, R.layout.spinner_layout);
	    movementAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
	    spin3.setAdapter(movementAdapter);
	    spin3.setSelection(MainActivity.choice3);
	    spin3.setOnItemSelectedListener(new OnItemSelectedListener() {

	    	@Override
	    	public void onItemSelected(AdapterView<?> parent, View view, int position,
	    			long id) {
	    		// The label is stored before dataChange runs, because addBeastMatch reads moveType
	    		// as text.
	    		if (MainActivity.choice3 != position) {
	    			MainActivity.moveType = parent.getItemAtPosition(position).toString();
	    			MainActivity.choice3 = position;
	    			MainActivity.dataChange();
	    		}				
	    	}
			
	    	@Override
	    	public void onNothingSelected(AdapterView<?> parent) {}
	    });
	    
	    //size of companion
	    Spinner spin4 = (Spinner) findViewById(R.id.spinner4);
	    ArrayAdapter<CharSequence> arraySize = ArrayAdapter.createFromResource(this,
	            R.array.Size, R.layout.spinner_layout);
	    arraySize.setDropDownViewResource(R.layout.spinner_dropdown);
	    spin4.setAdapter(arraySize);
	    spin4.setSelection(MainActivity.choice4);
	    spin4.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Same pattern as the movement spinner: the label goes into sizeBeast, which
				// addBeastMatch matches as a substring of the type string.
				if (MainActivity.choice4 != position) {
					MainActivity.sizeBeast = parent.getItemAtPosition(position).toString();					
					MainActivity.choice4 = position;
					MainActivity.dataChange();
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
	    });
	    
	    //listview set up      if list is null, first time open
	    if (SetBeastList.beastList.isEmpty()) {	    	
	    	SetBeastList.setBeastList();
			for (Beast beast: SetBeastList.beastList) {			
				// Both flags are instance fields that are still false at this point in a fresh
				// activity, so each creature goes to addBeastMatch with the current spinner
				// strings.
				if (ranger || familiar) {
					if (ranger) {								// ranger checkbox
						// Ranger test: size below 4 (tiny, small or medium), beastCR at most 1 (CR
						// 1/8 or 1/4), and a type containing "beast".
						if (beastSize(beast.getType()) < 4 && beastCR(beast.getCR()) <= 1 && isBeast(beast.getType())) {
							beastListArray.add(beast);
						}						
					}
					else {		// familiar checkbox
						if (beast.getFamiliar()) { 
							beastListArray.add(beast); 
						}					
					}				
				}
				else {addBeastMatch(beast);}
			}
			// Keeps the restored index inside the list; for example listChoice 12 with 5 rows
			// becomes 0.
			if (listChoice >= beastListArray.size()) {	//reset position if needed
				listChoice = 0;
			}			
	    }
	    
	    lv = (ListView) findViewById(R.id.listView1);
	    // The adapter is rebuilt for each activity, but it wraps the same static list, so the rows
	    // match what the previous activity last showed.
	    arrayAdapter = new BeastListAdapter(this, R.layout.list_item, beastListArray);  
	    
		lv.setAdapter(arrayAdapter);
		lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// Single-choice mode lets setItemChecked highlight the restored row.
		lv.setItemChecked(listChoice, true);		
		lv.setSelection(listChoice);
		
		// Fills the panel for the restored row before any click happens. An empty list leaves it blank.
		if (!beastListArray.isEmpty()) {
			// Reads the row through the list view, so the index must be inside the adapter, which
			// the reset above ensures.
			Beast item = (Beast) lv.getItemAtPosition(listChoice);	//fill initial info
			fillInfo(this,item);
		}
		
		// Assigned here so that dataChange, called later from listeners and the menu, fills this
		// activity's views.
		act = this;			//access activity from the static dataChange
		lv.setOnItemClickListener(new OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
								
				// The static index survives recreation, so the same row is checked again in the
				// next onCreate.
				MainActivity.listChoice = position; 		//set selected item position
				lv.setItemChecked(listChoice, true);	//move selection
				mainScroll.scrollTo(0, 0);				//move back to top
				
				Beast item = (Beast) lv.getItemAtPosition(listChoice);	//get beast, update info
				// Click handling uses the instance method fillInfo2, which looks views up on this
				// activity.
				fillInfo2(item);
			}		
		});
	}
	
 //Handle the menu creation and functions
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu; this adds items to the action bar if it is present		
		getMenuInflater().inflate(R.menu.main, menu);		
		// Returning true shows the inflated menu.
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
	    super.onPrepareOptionsMenu(menu);
	    boolean all = false;
	    // getPreferences opens the activity's own preference file, not the PREFS_NAME file, and
	    // "cr_below" lives only there.
	    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		all = prefs.getBoolean("cr_below", false);
	    // Copies the stored flag into both the check mark and cr_and_below, so the static flag is
	    // refreshed whenever the menu is prepared.
	    if(all) {
	    	menu.findItem(R.id.cr_below).setChecked(true);
	    	cr_and_below = true;
	    }
	    else {
	    	menu.findItem(R.id.cr_below).setChecked(false);
	    	cr_and_below = false;
	    }
	    return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.cr_below:
	        	// isChecked reports the state before this tap, so a checked item means the user is
	        	// turning the option off.
	        	if (item.isChecked()) {		//unchecking - turn off
		            item.setChecked(false);
		            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = prefs.edit();
	        		editor.putBoolean("cr_below", false);	//save option for later		
	        		editor.apply();
	        		// The flag changes before dataChange, which reads it to choose between exact
	        		// and at-most CR matching.
	        		cr_and_below = false;	        		//Update data with new preference selected
	        		dataChange();
		        }
	        	else {						//checking - turn on
	        		item.setChecked(true);
		            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
	        		SharedPreferences.Editor editor = prefs.edit();
	        		editor.putBoolean("cr_below", true);
	        		editor.apply();
	        		cr_and_below = true;
	        		dataChange();
	        	}	        		
	        	break;	        
	    }	    
	    // Handled and unhandled items both go on to the superclass.
	    return super.onOptionsItemSelected(item);
	}
	
	//After changing some sort of filter option, all beasts may change
	@SuppressLint("DefaultLocale")
	public static void dataChange() {
		
		// The list is cleared in place rather than replaced, because arrayAdapter holds this same
		// object.
		beastListArray.clear();
		// Position 7 of the filter spinner is treated as the favourites view; there the CR,
		// movement and size filters are ignored and only name membership counts.
		if(choice2 == 7) {	// looking at just favorites		
			// Reloads names from the PREFS_NAME file first, so favourites saved elsewhere are
			// seen.
			updateFavorites();	// show shared preferences
			for (Beast beast: SetBeastList.beastList) {		//all Beasts that are favorited set here
				if (favList.contains(beast.getName())) {
					beastListArray.add(beast);
				}
			}
			
		}
		else {		
			// With "ALL CR", every creature goes to addBeastMatch without a CR test.
			if (selection.matches("ALL CR")) { // all CR's
				for (Beast beast: SetBeastList.beastList) {	addBeastMatch(beast); }
			}
			else {				//if "<=" specifier in CR spinner selected
				// Compares numeric values from doubleCR. With "CR 2" selected, creatures at CR
				// 1/8, 1/4, 1/2, 1 and 2 pass (0.165 through 2.0), and CR 3 does not.
				if(cr_and_below) {
					for (Beast beast: SetBeastList.beastList) {
						if (doubleCR(beast.getCR()) <= doubleCR(selection)) {
							addBeastMatch(beast);
						}
					}
				}
				else {	 //exact CR singled out 
					for (Beast beast: SetBeastList.beastList) {
						// The CR strings use regex matching; labels such as "CR 1/2" contain no
						// regex metacharacters, so this acts as an equality test.
						if (beast.getCR().matches(selection)) {
							addBeastMatch(beast);
						}
					}
				}
			}
		}
		// Tells the list its backing data changed before any row is checked or read.
		arrayAdapter.notifyDataSetChanged();
		if (!beastListArray.isEmpty()) {
			// After any rebuild, row 0 becomes the selection and fills the panel.
			listChoice = 0;		//a recreated activity shows this row too
			lv.setItemChecked(0, true);
			lv.setSelection(0);
			Beast item = (Beast) lv.getItemAtPosition(0);	//get beast, update info
			// Uses act because this static method has no activity of its own; it fails if onCreate
			// has not set act yet.
			fillInfo(act,item);
		}
		else {	//Blank everything
			// With no matches, the fields are cleared and the two section bars keep their plain
			// headings, so the panel shows no stale creature.
			name.setText("");
			creatureType.setText("");
			crLevel.setText("");
			armorclass.setText("");
			hitpoints.setText("");
			speed.setText("");
			strength.setText("");
			dexterity.setText("");
			constitution.setText("");
			intelligence.setText("");
			wisdom.setText("");
			charisma.setText("");
			actions.setText("Actions");
			action_desc.setText("");
			special.setText("Special Abilities");
			special_desc.setText("");
			// INVISIBLE hides the picture but keeps its space; fillInfo makes it visible again.
			companion_img.setVisibility(View.INVISIBLE);
			skills.setText("");
			senses.setText("");
		}
		
		
	}
	
	//Set proper beasts to display onto screen
	public static void fillInfo(Activity act, Beast beast) {
			
		// Views are looked up on the passed activity rather than read from the static fields, so
		// the caller chooses which screen gets filled.
		TextView actions = null, actionsDesc = null, special = null, description = null;
		ImageView img = null;
		TextView crLevel = null, creatureType = null, name = null;
		TextView armorclass = null, hitpoints = null, speed = null, strength = null, dexterity = null, constitution = null, intelligence = null, wisdom = null, charisma = null;

		//TextView used to set Beast info into
		name = (TextView) act.findViewById(R.id.name);
	    armorclass = (TextView) act.findViewById(R.id.armorClass);
	    hitpoints = (TextView) act.findViewById(R.id.hitPoints);
	    speed = (TextView) act.findViewById(R.id.speed);
	    strength = (TextView) act.findViewById(R.id.strength);
	    dexterity = (TextView) act.findViewById(R.id.dexterity);
	    constitution = (TextView) act.findViewById(R.id.constitution);
	    intelligence = (TextView) act.findViewById(R.id.intelligence);
	    wisdom = (TextView) act.findViewById(R.id.wisdom);
	    charisma = (TextView) act.findViewById(R.id.charisma);
	    actions = (TextView) act.findViewById(R.id.actions);
	    actionsDesc = (TextView) act.findViewById(R.id.actions_desc);
	    special = (TextView) act.findViewById(R.id.special);
	    description = (TextView) act.findViewById(R.id.special_desc);
	    img = (ImageView) act.findViewById(R.id.imageView1);	    
	    img.setVisibility(View.VISIBLE);
	    
	    crLevel = (TextView) act.findViewById(R.id.CR_level);
	    creatureType = (TextView) act.findViewById(R.id.creature_type);
	    
	    // Each line is built as a small HTML string and passed through Html.fromHtml, so labels
	    // render in bold.
	    String title = "<b>" + beast.getName() + "</b>";
		name.setText(Html.fromHtml(title));
		title = "<b>AC:</b> " + beast.getAC();
		armorclass.setText(Html.fromHtml(title));
		title = "<b>Hit Points:</b> " + beast.getHP();
		hitpoints.setText(Html.fromHtml(title));
		title = "<b>Speed:</b> " + beast.getSpeed();
		speed.setText(Html.fromHtml(title));
		// bonus appends the modifier to the raw score; a Str of 15 shows as "Str: 15 (+2)".
		title = "<b>Str:</b> " + Integer.toString(beast.getStr())+ bonus(beast.getStr());
		strength.setText(Html.fromHtml(title));
		title = "<b>Dex:</b> " + Integer.toString(beast.getDex())+ bonus(beast.getDex());
		dexterity.setText(Html.fromHtml(title));
		title = "<b>Con:</b> " + Integer.toString(beast.getCon())+ bonus(beast.getCon());
		constitution.setText(Html.fromHtml(title));
		title = "<b>Int:</b> " + Integer.toString(beast.getInt())+ bonus(beast.getInt());
		intelligence.setText(Html.fromHtml(title));
		title = "<b>Wis:</b> " + Integer.toString(beast.getWis())+ bonus(beast.getWis());
		wisdom.setText(Html.fromHtml(title));		
		title = "<b>Cha:</b> " + Integer.toString(beast.getCha())+ bonus(beast.getCha());
		charisma.setText(Html.fromHtml(title));	
		title = "<b>Actions</b>"; 
		actions.setText(Html.fromHtml(title));
		// Action and special-ability text is itself parsed as HTML, so markup stored in the
		// creature data is rendered.
		actionsDesc.setText(Html.fromHtml(beast.getActions()));		
		title = "<b>Special Abilities</b>"; 
		special.setText(Html.fromHtml(title));
		description.setText(Html.fromHtml(beast.getSpecial()));

		// Keeps everything from the first space on, so "CR 1/2" becomes " 1/2". The CR string must
		// contain a space, since indexOf returns -1 otherwise and substring(-1) throws.
		title = "<b>Challenge:</b> " + beast.getCR().substring(beast.getCR().indexOf(" "));
		crLevel.setText(Html.fromHtml(title));
		
		creatureType.setText(beast.getType());
		creatureType.setTypeface(null, Typeface.ITALIC);
		
		// Senses and skills use the static fields set in onCreate, not views of the passed
		// activity.
		senses.setText(Html.fromHtml("<b>Senses:</b> " + beast.getSenses() + "</span>"));
		// matches("") is true only for an empty string; the skills line is then GONE and takes no
		// space.
		if(beast.getSkills().matches("")) {
			skills.setVisibility(View.GONE);
		}
		else {
			skills.setVisibility(View.VISIBLE);
			skills.setText(Html.fromHtml(beast.getSkills()));
		}
				
		// Resolves the image by drawable name in this package; getIdentifier returns 0 when no
		// drawable has that name.
		int resID = act.getResources().getIdentifier(beast.getImg(), "drawable", "com.fenvezo.companions");
		img.setImageResource(resID);			// Animal pic
		img.setVisibility(View.VISIBLE);
		img.refreshDrawableState();						
	}	
	
	//Handle item selections and page turns
	public void fillInfo2(Beast beast) {		
		
		// Same steps as fillInfo, but it looks views up on this activity and is called from row
		// clicks.
		TextView actions = null, actionsDesc = null, special = null, description = null;
		ImageView img = null;
		TextView crLevel = null, creatureType = null, name = null;
		TextView armorclass = null, hitpoints = null, speed = null, strength = null, dexterity = null, constitution = null, intelligence = null, wisdom = null, charisma = null;
		
		name = (TextView) findViewById(R.id.name);
	    armorclass = (TextView) findViewById(R.id.armorClass);
	    hitpoints = (TextView) findViewById(R.id.hitPoints);
	    speed = (TextView) findViewById(R.id.speed);
	    strength = (TextView) findViewById(R.id.strength);
	    dexterity = (TextView) findViewById(R.id.dexterity);
	    constitution = (TextView) findViewById(R.id.constitution);
	    intelligence = (TextView) findViewById(R.id.intelligence);
	    wisdom = (TextView) findViewById(R.id.wisdom);
	    charisma = (TextView) findViewById(R.id.charisma);
	    actions = (TextView) findViewById(R.id.actions);
	    actionsDesc = (TextView) findViewById(R.id.actions_desc);
	    special = (TextView) findViewById(R.id.special);
	    description = (TextView) findViewById(R.id.special_desc);
	    img = (ImageView) findViewById(R.id.imageView1);	 
	    img.setVisibility(View.VISIBLE);
	    
	    crLevel = (TextView) findViewById(R.id.CR_level);
	    creatureType = (TextView) findViewById(R.id.creature_type);
	    
	    String title = "<b>" + beast.getName() + "</b>";
		name.setText(Html.fromHtml(title));
		title = "<b>AC:</b> " + beast.getAC();
		armorclass.setText(Html.fromHtml(title));
		title = "<b>Hit Points:</b> " + beast.getHP();
		hitpoints.setText(Html.fromHtml(title));
		title = "<b>Speed:</b> " + beast.getSpeed();
		speed.setText(Html.fromHtml(title));
		title = "<b>Str:</b> " + Integer.toString(beast.getStr())+ bonus(beast.getStr());
		strength.setText(Html.fromHtml(title));
		title = "<b>Dex:</b> " + Integer.toString(beast.getDex())+ bonus(beast.getDex());
		dexterity.setText(Html.fromHtml(title));
		title = "<b>Con:</b> " + Integer.toString(beast.getCon())+ bonus(beast.getCon());
		constitution.setText(Html.fromHtml(title));
		title = "<b>Int:</b> " + Integer.toString(beast.getInt())+ bonus(beast.getInt());
		intelligence.setText(Html.fromHtml(title));
		title = "<b>Wis:</b> " + Integer.toString(beast.getWis())+ bonus(beast.getWis());
		wisdom.setText(Html.fromHtml(title));		
		title = "<b>Cha:</b> " + Integer.toString(beast.getCha())+ bonus(beast.getCha());
		charisma.setText(Html.fromHtml(title));	

		title = "<b>Actions</b>"; 
		actions.setText(Html.fromHtml(title));
		actionsDesc.setText(Html.fromHtml(beast.getActions()));		
		
		title = "<b>Special Abilities</b>"; 
		special.setText(Html.fromHtml(title));
		description.setText(Html.fromHtml(beast.getSpecial()));

		// Same rule as in fillInfo: "CR 2" shows as " 2", and the CR string needs a space.
		title = "<b>Challenge:</b> " + beast.getCR().substring(beast.getCR().indexOf(" "));
		crLevel.setText(Html.fromHtml(title));
		
		creatureType.setText(beast.getType());
		creatureType.setTypeface(null, Typeface.ITALIC);
		
		senses.setText(Html.fromHtml("<b>Senses:</b> " + beast.getSenses() + "</span>"));
		if(beast.getSkills().matches("")) {
			skills.setVisibility(View.GONE);
		}
		else {
			skills.setVisibility(View.VISIBLE);
			skills.setText(Html.fromHtml(beast.getSkills()));
		}
		
		int resID = getResources().getIdentifier(beast.getImg(), "drawable", "com.fenvezo.companions");
		img.setImageResource(resID);			// Animal pic
		img.setVisibility(View.VISIBLE);
		img.refreshDrawableState();								
	}
	
	//Change string size into integer
	public static int beastSize(String type) {
		// Checks run in order tiny, small, medium, so a type naming two sizes takes the earlier
		// one. For example "Medium beast" gives 3, and "Large beast" or any other string gives 6.
		if (type.toLowerCase(Locale.US).contains("tiny")) {
			return 1;
		}
		if (type.toLowerCase(Locale.US).contains("small")) {
			return 2;
		}
		if (type.toLowerCase(Locale.US).contains("medium")) {
			return 3;
		}
		return 6;
	}
	
	//Change "CR x/y" into integer
	public static int beastCR(String challenge) {
		// Groups CR strings into bands 1 to 4; any string not listed, such as "ALL CR", keeps 0.
		int value = 0;
		switch(challenge) {			
		case "CR 1/8":
		case  "CR 1/4":
			// CR 1/8 and 1/4 share band 1, which is the only band that passes the ranger test of
			// "at most 1".
			value = 1;
			break;

		case  "CR 1/2":
		case "CR 1":
		case "CR 2":
			value = 2;
			break;

		case "CR 3":
		case "CR 4":
		case "CR 5":
		case "CR 6":
			value = 3;
			break;

		case "CR 7":
		case "CR 8":
			value = 4;
			break;			
		}
		return value;
	}
	
	//Change "CR x/y" into double
	public static double doubleCR(String challenge) {
		// Converts a CR label into a sortable number for the at-most comparison in dataChange;
		// unlisted strings give 0.
		double value = 0;
		switch(challenge) {			
		case "CR 1/8":
			// Any value below 0.25 keeps CR 1/8 ordered under CR 1/4.
			value = 0.165;
			break;

		case  "CR 1/4":
			value = 0.25;
			break;

		case  "CR 1/2":
			value = 0.5;
			break;

		case "CR 1":
			value = 1;
			break;

		case "CR 2":
			value = 2;
			break;

		case "CR 3":
			value = 3;
			break;

		case "CR 4":
			value = 4;
			break;

		case "CR 5":
			value = 5;
			break;

		case "CR 6":
			value = 6;
			break;

		case "CR 7":
			value = 7;
			break;

		case "CR 8":
			value = 8;
			break;			

		}
		return value;
	}
	
	//get list favorites from shared preferences
	public static void updateFavorites() {
		Set<String> setString;
		// getStringSet returns the default, null here, when the key is absent; favList then keeps
		// its old contents.
		setString = prefs.getStringSet(FAVORITES, null);
		if (setString != null) {
			favList = new ArrayList<String> (setString);
		}
	}
	
	
	//After the CR level is set, change the displayed according to movement and type of animal
	
	public static void addBeastMatch(Beast beast) {
		
		//Ranger wild empathy selection
		if (typeSelect.compareToIgnoreCase("ranger") == 0) {

			// The ranger block adds every creature that passes isRanger plus the movement and size
			// substrings. With "All movement" and "all sizes", each isRanger creature is added.
			if (moveType.compareToIgnoreCase("All movement") == 0) {
				if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {
					if (isRanger(beast)) { beastListArray.add(beast); }
				}
				else {
					if (isRanger(beast)) {
						if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
							beastListArray.add(beast);
						}
					}
				}
			}
			else {
				if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {
					if (isRanger(beast)) {
						// Movement match is a lowercase substring of the speed string; "Fly"
						// matches "10 ft., fly 60 ft.".
						if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {
							beastListArray.add(beast);
						}
					}
				}
				else {
					if (isRanger(beast)) {
						if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {
							if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
								beastListArray.add(beast);
							}	
						}
					}
				}
			}
		}		
		
		//Familiar selection
		if (typeSelect.compareToIgnoreCase("familiars") == 0) {

			// The familiar block works the same way, but gates on the creature's familiar flag
			// instead of isRanger.
			if (moveType.compareToIgnoreCase("all movement") == 0) {
				if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {
					if (beast.getFamiliar()) { beastListArray.add(beast); }
				}
				else {
					if (beast.getFamiliar()) {
						
						if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
							beastListArray.add(beast);
						}
					}
				}
			}
			else {
				if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {
					if (beast.getFamiliar()) {
						if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {
							beastListArray.add(beast);
						}
					}
				}
				else {
					if (beast.getFamiliar()) {
						if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {
							if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
								beastListArray.add(beast);
							}	
						}
					}
				}
			}
		}		
		//regular filter. All movement
		if (moveType.compareToIgnoreCase("all movement") == 0) {
			// This block runs for every typeSelect, including Ranger and Familiars, and hands each
			// creature that passes movement and size to fillBeasts, which applies the type rules.
			if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {	fillBeasts(beast); }
			else {
				// A size label like "Small" matches any type string containing "small", such as
				// "Small beast".
				if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
					fillBeasts(beast);
				}
			}
		}
		else if (moveType.compareToIgnoreCase("no swim/fly") == 0) {  //no swimming or flying movement
			// "no swim/fly" rejects any speed string mentioning fly or swim, so "40 ft., swim 30
			// ft." is excluded.
			if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {	
				if ((!beast.getSpeed().toLowerCase(Locale.US).contains("fly")) && (!beast.getSpeed().toLowerCase(Locale.US).contains("swim"))) {
					fillBeasts(beast);
				}
			}
			else {
				if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
					if ((!beast.getSpeed().toLowerCase(Locale.US).contains("fly")) && (!beast.getSpeed().toLowerCase(Locale.US).contains("swim"))) {
						fillBeasts(beast);
					}
				}
			}
		}
		else if (moveType.compareToIgnoreCase("no fly") == 0) {
			// "no fly" rejects only speed strings that mention fly.
			if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {	
				if (!beast.getSpeed().toLowerCase(Locale.US).contains("fly")) {
					fillBeasts(beast);
				}
			}
			else {
				if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
					if (!beast.getSpeed().toLowerCase(Locale.US).contains("fly")) {
						fillBeasts(beast);
					}
				}
			}
		}
		else {
			// Any other movement label, for example "Burrow" or "Climb", must appear in the speed
			// string.
			if (sizeBeast.compareToIgnoreCase("all sizes") == 0) {	//have a movement type
				if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {	
					fillBeasts(beast);
				}
			}
			else {	//all types of parameters specified in filters
				if (beast.getSpeed().toLowerCase(Locale.US).contains(moveType.toLowerCase(Locale.US))) {
					if (beast.getType().toLowerCase(Locale.US).contains(sizeBeast.toLowerCase(Locale.US))) {
						fillBeasts(beast);
					}	
				}
			}
		}
	}
	
	/**
	 * True for any type string containing "beast" in any case.
	 */
	public static boolean isBeast (String type) {
		if (type.toLowerCase(Locale.US).contains("beast")) { return true; }
		return false;
	}
	
	/**
	 * Both beasts and elementals pass here; fillBeasts then narrows elementals down to four names.
	 */
	public static boolean isWildShape (String type) {		
		if (type.toLowerCase(Locale.US).contains("beast")) { return true; }
		if (type.toLowerCase(Locale.US).contains("elemental")) { return true; } //* special exceptions will be put in fillBeasts()
		
		return false;
	}
	
	//critters only rangers can tame
	public static boolean isRanger(Beast beast) {
		// Ape and Black Bear pass by name, whatever their size or CR.
		if (beast.getName().toLowerCase(Locale.US).compareToIgnoreCase("ape") == 0) 		return true;
		if (beast.getName().toLowerCase(Locale.US).compareToIgnoreCase("black bear") == 0) 	return true;
		// Otherwise the creature must be at most medium and in CR band 1, which is CR 1/8 or 1/4,
		// and must be a beast.
		if (beastSize(beast.getType()) < 4  && beastCR(beast.getCR()) <= 1 && isBeast(beast.getType())) return true;
		return false;
	}
	
	//Not far to go, concat final Array List with choices - Beast vs. Elemental, and if a subtype is selected
	public static void fillBeasts(Beast beast) {		
		// Last gate before a creature joins the list, picked by typeSelect. Wild shape allows
		// beasts and elementals up to CR band 3 (CR 6 at most), polymorph allows beasts, and any
		// other label is matched as a substring of the type.
		if (typeSelect.compareToIgnoreCase("wild shape") == 0) { //it's a wildshape					
			if (isWildShape(beast.getType())) {
				// A CR outside the listed strings gives band 0 and therefore passes this test.
				if (beastCR(beast.getCR()) <= 3) {				//* elemental exception
					if (beast.getType().toLowerCase(Locale.US).contains("elemental")) {
						// Elementals pass only under these four exact names; a case difference
						// makes the name fail.
						switch (beast.getName()) {
						case "Air Elemental":
						case "Earth Elemental":
						case "Fire Elemental":
						case "Water Elemental":
							beastListArray.add(beast);
							break;
						default:
							// do nothing
							break;
						}
					}
					else {
						beastListArray.add(beast);
					}
				}	
			}
		}
		else if (typeSelect.compareToIgnoreCase("polymorph") == 0) { 
			// Polymorph allows beasts at any CR and has no elemental exception.
			if (isBeast( beast.getType() ) ) {
				beastListArray.add(beast);
			}
		}
		else {
			// Labels without their own branch, Ranger and Familiars included, reach here. A
			// creature is added again only if its type text contains the label, e.g. a type
			// mentioning "familiars".
			if (beast.getType().toLowerCase(Locale.US).contains(typeSelect.toLowerCase())) {
				beastListArray.add(beast);
			}
		}
	}
	
	//make string ability scores into integers, adjust for modifiers
	private static String bonus(int score) {
		// Returns the ability modifier, floor((score - 10) / 2), formatted for display. Examples:
		// 15 gives " (+2)", 9 gives " (-1)", 1 gives " (-5)", 30 gives " (+10)". Scores outside 1
		// to 30 give " (+0)".
		switch (score) {
		    case 30: 
		        return " (+10)";
		    case 29: 
		    	return " (+9)";
		    case 28: 
		    	return " (+9)";
		    case 27: 
		    	return " (+8)";
		    case 26: 
		    	return " (+8)";
		    case 25: 
		        return " (+7)";
		    case 24: 
		    	return " (+7)";
		    case 23: 
		    	return " (+6)";
		    case 22: 
		    	return " (+6)";
		    case 21: 
		    	return " (+5)";
		    case 20: 
		    	return " (+5)";
		    case 19: 
		    	return " (+4)";
		    case 18: 
		    	return " (+4)";
		    case 17: 
		    	return " (+3)";
		    case 16: 
		    	return " (+3)";
		    case 15: 
		    	return " (+2)";
		    case 14: 
		    	return " (+2)";
		    case 13: 
		    	return " (+1)";
		    case 12: 
		    	return " (+1)";
		    case 11: 
		    	return " (+0)";
		    case 10: 
		    	return " (+0)";
		    case 9: 
		    	return " (-1)";
		    case 8: 
		    	return " (-1)";
		    case 7: 
		    	return " (-2)";
		    case 6: 
		    	return " (-2)";
		    case 5: 
		    	return " (-3)";
		    case 4: 
		    	return " (-3)";
		    case 3: 
		    	return " (-4)";
		    case 2: 
		    	return " (-4)";
		    case 1: 
		    	return " (-5)";
		    default: 
		        return " (+0)";
		}
	}
}

/*
 * Robolectric tests that start MainActivity through its lifecycle, then drive its spinners, list
 * rows, favorite checkboxes and options menu, and check the ListView contents, the stat panel text
 * and the stored preferences. The helpers read Beast items back through the ListView's adapter, so
 * each assertion sees the list as the adapter currently presents it. Filter state lives in static
 * fields, so resetStatics must run before each test. Within one test, a second start() sees the
 * preferences that the first activity wrote, and the restart tests rely on this.
 */
package com.fenvezo.companions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives MainActivity as Android starts it, through its spinners, list rows, checkboxes and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** MainActivity, SetBeastList and BeastListAdapter keep their state in statics, which outlive one test. */
	@Before
	public void resetStatics() throws Exception {
		SetBeastList.beastList.clear();
		MainActivity.beastListArray.clear();
		MainActivity.favList.clear();
		// The chained assignment sets all five index fields to 0. The string fields below restore
		// the labels that the launch tests expect, so the default list is the unfiltered Wild
		// Shape one.
		MainActivity.listChoice = MainActivity.choice = MainActivity.choice2 = MainActivity.choice3 = MainActivity.choice4 = 0;
		MainActivity.cr_and_below = false;
		MainActivity.selection = "ALL CR";
		MainActivity.typeSelect = "Wild Shape";
		MainActivity.moveType = "All Movement";
		MainActivity.sizeBeast = "All Sizes";
		// favsList is a private static field, so it is read by reflection and get(null) needs no
		// instance. If the field is renamed, getDeclaredField throws NoSuchFieldException and
		// every test fails in setup.
		Field favs = BeastListAdapter.class.getDeclaredField("favsList");
		favs.setAccessible(true);
		((List<?>) favs.get(null)).clear();
	}

	/**
	 * setup() runs create, start, resume and visible, as a launch does, so listeners and the first
	 * stat panel are in place before the test acts.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Labels are matched by the adapter items' toString, so a spinner is chosen by its visible
	 * text rather than by an index that shifts when a string array changes.
	 */
	private static void select(MainActivity a, int spinnerId, String label) {
		Spinner spin = a.findViewById(spinnerId);
		for (int i = 0; i < spin.getCount(); i++) {
			if (spin.getItemAtPosition(i).toString().equals(label)) {
				spin.setSelection(i);
				// Spinner selection callbacks are posted to the main looper, so idling it makes
				// the refilter happen before the caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// An unknown label fails the test instead of silently leaving the previous filter in
		// place.
		throw new AssertionError("no spinner label " + label);
	}

	private static ListView list(MainActivity a) {
		return a.findViewById(R.id.listView1);
	}

	/**
	 * Each item is cast to Beast, which requires the adapter to hold Beast objects. The order is
	 * the adapter's order, which launchLists checks is sorted by name.
	 */
	private static List<Beast> listed(MainActivity a) {
		List<Beast> beasts = new ArrayList<Beast>();
		for (int i = 0; i < list(a).getCount(); i++) {
			beasts.add((Beast) list(a).getItemAtPosition(i));
		}
		return beasts;
	}

	/**
	 * Sets drop order and duplicates, so these are only used for membership and equality checks.
	 */
	private static Set<String> names(MainActivity a) {
		Set<String> names = new HashSet<String>();
		for (Beast beast : listed(a)) {
			names.add(beast.getName());
		}
		return names;
	}

	private static Set<String> crs(MainActivity a) {
		Set<String> crs = new HashSet<String>();
		for (Beast beast : listed(a)) {
			crs.add(beast.getCR());
		}
		return crs;
	}

	/**
	 * This returns the first index holding the name. Indices change after every filter, so it must
	 * be called again after each select.
	 */
	private static int rowOf(MainActivity a, String name) {
		List<Beast> beasts = listed(a);
		for (int i = 0; i < beasts.size(); i++) {
			if (beasts.get(i).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Passing null as convertView makes the adapter build a fresh row for the position. Tests can
	 * then inspect or click that row's widgets whether or not the ListView has laid it out.
	 */
	private static View row(MainActivity a, int position) {
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static void pick(MainActivity a, int position) {
		// The position is passed as both the position and the id, and this fires the activity's
		// item click listener with the built row as the view.
		list(a).performItemClick(row(a, position), position, position);
	}

	private static void clickFavorite(MainActivity a, int position) {
		// The click goes to the checkbox in a freshly built row. The listener that the adapter
		// attached to that box is what stores the favorite and shows the toast.
		row(a, position).findViewById(R.id.favBox1).performClick();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static MenuItem crBelow(MainActivity a) {
		// A PopupMenu supplies an empty Menu to inflate into. Calling onCreateOptionsMenu and then
		// onPrepareOptionsMenu follows the framework's order, so the checked state comes from
		// whatever preparation sets. Each call builds a new menu.
		Menu menu = new PopupMenu(a, a.findViewById(R.id.listView1)).getMenu();
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.cr_below);
	}

	private static Set<String> storedFavorites(MainActivity a) {
		// These are the same file name and key that the activity writes. The empty default makes a
		// missing key read as no favorites.
		return a.getSharedPreferences("com.fenvezo.companions", Context.MODE_PRIVATE)
				.getStringSet(MainActivity.FAVORITES, new HashSet<String>());
	}

	@Test
	public void launchListsWildShapeCreaturesInNameOrderAndShowsTheFirst() {
		MainActivity a = start();
		List<Beast> beasts = listed(a);
		assertTrue(names(a).containsAll(Arrays.asList("Ape", "Allosaurus", "Air Elemental")));
		assertFalse(names(a).contains("Imp"));
		// compareTo is case-sensitive, so this checks ordering by plain string comparison, with
		// equal names allowed.
		for (int i = 1; i < beasts.size(); i++) {
			assertTrue(beasts.get(i - 1).getName().compareTo(beasts.get(i).getName()) <= 0);
		}

		View row = row(a, rowOf(a, "Bat"));
		assertEquals("Bat", ((TextView) row.findViewById(R.id.creature_name)).getText().toString());
		TextView type = row.findViewById(R.id.beast_type);
		assertEquals("Tiny beast", type.getText().toString());
		assertEquals(Color.GRAY, type.getCurrentTextColor());
		assertEquals(Typeface.ITALIC, type.getTypeface().getStyle());
		assertNotNull(row.findViewById(R.id.favBox1));

		// At launch, the panel already shows row 0 without any click.
		Beast first = beasts.get(0);
		assertEquals(first.getName(), text(a, R.id.name));
		assertEquals("AC: " + first.getAC(), text(a, R.id.armorClass));
		// The modifier must be written with a sign, for example "Str: 10 (+0)" or "Str: 8 (-1)".
		assertTrue(text(a, R.id.strength).matches("Str: " + first.getStr() + " \\([+-]\\d+\\)"));
		assertNotNull(((ImageView) a.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void pickingARowShowsItsStatBlockAtTheTop() {
		MainActivity a = start();
		ScrollView scroll = a.findViewById(R.id.info_scroll);
		// Scrolling away first proves that picking a row resets the scroll to the top, not merely
		// that it never moved.
		scroll.scrollTo(0, 400);
		pick(a, rowOf(a, "Bat"));
		assertEquals("Bat", text(a, R.id.name));
		assertEquals(0, scroll.getScrollY());
		assertEquals(View.GONE, a.findViewById(R.id.skills).getVisibility());

		pick(a, rowOf(a, "Ape"));
		assertEquals("Ape", text(a, R.id.name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.skills).getVisibility());

		pick(a, rowOf(a, "Deinonychus"));
		assertEquals("Speed: 40 ft.", text(a, R.id.speed));
		assertEquals("Senses: passive Perception 13", text(a, R.id.senses));
		assertTrue(text(a, R.id.actions_desc).startsWith("Multiattack."));
		assertTrue(text(a, R.id.special_desc).startsWith("Pounce."));
	}

	// After a refilter, a recreated activity shows a row that the shorter list still holds.
	@Test
	public void recreatingAfterARefilterShowsAListedRow() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// This picks the last row of the long list. After the CR 2 filter the list is shorter, so
		// the recreated panel must fall back to row 0 rather than to the stale position.
		pick(c.get(), list(c.get()).getCount() - 1);
		select(c.get(), R.id.spinner1, "CR 2");
		MainActivity a = c.recreate().get();
		assertEquals(listed(a).get(0).getName(), text(a, R.id.name));

		select(a, R.id.spinner2, "Favorites");
		a = c.recreate().get();
		// With no favorites stored, the recreated list is empty and the name field is blank.
		assertTrue(listed(a).isEmpty());
		assertEquals("", text(a, R.id.name));
	}

	@Test
	public void crFilterListsOnlyThatCr() {
		MainActivity a = start();
		select(a, R.id.spinner1, "CR 2");
		assertEquals(Collections.singleton("CR 2"), crs(a));
	}

	@Test
	public void crAndBelowWidensTheCrFilterAndSurvivesARestart() {
		MainActivity a = start();
		select(a, R.id.spinner1, "CR 2");
		MenuItem item = crBelow(a);
		assertFalse(item.isChecked());
		// Selecting the item toggles it on, and then every rating from CR 0 up to the chosen CR 2
		// is listed.
		a.onOptionsItemSelected(item);
		assertEquals(new HashSet<String>(Arrays.asList("CR 0", "CR 1/8", "CR 1/4", "CR 1/2", "CR 1", "CR 2")), crs(a));

		MainActivity again = start();
		MenuItem restored = crBelow(again);
		assertTrue(restored.isChecked());
		assertTrue(names(again).containsAll(names(a)));
		again.onOptionsItemSelected(restored);
		assertFalse(restored.isChecked());
		// The default is true, so reading false proves that false was stored rather than the key
		// being absent.
		assertFalse(again.getPreferences(Context.MODE_PRIVATE).getBoolean("cr_below", true));
		assertEquals(Collections.singleton("CR 2"), crs(again));
	}

	@Test
	public void kindFilterListsRangerCompanionsAndCreatureTypes() {
		MainActivity a = start();
		select(a, R.id.spinner2, "Ranger");
		assertTrue(names(a).containsAll(Arrays.asList("Ape", "Black Bear")));
		for (Beast beast : listed(a)) {
			assertTrue(beast.getName(), MainActivity.isRanger(beast));
		}
		Spinner movement = a.findViewById(R.id.spinner3);
		// Choosing Ranger swaps the movement spinner to the Movement2 array, whose second entry
		// differs from the one shown for other kinds, as the Elemental check below shows.
		assertEquals(a.getResources().getStringArray(R.array.Movement2).length, movement.getCount());
		assertEquals("Swim", movement.getItemAtPosition(1).toString());

		select(a, R.id.spinner2, "Elemental");
		assertFalse(listed(a).isEmpty());
		for (Beast beast : listed(a)) {
			assertTrue(beast.getType().toLowerCase().contains("elemental"));
		}
		assertEquals("No Swim/Fly", movement.getItemAtPosition(1).toString());
	}

	// The Familiars label reaches the familiar filter.
	@Test
	public void familiarsListsExactlyTheFamiliarsAndNarrowsBySize() {
		MainActivity a = start();
		select(a, R.id.spinner2, "Familiars");
		// The expected set is every familiar in the full list, so the Familiars view must list
		// exactly those beasts, with none missing and none extra.
		Set<String> familiars = new HashSet<String>();
		for (Beast beast : SetBeastList.beastList) {
			if (beast.getFamiliar()) {
				familiars.add(beast.getName());
			}
		}
		assertEquals(familiars, names(a));
		assertTrue(names(a).containsAll(Arrays.asList("Imp", "Quasit")));

		select(a, R.id.spinner4, "Small");
		assertFalse(listed(a).isEmpty());
		for (Beast beast : listed(a)) {
			assertTrue(beast.getFamiliar());
			assertTrue(beast.getType().startsWith("Small"));
		}
	}

	@Test
	public void movementFilterExcludesOrKeepsMovementWords() {
		MainActivity a = start();
		select(a, R.id.spinner3, "No Swim/Fly");
		assertFalse(listed(a).isEmpty());
		for (Beast beast : listed(a)) {
			String speed = beast.getSpeed().toLowerCase();
			assertFalse(speed.contains("swim") || speed.contains("fly"));
		}
		select(a, R.id.spinner3, "Climb");
		assertFalse(listed(a).isEmpty());
		for (Beast beast : listed(a)) {
			assertTrue(beast.getSpeed().toLowerCase().contains("climb"));
		}
	}

	@Test
	public void sizeFilterListsGargantuanPolymorphBeasts() {
		MainActivity a = start();
		select(a, R.id.spinner2, "Polymorph");
		select(a, R.id.spinner4, "Gargantuan");
		assertTrue(names(a).contains("Brachiosaurus"));
		for (Beast beast : listed(a)) {
			assertTrue(beast.getType().contains("Gargantuan"));
		}
	}

	@Test
	public void favoriteCheckboxStoresTheNameAcrossARestart() {
		MainActivity a = start();
		int bat = rowOf(a, "Bat");
		clickFavorite(a, bat);
		assertEquals(new HashSet<String>(Arrays.asList("Bat")), storedFavorites(a));
		assertEquals("Added Bat To Favorites", ShadowToast.getTextOfLatestToast());

		// The filters are unchanged, so the Bat row keeps the same index in the new activity and
		// its box comes up checked from preferences.
		MainActivity again = start();
		CheckBox box = row(again, bat).findViewById(R.id.favBox1);
		assertTrue(box.isChecked());
		box.performClick();
		assertTrue(storedFavorites(again).isEmpty());
		assertEquals("Removed Bat From Favorites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesViewListsFavoritesAndDropsAnUncheckedOne() {
		MainActivity a = start();
		clickFavorite(a, rowOf(a, "Bat"));
		clickFavorite(a, rowOf(a, "Ape"));
		select(a, R.id.spinner2, "Favorites");
		// The Favorites label is position 7 in spinner2.
		assertEquals(7, ((Spinner) a.findViewById(R.id.spinner2)).getSelectedItemPosition());
		// Bat was favorited first, yet Ape comes first, so the favorites view is also sorted by
		// name.
		assertEquals(Arrays.asList("Ape", "Bat"), Arrays.asList(listed(a).get(0).getName(), listed(a).get(1).getName()));
		assertEquals(2, listed(a).size());

		// Unchecking row 0 (Ape) while viewing favorites removes it from the list at once, without
		// another spinner change.
		clickFavorite(a, 0);
		assertEquals(1, listed(a).size());
		assertEquals("Bat", listed(a).get(0).getName());
	}

	@Test
	public void filterWithNoMatchEmptiesListAndPanel() {
		MainActivity a = start();
		select(a, R.id.spinner1, "CR 8");
		select(a, R.id.spinner4, "Tiny");
		assertTrue(listed(a).isEmpty());
		assertEquals("", text(a, R.id.name));
		// With no match, the image is INVISIBLE rather than GONE, so it keeps its layout space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView1).getVisibility());
	}

	// Rules: ability modifiers at the edges of the table.
	@Test
	public void abilityModifiersAtTheEdges() {
		MainActivity a = start();
		select(a, R.id.spinner2, "Polymorph");
		pick(a, rowOf(a, "Titanosaurus"));
		// The expected values follow floor((score - 10) / 2): 30 gives +10, 25 gives 7.5 floored
		// to +7, 1 gives -4.5 floored to -5, and 10 gives +0. fillInfo is called directly with a
		// Beast, bypassing the list click.
		assertEquals("Str: 30 (+10)", text(a, R.id.strength));
		MainActivity.fillInfo(a, listed(a).get(rowOf(a, "Tyrannosaurus Rex")));
		assertEquals("Str: 25 (+7)", text(a, R.id.strength));
		MainActivity.fillInfo(a, listed(a).get(rowOf(a, "Constrictor Snake")));
		assertEquals("Int: 1 (-5)", text(a, R.id.intelligence));
		MainActivity.fillInfo(a, listed(a).get(rowOf(a, "Pteranodon")));
		assertEquals("Con: 10 (+0)", text(a, R.id.constitution));
	}

	// Rules: challenge ratings order for "CR and below" and fall into the ranger and wild shape bands.
	@Test
	public void challengeRatingOrderAndBands() {
		MainActivity a = start();
		String[] labels = a.getResources().getStringArray(R.array.CRLevel);
		// The loop starts at index 2 because index 0 of the array is skipped. Each label from 1 on
		// must parse to a strictly larger doubleCR than the label before it.
		for (int i = 2; i < labels.length; i++) {
			assertTrue(labels[i], MainActivity.doubleCR(labels[i - 1]) < MainActivity.doubleCR(labels[i]));
		}
		// bands[i - 1] is the expected beastCR of labels[i], so the array must hold exactly one
		// entry fewer than the label array. A longer label array throws
		// ArrayIndexOutOfBoundsException.
		int[] bands = {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4};
		for (int i = 1; i < labels.length; i++) {
			assertEquals(labels[i], bands[i - 1], MainActivity.beastCR(labels[i]));
		}
	}

	// Rules: wild shape admits beasts up to CR 6 and only the four named elementals.
	@Test
	public void wildShapeAdmitsOnlyTheFourElementals() {
		MainActivity a = start();
		Set<String> elementals = new HashSet<String>();
		for (Beast beast : listed(a)) {
			// Every listed row must fall in band 3 or below, and every non-beast row is collected
			// so the test can check it is one of the four elementals.
			assertTrue(MainActivity.beastCR(beast.getCR()) <= 3);
			if (!MainActivity.isBeast(beast.getType())) {
				elementals.add(beast.getName());
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("Air Elemental", "Earth Elemental", "Fire Elemental", "Water Elemental")), elementals);
	}

	// Rules: the row's short type for devils and demons stops at the parenthesis.
	@Test
	public void shortTypeOfDevilsAndDemons() {
		MainActivity a = start();
		select(a, R.id.spinner2, "Familiars");
		View imp = row(a, rowOf(a, "Imp"));
		// The expected text keeps the trailing space that sits before the parenthesis, because
		// only the parenthesized part is cut.
		assertEquals("Tiny fiend ", ((TextView) imp.findViewById(R.id.beast_type)).getText().toString());
		View quasit = row(a, rowOf(a, "Quasit"));
		assertEquals("Tiny fiend ", ((TextView) quasit.findViewById(R.id.beast_type)).getText().toString());
	}
}

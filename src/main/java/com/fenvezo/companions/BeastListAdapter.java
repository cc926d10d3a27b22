/*
 * Binds a list of Beast objects to list rows, each showing the creature's name, a shortened gray
 * italic type line and a favorite checkbox. Favorites are stored as a set of names in shared
 * preferences under FAVORITES, and the static favsList mirrors that set. Checking a box calls
 * addFavorite and unchecking calls removeFavorite; each rewrites the whole stored set, and removal
 * also calls MainActivity.dataChange. Reads go through MainActivity.prefs, including the one in
 * the constructor, so that field must be set before an adapter is built, while writes go through
 * this class's prefs and MainActivity.editor.
 */
package com.fenvezo.companions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("InflateParams") public class BeastListAdapter extends ArrayAdapter<Beast> {
	public static final String FAVORITES = "FavoriteBeasts";
	private static final String PREFS_NAME = "com.fenvezo.companions";
	private static SharedPreferences prefs;
	/**
	 * Static, so all adapter instances share one list; loadFavorites replaces it only when a
	 * stored set exists and otherwise returns it unchanged.
	 */
	private static ArrayList<String> favsList = new ArrayList<String>();
	private ArrayList<Beast> beasts;

	public BeastListAdapter(Context context, int textViewResourceId,
			ArrayList<Beast> objects) {
		super(context, textViewResourceId, objects);
		this.beasts = objects;
		prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		favsList = loadFavorites();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new row is inflated only when no recycled view is supplied; a recycled row still
		// carries the previous beast's listener and check state, so both are reset below.
		if (view == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.list_item, null);
		}

		final Beast beast = beasts.get(position);
		if (beast != null) {
			TextView name = (TextView) view.findViewById(R.id.creature_name);
			TextView type = (TextView) view.findViewById(R.id.beast_type);

			final CheckBox cb = (CheckBox) view.findViewById(R.id.favBox1);
			// By the time onClick runs, the click has already toggled the box, so its new state
			// decides whether this beast's name is added to or removed from the favorites.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cb.isChecked()) {
						cb.setChecked(true);
						addFavorite(beast.getName());
					} else {
						cb.setChecked(false);
						removeFavorite(beast.getName());
					}
				}
			});

			type.setTypeface(null, Typeface.ITALIC);
			type.setTextColor(Color.GRAY);

			name.setText(beast.getName());

			// Only the text before the first "(" is shown for demon or devil types, and otherwise
			// the text before the first comma, so "Medium beast, unaligned" displays as "Medium
			// beast".
			String uType = beast.getType();
			if (beast.getType().contains("demon") || (beast.getType().contains("devil"))) {
				type.setText(uType.substring(0, uType.indexOf("(")));
			} else {
				type.setText(uType.substring(0, uType.indexOf(",")));
			}

			//mark favorites as checked.
			if (favsList.contains(beast.getName())) {
				// The listener above reacts to clicks, and setChecked does not fire it, so
				// restoring the saved state here does not add or remove a favorite.
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
		return view;
	}

	/**
	 * Replaces the stored set with the given names; the HashSet drops duplicates and order, and
	 * commit writes synchronously before returning.
	 */
	public void storeFavorites(ArrayList<String> lArray) {
		MainActivity.editor = prefs.edit();
		Set<String> set = new HashSet<String>();
		set.addAll(lArray);
		MainActivity.editor.putStringSet(FAVORITES, set);
		MainActivity.editor.commit();
	}

	/**
	 * Returns the static list itself, so any caller that modifies the result also modifies
	 * favsList.
	 */
	public ArrayList<String> loadFavorites() {
		Set<String> set;
		if ((set = MainActivity.prefs.getStringSet(FAVORITES, null)) != null) {
			favsList = new ArrayList<String>(set);
		}

		return favsList;
	}

	/**
	 * The list obtained here is favsList itself, so adding the name updates the shared in-memory
	 * list; a name already present is appended again there but becomes one entry in the stored
	 * set.
	 */
	public void addFavorite(String name) {
		ArrayList<String> lArray = new ArrayList<String>();

		if (loadFavorites() != null) {
			lArray = loadFavorites();
		}

		lArray.add(name);
		storeFavorites(lArray);
		if (loadFavorites() != null) {
			Toast.makeText(getContext(), "Added " + name + " To Favorites", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the first occurrence of the name from the shared list, saves what remains, then
	 * notifies MainActivity through dataChange.
	 */
	public void removeFavorite(String name) {
		ArrayList<String> lArray = loadFavorites();
		if (lArray != null) {
			lArray.remove(name);
			Toast.makeText(getContext(), "Removed " + name + " From Favorites", Toast.LENGTH_LONG).show();
			storeFavorites(lArray);
			MainActivity.dataChange();
		}
	}
}

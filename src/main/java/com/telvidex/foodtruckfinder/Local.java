package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store for ids and saved logins, kept in the "foodtrucklocator" preferences.
 */
public class Local {

	private static final String PREFS = "foodtrucklocator";

	public static void save(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns the saved value, or "" when nothing is saved under key.
	 */
	public static String fetch(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}
}

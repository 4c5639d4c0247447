/*
 * Wraps one private SharedPreferences file in static typed read and write pairs, looking the file
 * up through the given context on every call. Reads return the supplied default when the key is
 * absent, and writes go through apply, so they return before the disk write finishes.
 */
package org.obratix.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one private SharedPreferences file, "app_prefs".
 */
public class PreferenceConnector {

	private static final String PREF_NAME = "app_prefs";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		// apply updates the in-memory copy at once, so a read straight after this call already
		// sees the new value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * A key stored with another type, for example by writeString, makes getInt throw instead of
	 * returning the default.
	 */
	public static int readInteger(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void writeInteger(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}
}

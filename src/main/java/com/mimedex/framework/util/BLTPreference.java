/*
 * Reads and writes ints and strings in the default shared preferences, fetched from the given
 * context on every call. Writes use apply, so they are visible in memory at once and reach disk in
 * the background. Reading a key that was stored under the other type throws ClassCastException.
 */
package com.mimedex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读写应用的默认 SharedPreferences
 */
public class BLTPreference {

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int readPreference(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static String readPreference(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void writePreference(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static void writePreference(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}
}

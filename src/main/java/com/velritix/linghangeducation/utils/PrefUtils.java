/*
 * Wraps private shared preferences so callers pass only a key and value: user strings go to
 * USER_INFO, while booleans and plain strings go to CONFIG. clearInfoFile wipes whichever file it
 * is given by name.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's data lives in the file "userInfo", which logout clears; flags such as
 * "logined" and "isFirst" live in the file "config".
 */
public class PrefUtils {

	public static final String USER_INFO = "userInfo";
	public static final String CONFIG = "config";

	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getUserInfo(Context context, String key, String defValue) {
		return prefs(context, USER_INFO).getString(key, defValue);
	}

	public static void putUserInfo(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so a read right after sees the new
		// value.
		prefs(context, USER_INFO).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context, CONFIG).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context, CONFIG).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context, CONFIG).getString(key, defValue);
	}

	/**
	 * Only USER_INFO or CONFIG reach the data above; any other name opens and empties a separate
	 * file.
	 */
	public static void clearInfoFile(Context context, String fileName) {
		prefs(context, fileName).edit().clear().commit();
	}
}

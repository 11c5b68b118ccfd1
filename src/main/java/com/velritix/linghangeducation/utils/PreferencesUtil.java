/*
 * Reads and writes string, int, boolean and long values in one private SharedPreferences file,
 * named by CONFIG_FILE. The first read caches the preferences object, and the first write caches
 * an editor, both in static fields taken from whichever Context was passed. Later calls reuse
 * them, whatever Context they pass. Each write commits before returning. Reads without a default
 * return null, 0 or false for a missing key.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	public static final String CONFIG_FILE = "configuration";
	private static SharedPreferences mSharedPreferences;
	/**
	 * Created lazily on the first write and never reset, so every later write goes through this
	 * same editor.
	 */
	private static SharedPreferences.Editor mEditor;

	public static void putString(Context context, String key, String value) {
		if (mEditor == null)
			mEditor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
		mEditor.putString(key, value);
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// checked.
		mEditor.commit();
	}

	public static String getStringByKey(Context context, String key) {
		if (mSharedPreferences == null)
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		// A missing key yields null here; the overload below lets the caller choose the default.
		return mSharedPreferences.getString(key, null);
	}
	
	public static String getStringByKey(Context context, String key,
			String defValue) {
		if (mSharedPreferences == null)
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		return mSharedPreferences.getString(key, defValue);
	}
	
	public static void putInt(Context context, String key,
			int value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
		}
		mEditor.putInt(key, value);
		mEditor.commit();

	}

	public static int getIntByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		// A missing key reads as 0, the same as a stored 0; use the defValue overload to tell the
		// two apart.
		return mSharedPreferences.getInt(key, 0);
	}
	
	public static int getIntByKey(Context context, String key,int defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getInt(key, defValue);
	}

	public static void putBoolean(Context context, String key,
			Boolean value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
		}
		// value is unboxed, so a null Boolean throws NullPointerException before anything is
		// written.
		mEditor.putBoolean(key, value.booleanValue());
		mEditor.commit();
	}

	public static boolean getBooleanByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		// A missing key reads as false.
		return mSharedPreferences.getBoolean(key, false);
	}
	public static boolean getBooleanByKey(Context context, String key,boolean defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public static void putLong(Context context, String key,
			long value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
		}
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public static long getLongByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getLong(key, 0);
	}
	public static long getLongByKey(Context context, String key,long defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE,
					Context.MODE_PRIVATE);
		}
		return mSharedPreferences.getLong(key, defValue);
	}
	/**
	 * 清楚缓存
	 * @param context
	 */
	public static void clear(Context context) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).edit();
		}
		// Removes every key in the configuration file, not only the keys this class wrote, and
		// commits at once.
		mEditor.clear();
		mEditor.commit();
	}
}

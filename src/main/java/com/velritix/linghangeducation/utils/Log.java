package com.velritix.linghangeducation.utils;

/**
 * android.util.Log behind a level: messages below the level set with setLogLevel are dropped.
 * The levels are android.util.Log's (VERBOSE 2 ... ERROR 6).
 */
public class Log {

	private static int logLevel = android.util.Log.VERBOSE;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void d(String tag, String msg) {
		if (logLevel <= android.util.Log.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel <= android.util.Log.INFO) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logLevel <= android.util.Log.ERROR) {
			android.util.Log.e(tag, msg);
		}
	}
}

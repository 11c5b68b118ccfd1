package com.velritix.linghangeducation.http;

/**
 * Logging for the network code; hands on to the app's utils.Log so that one level rules both.
 */
public class Log {

	public static void i(String tag, String msg) {
		com.velritix.linghangeducation.utils.Log.i(tag, msg);
	}
}

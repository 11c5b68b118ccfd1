/*
 * Converts objects to and from JSON with one shared Gson instance.
 */
package com.velritix.linghangeducation.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static String objectToJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Decodes into clazz as given, so a JSON array needs an array class.
	 */
	public static <T> T parserJsonToArrayBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}

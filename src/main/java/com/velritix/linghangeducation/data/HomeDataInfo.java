/*
 * Builds a serializable holder of banner entries from JSON text, handing each array element to
 * HomeIndexBannerInfo.convertJSONObject.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataInfo implements Serializable {

	private static final long serialVersionUID = -8962016810000988039L;

	public ArrayList<HomeIndexBannerInfo> fouce_list;

	/**
	 * Returns null for null or empty text; otherwise fills fouce_list only from the key
	 * "truckList", leaving it null when that key is absent.
	 */
	public static HomeDataInfo convertJSONObject(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}
		HomeDataInfo object = new HomeDataInfo();

		try {
			JSONObject jsonObj = new JSONObject(result);

			Iterator<String> keyIter = jsonObj.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				Object value = jsonObj.get(key);

				if (key.equals("truckList")) {
					object.fouce_list = new ArrayList<HomeIndexBannerInfo>();
					// A value that is not an array throws ClassCastException, which the
					// JSONException catch below does not take.
					JSONArray jsonArray = (JSONArray) value;
					for (int i = 0; i < jsonArray.length(); i++) {
						Object arraySubObj = jsonArray.get(i);
						HomeIndexBannerInfo info = HomeIndexBannerInfo
								.convertJSONObject("" + arraySubObj);
						object.fouce_list.add(info);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
}

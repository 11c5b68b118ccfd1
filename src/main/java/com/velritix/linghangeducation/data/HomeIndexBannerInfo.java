/*
 * Serializable banner entry with picture URL, id and type strings, which can be set directly or
 * filled from one JSON object by convertJSONObject.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeIndexBannerInfo implements Serializable {

	private static final long serialVersionUID = -6577908467315401266L;

	private String pics_url;

	private String mix_id;

	private String type;

	public String getPics_url() {
		return pics_url;
	}

	public void setPics_url(String pics_url) {
		this.pics_url = pics_url;
	}

	public String getMix_id() {
		return mix_id;
	}

	public void setMix_id(String mix_id) {
		this.mix_id = mix_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null for null or empty text, not an empty bean, so callers must check; otherwise it
	 * walks every key and keeps only pics_url, mix_id and type, ignoring other keys.
	 */
	public static HomeIndexBannerInfo convertJSONObject(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}
		HomeIndexBannerInfo object = new HomeIndexBannerInfo();

		try {
			// Text that is not a JSON object, such as "null", throws here; the catch returns the
			// bean as filled so far, which then has all three fields null.
			JSONObject jsonObj = new JSONObject(result);

			Iterator<String> keyIter = jsonObj.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// A number is read as its text and JSON null as null.
				String value = jsonObj.isNull(key) ? null : jsonObj.getString(key);

				if (key.equals("pics_url")) {
					object.pics_url = value;
				} else if (key.equals("mix_id")) {
					object.mix_id = value;
				} else if (key.equals("type")) {
					object.type = value;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
}

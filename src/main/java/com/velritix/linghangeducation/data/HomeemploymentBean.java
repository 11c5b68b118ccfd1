/*
 * Serializable record of id, path, title and content strings, built by constructor or setters, or
 * parsed from one JSON object by convertJSONObject, which reads only those four keys.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeemploymentBean  implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	
	private String path;
	
	private String title;
	
	private String content;

	/**
	 * Leaves all four fields null, the starting state convertJSONObject fills in.
	 */
	public HomeemploymentBean() {
	}

	public HomeemploymentBean(String id, String path, String title,
			String content) {
		super();
		this.id = id;
		this.path = path;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Null or empty text yields null rather than a bean; other text is parsed key by key, unknown
	 * keys are skipped, and a key holding JSON null sets its field to null.
	 */
	public static HomeemploymentBean convertJSONObject(String result) {
		if(result == null || result.length() == 0) {
			return null;
		}
		HomeemploymentBean object = new HomeemploymentBean();
		
		
		try {
			// Input that is not a JSON object, e.g. "[]", throws here; the catch prints it and a
			// bean with every field null is returned.
			JSONObject jsonObj = new JSONObject(result); 
			
			Iterator<String> keyIter  = jsonObj.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// A number is read as its text and JSON null as null.
				String value = jsonObj.isNull(key) ? null : jsonObj.getString(key);
				
				if(key.equals("id")) {
					object.id = value;
				} else if(key.equals("path")) {
					object.path = value;
				} else if(key.equals("title")) {
					object.title = value;
				} else if(key.equals("content")) {
					object.content = value;
				}

			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return object;
    }


	public static HomemajorBean get(int position) {

		return null;
	}
	
}

/*
 * Serializable record of id, path, title and content strings, filled by constructor, setters or
 * convertJSONObject, with the same fields and parsing steps as HomeemploymentBean.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomemajorBean  implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String id;
	
	private String path;
	
	private String title;
	
	private String content;

	/**
	 * Fields start null; convertJSONObject relies on this, since any key absent from the JSON
	 * keeps its field null.
	 */
	public HomemajorBean() {
	}

	public HomemajorBean(String id, String path, String title,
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
	 * Returns null for null or "" input, otherwise a bean even when parsing fails; for
	 * {"id":7,"x":1} the id field becomes "7" and the rest stay null.
	 */
	public static HomemajorBean convertJSONObject(String result) {
		if(result == null || result.length() == 0) {
			return null;
		}
		HomemajorBean object = new HomemajorBean();
		
		try {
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
			// On a JSONException the bean is returned with whatever keys were read before the
			// failure.
			e.printStackTrace();
		}
	
		return object;
    }

	public static HomemajorBean get(int position) {
		return null;
	}
	
	
}

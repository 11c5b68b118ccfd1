/*
 * Serializable list of tag id and name pairs; unlike most of these wrappers, the inner Data
 * exposes setters, so entries can be filled by code.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

public class RegionalAgentManagementListData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as returned by getData; null until assigned.
	 */
	public List<Data> data;


	public List<Data> getData() {
		return data;
	}

	public class Data {

		private String tagsid;

		private String tags_name;

		public String getTagsid() {
			return tagsid;
		}

		public void setTagsid(String tagsid) {
			this.tagsid = tagsid;
		}

		public String getTags_name() {
			return tags_name;
		}

		public void setTags_name(String tags_name) {
			this.tags_name = tags_name;
		}

	}

}

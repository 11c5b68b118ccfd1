/*
 * Mutable tag entry with id, name and an agent_people_num string; RegionalManagementListData holds
 * a list of these as its data.
 */
package com.velritix.linghangeducation.data;

public class NewNameData {

	private String tagsid;
	
	private String tags_name;
	
	/**
	 * Kept as a string, so any arithmetic needs parsing first.
	 */
	private String agent_people_num;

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

	public String getAgent_people_num() {
		return agent_people_num;
	}

	public void setAgent_people_num(String agent_people_num) {
		this.agent_people_num = agent_people_num;
	}
	
}

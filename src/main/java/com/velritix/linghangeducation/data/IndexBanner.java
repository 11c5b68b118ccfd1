/*
 * Serializable banner holder with picture URL, id and type strings set only through setters,
 * unlike HomeIndexBannerInfo, which has the same three fields and also parses JSON.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;

public class IndexBanner implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String pics_url;
	
	private String mix_id;
	
	private String type;

	/**
	 * Starts with every field null.
	 */
	public IndexBanner() {
		super();
	}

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

	
	public String getPimg() {
		return null;
	}

	public String getShareUrl() {
		return null;
	}

	public String getAdTitle() {
		return null;
	}
	
}

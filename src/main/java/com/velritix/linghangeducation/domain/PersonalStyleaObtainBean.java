package com.velritix.linghangeducation.domain;

import java.util.ArrayList;

/**
 * 获取个人风采
 * 
 * @ClassName PersonalStyleaObtainBean
 */
public class PersonalStyleaObtainBean {
	/**
	 * code 状态码 message 信息描述 data picsid 标识id pics_big_url 详情大图
	 * pics_sm_url 详情小图
	 */
	public String code;
	public String message;
	/**
	 * picsid identifies the picture, for example when deleting it. The list may be null.
	 */
	public ArrayList<personalstyleinfo> data;

	public class personalstyleinfo {
		public String picsid;
		public String pics_big_url;
		public String pics_sm_url;
	}
}

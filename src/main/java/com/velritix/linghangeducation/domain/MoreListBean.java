package com.velritix.linghangeducation.domain;

import java.util.ArrayList;

/**
 * 更多推荐
 * 
 * @ClassName MoreListBean
 */
public class MoreListBean {

	/**
	 * code 状态码 message 信息描述 data: id 标识id title 标题 path 缩略图 content 内容
	 */
	public String code;
	public String message;
	/**
	 * The list is null when the server omits data, so check before iterating.
	 */
	public ArrayList<more_list_info> data;

	public class more_list_info {
		public String title;
		public String id;
		public String content;
		public String path;
	}
}

/*
 * Holds a chat-record response as public fields: a code, a message and a list of Data entries, one
 * per message.
 */
package com.velritix.linghangeducation.adapter;

import java.util.ArrayList;

/**
 * 
 * 查看聊天记录请求参数
 */
public class LiaotianBean {

	public String code;
	public String message;
	public ArrayList<Data> data;

	/**
	 * Data is a non-static inner class, so each instance needs an enclosing LiaotianBean.
	 */
	public class Data {
		public String messageid;
		public String user_id;
		public String userto_id;
		public String type;
		public String content;
		public String create_time;
		public String pic_big;
		public String pic_small;
		public String user_id_name;
		public String user_id_headimg;
		public String userto_id_name;
		public String userto_id_headimg;
	}

}

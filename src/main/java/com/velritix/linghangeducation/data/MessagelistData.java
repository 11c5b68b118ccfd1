/*
 * Holds a reply's list of message rows, one Data per row, each with a sender's uid, head image,
 * name, message content and creation time, all kept as strings and read through getters only.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * The messages that sub-agents sent, one row per sender.
 */
public class MessagelistData {

	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public class Data {
		private String uid;
		private String user_id_headimg;
		private String user_id_name;
		private String content;
		private String create_time;

		public String getUid() {
			return uid;
		}

		public String getUser_id_headimg() {
			return user_id_headimg;
		}

		public String getUser_id_name() {
			return user_id_name;
		}

		public String getContent() {
			return content;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}

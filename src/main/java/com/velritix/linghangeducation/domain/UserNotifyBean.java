/*
 * Reply carrying a list of notices, each with an id, title, content and create and update times,
 * all kept as text.
 */
package com.velritix.linghangeducation.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户消息（通知）
 * 
 * @ClassName UserNotifyBean
 */
public class UserNotifyBean {

	/**
	 * code 状态码 message 信息描述
	 */

	public String code;
	public String message;
	public ArrayList<content> data;

	public class content implements Serializable {

		public String messageid;

		public String title;
		public String content;
		public String create_time;
		public String update_time;

	}

}

package com.velritix.linghangeducation.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户消息
 * 
 * @ClassName UserMessageBean
 */
public class UserMessageBean {
	/**
	 * code 状态码 message 信息描述 data{ messageid 标识id user_id 发信用户id
	 * userto_id 收信用户id content 内容 message_count 新信息数(发私信用户聊天框红点提示)
	 * is_read 0未读 1已读 status 0 正常, 1 审核中, 2 屏蔽 create_time 发送时间 update_time
	 * 更新时间 type 10一般系统消息,11后台审核通过通知,12后台审核不通过或屏蔽,13私信,14文字留言,15招生专业审核,16取消招生专业
	 * user_id_name 发信用户名 user_id_headimg 发信用户头像
	 * userto_id_name 收信用户名 userto_id_headimg 收信用户头像
	 * pic_small 图片小图 pic_big 图片大图 }
	 */
	public String code;
	public String message;
	/**
	 * The list is null if it is missing.
	 */
	public ArrayList<content> data;

	/**
	 * Serializable, but the outer UserMessageBean is not, so serializing one message fails on the
	 * captured outer reference.
	 */
	public class content implements Serializable {
		public String messageid;
		public String user_id;
		public String userto_id;
		public String content;
		public String message_count;
		public String is_read;
		public String status;
		public String create_time;
		public String update_time;
		/**
		 * Type codes 10 to 16 decide how a message is displayed; 13 is a private message.
		 */
		public String type;
		public String user_id_name;
		public String user_id_headimg;
		public String userto_id_name;
		public String userto_id_headimg;
		public String pic_small;
		public String pic_big;
		public String mobile;

	}
}

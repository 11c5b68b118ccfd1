/*
 * Single message with id, sender and recipient names and images, content, type, two picture fields
 * and creation time, all public strings.
 */
package com.velritix.linghangeducation.data;

public class MessageData {
	public String messageid;

	public String user_id;

	public String user_id_headimg;

	public String user_id_name;

	public String userto_id;

	public String userto_id_headimg;

	public String userto_id_name;

	public String content;

	public String type;

	public String pic_big;

	public String pic_small;

	public String create_time;
}

/*
 * Response of code and message strings plus one MessageData, all public fields.
 */
package com.velritix.linghangeducation.data;

public class MessageBean {
	public String code;
	public String message;
	public MessageData data;
}

/*
 * Reply to a delete request: code, message and a plain-text data value.
 */
package com.velritix.linghangeducation.domain;

/**
 * 删除个人风采
 * @ClassName PersonalStyleDeleteBean 
 */
public class PersonalStyleDeleteBean {
	public String code;
	public String message;
	public String data;
}

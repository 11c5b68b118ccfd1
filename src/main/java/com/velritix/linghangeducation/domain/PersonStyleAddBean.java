package com.velritix.linghangeducation.domain;

/**
 * 个人风采添加
 * 
 * @ClassName PersonStyleAddBean
 */
public class PersonStyleAddBean {
	/**
	 * code 状态码 message 信息描述
	 */
	public String code;
	/**
	 * Carries only the status code and message; there is no payload.
	 */
	public String message;
}

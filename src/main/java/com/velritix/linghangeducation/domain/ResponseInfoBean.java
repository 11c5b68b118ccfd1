package com.velritix.linghangeducation.domain;

/**
 * 用来解析服务器返回信息
 * @ClassName ResponseInfoBean 
 */
public class ResponseInfoBean {
	/**
	 * Generic envelope used to read only the status fields of any reply.
	 */
	public String code;//状态码
	public String message;//信息描述
}

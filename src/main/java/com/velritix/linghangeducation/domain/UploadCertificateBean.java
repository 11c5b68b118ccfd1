package com.velritix.linghangeducation.domain;

/**
 * 上传资质证书
 * 
 * @ClassName UploadCertificateBean
 */
public class UploadCertificateBean {
	/**
	 * user_id 用户id Ticket token令牌 certificates 证书标识(1是 0否)
	 */
	public int user_id;
	public String ticket;
	public String certificates;
}

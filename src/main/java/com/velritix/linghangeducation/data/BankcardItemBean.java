/*
 * Mutable pair of a bank name and an int image value, settable through either constructor or the
 * setters.
 */
package com.velritix.linghangeducation.data;

public class BankcardItemBean {

	private String bankname; // 银行名称
	private int companyImg; // 公司图片

	/**
	 * The no-argument form leaves bankname null and companyImg 0.
	 */
	public BankcardItemBean() {
		super();
	}

	public BankcardItemBean(String bankname, int companyImg) {
		super();
		this.bankname = bankname;
		this.companyImg = companyImg;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public int getCompanyImg() {
		return companyImg;
	}

	public void setCompanyImg(int companyImg) {
		this.companyImg = companyImg;
	}

}

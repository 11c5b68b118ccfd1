package com.velritix.linghangeducation.domain;

import java.io.Serializable;

/**
 * 学员缴费
 * @ClassName StudentPayBean 
 */
public class StudentPayBean {
	/**
	 * data:
	 * appid 公众号ID
	 * class_shift 开班周期
	 * class_open_time 上课时间
	 * class_address 上课地点
	 * partnerid 商户号
	 * prepayid
	 * noncestr 随机字符串
	 * timestamp 时间戳
	 * packageValue 扩展值
	 * sign 签名
	 * trade_sn
	 * pay_money 支付金额
	 * path 班级缩略图
	 * name 学员名称
	 * realname 真实名称
	 * unionpay_tn 订单号
	 */

	public String code;
	public String message;
	public Data data;

	/**
	 * Serializable, but as an inner class it holds a reference to the non-serializable
	 * StudentPayBean, so serializing it fails.
	 */
	public class Data implements Serializable{
		public String name;
		public String realname;
		public String appid;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public String timestamp;
		/**
		 * The payment parameters are passed through exactly as received. The sign covers them, so
		 * they must not be altered.
		 */
		public String packageValue;
		public String sign;
		public String trade_sn;
		public String path;
		public String pay_money;
		public String class_address;
		public String class_open_time;
		public String class_shift;
		/**
		 * This payment path takes an order number instead of the prepay fields; either set may be
		 * empty.
		 */
		public String unionpay_tn;
	}
}

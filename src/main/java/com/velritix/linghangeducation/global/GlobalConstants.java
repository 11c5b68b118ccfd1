/*
 * Holds the backend base address and the endpoint URLs built from it. host lets a backend.url
 * system property replace the base. Every URL field below is formed once, when the class is first
 * loaded, by appending a fixed path to SERVER_URL.
 */
package com.velritix.linghangeducation.global;

/**
 * All members are public and static, so no instance is needed to reach an endpoint.
 */
public class GlobalConstants {

	/**
	 * Every backend address that the app names goes through this: the setting backend.url (a
	 * system property), when given, takes the place of the address.
	 */
	public static String host(String address) {
		return System.getProperty("backend.url", address);
	}

	public static String SERVER_URL = host("https://api.training.example");
	/** 首页信息 */
	public static String STUHOME_URL = SERVER_URL + "/Api/index/getIndexInfo/";

	/** 首页详情页 */
	public static String STUHOMEDETAIL = SERVER_URL + "/Api/index/getPageInfo/id/";
	
	/** 教师列表 */
	public static String TEACHER_URL = SERVER_URL + "/Api/index/getTeacherListInfo/";
	
	/** 上传证书接口*/
	public static String ADDCERTIFICATE_URL = SERVER_URL + "/Api/user/addUserCertificatesInfo/";
	
	/** 报名页面 */
	public static String SIGNUP_URL = SERVER_URL + "/Api/professional/getProfessionalListInfo/";
	
	/** 报名页面详情页 */
	public static String PAYMENT_URL = SERVER_URL + "/Api/professional/getProfessionalOneInfo/";

	/** 获取用户资料 */
	public static String USERINFO = SERVER_URL + "/Api/user/getUserinfo/";

	/** 用户头像的修改 */
	public static String USEHEADIMG = SERVER_URL + "/Api/user/editUserHeadImgInfo/";

	/** 用户生活照列表信息 */
	public static String USERPICSLIST = SERVER_URL + "/Api/user/getUserPicsListInfo/";

	/** 用户信息的修改 */
	public static String UPDATEUSERINFO = SERVER_URL + "/Api/user/updateUserInfo/";

	/** 修改证书 */
	public static String UPDATECERTICATE = SERVER_URL + "/Api/user/addUserCertificatesInfo/";

	/** 实名认证 */
	public static String REALNAMECERTIFICATION = SERVER_URL + "/Api/user/addUserLdentityInfo/";

	/** 登录 */
	public static String LOGIN = SERVER_URL + "/Api/user/login/";

	/** 找回密码 */
	public static String REFIND = SERVER_URL + "/Api/user/updateUserInfoPassword/";

	/** 添加用户生活照 */
	public static String ADDUSERPICSLIST = SERVER_URL + "/Api/user/addUserPicsInfo/";

	/** 删除用户生活照 */
	public static String DELUSERPICSLIST = SERVER_URL + "/Api/user/delUserPicOneInfo/";

	/** 用户消息的列表 */
	public static String USERMSG = SERVER_URL + "/Api/user/getUserMessageListInfo/";

	/** 用户通知的列表 */
	public static String USERNOTIFY = SERVER_URL + "/Api/user/getUserSystemMessageListInfo/";

	/** 改变用户的认证状态 */
	public static String STATUSCHANGE = SERVER_URL + "/Api/user/editUserInterviewInfo/";

	/** 版本更新 */
	public static String UPDATE = SERVER_URL + "/Api/index/getVersionInfo";

	/** 关于我们 */
	public static String ABOUTUS = SERVER_URL + "/Api/index/getWebViewPage/type/2";

	/** 就业定向培训单位列表 */
	public static String ENCROLL = SERVER_URL + "/Api/user/getUserEnrollListInfo/";

	/** 取消培训面试失败的状态 */
	public static String REMOVEUSERINTERVIEW = SERVER_URL + "/Api/user/removeUserInterviewInfo/";

	/** 查询更多数据 */
	public static String MOREDATA = SERVER_URL + "/Api/index/getNewsListInfo/";
	
	/** 充值支付 */
	public static String PAY = SERVER_URL + "/Api/order/payRecharge/";
	
	/**就业帮扶获取聊天列表*/
	public static String LIAOTIAN = SERVER_URL + "/Api/employment/getendEmploymentChatListInfo/";
	/**发送消息*/
	public static String SENDMSG= SERVER_URL + "/Api/employment/addendEmploymentChatInfo/";
}

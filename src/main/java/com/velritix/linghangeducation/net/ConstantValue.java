package com.velritix.linghangeducation.net;

import com.velritix.linghangeducation.global.GlobalConstants;

//请求网络链接
public interface ConstantValue {
	//域名
	public static String HOST=GlobalConstants.host("https://app.edu-service.example/");
	
	
	//login 登录
	public static String LOGIN="/Api/user/login";
	
	//注册第一步
	
	public static String REGISTERONE="/Api/user/reg/";
	
	//获取验证码
	
	public static String GETCODE="/Api/index/sms";
	
	//修改用户信息 
	public static String UPDATEUSER="/Api/user/updateUserInfo";
	
	//修改用户头像
	public static String HEADIMG="/api/user/editUserHeadImgInfo";
	
	//就业排名 ranking
	public static String RANKING="/Api/employment/getendEmploymentUserPriceTopListInfo";
	
	public static String USERRECRUITEMPLOYMENT="/Api/user/getUserRecruitEmploymentListInfo";
	
	//getEmploymentIndexInfo  获取首页部分本人的就业信息
	public static String GETEMPLOYMENTHOME="/Api/employment/getEmploymentIndexInfo";
	
	//agent 埋单系统首页
	public static String AGENTHOME="/Api/agent/getAgentIndexInfo";
	
	//RegionalManagementList 区域管理列表
	public static String REGIONALMANAGEMENTLIST="/Api/agent/getAgentTagsManageListInfo";
	
	//StudentList 学生管理列表
	
	public static String STUDENTLIST="/Api/recruit/getTagsRecruitListInfo";
	
	//messageDetails 埋单系统学生详情
	public static String STUDENTDETAILS="/Api/recruit/getStudentsOneInfo";
	
	//listViewDimingList 名称
	public static String LISTVIEWDIMING="/Api/agent/getAgentTagsListInfo";
	
	//chatDetails 短信详情
	public static String CHECKDETAILS="/Api/employment/getendEmploymentMixListInfo";
	
	//agentLIST 辅导员列表
	public static String AGENTLIST="/Api/agent/getAgentManageListInfo";

	//MessageList 辅导员消息列表
	public static String MESSAGELIST="/Api/agent/getAgentMesssageListInfo";
	
	//messageDetails 辅导员的消息详情
	public static String MESSAGEDETAILS="/Api/employment/getendEmploymentChatListInfo";
	
	//Agents 就业接口
	public static String AGENTS="/Api/employment/getendEmploymentUserOneInfo";
		
	//StudentsEmploymentList 学生就业列表 埋单系统
	public static String STUDENTSEMPLOYMENTLIST="/Api/employment/getEmploymentUserObtainEmploymentListInfo";
	
	//addAgentMoreChat 埋单系统
	public static String MORECHAT="/Api/agent/addAgentMoreChatInfo";
	
	//addStudent 新增定向招生扫码上传
	public static String ADDSTUDENT="/Api/recruit/addUserStudentsInfo";
	
	//  自选生列表
	public static String ONESELFSTUDENTLIST="/Api/recruit/getUserRecruitListInfo";
	
	//报名学生列表
	public static String GETENROLLSTUDENT="/Api/recruit/getRecruitEnrollmentListInfo";
	
	//创建一个新的标签
	public static String NEWNAME="/Api/agent/addAgentTagsOneInfo";
	
	public static String EMPLOYMENTSTUDENTS="/Api/employment/getEmploymentStudentsOneInfo";
	
	//发送就业信息 通知招生专员 给我就业信息
	public static String GETNOTICE="/Api/employment/sendEmploymentInterviewInfo";
	
	//student details 埋单系统  只是和短信列表的数据是一样的
	public static String MAKEAPPOINTMENTSTUDENTLIST="/Api/employment/getEmploymentUserProfessionalListInfo";
	
	//getsendMessage 就业简历消息列表 ----发送短信
	public static String GETSENDMESSAGE="/Api/employment/addendEmploymentChatInfo";
	
	//endEmploymentchat 就业系统 埋单 小编系统的动态详情
	public static String ENDEMPLOYMENTCHAT="/Api/employment/getendEmploymentChatListInfo";
	
	//chageName     辅导员---区域管理 修改名字
	public static String CHAGENAME="/Api/agent/renameAgentTagsManageInfo";
	
	//DeleteTagID             辅导员 区域管理 删除下图标
	
	
	public static String DELETETAGID="/Api/agent/delAgentTagsOneInfo";
	
	//就业信息 就业动态
	public static String EMPLOYMENTUSERPROFESSIONAL="/Api/employment/getEmploymentUserProfessionalListInfo";
	
	//其他动态 就业信息 就业动态下所有的东西
	public static String GETEMPLOYMENTPROFESSIONAL="/Api/employment/getEmploymentProfessionalListInfo";
	
	//添加就业信息
	public static String GETEMPLOYMENTPROFESSIONALS="/Api/employment/addEmploymentProfessionalInfo";
	
	//removeAgent  移除化id标签
	
	public static String REMOVEAGENT="/Api/agent/removeAgentTagesInfo";
}

package com.velritix.linghangeducation.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 * 
 * @ClassName UserInfoBean
 */
public class UserInfoBean implements Serializable {
	/**
	 * code 状态码 message 信息描述 data studentid 标识id pid 上级推荐人 username 用户名 mobile 手机
	 * email 邮箱 level 等级 0 会员 1 推荐权益会员 2 官方授权 3 学员会员 4 推广会员
	 * realname 真实姓名 education 学历 education_school 毕业院校 education_major 专业
	 * education_grade 学生年级 gender 性别 age 年龄 birth_time 出生时间 student_classid_name
	 * 报考专业 student_provinces_name 籍贯名称（省份） student_provinces_id 籍贯id（省份）
	 * computer 计算机水平 height 身高 weight 体重
	 * student_nation 民族 student_ldentityid_idcard 身份证号 status 激活状态: 0：禁用 1：启用
	 * create_time 创建时间 update_time 更新时间 last_ip 后台最后一次登录IP loginnum 后台登陆次数
	 * headimg 头像 work_provinces_name 就业省份名称 work_provinces_id 就业省份ID work_city_name
	 * 就业城市名称 work_city_id 就业城市ID 教学点资料 agent_provinces_id 省ID agent_provinces_name
	 * 省名称 agent_city_id 市id agent_city_name 市名称 agent_area_id 区ID agent_area_name
	 * 区名称 agent_address 地址 agent_is_through 状态:0:未提交 1:已提交 2:未通过 3:已通过
	 * agent_recommended_amount 推荐学员提成 work_area_id

	 */
	public String code;
	public String message;
	public Data data;

	/**
	 * Serializable, but as an inner class it captures UserInfoBean. The outer class is
	 * Serializable too, so the whole bean is written together with it.
	 */
	public class Data implements Serializable {
		public String id;
		public String studentid;
		public String pid;
		public String username;
		public String mobile;
		public String email;
		/**
		 * Levels 0 to 4 arrive as strings; see the table above.
		 */
		public String level;
		public String realname;
		public String education;
		public String education_school;
		public String education_major;
		public String education_grade;
		public String gender;
		public String age;
		public String birth_time;
		public String student_classid_name;
		public String student_provinces_name;
		public String student_provinces_id;
		public String english;
		public String computer;
		public String height;
		public String weight;
		public String student_nation;
		/**
		 * The misspelling "ldentity" matches the server key and must stay unchanged.
		 */
		public String student_ldentityid_idcard;
		public String student_professional_name;
		public String teacher_comment;
		public String status;
		public String create_time;
		public String update_time;
		public String last_ip;
		public String loginnum;
		public String headimg;
		public String work_provinces_name;
		public String work_provinces_id;
		public String work_city_name;
		public String work_city_id;
		public String work_area_name;
		public String work_area_id;

		public String agent_provinces_id;
		public String agent_provinces_name;
		public String agent_city_id;
		public String agent_city_name;
		public String agent_area_id;
		public String agent_area_name;
		public String agent_address;
		/**
		 * Values are 0 not submitted, 1 submitted, 2 rejected, 3 approved.
		 */
		public String agent_is_through;
		public String agent_recommended_amount;
		public String agent_code;
		public String agent_code_url;
		public String students_code;
		public String students_code_url;
		public String agent_ldentityid_people;
		public String agent_ldentityid_username;
		public String agent_ldentityid_idcard;
		public String agent_ldentityid_positive;
		public String agent_ldentityid_counter;
		public String agent_bank_card_number;
		public String agent_bank_card_name;
		public String agent_people_num;// 团队人数

		public String work_recommended_amount;
		public String work_recommended_people;

		public String type;
		public String deviceinfo;
		public String devicetype;
		/**
		 * The ticket is the token the upload request also sends.
		 */
		public String ticket;
		public String lng;
		public String lat;
		/**
		 * "1" means there are unread messages or notices.
		 */
		public String is_message; // 是否有消息或通知 0无 1有
		/**
		 * This list is declared as an outer-class inner type, not nested in Data, but Data still
		 * references it.
		 */
		public ArrayList<StudentCertificatesInfo> student_certificates_list; // 用户资质证书列表
	}

	// 用户资质证书列表信息bean
	public class StudentCertificatesInfo implements Serializable {
		public String certificatesid;
		public String certificates_name;
	}
}

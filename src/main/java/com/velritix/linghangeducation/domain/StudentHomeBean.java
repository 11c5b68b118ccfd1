package com.velritix.linghangeducation.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页信息
 * 
 * @ClassName StudentHomeBean
 */
public class StudentHomeBean {
	/**
	 * code 状态码 message 信息描述 data fouce_list 焦点图 type 图片类型 1，招生专业，2招生班级，3招生学员，4就业学员,5对外链接 id
	 * 标识id picsid 图片id pics_url 网络图片地址 title 焦点图描述 professional_list 招生专业
	 * id 标识id title 名称 path 图标 content 描述 recruit_students_list 招生学员
	 * id 标识id title 名称 path 图标 obtain_employment_list 就业学员
	 * id 标识id title 名称 content 描述 path 图标
	 * 团队风采（tema_info） team_build_time 团队成立时间 web_registration_agreement
	 * 团队规章 team_size_count 团队人数 team_oneimg_url 团队风采图片1 team_twoimg_url 团队风采图片2
	 * tema_characteristic 团队特点 tema_teaching_theory 教学理念 tema_address 团队地址 tema_tel
	 * 团队联系方式 tema_teacher_list teacherid 老师标识id teacher_position 老师职位
	 * teacher_name 老师姓名 teacher_headimg 老师头像
	 */

	public String code;
	public String message;
	public HomeData data;

	/**
	 * Each list may be null when its key is missing.
	 */
	public class HomeData {
		public ArrayList<fouce_list_info> fouce_list;
		public ArrayList<professional_list_info> professional_list;
		public ArrayList<recruit_students_list_info> recruit_students_list;
		public ArrayList<obtain_employment_list_info> obtain_employment_list;
		public tema_info tema_info;
	}

	/**
	 * Static, unlike its siblings, so it can be created without a StudentHomeBean instance.
	 */
	public static class fouce_list_info {
		/**
		 * Type 1 to 4 point to in-app content; 5 is an external link, so id's meaning depends on
		 * type.
		 */
		public String type;
		public String id;
		public String pics_url;
		public String picsid;
		public String title;
	}

	public class professional_list_info {
		public String id;
		public String title;
		public String path;
		public String content;
		public String type;
	}

	/**
	 * Marked Serializable, but it is a non-static inner class of a non-serializable outer class,
	 * so serializing it fails on the captured outer reference.
	 */
	public class recruit_students_list_info implements Serializable {
		public String id;
		public String title;
		public String path;
		public String type;
	}

	public class obtain_employment_list_info { // 就业学员
		public String type;
		public String id;
		public String title;
		public String path;
		public String content;
	}

	/**
	 * The misspelled name tema_info matches the payload key and must stay as is.
	 */
	public class tema_info implements Serializable { // 团队风采

		public String team_build_time;
		public String web_registration_agreement;
		public String team_size_count;
		public String team_oneimg_url;
		public String team_twoimg_url;
		public String tema_characteristic;
		public String tema_teaching_theory;
		public String tema_address;
		public String tema_tel;
		public ArrayList<tema_teacher_list_info> tema_teacher_list;

		/**
		 * Serializing this nested class also pulls in its enclosing tema_info.
		 */
		public class tema_teacher_list_info implements Serializable {
			public String teacherid;
			public String teacher_position;
			public String teacher_name;
			public String teacher_headimg;
		}
	}

}

/*
 * Holds the sign-up listing reply: code and message plus a SignUpData with four lists, three of
 * class rows sharing the same fields and one of id, title and path entries. Each nested type is a
 * non-static inner class, so it needs an enclosing instance to exist. The toString overrides only
 * read fields and change nothing.
 */
package com.velritix.linghangeducation.domain;

import java.util.ArrayList;

/**
 * 热门报考
 * 
 * @ClassName SignUpBean
 */
public class SignUpBean {
	/**
	 * code 状态码 message 信息描述
	 */

	public String code;
	public String message;
	public SignUpData data;

	@Override
	public String toString() {
		// A null field prints as the word null, so code "200", message "ok" and no data give
		// SignUpBean [code=200, message=ok, data=null]; SignUpData has no toString of its own, so
		// a non-null data prints as its class name and hash code, not its lists.
		return "SignUpBean [code=" + code + ", message=" + message + ", data="
				+ data + "]";
	}

	public class SignUpData {

		/**
		 * Any of the four lists may be null when absent, so check each before iterating.
		 */
		public ArrayList<education_study_list_info> education_study_list;
		public ArrayList<short_term_list_info> short_term_list;
		public ArrayList<textual_research> textual_research;
		public ArrayList<professiona_list_info> professiona_list;

		public class education_study_list_info {
			public String classid; // 标识id
			public String category_id; // 分类
			public String class_type; // 报名属性：0 默认（不可报名），1助诊&电网报名(无数量限制，RMB)，2热门&火爆报名(总条数500，RMB和指标同时报)，3普通（开启报名）
			public String class_open_time; // 开课时间
			public String class_address; // 上课地点
			public String class_shift; // 上课周期(天)
			/**
			 * Both counts are text, so parse them before comparing, because as strings "9" sorts
			 * after "30".
			 */
			public String class_count_number; // 容纳人数
			public String class_exists_number; // 已有人数
			public String is_hot; // 是否热门：0不是 1是
			public String status; // 班级状态：0(或空) 正常 ，1 已截止
			public String is_pay; // 是否已报名:0否 1是

			@Override
			public String toString() {
				// Fields are listed in alphabetical order, and is_pay is left out of the output.
				return "education_study_list_info [category_id=" + category_id
						+ ", class_address=" + class_address
						+ ", class_count_number=" + class_count_number
						+ ", class_exists_number=" + class_exists_number
						+ ", class_open_time=" + class_open_time
						+ ", class_shift=" + class_shift + ", class_type="
						+ class_type + ", classid=" + classid + ", is_hot="
						+ is_hot + ", status=" + status + "]";
			}

		}

		/**
		 * Has the same fields as education_study_list_info but is a separate class, so rows of one
		 * list cannot be stored in another.
		 */
		public class short_term_list_info {
			public String classid;
			public String category_id;
			public String class_type;
			public String class_open_time;
			public String class_address;
			public String class_shift;
			public String class_count_number;
			public String class_exists_number;
			public String is_hot;
			public String status;
			public String is_pay; // 是否已报名:0否 1是

			@Override
			public String toString() {
				return "short_term_list_info [category_id=" + category_id
						+ ", class_address=" + class_address
						+ ", class_count_number=" + class_count_number
						+ ", class_exists_number=" + class_exists_number
						+ ", class_open_time=" + class_open_time
						+ ", class_shift=" + class_shift + ", class_type="
						+ class_type + ", classid=" + classid + ", is_hot="
						+ is_hot + ", status=" + status + "]";
			}

		}

		public class textual_research {
			public String classid;
			public String category_id;
			public String class_type;
			public String class_open_time;
			public String class_address;
			public String class_shift;
			public String class_count_number;
			public String class_exists_number;
			public String is_hot;
			public String status;
			public String is_pay; // 是否已报名:0否 1是

			@Override
			public String toString() {
				return "textual_research [category_id=" + category_id
						+ ", class_address=" + class_address
						+ ", class_count_number=" + class_count_number
						+ ", class_exists_number=" + class_exists_number
						+ ", class_open_time=" + class_open_time
						+ ", class_shift=" + class_shift + ", class_type="
						+ class_type + ", classid=" + classid + ", is_hot="
						+ is_hot + ", status=" + status + "]";
			}

		}

		public class professiona_list_info {
			public String id;
			public String title;
			public String path;

			@Override
			public String toString() {
				return "professiona_list_info [id=" + id + ", path=" + path
						+ ", title=" + title + "]";
			}

		}

	}
}

/*
 * Holds a list of employment entries, one Data per placement, each with the record id, the
 * student's name and photo, an amount, a status and workplace details. Here data is itself a List,
 * so a missing list leaves getData returning null rather than an empty list.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

/**
 * 学员就业列表
 * 
 * @ClassName StudentsEmploymentList
 */
public class StudentsEmploymentList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public class Data {

		private String joinid;
		private String headimg;
		private String realname;
		private String work_recommended_amount;
		/**
		 * Status stays raw text with no values defined here, so compare it as a string.
		 */
		private String status;
		private String category_name;
		private String class_type;
		private String work_time;
		private String work_recommended_name;
		private String work_recommended_position;

		public String getJoinid() {
			return joinid;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getWork_recommended_amount() {
			return work_recommended_amount;
		}

		public String getStatus() {
			return status;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getClass_type() {
			return class_type;
		}

		public String getWork_time() {
			return work_time;
		}

		public String getWork_recommended_name() {
			return work_recommended_name;
		}

		public String getWork_recommended_position() {
			return work_recommended_position;
		}

	}

}

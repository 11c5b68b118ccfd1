/*
 * Holds a reply's list of student rows, one Data per student, all fields strings read through
 * getters. Each row carries identity fields, a status and class type, and two groups of figures:
 * the agent_ fields for the recommendation by the agent and the work_ fields for the employment.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * The students an agent recruited or got employed, by type and year.
 */
public class SettingStudentListData {

	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public class Data {
		private String uid;
		private String joinid;
		private String headimg;
		private String realname;
		private String status;
		private String class_type;
		private String category_name;
		/**
		 * Amount and time of the agent's recommendation; kept as strings, so any arithmetic or
		 * date handling must parse them.
		 */
		private String agent_recommended_amount;
		private String agent_recommended_time;
		/**
		 * Amount, name, position and time of the work recommendation, separate from the agent_
		 * pair above.
		 */
		private String work_recommended_amount;
		private String work_recommended_name;
		private String work_recommended_position;
		private String work_time;

		public String getUid() {
			return uid;
		}

		public String getJoinid() {
			return joinid;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getRealname() {
			return realname;
		}

		public String getStatus() {
			return status;
		}

		public String getClass_type() {
			return class_type;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getAgent_recommended_amount() {
			return agent_recommended_amount;
		}

		public String getAgent_recommended_time() {
			return agent_recommended_time;
		}

		public String getWork_recommended_amount() {
			return work_recommended_amount;
		}

		public String getWork_recommended_name() {
			return work_recommended_name;
		}

		public String getWork_recommended_position() {
			return work_recommended_position;
		}

		public String getWork_time() {
			return work_time;
		}
	}
}

/*
 * Holds a summary for one person plus the students attached to it: the outer object wraps a single
 * Data, which carries a head count, an amount and a list of Student_list_info rows. Nothing in the
 * class assigns a field, so values reach them only by reflection, and getters return null until
 * then.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

/**
 * 学员列表
 * 
 * @ClassName StudentList
 */
public class StudentList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		private String uid;
		private String realname;
		private String headimg;
		/**
		 * The head count is text and is not derived from student_list_info, so it need not equal
		 * that list's size.
		 */
		private String student_people_num;
		private String agent_recommended_amount;
		private List<Student_list_info> student_list_info;

		public String getUid() {
			return uid;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getStudent_people_num() {
			return student_people_num;
		}

		public String getAgent_recommended_amount() {
			return agent_recommended_amount;
		}

		public List<Student_list_info> getStudent_list_info() {
			return student_list_info;
		}

		public class Student_list_info {
			private String uid;
			private String realname;
			private String headimg;
			private String category_name;
			private String agent_recommended_time;
			private String agent_recommended_amount;

			public String getUid() {
				return uid;
			}

			public String getRealname() {
				return realname;
			}

			public String getHeadimg() {
				return headimg;
			}

			public String getCategory_name() {
				return category_name;
			}

			public String getAgent_recommended_time() {
				return agent_recommended_time;
			}

			public String getAgent_recommended_amount() {
				return agent_recommended_amount;
			}

		}

	}
}

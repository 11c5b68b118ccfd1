/*
 * Serializable wrapper for a list of student entries, each with ids, name, image, amount, status,
 * category, class type and message count strings.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

public class MakeAppointmentStudentList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/**
	 * Same fields as professiona_studentsjoin_list in GetEmploymentProfessionalData plus
	 * message_count; it is a separate type, so one cannot be used in place of the other.
	 */
	public class Data {

		private String uid;

		private String joinid;

		private String realname;

		private String headimg;

		private String work_recommended_amount;

		private String status;

		private String category_name;

		private String class_type;

		private String message_count;

		public String getUid() {
			return uid;
		}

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

		public String getMessage_count() {
			return message_count;
		}

	}

}

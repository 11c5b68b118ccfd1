/*
 * Holds one student's detail record as read-only data: an outer wrapper whose single Data object
 * carries profile text, a list of photo entries and a list of certificate entries. Nothing in the
 * class assigns any field, so values can reach the private fields only by reflection, and until
 * then every getter returns null.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * 学生明细
 * @ClassName StudentDatails
 */
public class StudentDatails {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Data is a non-static inner class, so each instance is tied to an enclosing StudentDatails
	 * and cannot be created without one.
	 */
	public class Data {
		private String uid;
		private String realname;
		private String headimg;
		/**
		 * Numeric-looking values such as age, height, weight and the amount are kept as text, so
		 * callers must parse them, and a missing value stays null rather than 0.
		 */
		private String age;
		private String gender;
		private String height;
		private String weight;
		private String student_nation;
		private String student_provinces_name;
		private String english_name;
		private String computer_name;
		private String education_name;
		private String teacher_comment;
		private String agent_recommended_amount;
		private String category_name;
		private String class_type;
		private String training_time_period;
		private String work_areas_name;
		/**
		 * Either list can be null when none was supplied, so check it before iterating; the getter
		 * returns the stored list itself, so changes made through it affect this object.
		 */
		private List<student_pics> student_pics;
		private List<student_certificates> student_certificates;

		public String getUid() {
			return uid;
		}

		public String getRealname() {
			return realname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getGender() {
			return gender;
		}

		public String getAgent_recommended_amount() {
			return agent_recommended_amount;
		}

		public String getAge() {
			return age;
		}

		public String getHeight() {
			return height;
		}

		public String getWeight() {
			return weight;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getClass_type() {
			return class_type;
		}

		public String getWork_areas_name() {
			return work_areas_name;
		}

		public String getTraining_time_period() {
			return training_time_period;
		}

		public String getStudent_nation() {
			return student_nation;
		}

		public String getStudent_provinces_name() {
			return student_provinces_name;
		}

		public String getEducation_name() {
			return education_name;
		}

		public String getTeacher_comment() {
			return teacher_comment;
		}

		public String getEnglish_name() {
			return english_name;
		}

		public String getComputer_name() {
			return computer_name;
		}

		/**
		 * Each photo entry needs an enclosing Data instance and carries an id plus small and large
		 * image addresses.
		 */
		public class student_pics {

			private String picsid;
			private String pics_sm_url;
			private String pics_big_url;


			public String getPicsid() {
				return picsid;
			}

			public String getPics_sm_url() {
				return pics_sm_url;
			}

			public String getPics_big_url() {
				return pics_big_url;
			}

		}
		public class student_certificates{
			private String certificates_name;
			private String certificatesid;
			
			public String getCertificatesid() {
				return certificatesid;
			}

			public String getCertificates_name() {
				return certificates_name;
			}
		
		}
		public List<student_pics> getStudent_pics() {
			return student_pics;
		}

		public List<student_certificates> getStudent_certificates() {
			return student_certificates;
		}



	}
}

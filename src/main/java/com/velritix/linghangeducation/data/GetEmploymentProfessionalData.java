/*
 * Response holding two lists under data: items with id, title and path, and joined-student entries
 * with ids, name, image, amount, status, category and class type. The list types are non-static
 * inner classes of Data, so each element is bound to a Data instance.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

public class GetEmploymentProfessionalData {


	public Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		/**
		 * Field and element type share the name professiona_list; Java keeps field and type names
		 * apart, so both resolve.
		 */
		public List<professiona_list> professiona_list;
		public List<professiona_studentsjoin_list> professiona_studentsjoin_list;

		public List<professiona_list> getProfessiona_list() {
			return professiona_list;
		}

		public List<professiona_studentsjoin_list> getProfessiona_studentsjoin_list() {
			return professiona_studentsjoin_list;
		}

		public class professiona_list {
			private String id;

			private String title;

			private String path;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getPath() {
				return path;
			}
		}
		
		/**
		 * All fields are private with getters only, so values stay null unless set from outside,
		 * such as by reflection.
		 */
		public class professiona_studentsjoin_list {
			private String joinid;

			private String uid;

			private String realname;

			private String headimg;

			private String work_recommended_amount;

			private String status;

			private String category_name;

			private String class_type;

			public String getJoinid() {
				return joinid;
			}

			public String getUid() {
				return uid;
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

		}

	}

}

/*
 * Wraps a list of entries, each with id, name, class type, time, category and amount strings,
 * exposed only through getters.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

public class CheckDetailsData {
	
	
	public List<Data> data;

	public List<Data> getData() {
		return data;
	}


	public class Data {

		private String id;

		private String realname;

		private String class_type;

		private String time;

		private String category_name;

		private String amount;


		/**
		 * Lower-case getid is the only accessor for id, so callers must use this exact name.
		 */
		public String getid() {
			return id;
		}

		public String getRealname() {
			return realname;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getClass_type() {
			return class_type;
		}

		public String getTime() {
			return time;
		}

		public String getAmount() {
			return amount;
		}
	}
	
}

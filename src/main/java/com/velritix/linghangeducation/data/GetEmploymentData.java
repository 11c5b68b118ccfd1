/*
 * Serializable response whose data holds a message count, an amount and a list of items with id,
 * title, picture id and picture URL.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

public class GetEmploymentData implements Serializable {
	private static final long serialVersionUID = 1L;
	public Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Inner classes capture their enclosing instance, so serializing a Data also writes the outer
	 * GetEmploymentData; Data and Fouce_list declare no serialVersionUID, so theirs is computed
	 * from the class shape.
	 */
	public class Data implements Serializable {
		private String message_count;
		private String work_recommended_amount;
		public List<Fouce_list> fouce_list;

		public String getMessage_count() {
			return message_count;
		}

		public String getWork_recommended_amount() {
			return work_recommended_amount;
		}

		public List<Fouce_list> getFouce_list() {
			return fouce_list;
		}

		public class Fouce_list implements Serializable {
			public String id;

			public String title;

			public String picsid;

			public String pics_url;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getPicsid() {
				return picsid;
			}

			/**
			 * Named getPath but returns pics_url; no getter is called getPics_url.
			 */
			public String getPath() {
				return pics_url;
			}
		}
	}
}

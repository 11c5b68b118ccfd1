/*
 * Carries one agent record under data: identity, contact and address fields, a creation time and
 * four people and amount figures, all held as strings with read-only getters.
 */
package com.velritix.linghangeducation.data;

public class AgentsDatails {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Inner class, bound to an AgentsDatails instance; with no setters or constructor arguments,
	 * every field is null unless assigned from outside, e.g. by reflection.
	 */
	public class Data {
		private String uid;
		private String realname;
		private String headimg;
		private String gender;
		private String work_area_name;
		private String mobile;
		private String email;
		private String agent_address;
		/**
		 * Kept as a string, so the date format is whatever the source supplied and nothing here
		 * parses it.
		 */
		private String create_time;
		private String agent_people_num;
		private String agent_recommended_amount;
		private String work_recommended_people;
		private String work_recommended_amount;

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

		public String getWork_area_name() {
			return work_area_name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getEmail() {
			return email;
		}

		public String getAgent_address() {
			return agent_address;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getAgent_people_num() {
			return agent_people_num;
		}

		public String getAgent_recommended_amount() {
			return agent_recommended_amount;
		}

		public String getWork_recommended_people() {
			return work_recommended_people;
		}

		public String getWork_recommended_amount() {
			return work_recommended_amount;
		}
	}

}

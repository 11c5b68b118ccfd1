/*
 * Models a list of tag groups, each with an id, a name and its own list of agent entries; the
 * levels are non-static inner classes, so each Agent_list_info belongs to a Data, which belongs to
 * an AgentList.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

public class AgentList {

	/**
	 * Public and also returned by getData, so callers may read or replace the list directly; it is
	 * null until filled.
	 */
	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public class Data {
		public String tagsid;

		public String tags_name;

		public List<Agent_list_info> agent_list_info;

		public String getTagsid() {
			return tagsid;
		}

		public String getTags_name() {
			return tags_name;
		}

		public List<Agent_list_info> getAgent_list_info() {
			return agent_list_info;
		}

		public class Agent_list_info {
			private String uid;
			private String realname;
			private String headimg;
			private String mobile;
			private String student_people_num;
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

			public String getMobile() {
				return mobile;
			}

			public String getStudent_people_num() {
				return student_people_num;
			}

			public String getAgent_recommended_amount() {
				return agent_recommended_amount;
			}

		}

	}

}

/*
 * Response with a code, a message and a list of user records; each record has its own tag list,
 * and each tag holds a list of agent entries, three nested non-static inner classes deep.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

public class JsonModel {
	private String code;

	private String message;

	private List<Data> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * Being inner classes, a TagsList needs a Data and an AgentListInfo needs a TagsList, so none
	 * can be built without its enclosing objects.
	 */
	public class Data {
		private String uid;

		private String realname;

		private String headimg;

		private String student_people_num;

		private String agent_recommended_amount;

		private List<TagsList> tags_list;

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

		public List<TagsList> getTags_list() {
			return tags_list;
		}

		public class TagsList {
			private String tagsid;

			private String tags_name;

			private String student_people_num;

			private List<AgentListInfo> agent_list_info;

			public String getTagsid() {
				return tagsid;
			}

			public String getTags_name() {
				return tags_name;
			}

			public String getStudent_people_num() {
				return student_people_num;
			}

			public List<AgentListInfo> getAgent_list_info() {
				return agent_list_info;
			}

			public class AgentListInfo {
				private String uid;

				private String realname;

				private String headimg;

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

				public String getStudent_people_num() {
					return student_people_num;
				}

				public String getAgent_recommended_amount() {
					return agent_recommended_amount;
				}

				// Returns the tags list of the enclosing Data
				public List<TagsList> getTags_list() {
					// AgentListInfo has no tags_list field, so this name resolves outward past
					// TagsList, which has none either, to Data's field; every agent under one Data
					// returns the same list.
					return tags_list;
				}

			}
		}
	}
}

/*
 * Same nested shape as JsonModel's record: a user with a tag list, each tag holding agent entries,
 * but here data is a single record and there is no code or message.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * 测试使用
 */
public class JsonModelTest {

	private Data data;

	public Data getData() {
		return data;

	}

	/**
	 * Inner class, so a Data exists only with an enclosing JsonModelTest; every field is private
	 * without setters and stays null unless set from outside, e.g. by reflection.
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

			/**
			 * Unlike JsonModel's AgentListInfo, this one has no getTags_list, so an agent entry
			 * does not expose its record's tag list.
			 */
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
			}

		}
	}

}

/*
 * Holds a reply's list of ranking rows, one Data per agent, with uid, head image, real name,
 * mobile, tag name and two counts, all kept as strings behind getters.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * The agents' ranking by recruited students and recommendation amount.
 */
public class RankingListData {

	public List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public class Data {
		private String uid;
		private String headimg;
		private String realname;
		private String mobile;
		private String tags_name;
		/**
		 * people_num and recommended_amount are strings, so sorting or summing them needs parsing
		 * first, e.g. "12" before comparing with "3".
		 */
		private String people_num;
		private String recommended_amount;

		public String getUid() {
			return uid;
		}

		public String getHeadimg() {
			return headimg;
		}

		public String getRealname() {
			return realname;
		}

		public String getMobile() {
			return mobile;
		}

		public String getTags_name() {
			return tags_name;
		}

		public String getPeople_num() {
			return people_num;
		}

		public String getRecommended_amount() {
			return recommended_amount;
		}
	}
}

package com.velritix.linghangeducation.domain;

/**
 * 班级详情
 * 
 * @ClassName ClassDetailsbean
 */
public class ClassDetailsbean {

	public String code;
	public String message;
	public ClassDetailsinfo data;

	public class ClassDetailsinfo {
		public String classid;//标识id
		public String category_id;//分类
		/**
		 * The code values arrive as strings, so compare them as "0" to "3" text, not as integers.
		 */
		public String class_type;//报名属性：0 默认（不可报名），1助诊&电网报名(总条数无限制)，2热门&火爆报名(总条数500)，3普通（开启报名）
		public String title;//主题
		public String path;//宣传图
		public String class_open_time;//开学时间
		public String class_address;//上课地点
		public String class_content;//详细介绍
		public String class_time_period;//上课时间
		public String class_shift;//上课周期
		/**
		 * Capacity and the current count are both strings; parse them before comparing to check
		 * whether the class is full.
		 */
		public String class_count_number;//容纳人数
		public String class_exists_number;//已有人数
		public String class_money;//学费（RMB）
		public String class_hour;//课时（小时）
		public String agent_recommended_amount;//推荐学员提成（RMB）
		public String work_recommended_amount;//推荐就业提成（RMB）
		/**
		 * An empty value counts as normal, so a check for "0" alone would miss it.
		 */
		public String status;//班级状态：0(或空) 正常 ，1 已截止
		public String update_time;//更新时间
		public String is_hot;//是否热门：0不是 1是
		public String create_time;//创建时间
		
		
	}
}

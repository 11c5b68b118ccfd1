/*
 * Response with a code, a message and a list of class entries; every field is public, so the
 * getters are one of two ways to read the same values.
 */
package com.velritix.linghangeducation.data;

import java.util.List;

public class EncrollListInfo {
	public String code;
	public String message;
	
	public List<ClassInfo> data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<ClassInfo> getData() {
		return data;
	}

	/**
	 * Each entry is an inner instance tied to its EncrollListInfo; create_time, like the price,
	 * stays unparsed text.
	 */
	public class ClassInfo {
		public String classid;// 班级id

		public String class_type;// 班级类型

		public String name;// 商品名字

		public String path;// 图片路径

		public String pay_money;// 价格

		public String create_time;

		public String getClassid() {
			return classid;
		}

		public String getClass_type() {
			return class_type;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}

		public String getPay_money() {
			return pay_money;
		}

		public String getCreate_time() {
			return create_time;
		}

	}
}

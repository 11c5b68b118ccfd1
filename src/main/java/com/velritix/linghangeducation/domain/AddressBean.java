package com.velritix.linghangeducation.domain;

import java.util.ArrayList;

/**
 * 省市区地址数据
 * @ClassName AddressBean
 */
public class AddressBean {
	/**
	 * Three-level hierarchy: province, then city, then area. Any level's list may be null when its
	 * key is absent.
	 */
	public ArrayList<sheng> province;
	
	
	/**
	 * Lowercase class names match the payload structure; renaming the fields breaks parsing.
	 */
	public class qu {
		public String name;//区名称
		public String linkageid;//区id
	}
	
	public class shi {
		public String name;//市名称
		public String linkageid;//市id
		public ArrayList<qu> area;//区Bean
	}
	
	public class sheng {
		public String name;//省名称
		public String linkageid;//省id
		public ArrayList<shi> city;//市Bean 
	}
	
}

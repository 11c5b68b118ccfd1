/*
 * Holds app-wide values that are read statically: a host address built once through
 * GlobalConstants.host, a success code string, list-state codes and a request path. Only the
 * ListStatus codes are final, so the other values can be reassigned at run time.
 */
package com.velritix.linghangeducation.utils;

import com.velritix.linghangeducation.global.GlobalConstants;

public class Constant {

	/**
	 * 主机地址
	 */
	public static String HOST_URL = GlobalConstants.host("https://app.edu-service.example/");
	public static String HTTP_SUCCESS = "0";

	// 数据列表状态
	public static class ListStatus {
		/**
		 * There are three distinct codes, 1 to 3, so callers can tell a refresh, a load and an
		 * initial fill apart.
		 */
		public static final int REFRESH = 1;
		public static final int LOAD = 2;
		public static final int INIT = 3;
	}
	
	public static class Interface {
		/**
		 * 首頁Banner
		 */
		public static String HOME_INDEX_BANNER = "/Api/index/getIndexInfo?data=XXXX";
	}
}

/*
 * Public fields for a version-update reply: code, message, and one UpdateInfo describing the new
 * version.
 */
package com.velritix.linghangeducation.data;

/**
 * 版本更新
 * @ClassName UpdateBean
 */
public class UpdateBean {
	public String code;
	public String message;
	public UpdateInfo data;
	public class UpdateInfo{
		public String version_id;
		public String version_url;
		public String version_desc;
	}
}

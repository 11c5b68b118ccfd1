/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.velritix.linghangeducation;

public final class Manifest { 
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.velritix.linghangeducation.permission.JPUSH_MESSAGE";
	}
}

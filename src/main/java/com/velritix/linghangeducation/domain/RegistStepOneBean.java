/*
 * First registration step reply; Data holds only the is_show flag, kept as text.
 */
package com.velritix.linghangeducation.domain;

/**
 * 注册第一步
 * @ClassName RegistStepOneBean 
 */
public class RegistStepOneBean {
	public String code;
	public String message;
	public Data data;
	
	public class Data{
		public String is_show;
	}
}

package com.velritix.linghangeducation.data;

/**
 * The login reply; its user record is Data.
 */
public class LoginData {

	public Data data;

	public class Data {
	}
}

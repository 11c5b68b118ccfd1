package com.velritix.linghangeducation.net;

import java.io.Serializable;

/**
 * A backend reply: {code, message, data}. Gson writes it back under the same keys, which is how the
 * agent screens turn it into their beans.
 */
public class ResultObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private Object data;

	public ResultObject(int code, String message, Object data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}

/*
 * Receives a request's outcome: unwrapped content on success, and a status and error on failure.
 */
package com.velritix.linghangeducation.http;

public interface ResponseCallBack {
	void onSuccess(int statusCode, String content);

	void onFailure(int statusCode, Throwable error, String content);
}

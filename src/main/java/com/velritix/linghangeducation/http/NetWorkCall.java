/*
 * Sends one POST request to a NetApi path with AsyncHttpClient, optionally behind a progress
 * dialog. The reply is turned into ResponseCallBack calls after unwrapping a JSON envelope of
 * status and result. The path, context, flags and callback live in fields that the shared
 * responseHandler reads, so each call overwrites the previous call's state and an instance follows
 * one request at a time.
 */
package com.velritix.linghangeducation.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.utils.DialogHelper;
import com.velritix.linghangeducation.utils.DialogUtil;
import com.velritix.linghangeducation.utils.ToastManager;
import com.velritix.linghangeducation.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkCall {
	AsyncHttpClient asyncHttpClient;
	String apiPath;
	boolean isDialog;
	boolean isCancel;
	Context mContext;
	ProgressDialog pDialog;
	ResponseCallBack callback;
	
	public void callPost(Context c, NetApi netApi,ResponseCallBack callback , RequestParams params) {
		this.callback = callback;
		callPost(c, netApi, params, false, false,true);
	}

	public void callPost(Context c, NetApi netApi,ResponseCallBack callback ,RequestParams params, boolean isDialog, boolean isCancel) {
		this.callback = callback;
		callPost(c, netApi, params, isDialog, isCancel,true);
	}

	/**
	 * This overload does not set callback. It reports to whatever callback an earlier overload
	 * stored, or to none if that field is still null.
	 */
	public void callPost(Context c, NetApi netApi, RequestParams params, boolean isDialog, boolean isCancel,boolean isShowNetWork) {
		apiPath = netApi.getPath();
		if (params == null) {
			params = new RequestParams();
		}
		
		mContext = c;
		this.isDialog = isDialog;
		this.isCancel = isCancel;
		// When offline, nothing is sent and the callback gets status 0, a null error and the
		// no-network text.
		if (Utils.isNetWorkOpen(c)) {
			if (asyncHttpClient == null) {
				asyncHttpClient = new AsyncHttpClient();
			}
			// The timeout is in milliseconds, so 30 * 1000 gives 30 seconds.
			asyncHttpClient.setTimeout(30 * 1000);
			try {
				asyncHttpClient.post(netApi.getPath(), params, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (isShowNetWork) {
				ToastManager.getInstance(c).showText(R.string.net_call_no_network);
			}
			if (callback != null) {
				callback.onFailure(0,null, c.getString(R.string.net_call_no_network));
			}
		}
	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onFailure(Throwable error, String content) {
			Log.i("logo", apiPath+"-----onFailure content:" + content);
			if (callback != null) {
				callback.onFailure(0, error, content);
			}
		}

		@Override
		public void onStart() {
			// Initiated the request
			try {
				if (isDialog) {
					// A dialog needs an Activity and is created only when none is open. onFinish
					// clears it so the next request can create a fresh one.
					if (pDialog == null && mContext instanceof Activity) {
						pDialog = DialogHelper.createProgress(mContext, dialogCallback);
						if (!isCancel) {
							pDialog.setCancelable(false);
						}
						pDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// Completed the request (either success or failure)
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			Log.i("logo", apiPath+"-----onSuccess content:" + content);
			if (callback != null) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// {"status":0,"result":"x"} yields onSuccess(code, "x"), and status 0 without
					// result yields "". Any other status goes to onFailure with that status and
					// the whole body, and a body with no status key passes through whole to
					// onSuccess.
					if (jsonObject.has("status")) {
						int status = jsonObject.getInt("status");
						if (status == 0) {
							String result = "";
							if (jsonObject.has("result")) {
								result = jsonObject.getString("result");
							}
							callback.onSuccess(statusCode, result);
						} else {
							callback.onFailure(status,new Throwable(),content);
						}
					} else {
						callback.onSuccess(statusCode, content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not a JSON object reaches onFailure with the HTTP status code
					// rather than an envelope status.
					callback.onFailure(statusCode, e, content);
				}
			}
		}
	};

	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {
		}

		@Override
		public void callbackCancel() {
			// Cancels the requests tied to mContext and interrupts running ones. The client exists
			// here because the dialog is shown only from onStart, after post was called.
			asyncHttpClient.cancelRequests(mContext, true);
		}
	};
	
	public void stop () {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(mContext, true);
		}
	}
	
	
}

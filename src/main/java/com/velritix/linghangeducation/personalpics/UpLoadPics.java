/*
 * Uploads a list of image files in one multipart POST to GlobalConstants.ADDUSERPICSLIST using
 * xUtils HttpUtils. upLoad reads user_id and ticket from preferences, sends them as a JSON string
 * under "data", and adds each file as pics[i]. A response whose code is "0" shows a toast and
 * sends the same file list to the handler with arg1 = 1. An empty list sends nothing.
 */
package com.velritix.linghangeducation.personalpics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.io.File;
import java.util.List;

public class UpLoadPics {
	private static Gson gson = new Gson();
	// user_id
	private static String user_id;
	// ticket
	private static String ticket;

	//将图片上传到服务器
	//声明为静态

	public static void upLoad(final Context context, final List<File> pics) {
		//获取实例
		HttpUtils httpUtils = new HttpUtils();
		//获取当前的Handle 采用传递的方式
		LinghangeducationApplication mLinghangeducationApplication  = new LinghangeducationApplication();
		// Declared final so the success callback can still post to this handler after upLoad has
		// returned.
		final Handler mHandler = mLinghangeducationApplication.mHandler;

		//============sharepreference
		//user_id
		user_id = PrefUtils.getUserInfo(context, "user_id", "");
		// The static user_id and ticket are overwritten on every call.
		ticket = PrefUtils.getUserInfo(context, "ticket", "");
		if (pics.size() > 0) {
			//上传文件中的参数
			RequestParams params = new RequestParams();
			// For example, user_id 12 and ticket abc give {"user_id":"12","ticket":"abc"}.
			params.addBodyParameter("data", "{\"user_id\":\""
					+ user_id + "\""
					+ "," +"\"ticket\":\""
					+ ticket + "\"" + "}");

			//传多张文件，用遍历的方式加载进去
			for (int i = 0; i < pics.size(); i++) {
				// Each file becomes its own part named pics[0], pics[1] and so on, in list order.
				params.addBodyParameter("pics[" + i + "]", pics.get(i));
			}
			//发送请求pics[]
			//使用POST请求方式
			//添加参数
			
			httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.ADDUSERPICSLIST,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							// On failure only a toast is shown; the handler gets no message.
							Toast.makeText(context, "网络问题,过会再试试吧！",
									Toast.LENGTH_SHORT).show();
							Log.i("MainActivity", e.getExceptionCode() + "=====" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							ResponseInfoBean mResponseInfo = gson.fromJson(
									responseInfo.result,
									ResponseInfoBean.class);
							// Only the code "0" counts as success; any other code gives neither a
							// toast nor a message.
							String code = mResponseInfo.code;
							String message = mResponseInfo.message;
							if ("0".equals(code)) {
								Toast.makeText(context, "上传成功",
										Toast.LENGTH_SHORT).show();
								// arg1 = 1 marks a finished upload, and obj carries the original
								// list so the receiver knows which files went up.
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = pics;
								mHandler.sendMessage(msg);
							}

						}
					});

		}
	}
}

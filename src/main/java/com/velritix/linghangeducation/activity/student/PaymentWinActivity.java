/*
 * Shows a receipt for a finished payment by combining two sources: the payment reply kept in
 * LinghangeducationApplication.payJson and the user's profile fetched from the server. Each source
 * is parsed into the shared static bundle and announced to mHandler with its own message. The
 * handler fills the screen only when both payData and userData are in the bundle, so the message
 * that completes the pair triggers the display. Both navigation controls go back to
 * StudentMainActivity with different tag extras and close this screen.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.StudentPayBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentWinActivity extends Activity {
	/**
	 * This bundle is static, so it is shared by every instance and by both parse methods. Each
	 * message carries it, so a later message sees keys put by earlier calls; onCreate clears it, so
	 * nothing from a previous visit to this screen is shown.
	 */
	private static Bundle bundle = new Bundle();
	private TextView tv_backhome;
	private ImageView iv_stuimg;
	private TextView tv_stuname;
	private TextView tv_stunum;
	private TextView tv_stujianjie;
	private TextView tv_jiaofeidanhao;
	private TextView tv_jiaofeijine;
	private TextView tv_jiaofeishijian;
	private TextView tv_status;
	private TextView tv_class;
	private TextView tv_open_time;
	private TextView tv_address;
	/**
	 * Collects every progress dialog getDataFromNet shows, so a callback dismisses all of them and
	 * not only the one held in the dialog field.
	 */
	private List<ProgressDialog> dialogLists = new ArrayList<ProgressDialog>();
	private StudentPayBean.Data payData;
	private UserInfoBean.Data userData;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;// 图片配置对象
	/**
	 * Static because the static parse methods use it.
	 */
	private static Gson gson = new Gson();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_win);
		// The payment reply is not requested here; it is taken from the application field and
		// parsed after the profile request has been started.
		String payJson = LinghangeducationApplication.payJson;
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
		String user_id = PrefUtils.getUserInfo(this, "user_id", "");
		String ticket = PrefUtils.getUserInfo(this, "ticket", "");
		bundle.clear();
		getDataFromNet(user_id, ticket, mHandler);
		parseJson(payJson, mHandler);
		initListener();
	}

	private void initView() {
		tv_backhome = (TextView) findViewById(R.id.tv_backhome);
		iv_stuimg = (ImageView) findViewById(R.id.iv_stuimg);
		tv_stuname = (TextView) findViewById(R.id.tv_stuname);
		tv_stunum = (TextView) findViewById(R.id.tv_stunum);
		tv_stujianjie = (TextView) findViewById(R.id.tv_stujianjie);
		tv_jiaofeidanhao = (TextView) findViewById(R.id.tv_jiaofeidanhao);
		tv_jiaofeijine = (TextView) findViewById(R.id.tv_jiaofeijine);
		tv_jiaofeishijian = (TextView) findViewById(R.id.tv_jiaofeishijian);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_open_time = (TextView) findViewById(R.id.tv_open_time);
		tv_address = (TextView) findViewById(R.id.tv_address);

	}

	/**
	 * Puts the payment data under "payData" in the shared bundle, so the message carries whatever
	 * userData is already there as well.
	 */
	public static void parseJson(String json, Handler mHandler) {
		StudentPayBean payData = gson.fromJson(json, StudentPayBean.class);
		Message msg = new Message();
		bundle.putSerializable("payData", payData.data);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			payData = (StudentPayBean.Data) bundle.getSerializable("payData");
			userData = (UserInfoBean.Data) bundle.getSerializable("userData");
			// If the profile request fails, nothing ever puts userData in the bundle and the
			// receipt fields stay as the layout left them.
			if (userData != null && payData != null) {
				// headimg is a path appended to SERVER_URL; the image options show ic_error while
				// loading, for an empty path and on failure.
				imageLoader.displayImage(GlobalConstants.SERVER_URL + userData.headimg, iv_stuimg, optioncTruck);
				tv_stuname.setText(userData.realname);
				tv_stunum.setText(userData.mobile);
				tv_stujianjie.setText("专业：" + payData.name + "   班级：" + payData.class_shift);

				// The payment time shown is the device's current date at display time, as
				// four-digit year, month and day separated by dots, not a time taken from the
				// reply.
				Date nowTime = new Date(System.currentTimeMillis());
				SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy.MM.dd");
				// 获取当前时间
				String payTime = sdFormatter.format(nowTime);
				tv_jiaofeidanhao.setText(payData.trade_sn);
				tv_jiaofeijine.setText(payData.pay_money);
				tv_jiaofeishijian.setText(payTime);
				// The status text is always the success text once both parts are present.
				tv_status.setText("成功");

				tv_class.setText(payData.class_shift);
				String open_time = DateUtils.timeStamp2Date(payData.class_open_time, "yyyy.MM.dd");// 精确到日
				tv_open_time.setText(open_time);
				tv_address.setText(payData.class_address);
			}
		}
	};

	private void initTitle() {
		TextView tv_title_middle = (TextView) findViewById(R.id.titleMiddle);
		tv_title_middle.setText("支付成功");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		// The right title view is only made visible; no listener is attached to it here.
		TextView tv_register = (TextView) findViewById(R.id.titleRight);
		tv_register.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button sends the tag SIGN_UP_ACTIVITY, while tv_backhome sends
				// STU_HOME_ACTIVITY, and both finish this activity.
				Intent intent = new Intent(PaymentWinActivity.this, StudentMainActivity.class);
				intent.putExtra("tag", "SIGN_UP_ACTIVITY");
				startActivity(intent);
				finish();
			}

		});
	}

	private void initListener() {
		tv_backhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PaymentWinActivity.this, StudentMainActivity.class);
				intent.putExtra("tag", "STU_HOME_ACTIVITY");
				startActivity(intent);
				finish();
			}
		});
	}

	public void getDataFromNet(String user_id, String ticket, final Handler mHandler) {
		dialog = ProgressDialog.show(this, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// ProgressDialog.show returns the dialog it shows, so it is kept for dismissal by the
		// callbacks.
		if (dialog != null) {
			dialogLists.add(dialog);
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		JsonObject dataJson = new JsonObject();
		// user_id and ticket come from PrefUtils with an empty default and are sent as one JSON
		// string in the data form field.
		dataJson.addProperty("user_id", user_id);
		dataJson.addProperty("ticket", ticket);
		params.addBodyParameter("data", dataJson.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.USERINFO, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				for (int i = 0; i < dialogLists.size(); i++) {
					dialogLists.get(i).dismiss();
				}
				Toast.makeText(PaymentWinActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
			}

			@Override
			// 服务器返回带状态码的json串(code,message,data)
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
				String code = mResponseInfo.code;
				String message = mResponseInfo.message;
				// The profile is parsed before the code is checked, so a reply with code "-1" is
				// still passed to the handler and cached, with its message shown as a toast.
				parseUserInfoJson(responseInfo.result, mHandler);
				for (int i = 0; i < dialogLists.size(); i++) {
					dialogLists.get(i).dismiss();
				}

				if ("-1".equals(code)) {
					Toast.makeText(PaymentWinActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				// The cache key is the USERINFO URL alone, without the user_id.
				CacheUtils.setCache(GlobalConstants.USERINFO, responseInfo.result, PaymentWinActivity.this);
			}
		});
	}

	/**
	 * Mirrors parseJson, putting the profile under "userData" in the same shared bundle.
	 */
	public static void parseUserInfoJson(String json, Handler mHandler) {
		UserInfoBean userInfoBean = gson.fromJson(json, UserInfoBean.class);
		Message msg = new Message();
		bundle.putSerializable("userData", userInfoBean.data);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}

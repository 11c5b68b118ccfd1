/*
 * Shows the details of one class, chosen by the classid extra, and offers a pay button when the
 * class can still be bought. initData first replays any cached server reply for that class and
 * then always asks the server again. Both the cached and the fresh reply go through parseJson,
 * which posts the parsed data to mHandler. handleMessage fills the views, loads the course page
 * into the WebView and stores the data in classDetailsData. The pay button reads that field, so it
 * relies on at least one message having been handled first.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ClassDetailsbean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.CircleImageView;
import com.velritix.linghangeducation.wxapi.WXEntryActivity;

public class PaymentActivity extends Activity {
	private String mClassid;
	private String is_buy;
	private Context context = this;
	@ViewInject(R.id.wv_kechengshezhi)
	WebView wv_kechengshezhi;
	@ViewInject(R.id.btn_payment)
	Button btn_payment;
	@ViewInject(R.id.ll_kechengtitle)
	LinearLayout ll_kechengtitle;
	@ViewInject(R.id.iv_title)
	CircleImageView iv_title;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	private ImageLoader imageLoader;
	@ViewInject(R.id.tv_class_type)
	TextView tv_class_type;
	@ViewInject(R.id.tv_class_shift)
	TextView tv_class_shift;
	@ViewInject(R.id.tv_class_open_time)
	TextView tv_class_open_time;
	@ViewInject(R.id.tv_class_time_period)
	TextView tv_class_time_period;
	@ViewInject(R.id.tv_class_money)
	TextView tv_class_money;
	@ViewInject(R.id.tv_class_hour)
	TextView tv_class_hour;
	@ViewInject(R.id.tv_class_count_number)
	TextView tv_class_count_number;
	@ViewInject(R.id.tv_class_address)
	TextView tv_class_address;
	@ViewInject(R.id.tv_kecheng_content)
	TextView tv_kecheng_content;
	private DisplayImageOptions optioncTruck;// 图片配置对象
	private Gson gson = new Gson();
	private ProgressDialog dialog;
	private ClassDetailsbean.ClassDetailsinfo classDetailsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before anything else so initData and the handler can use them; an
		// is_buy of "0" is the only value that lets the pay button show.
		mClassid = getIntent().getStringExtra("classid");
		is_buy = getIntent().getStringExtra("is_buy");
		super.onCreate(savedInstanceState);
		// PaymentWinActivity reads this static field in its onCreate and parses it as the payment
		// reply, so clearing it here keeps an earlier payment from carrying into this one.
		LinghangeducationApplication.payJson = null;
		setContentView(R.layout.activity_payment);
		ExitApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(true).build();
		// The order matters: initView must inject the annotated fields after setContentView and
		// before initData and initListener, which both use them.
		initTitle();
		initView();
		initData();
		initListener();
	}

	public void initData() {
		// 判断有无缓存，有则拿缓存的数据
		String cache = CacheUtils.getCache(GlobalConstants.PAYMENT_URL + mClassid, this);
		// 如果有缓存，则读取缓存的数据，直接解析，然后显示
		if (!TextUtils.isEmpty(cache)) {
			System.out.println("发现缓存");
			// The cache key is the URL with the classid. The cached body is what the last
			// successful request for this class saved, and the network reply replaces it on screen.
			parseJson(cache, mHandler);
		}
		// 不管有没有缓存，都去服务器请求最新的数据，以服务器最新的数据为准
		getDataFromNet(mClassid, mHandler);
	}

	private void initListener() {
		btn_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty user_id, which is also the default when none is stored, is treated as
				// not logged in.
				String user_id = PrefUtils.getUserInfo(PaymentActivity.this, "user_id", "");
				if (!TextUtils.isEmpty(user_id)) {
					String status = classDetailsData.status;
					// Status 1 opens WXEntryActivity with the classid, -1 and -2 only show a
					// toast, and any other number does nothing; a status that is not a number
					// makes parseInt throw.
					switch (Integer.parseInt(status)) {
					case 1:
						Intent intent = new Intent(PaymentActivity.this, WXEntryActivity.class);
						intent.putExtra("classid", classDetailsData.classid);
						startActivity(intent);
						break;
					case -1:
						Toast.makeText(PaymentActivity.this, "报名过期", Toast.LENGTH_SHORT).show();
						break;
					case -2:
						Toast.makeText(PaymentActivity.this, "人数已满", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(PaymentActivity.this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(PaymentActivity.this, LoginActivity.class);
					// The login screen gets isTourist set to true, and this activity finishes so
					// it is not left underneath it.
					intent.putExtra("isTourist", true);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	public void getDataFromNet(String classid, final Handler mHandler) {
		// Every call replaces the dialog field, and cancelling the dialog only dismisses it; the
		// request keeps running.
		dialog = ProgressDialog.show(context, null, "系统正在处理您的请求");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The server expects one form field named data that holds a JSON string, e.g. classid "12"
		// is sent as data={"classid":"12"}.
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("classid", classid);
		params.addBodyParameter("data", dataJson.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.PAYMENT_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
				dialog.dismiss();
				Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
				String code = mResponseInfo.code;
				String message = mResponseInfo.message;
				// The reply is shown before it is cached, and a failure never touches the cache,
				// so the last good reply stays available for the next visit.
				parseJson(responseInfo.result, mHandler);
				dialog.dismiss();
				CacheUtils.setCache(GlobalConstants.PAYMENT_URL + classid, responseInfo.result, context);
			}
		});
	}

	/**
	 * Static and given its own Gson, so it can be called from both the cache path and the network
	 * callback; the handler was created on the main thread, so the views are updated there.
	 */
	public static void parseJson(String json, Handler mHandler) {
		Gson gson = new Gson();
		ClassDetailsbean classDetailsbean = gson.fromJson(json, ClassDetailsbean.class);
		Message msg = new Message();
		msg.obj = classDetailsbean.data;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Kept in a field because the pay button's click listener reads it later.
			classDetailsData = (ClassDetailsbean.ClassDetailsinfo) msg.obj;
			String status = classDetailsData.status;
			// Example: is_buy "0" with status "1" shows the button, while is_buy "0" with status
			// "-2", or any other is_buy, hides it.
			if ("0".equals(is_buy)) {
				if ("1".equals(status)) {
					btn_payment.setVisibility(View.VISIBLE);
				} else {
					btn_payment.setVisibility(View.GONE);
				}
			} else {
				btn_payment.setVisibility(View.GONE);
			}
			String path = classDetailsData.path;
			tv_title.setText(classDetailsData.title);
			// Types 1 to 3 map to labels; a null type, or any other value, leaves the text as it
			// was.
			if (classDetailsData.class_type != null) {
				switch (Integer.parseInt(classDetailsData.class_type)) {
				case 1:
					tv_class_type.setText("学历培训");
					break;
				case 2:
					tv_class_type.setText("短期培训");
					break;
				case 3:
					tv_class_type.setText("考证培训");
					break;
				}
			}
			if (classDetailsData.category_id != null) {
				// Only category ids 47 to 50 change the icon; other ids keep the image already in
				// the view.
				switch (Integer.parseInt(classDetailsData.category_id)) {
				case 47:
					iv_title.setImageResource(R.drawable.b_haicheng);
					break;
				case 48:
					iv_title.setImageResource(R.drawable.b_jinrong);
					break;
				case 49:
					iv_title.setImageResource(R.drawable.b_gaocheng);
					break;
				case 50:
					iv_title.setImageResource(R.drawable.b_kongcheng);
					break;
				}
			}
			tv_class_shift.setText(classDetailsData.class_shift);
			String date = DateUtils.timeStamp2Date(classDetailsData.class_open_time, "yyyy年MM月dd日");// 精确到日
			tv_class_open_time.setText(date);
			// Units are appended to the raw strings, e.g. class_money "3000" becomes "3000元/期/人";
			// a null field is shown as the word null followed by the unit.
			tv_class_time_period.setText(classDetailsData.class_time_period + "个月");
			tv_class_money.setText(classDetailsData.class_money + "元/期/人");
			tv_class_hour.setText(classDetailsData.class_hour + "课时");
			tv_class_count_number.setText(classDetailsData.class_count_number + "人");
			tv_class_address.setText(classDetailsData.class_address);

			// 课程设置页面用webview加载
			WebSettings settings = wv_kechengshezhi.getSettings();
			// These settings are applied and the page is loaded each time a message arrives, so a
			// cached reply followed by the network reply loads it twice.
			settings.setBuiltInZoomControls(false);
			settings.setUseWideViewPort(true);
			settings.setJavaScriptEnabled(true);
			// E.g. classid 12 loads SERVER_URL followed by /Api/index/getPageInfo/classid/12/.
			wv_kechengshezhi.loadUrl(GlobalConstants.SERVER_URL + "/Api/index/getPageInfo/classid/"
					+ classDetailsData.classid + "/");
		}
	};

	/**
	 * 通过注解注入控件
	 */
	private void initView() {
		// Must run after setContentView, because it looks the annotated ids up in the inflated
		// layout.
		ViewUtils.inject(this);
	}

	private void initTitle() {
		// The title bar controls are looked up by hand rather than injected, so this can run
		// before initView.
		TextView tv_title_middle = (TextView) findViewById(R.id.titleMiddle);
		tv_title_middle.setText("缴费");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentActivity.this.finish();
			}

		});
	}
}

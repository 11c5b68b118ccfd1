/*
 * Shows one enrolled course's details, using the course id, a timestamp and a fee passed in by the
 * list screen. Data comes first from a per-course cache, then from a POST to the payment endpoint;
 * both paths go through parseJson, which hands the parsed course to mHandler as a Message. The
 * handler fills the injected views, picks labels and an icon from coded fields, and loads a course
 * page into the WebView. The raw response is written back to the cache so the next visit can show
 * it before the network answers.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.Context;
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
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.ClassDetailsbean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.view.CircleImageView;

public class EncrollDetailActivity extends Activity {

	@ViewInject(R.id.tv_title)
	TextView tv_title;// 课程名称
	private DisplayImageOptions optioncTruck;
	private ImageLoader imageLoader;
	@ViewInject(R.id.btn_payment)
	Button btn_payment;// 付款
	@ViewInject(R.id.tv_class_time)
	TextView tv_pay_time;// 支付时间
	@ViewInject(R.id.tv_signup_time)
	TextView tv_signup_time;// 报名时间
	@ViewInject(R.id.tv_adress)
	TextView tv_address;// 机构地址
	@ViewInject(R.id.tv_class_type)
	TextView tv_class_type;// 课程性质
	@ViewInject(R.id.iv_title)
	CircleImageView iv_title;
	@ViewInject(R.id.tv_class_shift)
	TextView tv_class_shift;// 班次
	@ViewInject(R.id.tv_class_open_time)
	TextView tv_class_open_time;// 开课时间
	@ViewInject(R.id.tv_class_time_period)
	TextView tv_class_time_period;// 学习时长
	@ViewInject(R.id.tv_class_money)
	TextView tv_class_money;// 课程费用
	@ViewInject(R.id.tv_class_hour)
	TextView tv_class_hour;// 课时
	@ViewInject(R.id.tv_class_count_number)
	TextView tv_class_count_number;// 已报名人数
	@ViewInject(R.id.tv_kecheng_content)
	TextView tv_kecheng_content;// 课程信息
	private Gson gson = new Gson();
	private String mClassid;
	private Context context = this;
	@ViewInject(R.id.ll_kechengtitle)
	LinearLayout ll_kechengtitle;
	@ViewInject(R.id.wv_kechengshezhi)
	WebView wv_kechengshezhi;
	private ClassDetailsbean.ClassDetailsinfo classDetailsData;
	private String time;
	private String fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras are put into the bundle by EncrollListActivity's item click; time is a
		// timestamp string that is later shown as both the signup date and the pay date.
		mClassid = getIntent().getStringExtra("classid");
		time = getIntent().getExtras().getString("time");
		fee = getIntent().getExtras().getString("fee");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encroll_detail);

		// 将当前Activity添加到Activity的集合
		ExitApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		// initView runs ViewUtils.inject, which fills the @ViewInject fields; the handler writes
		// to those views, so injection must finish before any message from initData is handled.
		initTitle();
		initView();

		// 从网络取数据
		initData();
	}

	public void initData() {
		// 先读缓存数据，每个课程一份
		String cache = CacheUtils
				.getCache(GlobalConstants.PAYMENT_URL + mClassid, this);
		if (!TextUtils.isEmpty(cache)) {
			System.out.println("发现缓存");
			parseJson(cache,mHandler);
		}
		// The request is sent even when a cache entry was found, so the views can be filled twice:
		// first from the cache, then from the fresh response.
		getDataFromNet(mClassid,mHandler);
	}

	// 网络获取数据
	public void getDataFromNet(String classid, final Handler mHandler) {
		// 从网络获取数据
		HttpUtils httpUtils = new HttpUtils(5000);
		final RequestParams params = new RequestParams();
		// The body is one form field named data that holds a hand-built JSON string, e.g. classid
		// 12 gives {"classid":"12"}.
		params.addBodyParameter("data", "{\"classid\":\"" + classid + "\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.PAYMENT_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseInfoBean mResponseInfo = gson.fromJson(
								responseInfo.result, ResponseInfoBean.class);
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;
						// The raw response text is cached rather than the parsed object, so
						// initData can pass it to parseJson unchanged.
						parseJson(responseInfo.result,mHandler);
						// 写到缓存中
						CacheUtils.setCache(GlobalConstants.PAYMENT_URL + classid,
								responseInfo.result, context);
					}
				});
	}

	/**
	 * Converts the JSON to ClassDetailsbean, stores its data member and posts only that member to
	 * the given handler; the views are changed in handleMessage, not here.
	 */
	public void parseJson(String json,Handler mHandler) {
		// 解析json数据
		Gson gson = new Gson();
		ClassDetailsbean classDetailsbean = gson.fromJson(json,ClassDetailsbean.class);
		Message msg = Message.obtain();
		classDetailsData = classDetailsbean.data;
		msg.obj = classDetailsData;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			classDetailsData = (ClassDetailsbean.ClassDetailsinfo) msg.obj;
			// A null payload leaves every view as it was.
			if (classDetailsData != null) {

				String path = classDetailsData.path;

				// 添加课程详情
				tv_title.setText(classDetailsData.title);// 课程名称
				// The signup and pay dates both come from the same time extra, formatted two ways:
				// here with the year-month-day pattern in Chinese, and further down as yyyy-MM-dd.
				String dateTime = DateUtils.timeStamp2Date(time,
				"yyyy年MM月dd日");//报名时间
				tv_signup_time.setText(dateTime);
				tv_address.setText(classDetailsData.class_address);// 机构地址
				if (classDetailsData.class_type != null) {
					// class_type is a numeric string; values 1 to 3 each set a label, and any
					// other value leaves the label unchanged.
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
					// Category ids 47 to 50 each choose a bundled icon; any other id keeps the
					// image already in the view.
					switch (Integer.parseInt(classDetailsData.category_id)) {
					case 47:
						iv_title.setImageResource(R.drawable.b_haicheng);// 课程种类
						break;
					case 48:
						iv_title.setImageResource(R.drawable.b_jinrong);// 课程种类
						break;
					case 49:
						iv_title.setImageResource(R.drawable.b_gaocheng);// 课程种类
						break;
					case 50:
						iv_title.setImageResource(R.drawable.b_kongcheng);// 课程种类
						break;

					default:
						break;
					}
				}
				tv_class_shift.setText(classDetailsData.class_shift);// 班次
				String date = DateUtils.timeStamp2Date(
						classDetailsData.class_open_time, "yyyy年MM月dd日");
				tv_class_open_time.setText(date);// 开课时间
				tv_class_time_period.setText(classDetailsData.class_time_period
						+ "个月");// 学习时长
				tv_class_money.setText(classDetailsData.class_money + "/期/人");// 课程费用
				tv_class_hour.setText(classDetailsData.class_hour + "课时");// 课时
				tv_pay_time.setText(DateUtils.timeStamp2Date(time, "yyyy-MM-dd"));// 支付时间
				tv_class_count_number.setText(classDetailsData.class_count_number + "人");// 报名人数

				// The settings are applied again on every message, so both a cached load and a
				// fresh load end with JavaScript on and a wide viewport.
				WebSettings settings = wv_kechengshezhi.getSettings();
				settings.setBuiltInZoomControls(false); // 不显示放大缩小控件
				settings.setUseWideViewPort(true); // 使用宽视口
				settings.setJavaScriptEnabled(true);
				// The page URL ends in the class id and a slash, e.g. classid 12 gives
				// SERVER_URL/Api/index/getPageInfo/classid/12/.
				wv_kechengshezhi.loadUrl(GlobalConstants.SERVER_URL
						+"/Api/index/getPageInfo/classid/"
						+ classDetailsData.classid+"/");
		}
		};
	};
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("报名详情");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initView() {
		// 自动查找对象
		ViewUtils.inject(this);
	}
}

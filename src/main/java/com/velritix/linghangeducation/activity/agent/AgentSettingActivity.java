/*
 * Shows the logged-in agent's profile page (avatar, name, phone, verification status, masked bank
 * card, and recruiting and referral totals) and sends taps on it to related screens. onCreate
 * reads user_id and ticket from preferences, injects the views, then initData posts them to the
 * user-info endpoint; onResume repeats the request whenever the logged-in flag is set. A response
 * with code "0" goes to the static parseJson, which fills the static views directly and also
 * queues the parsed data to mHandler. mHandler stores that data in userInfoData, shows or hides
 * the agent panel and sets the verification label. onClick reads userInfoData, so the buttons that
 * need it do nothing until a response has arrived.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velritix.linghangeducation.activity.student.NotifyCenterActivity;
import com.velritix.linghangeducation.activity.student.SystemSettingActivity;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.CacheUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.view.CircleImageView;

public class AgentSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Null until mHandler receives the first successful response; it is passed as the
	 * "userInfoData" extra to the profile, bank card, QR and list screens.
	 */
	private UserInfoBean.Data userInfoData;
	// 头像
	@ViewInject(R.id.iv_touxiang)
	static CircleImageView iv_touxiang;
	// 姓名
	@ViewInject(R.id.tv_name)
	static TextView tv_name;
	// 手机号
	@ViewInject(R.id.tv_mobile)
	static TextView tv_mobile;
	// 认证
	@ViewInject(R.id.tv_unauthorized)
	static TextView tv_unauthorized;
	// 银行卡号
	@ViewInject(R.id.tv_account)
	static TextView tv_account;
	/**
	 * Static because the static parseJson writes it; it holds the raw card number, and only the
	 * masked form is shown.
	 */
	private static String bankCardNumber;
	// 招生总数
	@ViewInject(R.id.tv_agent_people_num)
	static TextView tv_agent_people_num;
    // 总佣金
	@ViewInject(R.id.tv_agent_recommended_amount)
	static TextView tv_agent_recommended_amount;
    // 推荐总数
	@ViewInject(R.id.tv_work_recommended_people)
    static TextView  tv_work_recommended_people;
    // 总推荐金
	@ViewInject(R.id.tv_work_recommended_amount)
    static TextView   tv_work_recommended_amount;
    // 地区
	@ViewInject(R.id.tv_agent_area_name)
    static TextView tv_agent_area_name;
    // 代理商控件
	@ViewInject(R.id.agent)
    static RelativeLayout agent;
	/**
	 * Written only in onClick, from userInfoData.agent_is_through, just before that value is
	 * parsed.
	 */
	private String agent_is_through;
	// imageloader
	static ImageLoader imageLoader;
	// 图片显示配置
	static DisplayImageOptions optioncTruck;
	private ImageView mHeading;
	private String user_id;
    private  String ticket;
	/**
	 * Used as the Context for preference reads, toasts and intents, including inside the anonymous
	 * request callback.
	 */
	public Context context = this;
	private String url = GlobalConstants.host("https://app.example/");
	// gson类
	private static Gson gson = new Gson();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_setting);
		imageLoader = ImageLoader.getInstance();
		// Uses the same error drawable while loading, for an empty URI and on failure, and caches
		// avatars in memory and on disk.
		optioncTruck = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_error)
				.showImageForEmptyUri(R.drawable.ic_error)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true)
				.build();
		// 获取登录时返回的信息
		user_id =PrefUtils.getUserInfo(context, "user_id", "");
		// user_id and ticket are the credentials sent with every user-info request; both default
		// to "" when nothing is stored.
		ticket =PrefUtils.getUserInfo(context, "ticket", "");
        initView();
        // initView must run first, because it injects iv_touxiang, which initData then gives a
        // click listener.
        initData(user_id,ticket);

	}

	// 每次返回时更新
	@Override
	protected void onResume() {
		super.onResume();
		// Reuses the user_id and ticket read in onCreate; they are not read again from preferences
		// here.
		boolean logined = PrefUtils.getBoolean(context, "logined", false);
		// 判断是否登录标识
		if (logined) {
			// 已登录，去服务器获取最新的用户信息
	        initData(user_id,ticket);
		}
	}

	private void initData(String user_id,String ticket ) {

		CacheUtils.getCache(GlobalConstants.USERINFO, this);
		getDataFromNet(user_id,ticket,mHandler);
		iv_touxiang.setOnClickListener(this);
	}
	public void getDataFromNet(String user_id, String ticket, final Handler handler) {
		// 5000 ms connection timeout.
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params=new RequestParams();
		PrefUtils.getString(context, GlobalConstants.LOGIN, "");
		// Builds the JSON body by hand, so user_id "12" and ticket "ab" are sent as
		// data={"user_id":"12","ticket":"ab"}.
		params.addBodyParameter("data", "{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\"}");
		httpUtils.send(HttpRequest.HttpMethod.POST,GlobalConstants.USERINFO, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the placeholder name, phone and avatar are shown again and a short
				// toast appears; userInfoData keeps its last value.
				tv_name.setText("姓名");
				tv_mobile.setText("联系方式");
				iv_touxiang.setImageResource(R.drawable.user_img1);
				Toast.makeText(context, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Parses only code and message here. Code "0" leads to the full parse and to
				// caching the raw JSON under the USERINFO key, code "-1" shows the server message
				// in a long toast, and any other code is ignored.
				ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
				String code = mResponseInfo.code;
				String message = mResponseInfo.message;
				if ("0".equals(code)) {
					parseJson(responseInfo.result, handler);
					CacheUtils.setCache(GlobalConstants.USERINFO, responseInfo.result, AgentSettingActivity.this);
				} else if ("-1".equals(code)) {
					Toast.makeText(AgentSettingActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Receives the UserInfoBean.Data that parseJson puts in msg.obj and makes it the data that
	 * onClick works from.
	 */
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			userInfoData = (UserInfoBean.Data) msg.obj;
			if (userInfoData != null) {
				// 头像地址
				String path = userInfoData.headimg;
				// 判断身份
				if (userInfoData.level.equals(String.valueOf(3))) {
					agent.setVisibility(View.GONE);
				} else {
					agent.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(path)) {
					// ImageLoader的使用
					imageLoader.displayImage(GlobalConstants.SERVER_URL + path,
							iv_touxiang, optioncTruck);
				}
				String agent_is_through = userInfoData.agent_is_through;
					// Maps the status to a label: -1 is unverified, 1 is in progress, 2 is
					// verified and 3 is failed; any other number, or a missing or non-numeric
					// status, leaves the label unchanged.
					int status = agent_is_through != null && agent_is_through.matches("-?\\d+") ? Integer.parseInt(agent_is_through) : 0;

					switch (status) {
					case -1:
						tv_unauthorized.setText("未认证");
						break;
					case 1:
						tv_unauthorized.setText("认证中");
						break;
					case 2:
						tv_unauthorized
								.setText("已认证");
						break;
					case 3:
						tv_unauthorized
								.setText("认证失败");
						break;
					}
			}
		};
	};
	/**
	 * Static so it can be called with any Handler; it reaches the views only through the static
	 * fields. sendMessage only queues the message, so mHandler handles it later on its own thread,
	 * after the direct view updates below.
	 */
	public static void parseJson(String result, final Handler mHandler) {
		UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
		Message msg = new Message();
		msg.obj = userInfoBean.data;
		mHandler.sendMessage(msg);
		if (userInfoBean != null && userInfoBean.data != null) {
			tv_name.setText(userInfoBean.data.realname);
			tv_mobile.setText(userInfoBean.data.mobile);
			tv_agent_area_name.setText(userInfoBean.data.agent_area_name);
			bankCardNumber = userInfoBean.data.agent_bank_card_number;
            // Shows the first four and last four digits, for example "6222020200112233" becomes
            // "6222 **** 2233"; a missing number or one shorter than four characters shows only
            // the label and padding.
            if(bankCardNumber!=null&&bankCardNumber.length()>=4){
            String head = bankCardNumber.substring(0, 4);
			String tail = bankCardNumber.substring(
					bankCardNumber.length() - 4, bankCardNumber.length() + 0);
			tv_account.setText("账号："+"                 "
			+head + " **** " + tail);
            }else{
            	tv_account.setText("账号："+"                 ");
            }
			tv_agent_people_num
					.setText("招生总数：" + userInfoBean.data.agent_people_num + "人");
			String agent_recommended_amount = userInfoBean.data.agent_recommended_amount;
			// Amounts arrive as strings and are cut to whole yuan by the int cast, so "123.75" is
			// shown as 123.
			float agent_money = Float.parseFloat(agent_recommended_amount);
			int agent_amount = (int) agent_money;
			tv_agent_recommended_amount.setText("总佣金：" + agent_amount + "元");
			tv_work_recommended_people.setText("推荐总数："
							+ userInfoBean.data.work_recommended_people + "人");
			String work_recommended_amount = userInfoBean.data.work_recommended_amount;
			float work_money = Float.parseFloat(work_recommended_amount);
			int work_amount = (int) work_money;
			tv_work_recommended_amount.setText("总推荐金：" + work_amount + "元");
			String path = userInfoBean.data.headimg;
			if (!TextUtils.isEmpty(path)) {
				imageLoader.displayImage(GlobalConstants.SERVER_URL + path,
						iv_touxiang, optioncTruck);
			}
		}
	}
	private void initView() {
		// Fills every @ViewInject field, including the static ones; nothing may touch those views
		// before this call.
		ViewUtils.inject(this);
		// 设置点击事件
		findViewById(R.id.rl_setting).setOnClickListener(this);
		findViewById(R.id.rl_personal_data).setOnClickListener(this);
		findViewById(R.id.tv_unauthorized).setOnClickListener(this);
		findViewById(R.id.tv_student).setOnClickListener(this);
		findViewById(R.id.tv_agent).setOnClickListener(this);
		findViewById(R.id.rl_bankcard).setOnClickListener(this);
		findViewById(R.id.ll_enroll_student).setOnClickListener(this);
		findViewById(R.id.ll_recommended).setOnClickListener(this);
		findViewById(R.id.tv_message).setOnClickListener(this);

		// Placeholders stay until a successful response or a failure callback replaces them.
		tv_name.setText("姓名");
		tv_mobile.setText("联系方式");
		iv_touxiang.setImageResource(R.drawable.user_img1);
	}

	// 处理ActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from both the profile and the bank card screens. onCreate(null)
		// reruns the whole setup: it resets the layout, injects the views again and sends a new
		// request.
		switch (requestCode) {
		case 0:
			onCreate(null);
			break;
		default:
			break;
		}
	}

	// 业务逻辑区
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle mBundle;
		switch (v.getId()) {
		// 个人二维码(发展代理商二维码)
		case R.id.tv_agent:
			// Opens the agent-recruiting QR screen with type "2"; a tap does nothing until data
			// with an agent_code_url has arrived.
			if (userInfoData != null
					&& userInfoData.agent_code_url != null) {
				intent = new Intent(this, ZxingActivity.class);
				intent.putExtra("userInfoData", userInfoData);
				mBundle = new Bundle();
				mBundle.putString("type", "2");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		// 设置
		case R.id.rl_setting:
			startActivity(new Intent(this, SystemSettingActivity.class));
			break;
		// 个人资料
		case R.id.rl_personal_data:
		case R.id.iv_touxiang:
			// The result comes back with request code 0, which reloads the page in
			// onActivityResult.
			intent = new Intent(context, PersonalDataAgentActivity.class);
			intent.putExtra("userInfoData", userInfoData);
			startActivityForResult(intent, 0);
			break;
			// 实名认证
		case R.id.tv_unauthorized:
			// With no data yet, the status stays -1 and the tap opens real-name verification. With
			// data whose status is null or not a number, only a network toast is shown.
			int status = -1;
			if (userInfoData != null) {
				agent_is_through = userInfoData.agent_is_through;
				if(agent_is_through==null||!agent_is_through.matches("-?\\d+")){
					Toast.makeText(this, "网络连接不可用,请检查网络设置", Toast.LENGTH_SHORT).show();
					break;
				}
				status = Integer.parseInt(agent_is_through);
			}
			switch (status) {
			case -1:
				tv_unauthorized.setText("未认证");
				 intent = new Intent(this, RealnameCertificationActivity.class);
				startActivity(intent);
				break;
			case 1:
				tv_unauthorized.setText("认证中");
				intent = new Intent(this, RenzhengingActivity.class);
				startActivity(intent);
				break;
			case 2:
				// Disabling the label stops further taps once verification has succeeded.
				tv_unauthorized.setText("已认证");
				tv_unauthorized.setEnabled(false);
				break;
			case 3:
				tv_unauthorized.setText("认证失败");
				intent = new Intent(this, RealnameCertificationActivity.class);
				startActivity(intent);
				break;
			}
			break;
		// Opens the student QR screen with type "1"; it needs students_code_url.
		case R.id.tv_student:
			// 学生二维码
			if (userInfoData != null
					&& userInfoData.students_code_url != null) {
				intent = new Intent(this, ZxingActivity.class);
				intent.putExtra("userInfoData", userInfoData);
				mBundle = new Bundle();
				mBundle.putString("type", "1");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		case R.id.rl_bankcard:
			// Unlike the other buttons, this does not check userInfoData, so the extra may be
			// null.
			intent = new Intent(context, BankcardActivity.class);
			intent.putExtra("userInfoData", userInfoData);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_enroll_student:
			// 已招生总数
			if (userInfoData != null
					&& userInfoData.students_code_url != null) {
				// Type "1" makes SettingStudentListActivity list enrolled students; the
				// recommended button opens the same screen with type "2". Both are gated on
				// students_code_url.
				intent = new Intent(this,
						SettingStudentListActivity.class);
				intent.putExtra("userInfoData", userInfoData);
				mBundle = new Bundle();
				mBundle.putString("type", "1");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
			// 总推荐
		case R.id.ll_recommended:
			// 推荐总数
			if (userInfoData != null
					&& userInfoData.students_code_url != null) {
				intent = new Intent(this,
						SettingStudentListActivity.class);
				intent.putExtra("userInfoData", userInfoData);
				mBundle = new Bundle();
				mBundle.putString("type", "2");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_message:
			// Opens the notification center; this needs no user data.
			intent = new Intent(this, NotifyCenterActivity.class);
			startActivity(intent);
			break;
		}
	}
}

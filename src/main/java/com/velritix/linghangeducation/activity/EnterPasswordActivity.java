/*
 * Completes the second step of either registration or SMS password reset. The phone number, SMS
 * code, flow type and referral-row flag arrive as intent extras, and the confirm button picks a
 * flow. Both flows serialize a map with step "2" into JSON, post it as the single form field
 * "data", parse the reply into ResponseInfoBean and switch on its numeric code. Code 0 opens
 * LoginActivity. The two flows differ in endpoint, in the extra recommended_code and deviceinfo
 * values, and in how other codes are shown.
 */
package com.velritix.linghangeducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class EnterPasswordActivity extends BaseActivity {

	private EditText mPassword;
	private EditText mPassword1;
	private Button mEnter;
	private String type;
	private EditText mRecommended_code;
	private String yanzhengma;
	private String mobile;
	private String referralCode;
	private RelativeLayout rl_referral_code;
	/**
	 * The "-100" initial value is replaced in onCreate by getStringExtra, which yields null when
	 * the extra is absent; only the exact string "1" later shows the referral row.
	 */
	private String is_show = "-100";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_password);
		// Registers this screen with the ExitApplication singleton, the same object that
		// LoginActivity calls exit() on when it is created.
		ExitApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		yanzhengma = intent.getStringExtra("code");
		is_show = intent.getStringExtra("is_show");
		type = intent.getStringExtra("type");//"1"为注册，其他为重设密码
		// Both init methods read fields set just above: initTitle uses type and initView uses
		// is_show. initView must also assign mEnter before the listener below is attached.
		initTitle();
		initView();
		mEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String password=mPassword.getText().toString();
				String password1=mPassword1.getText().toString();
				// It reaches confirm as recommended_code, and is read even when the row is hidden.
				referralCode = mRecommended_code.getText().toString();//推荐码
				// Only equality of the two entries is checked here; length and other password
				// rules are left to the server, which reports them through reset codes 122 and
				// 123.
				if(!password.equals(password1)){
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "两次输入密码不一致");
				}else if("1".equals(type)){
					confirm(password,referralCode);
				}else{
					reset(password);
				}
			}
			
		});
	}

	/**
	 * 短信找回密码
	 */
	protected void reset(String password) {
		// The reset body reuses the mobile number and SMS code read from the intent in onCreate;
		// Gson turns the map into one JSON object that is sent below as the form field "data".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("step", "2");
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("code", yanzhengma);
		map.put("deviceinfo", "DIWKDHSA2K2");
		Gson gson=new Gson();
		String json = gson.toJson(map);
		//发起网络请求
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("data",json);
		httpUtils.send(HttpRequest.HttpMethod.POST,GlobalConstants.REFIND, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//解析json成bean
				String result = responseInfo.result;
				// The callback reuses the gson local from reset, which an anonymous class may
				// capture because it is never reassigned.
				ResponseInfoBean mResponseInfo = gson.fromJson(result, ResponseInfoBean.class);
				String code = mResponseInfo.code;
				String message = mResponseInfo.message;
				
				// The server code arrives as a string and is parsed for the switch: "124" becomes
				// 124 and shows the expired-code toast, while a code with no case shows nothing.
				int c = Integer.parseInt(code);
				switch (c) {
				case 0:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "密码重置成功，请登录");
					Intent intent=new Intent();
					intent.setClass(EnterPasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					break;
				case 2:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "用户不存在!");
					break;
				case 120:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "请勿非法操作!");
					break;
				case 121:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "手机号格式错误!");
					break;
				case 122:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "密码不能和手机号相同!");
					break;
				case 123:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "密码长度必须大于5位数!");
					break;
				case 124:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "验证码已失效,请稍后重试!");
					break;
				case 125:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "修改密码失败,请稍后重试!");
					break;
				default:
					break;
				}
			}
			//请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastManager.getInstance(EnterPasswordActivity.this).showText( "网络问题,过会再试试吧！");
			}
		});
		
	}

	/**
	 * Registration variant of the same request: it adds the referral code from the form and sends
	 * the application's registrationID as deviceinfo, posting to the registration path under the
	 * GlobalConstants.host base.
	 */
	protected void confirm(String password, String referralCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("step","2");
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("code", yanzhengma);
		map.put("recommended_code", referralCode);
		map.put("deviceinfo", LinghangeducationApplication.registrationID);
		Gson gson=new Gson();
		String json = gson.toJson(map);
		//发送网络请求
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("data",json);
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.host("https://api.learning.example") + "/Api/user/reg",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//解析数据
				String result = responseInfo.result;
				ResponseInfoBean infoBean = gson.fromJson(result, ResponseInfoBean.class);
				String message = infoBean.message;
				String code = infoBean.code;
				int c = Integer.parseInt(code);
				switch (c) {
				case 0:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( "注册成功");
					Intent intent =new Intent();
					intent.setClass(EnterPasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				// Codes 110 through 116 all show the server's own message text rather than a fixed
				// string; any other non-zero code is ignored.
				case 110:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 111:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 112:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 113:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 114:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 115:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				case 116:
					ToastManager.getInstance(EnterPasswordActivity.this).showText( message);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		
	}

	private void initView() {
		mEnter = (Button) findViewById(R.id.btn_enter);
		mPassword = (EditText) findViewById(R.id.et_en_password);
		mPassword1 = (EditText) findViewById(R.id.et_enter_password);//重新输入密码的EditText
		mRecommended_code = (EditText) findViewById(R.id.et_referral_code);//推荐码
		rl_referral_code = (RelativeLayout) findViewById(R.id.rl_referral_code);
		// Constant-first comparison makes a null is_show hide the row; GONE also removes its
		// layout space rather than leaving a blank gap.
		if("1".equals(is_show)){
			rl_referral_code.setVisibility(View.VISIBLE);
		}else{
			rl_referral_code.setVisibility(View.GONE);
		}
		
	}

	private void initTitle() {
		TextView login = (TextView) findViewById(R.id.titleMiddle);
		// The title follows the same rule as the click handler: exactly "1" means registration,
		// and anything else, including null, is treated as a reset.
		if("1".equals(type)){
			login.setText("输入密码");
		}else{
			login.setText("重设密码");
		}
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}

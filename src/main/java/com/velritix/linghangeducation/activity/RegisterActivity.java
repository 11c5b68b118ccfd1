/*
 * Drives one screen that serves both registration and password recovery, chosen by the "type"
 * intent extra. The user first requests an SMS code through HttpTask, whose reply reaches handler
 * and starts a 60-second resend countdown run by mHandler. "Next step" then checks the phone
 * number and the 5-character code, and posts step 1 to the registration or recovery endpoint with
 * xUtils. Those callbacks wrap the parsed reply in a Message for registerHandler or refindHandler.
 * On code 0 these open EnterPasswordActivity with the code, mobile and type. The mobile and
 * yanzhengma fields are set by the click listeners and read later by the handlers.
 */
package com.velritix.linghangeducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.WebActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.RegistStepOneBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private Button mNextStep;
	private Button mGetcode;
	private EditText mMobile;
	private EditText mCode;
	/**
	 * Filled from the inputs when a button is clicked, and read again by the handlers when they
	 * build the next Intent.
	 */
	private String mobile;
	private String yanzhengma;
	/**
	 * The "2" value selects recovery in the title and protocol row. The next-step listener uses
	 * registration only for exactly "1". initTitle calls equals on this, so the extra must be
	 * present.
	 */
	private String type;
	private CheckBox rememberPwd;
	private TextView mAgreement;
	/**
	 * One client is shared by both step-1 posts.
	 */
	HttpUtils httpUtils = new HttpUtils();

	
	/**
	 * Receives the recovery reply code as a String in msg.obj and parses it to an int. Code 0
	 * continues to the password screen with type "2"; the other codes show fixed texts rather than
	 * the server message.
	 */
	Handler refindHandler = new Handler() {

		public void handleMessage(Message msg) {
			int code = Integer.parseInt((String) msg.obj);

			switch (code) {
			case 2:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"用户不存在!");
				break;
			case 0:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"请设置密码");
				Intent intent = new Intent();
				intent.putExtra("code", yanzhengma);
				intent.putExtra("mobile", mobile);
				intent.putExtra("type", "2");
				intent.setClass(RegisterActivity.this,
						EnterPasswordActivity.class);
				startActivity(intent);
				break;
			case 120:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"请勿非法操作!");
				break;
			case 121:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"手机号格式错误!");
				break;
			case 122:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"密码不能和手机号相同!");
				break;
			case 123:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"密码长度必须大于5位数!");
				break;
			case 124:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"验证码已失效,请稍后重试!");
				break;
			case 125:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"修改密码失败,请稍后重试!");
				break;
			default:
				break;
			}

		};
	};
	/**
	 * Receives the whole parsed RegistStepOneBean.
	 */
	Handler registerHandler = new Handler() {
		// Lives as long as the handler, so a reply without data sends forward the value from an
		// earlier reply, or null the first time.
		private String is_show;

		public void handleMessage(Message msg) {
			RegistStepOneBean registStepOneBean = (RegistStepOneBean) msg.obj;
			if (registStepOneBean.data != null) {
				is_show = registStepOneBean.data.is_show;
			}
			String message = registStepOneBean.message;
			int code = Integer.parseInt(registStepOneBean.code);

			// Codes 110 through 116 all show the server's own message; any other nonzero code is
			// ignored.
			switch (code) {
			case 0:
				ToastManager.getInstance(RegisterActivity.this).showText(
						"请设置密码");
				Intent intent = new Intent();
				intent.putExtra("code", yanzhengma);
				intent.putExtra("mobile", mobile);
				intent.putExtra("is_show", is_show);
				// Type "1" tells EnterPasswordActivity this is registration; recovery sends "2".
				intent.putExtra("type", "1");
				intent.setClass(RegisterActivity.this,
						EnterPasswordActivity.class);
				startActivity(intent);
				break;
			case 110:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 111:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 112:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 113:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 114:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 115:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 116:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;

			default:
				break;
			}

		};
	};
	/**
	 * Receives the HttpTask result as a Serializable ResultObject stored under "data" in the
	 * message Bundle.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			ResultObject resultObject = (ResultObject) msg.getData()
					.getSerializable("data");
			int code = resultObject.getCode();
			resultObject.getData();
			String message = resultObject.getMessage();
			switch (code) {
			case 0:
				// 信息发送成功
				ToastManager.getInstance(RegisterActivity.this).showText(
						"信息发送成功，请查收");
				// The button stays disabled until the countdown reaches zero, which stops repeat
				// SMS requests.
				mGetcode.setEnabled(false);
				// Starts the countdown; after this first tick, mHandler reschedules itself.
				mHandler.sendEmptyMessageDelayed(0, 1000);
				break;
			case 50:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 51:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 52:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 53:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 54:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;
			case 55:
				ToastManager.getInstance(RegisterActivity.this).showText(
						message);
				break;

			default:
				break;
			}

		};
	};
	/**
	 * Seconds left in the resend countdown, shared with mHandler; it is reset to 60 at zero so the
	 * next countdown starts full.
	 */
	int time = 60;
	/**
	 * Each tick decrements time. Example: from 60, the first tick shows 重新发送(59). After 60 ticks
	 * time is 0, the button is re-enabled, and no further tick is posted.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			time--;
			if (time == 0) {
				mGetcode.setEnabled(true);
				mGetcode.setText("重新发送");
				time = 60;
			} else {
				mHandler.sendEmptyMessageDelayed(0, 1000);
				mGetcode.setText("重新发送(" + time + ")");
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ExitApplication.getInstance().addActivity(this);

		// Must be read before initTitle and initView, since both branch on it.
		type = getIntent().getStringExtra("type");
		initTitle();
		initView();
		initListener();
	}

	private void initListener() {
		mGetcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mobile = mMobile.getText().toString();
				// The pattern accepts a 1, an allowed two-digit prefix, then eight digits, 11
				// characters in all. For example, 13812345678 matches and 12812345678 does not.
				boolean matches = mobile
						.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$");
				if (!matches) {
					ToastManager.getInstance(RegisterActivity.this).showText(
							"输入手机号码错误");
				} else {
					if (mobile.length() == 11) {
						getSMSCode(mobile);
					} else {
						ToastManager.getInstance(RegisterActivity.this)
								.showText("输入手机号错误");
					}
				}

			}
		});
		mNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mobile = mMobile.getText().toString();
				boolean matches = mobile
						.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$");
				if (!matches) {
					ToastManager.getInstance(RegisterActivity.this).showText(
							"输入手机号码错误");
				} else {
					if (mobile.length() == 11) {
						// Only the code's length is checked here: exactly 5 characters.
						yanzhengma = mCode.getText().toString();
						// Registration also requires the agreement checkbox to be ticked; recovery
						// skips that check.
						if ("1".equals(type)) {

							if (yanzhengma.length() == 5) {
								if (rememberPwd.isChecked()) {
									goNextStep();
								} else {
									ToastManager.getInstance(RegisterActivity.this).showText("请先阅读注册协议");
								}
							} else {
								ToastManager.getInstance(RegisterActivity.this).showText(
										"输入验证码长度错误");
							}
						} else {
							if (yanzhengma.length() == 5) {
								goRefindPassword();
							} else {
								ToastManager.getInstance(RegisterActivity.this).showText(
										"输入验证码长度错误");
							}
						}

					} else {
						ToastManager.getInstance(RegisterActivity.this).showText(
								"输入手机号错误");
					}
				}
			}
		});
	}

	/**
	 * Sends step 1 of recovery as a single "data" form field holding JSON with step, mobile and
	 * code. The reply code is handed to refindHandler so it is handled on the main thread.
	 */
	protected void goRefindPassword() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("step", 1);
		map.put("mobile", mobile);
		map.put("code", yanzhengma);
		final Gson gson = new Gson();
		String json = gson.toJson(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.REFIND,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						ResponseInfoBean mResponseInfo = gson.fromJson(result,
								ResponseInfoBean.class);
						// The code arrives as a String; the message is read but not forwarded,
						// since refindHandler maps codes to its own texts.
						String code = mResponseInfo.code;
						String message = mResponseInfo.message;

						Message msg = new Message();
						msg.obj = code;
						refindHandler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure only a toast is shown, and no handler is notified.
						ToastManager.getInstance(RegisterActivity.this).showText(
								"网络问题,过会再试试吧！");

					}
				});

	}

	/**
	 * Sends the same step 1 payload as recovery, but to the registration endpoint. The whole
	 * parsed bean is passed to registerHandler.
	 */
	protected void goNextStep() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("step", 1);
		map.put("mobile", mobile);
		map.put("code", yanzhengma);
		final Gson gson = new Gson();
		String json = gson.toJson(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", json);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				GlobalConstants.host("https://api.example") + "//Api/user/reg/", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String result = responseInfo.result;
						// registerHandler reads this bean's code, message and optional data.
						RegistStepOneBean registStepOneBean = gson.fromJson(
								result, RegistStepOneBean.class);

						Message message = new Message();
						message.obj = registStepOneBean;
						registerHandler.sendMessage(message);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastManager.getInstance(RegisterActivity.this).showText(
								"网络问题,过会再试试吧！");

					}
				});
	}

	/**
	 * Posts the mobile number and screen type as JSON through HttpTask, which reports back to
	 * handler. An exception while starting the task is only printed.
	 */
	protected void getSMSCode(String mobile) {

		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mobile", mobile);
			map.put("type", type);
			HttpTask httpTask = new HttpTask(this, handler);
			httpTask.execute("post", "/Api/index/sms", new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		mNextStep = (Button) findViewById(R.id.btn_next_step);
		mGetcode = (Button) findViewById(R.id.btn_get_code);
		mMobile = (EditText) findViewById(R.id.et_register);
		mCode = (EditText) findViewById(R.id.et_verification_code);
		rememberPwd = (CheckBox) findViewById(R.id.rememberPwd);
		
		LinearLayout ll_registration_protocol=(LinearLayout) findViewById(R.id.ll_registration_protocol);
		// INVISIBLE hides the agreement row but keeps its space in the layout. Only when the row
		// is shown is it routed to this activity's onClick.
		if ("2".equals(type)) {
			ll_registration_protocol.setVisibility(View.INVISIBLE);
		}else{
			ll_registration_protocol.setVisibility(View.VISIBLE);
			ll_registration_protocol.setOnClickListener(this);
		}
	}

	/**
	 * For recovery, the right title slot becomes a link to the help screen. The back button
	 * finishes this screen in both modes.
	 */
	private void initTitle() {
		TextView login = (TextView) findViewById(R.id.titleMiddle);
		if (type.equals("2")) {
			login.setText("找回密码");
			TextView register = (TextView) findViewById(R.id.titleRight);
			register.setVisibility(View.VISIBLE);
			register.setText("帮助");
			register.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RegisterActivity.this,
							HelpActivity.class);
					startActivity(intent);

				}
			});
		} else {
			login.setText("注册");
		}
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	/**
	 * Only the protocol row uses this listener; it passes the agreement page address to
	 * WebActivity in the "url" extra.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_registration_protocol:
			Intent intent=new Intent(this,WebActivity.class);
			intent.putExtra("url", GlobalConstants.SERVER_URL+"/Api/index/getWebViewPage/type/1/");
			startActivity(intent);
		
			break;

		default:
			break;
		}
	}
}

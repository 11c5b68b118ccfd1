/*
 * Runs phone-and-password login. The click handler checks the number against a mobile pattern and
 * the password length, then getLogin posts the credentials as JSON in the field "data". The reply
 * is parsed into UserInfoBean and passed through a Handler that re-enables the button, saves user
 * fields in preferences and opens the student or agent home by user type. A tourist flag from the
 * starting intent hides the guest link and makes Back just close the screen; otherwise Back needs
 * two presses within two seconds to quit.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.SystemUtil;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	private EditText mName;
	private EditText mPassword;
	private Button btn_login;
	private TextView tv_forget_password;
	private Gson gson = new Gson();
	private TextView tv_tourist;
	/**
	 * Read from the "isTourist" extra; it is false when the screen was started without it.
	 */
	private boolean isTourist;
	/**
	 * Time of the last first Back press; starting at 0 makes the first press always show the hint
	 * instead of quitting.
	 */
	private long exitTime = 0;
	private String mobile;
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isTourist = getIntent().getBooleanExtra("isTourist",false);
		initTitle();
		initView();
		// exit() runs before this activity registers itself, so the screen is added to
		// ExitApplication only after that call has completed.
		ExitApplication.getInstance().exit();
		ExitApplication.getInstance().addActivity(this);
	}
	/**
	 * The Handler is built during construction on the main thread and bound to its looper, so
	 * handleMessage, which touches views, runs on the UI thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			btn_login.setClickable(true);
    		btn_login.setBackgroundResource(R.color.blue);
			UserInfoBean userInfoBean=(UserInfoBean) msg.obj;
			String code = userInfoBean.code;
			int c = Integer.parseInt(code);
			String message = userInfoBean.message;
			// Only code 0 counts as success; for any other code the server's message is shown and
			// no preferences are written.
			if(c==0){
				ToastManager.getInstance(LoginActivity.this).showText( "登录成功");
				
				//登录成功后保存信息
				PrefUtils.putUserInfo(LoginActivity.this, "user_id", userInfoBean.data.id);
				PrefUtils.putUserInfo(LoginActivity.this, "ticket", userInfoBean.data.ticket);
				PrefUtils.putUserInfo(LoginActivity.this, "type", userInfoBean.data.type);//type=1为学生标志
				PrefUtils.putUserInfo(LoginActivity.this, "level", userInfoBean.data.level);
				
				//根据用户类型进入对应主页
				String type = userInfoBean.data.type;
				// The logged-in flag is set before routing, so if type is neither "1" nor "2" the
				// flag stays true while no home screen opens and this screen remains.
				PrefUtils.putBoolean(LoginActivity.this, "logined", true);
				if(type.equals("1")){
					Intent intent=new Intent(LoginActivity.this,StudentMainActivity.class);
					startActivity(intent);
					finish();
				}else if(type.equals("2")){
					Intent intent=new Intent(LoginActivity.this,AgentMainActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				ToastManager.getInstance(LoginActivity.this).showText( message);
			}
		};
	};
	private void initView() {
		mName = (EditText) findViewById(R.id.et_phone_num);
		mPassword = (EditText) findViewById(R.id.et_password);
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_tourist = (TextView) findViewById(R.id.tv_tourist);
		tv_forget_password.setOnClickListener(this);
		tv_tourist.setOnClickListener(this);
		
		// A user already browsing as a guest gets no second guest link.
		if(isTourist){
			tv_tourist.setVisibility(View.GONE);
		}else{
			tv_tourist.setVisibility(View.VISIBLE);
		}
	}
	private void initTitle() {
		TextView mCenter = (TextView) findViewById(R.id.titleMiddle);
		mCenter.setText("登录");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		TextView register = (TextView) findViewById(R.id.titleRight);
		register.setVisibility(View.VISIBLE);
		register.setText("注册");
		go_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// In guest mode the title-bar back button just closes this screen; otherwise it
				// goes through the double-press exit.
				if(isTourist){
					finish();
				}else {
					exitApp();
				}
			}
		});
		
		register.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				Bundle mBundle = new Bundle();
				// Register and forgot-password both open RegisterActivity and are told apart by
				// this extra: "1" here, "2" in onClick.
				mBundle.putString("type", "1");
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
	}
	private void exitApp() {
		// Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the hint shows and
		// exitTime becomes 10000. A press at 11500 then gives 1500, which finishes, calls exit()
		// and kills the process. A press at 12500 would instead give 2500 and only repeat the
		// hint.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			SystemUtil.showToastMsg(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			ExitApplication.getInstance().exit();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTourist){
				finish();
			}else {
				exitApp();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_login:
				 mobile = mName.getText().toString();
				// The pattern needs exactly 11 digits starting with 1 and a listed
				// second-and-third-digit prefix: "13812345678" matches via 3[0-9] plus eight
				// digits, while "12345678901" fails because no branch starts with 2.
				String regex = "^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$";
				if (!mobile.matches(regex)) {
					ToastManager.getInstance(LoginActivity.this).showText( "请输入手机号！");
				} else {
					password = mPassword.getText().toString();
					// Length bounds are inclusive: 5 characters are rejected, 6 through 20 are
					// accepted and 21 are rejected.
					if(password.length()<6||password.length()>20){
						ToastManager.getInstance(LoginActivity.this).showText( "请输入6-20位密码");
					}else{
						getLogin(mobile,password);
					}
				}
				
				break;
			case R.id.tv_forget_password:
				Intent intent2 = new Intent(LoginActivity.this,RegisterActivity.class);
				Bundle mBundle2 = new Bundle();
				mBundle2.putString("type", "2");
				intent2.putExtras(mBundle2);
				startActivity(intent2);
				finish();
				break;
			case R.id.tv_tourist:
				// Guest entry opens the student home with a tag extra and stores no login data.
				Intent intent = new Intent(LoginActivity.this,StudentMainActivity.class);
				intent.putExtra("tag", "STU_HOME_ACTIVITY");
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * 获取登录的数据
	 */
	private void getLogin(String mobile, final String password) {
		// Disabling and greying the button keeps repeat taps from sending parallel requests;
		// onFailure or handleMessage restores it.
		btn_login.setClickable(false);
		btn_login.setBackgroundColor(Color.GRAY);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("password", password);
		map.put("deviceinfo", LinghangeducationApplication.registrationID);
		String json = gson.toJson(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data",json );
		final HttpUtils httpUtils=new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.LOGIN, params, new RequestCallBack<String>() {
			@Override
			//网络请求失败
			public void onFailure(HttpException e, String msg) {
				Toast.makeText(LoginActivity.this,"网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
				btn_login.setClickable(true);
	    		btn_login.setBackgroundResource(R.color.blue);
			}
			//网络请求成功.             
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//转换为bean对象
				ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
				String code = mResponseInfo.code;
				String message = mResponseInfo.message;
				//解析数据
				parseJson(responseInfo.result);
				//存入本地
				PrefUtils.putUserInfo(LoginActivity.this, "/Api/user/login", responseInfo.result);
			}
		});
		
	}
	/**
	 * Wraps the parsed bean in a Message so that all UI and preference work happens in
	 * handleMessage.
	 */
	protected void parseJson(String result) {
		UserInfoBean userInfoBean=gson.fromJson(result, UserInfoBean.class);
		Message msg=new Message();
		msg.obj=userInfoBean;
		handler.sendMessage(msg); 
	}
}

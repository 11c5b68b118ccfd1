/*
 * Hosts the student's three bottom-bar tabs (home, sign-up, settings) in a TabHost, with each tab
 * showing its own child activity. onCreate finds the views, registers the three tabs under the tag
 * constants, wires the click listeners and then selects the home tab. onClick, onNewIntent and the
 * back key all switch tabs the same way: repaint all three icons and label colours, then select
 * the tab by its tag. The user_id read from preferences gates the sign-up and settings tabs, and
 * sends a user without one to LoginActivity instead.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.SystemUtil;

public class StudentMainActivity extends TabActivity implements
		View.OnClickListener {
	
	/**
	 * Clickable containers of the three bottom-bar items; onClick switches on their view ids.
	 */
	private RelativeLayout mRlStuHome;

	private RelativeLayout mRlSignUp;

	private RelativeLayout mRlStuSetting;

	private ImageView mIvStuHome;

	private ImageView mIvSignUp;

	private ImageView mIvStuSetting;

	private TextView mTvStuHome;

	private TextView mTvSignUp;

	private TextView mTvStuSetting;

	private TabHost tabHost;
	
	/**
	 * These tags both create and select the tabs, and they are also used as the tab indicators;
	 * onNewIntent compares the "tag" extra against these exact strings.
	 */
	private static final String TAB_STU_HOME = "STU_HOME_ACTIVITY";
	private static final String TAB_SIGN_UP = "SIGN_UP_ACTIVITY";
	private static final String TAB_STU_SETTING = "STU_SETTING_ACTIVITY";
	
	/**
	 * An empty value means no user is logged in, and onClick then refuses the sign-up and settings
	 * tabs.
	 */
	private String user_id;

	/** 再点一次按钮的点击的时间 */
	private long exitTime = 0;

	/**
	 * 重写dispatchKeyEvent方法，实现接受手机的返回(back)键推出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press is handled here; repeats and the ACTION_UP go
		// to the default dispatch. Returning true consumes the press, so the default back handling
		// never finishes this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (TextUtils.equals(tabHost.getCurrentTabTag(), TAB_STU_HOME)) {
				exitApp();
			} else {
				//若当前Tab不是"首页"，按返回键后，跳转到首页
				onClick(mRlStuHome);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * The first press shows a toast and stores the time; a second press less than 2000 ms later
	 * finishes the activity, calls ExitApplication's exit and kills the process. Example: a press
	 * at t=10000 stores 10000; a press at t=11500 gives 1500, which is not over 2000, so the app
	 * exits; a press at t=12500 would give 2500 and only show the toast again. Because exitTime
	 * starts at 0, the first press always shows the toast.
	 */
	private void exitApp() {
		// 判断2次点击事件时间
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置isFirst为false
		PrefUtils.putBoolean(this, "isFirst", false);
		setContentView(R.layout.activity_student_main);
		// 获取userId
		user_id = PrefUtils.getUserInfo(this, "user_id", "");

		// exit() runs before addActivity(this), so this activity is registered only after that
		// call.
		ExitApplication.getInstance().exit();
		ExitApplication.getInstance().addActivity(this);
		// Order matters: findWidgets sets tabHost, which initComponent and startHomeActivity use.
		findWidgets();
		initComponent();
		initListener();
		
		// Only the tab is selected here, so the bar keeps the icons and colours declared in the
		// layout until the first switch.
		startHomeActivity(TAB_STU_HOME);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// user_id is read again because the login state may have changed since onCreate. With no
		// user, the home tab is forced. Otherwise the "tag" extra picks the tab, and a missing or
		// unknown tag leaves the current tab unchanged.
		super.onNewIntent(intent);
		// 获取userId
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		if (TextUtils.isEmpty(user_id)) {
			setBottomNavDrawable(R.drawable.msg_p, R.drawable.stu_apply_normal,
					R.drawable.folder_create_n);
			setBottomNavTxt(R.color.blue, R.color.main_content_text,
					R.color.main_content_text);
			tabHost.setCurrentTabByTag(TAB_STU_HOME);
		} else {
			if (intent.getStringExtra("tag") == null) return;
			String tag = intent.getStringExtra("tag");
			if (TAB_STU_HOME.equals(tag)) {
				setBottomNavDrawable(R.drawable.msg_p, R.drawable.stu_apply_normal,
						R.drawable.folder_create_n);
				setBottomNavTxt(R.color.blue, R.color.main_content_text,
						R.color.main_content_text);
				tabHost.setCurrentTabByTag(TAB_STU_HOME);
			} 
			if (TAB_SIGN_UP.equals(tag)) {
				setBottomNavDrawable(R.drawable.msg_n, R.drawable.stu_apply_press,
						R.drawable.folder_create_n);
				setBottomNavTxt(R.color.main_content_text, R.color.blue,
						R.color.main_content_text);
				tabHost.setCurrentTabByTag(TAB_SIGN_UP);
			} 
			if (TAB_STU_SETTING.equals(tag)) {
				setBottomNavDrawable(R.drawable.msg_n, R.drawable.stu_apply_normal,
						R.drawable.folder_create_p);
				setBottomNavTxt(R.color.main_content_text,
						R.color.main_content_text, R.color.blue);
				tabHost.setCurrentTabByTag(TAB_STU_SETTING);
			} 
		}
	}
	
	/**
	 * 获取控件id
	 */
	private void findWidgets() {

		mRlStuHome = (RelativeLayout) findViewById(R.id.rl_student_home);
		mRlSignUp = (RelativeLayout) findViewById(R.id.rl_sign_up);
		mRlStuSetting = (RelativeLayout) findViewById(R.id.rl_student_setting);

		mIvStuHome = (ImageView) findViewById(R.id.iv_student_home);
		mIvSignUp = (ImageView) findViewById(R.id.iv_sign_up);
		mIvStuSetting = (ImageView) findViewById(R.id.iv_student_setting);

		mTvStuHome = (TextView) findViewById(R.id.tv_student_home);
		mTvSignUp = (TextView) findViewById(R.id.tv_sign_up);
		mTvStuSetting = (TextView) findViewById(R.id.tv_student_setting);

		// 获取Tabhost对象
		tabHost = getTabHost();

	}
	
	/**
	 * 初始化TabActivity，添加对应Tab，并绑定Activity
	 */
	private void initComponent() {

		// Each tab's content is an Intent, so TabHost starts the matching child activity inside
		// this one.
		Intent stuHomeAtyIntent = new Intent(this, StudentHomeActivity.class);
		Intent signUpAtyIntent = new Intent(this, SignUpActivity.class);
		Intent stuSettingAtyIntent = new Intent(this, StudentSettingActivity.class);

		// 新建Tab
		TabHost.TabSpec stuHomeTab = tabHost.newTabSpec(TAB_STU_HOME)
				.setIndicator(TAB_STU_HOME).setContent(stuHomeAtyIntent);
		TabHost.TabSpec signUpTab = tabHost.newTabSpec(TAB_SIGN_UP)
				.setIndicator(TAB_SIGN_UP).setContent(signUpAtyIntent);
		TabHost.TabSpec stuSettingTab = tabHost.newTabSpec(TAB_STU_SETTING)
				.setIndicator(TAB_STU_SETTING)
				.setContent(stuSettingAtyIntent);

		// 将三个Tab添加到TabHost中
		tabHost.addTab(stuHomeTab);
		tabHost.addTab(signUpTab);
		tabHost.addTab(stuSettingTab);
	}
	
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mRlStuHome.setOnClickListener(this);
		mRlSignUp.setOnClickListener(this);
		mRlStuSetting.setOnClickListener(this);
	}
	
	/**
	 * 跳转Activity
	 * 
	 * @param tag
	 */
	private void startHomeActivity(final String tag) {
		tabHost.setCurrentTabByTag(tag);
	}
	
	/**
	 * 监听器
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Every branch repaints all three items so that only the chosen one is blue, then selects
		// its tab. If user_id is empty, sign-up and settings instead show a toast, open
		// LoginActivity with isTourist=true and return, leaving the current tab and highlight as
		// they were.
		switch (view.getId()) {
		case R.id.rl_student_home:
			setBottomNavDrawable(R.drawable.msg_p, R.drawable.stu_apply_normal,
					R.drawable.folder_create_n);
			setBottomNavTxt(R.color.blue, R.color.main_content_text,
					R.color.main_content_text);
			tabHost.setCurrentTabByTag(TAB_STU_HOME);
			break;
			
		case R.id.rl_sign_up:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			setBottomNavDrawable(R.drawable.msg_n, R.drawable.stu_apply_press,
					R.drawable.folder_create_n);
			setBottomNavTxt(R.color.main_content_text, R.color.blue,
					R.color.main_content_text);
			tabHost.setCurrentTabByTag(TAB_SIGN_UP);
			break;
			
		case R.id.rl_student_setting:
			if (TextUtils.isEmpty(user_id)) {
				Toast.makeText(this, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isTourist", true);
				startActivity(intent);
				return;
			}
			setBottomNavDrawable(R.drawable.msg_n, R.drawable.stu_apply_normal,
					R.drawable.folder_create_p);
			setBottomNavTxt(R.color.main_content_text,
					R.color.main_content_text, R.color.blue);
			tabHost.setCurrentTabByTag(TAB_STU_SETTING);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 设置底部导航文本颜色
	 */
	private void setBottomNavTxt(int mTvStuHomeRes, int mTvSignUpRes,
			int mTvStuSettingRes) {
		// The arguments are colour resource ids in bar order (home, sign-up, settings) and are
		// resolved through getResources().
		mTvStuHome
				.setTextColor(getResources().getColor(mTvStuHomeRes));
		mTvSignUp
				.setTextColor(getResources().getColor(mTvSignUpRes));
		mTvStuSetting
				.setTextColor(getResources().getColor(mTvStuSettingRes));
	}

	/**
	 * 设置底部导航图标
	 */
	private void setBottomNavDrawable(int mIvStuHomeRes, int mIvSignUpRes,
			int mIvStuSettingRes) {
		// The arguments are drawable ids in the same order; onClick passes msg_p, stu_apply_press
		// or folder_create_p for the tab being selected.
		mIvStuHome.setImageDrawable(getResources().getDrawable(
				mIvStuHomeRes));
		mIvSignUp.setImageDrawable(getResources().getDrawable(
				mIvSignUpRes));
		mIvStuSetting.setImageDrawable(getResources().getDrawable(
				mIvStuSettingRes));
	}
	
}

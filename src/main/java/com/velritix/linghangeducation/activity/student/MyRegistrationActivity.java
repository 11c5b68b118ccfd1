/*
 * Shows the "我的报名" page: a title bar with a back button and a right-hand title view, plus one row
 * that opens RegistrationDetailsActivity. The activity registers itself with ExitApplication, then
 * sets up the title, finds the row and attaches its listener, in that order, because initListener
 * needs the row that initView finds.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

/**
 * 我的报名Activity
 */
public class MyRegistrationActivity extends Activity{
	/** 我的报名: */
	private RelativeLayout mMyRegist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_registration);
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
		initListener();
	}

	/**  控件的初始化 */
	private void initView() {
		mMyRegist = (RelativeLayout) findViewById(R.id.rl_my_registration);
	}

	/** 监听器 */
	private void initListener() {
		mMyRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap starts a new details screen; the intent passes no extras.
				Intent intent  = new Intent(MyRegistrationActivity.this, RegistrationDetailsActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 页面标题及控件的初始化
	 */
	private void initTitle() {
		((TextView)findViewById(R.id.titleMiddle)).setText("我的报名");
		Button go_back = (Button)findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		TextView register = (TextView) findViewById(R.id.titleRight);
		// The right title view is only made visible; no listener is set on it.
		register.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}

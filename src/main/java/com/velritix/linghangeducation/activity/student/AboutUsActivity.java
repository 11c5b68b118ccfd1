/*
 * Shows the About Us page by loading the URL in GlobalConstants.ABOUTUS into a WebView, with a
 * title bar whose back button closes the screen.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.NetStatusUtils;

/**
 * 关于我们 由于是h5页面，所以直接用一个webView搞定
 */
public class AboutUsActivity extends Activity {

	/**
	 * Holds the page content; it is set up and told to load once, in initView, after the layout is
	 * inflated.
	 */
	private WebView wv_about_us;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with ExitApplication so this screen is included when that class closes its
		// registered activities.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_about_us);
		initTitle();
		initView();
	}

	private void initView() {

	wv_about_us = (WebView) findViewById(R.id.wv_about_us);
		WebSettings settings = wv_about_us.getSettings();
		settings.setBuiltInZoomControls(true);// 显示缩放按钮
		settings.setUseWideViewPort(true);// 支持双击缩放
		settings.setJavaScriptEnabled(true);// 支持Js
		settings.setLightTouchEnabled(true);
		settings.setSupportZoom(true);// 支持双击缩放
		// Connectivity is only checked to warn the user; the page load below runs either way.
		boolean networkConnected = NetStatusUtils.isNetworkConnected(this);
		wv_about_us.loadUrl(GlobalConstants.ABOUTUS);

		// With no network the WebView still tries the URL, so the toast explains the page that
		// fails to appear.
		if (!networkConnected) {
			Toast.makeText(this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
		}
	}

	// 初始化标题
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("关于我们");// 内容名称
		// The shared title layout's left button starts hidden here, so it is made visible before
		// it is wired to finish().
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Displays a web page in a WebView. The page address and title arrive as intent extras, the title
 * fills the title bar, and the page is loaded with zoom, wide viewport and JavaScript turned on. A
 * WebViewClient keeps link navigation inside this WebView and shows a loading spinner around each
 * page load.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.utils.NetStatusUtils;

public class FoucelistinfosActivity extends Activity {
	private WebView mWebView;
	private String mUrl;
	private String title;
	private TextView titleMiddle;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foucelistinfos);
		// Both extras are read before initTitle, which puts the title into the title bar.
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		// initView must come before initListener and the settings below, since both use mWebView
		// and it is only assigned there.
		initView();
		initListener();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);// 设置支持Zoom缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		boolean isOnline = NetStatusUtils.isNetworkConnected(this);
		// The page is requested whether or not the network is up; being offline only adds a toast.
		mWebView.loadUrl(mUrl);
		if (!isOnline) {
			Toast.makeText(this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	private void initListener() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url:" + url);
				// The default WebViewClient result is false, so clicked links load in this WebView
				// rather than in another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("onPageFinished");
				pbLoading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The spinner appears on every page start, including redirects and link clicks,
				// and hides again in onPageFinished.
				pbLoading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	private void initTitle() {
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText(title);
		titleMiddle.setVisibility(View.VISIBLE);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FoucelistinfosActivity.this.finish();
			}
		});
	}
}

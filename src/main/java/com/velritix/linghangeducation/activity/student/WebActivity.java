package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * Shows the page of the "url" extra in a WebView, with the "title" extra in the title bar. Some
 * callers send no title, and the title bar then stays empty.
 */
public class WebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		initTitle(title);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private void initTitle(String title) {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		if (title != null) {
			titleMiddle.setText(title);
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
}

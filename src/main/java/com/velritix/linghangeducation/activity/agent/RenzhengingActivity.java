/*
 * Shows a fixed screen for an identity review still in progress, titled 认证反馈; its only control is
 * the title bar's left button, which closes it.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * 认证审核中
 * 
 */
public class RenzhengingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renzhenging);
	    initTitle();
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("认证反馈");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		// The left button keeps no label but stays visible and clickable.
		textBack.setText("");
		textBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

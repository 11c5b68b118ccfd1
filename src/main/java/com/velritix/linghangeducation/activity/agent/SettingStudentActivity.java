/*
 * Shows the 我的招生 layout as a fixed screen with a title; the visible left title button closes it,
 * and nothing is loaded or sent.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * 我的招生
 * 
 */
public class SettingStudentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingstudent);
	    initTitle();
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("我的招生");
		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

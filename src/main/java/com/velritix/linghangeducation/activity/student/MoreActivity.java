/*
 * Shows a fixed page titled "招生简章" whose back button closes it; the activity registers itself with
 * ExitApplication when created.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

public class MoreActivity extends Activity {
    /**
     * 页面初始化
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_flightattendants);
		ExitApplication.getInstance().addActivity(this);
		initTitle();
	}
	/**
	 * 页面标题及控件的初始化
	 */
	private void initTitle() {
		((TextView)findViewById(R.id.titleMiddle)).setText("招生简章");
		// The left title view is hidden by default, so it is made visible here, and tapping it
		// finishes this activity.
		TextView textBack = (TextView)findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}

}

/*
 * Shows a static screen from activity_enrollment_guide, adds itself to ExitApplication's activity
 * collection and sets up the shared title bar: a title, a visible back button that finishes the
 * activity, and a right-side title view that is made visible but gets no text or click handler
 * here.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

public class EnrollmentGuideActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enrollment_guide);
		
		// 将当前Activity添加到Activity的集合
		ExitApplication.getInstance().addActivity(this);
		
		initTitle();
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.titleMiddle);
		title.setText("招生简章");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		TextView register = (TextView) findViewById(R.id.titleRight);
		register.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建返回键时的事件处理
				finish();

			}
		});
	}
	
}

/*
 * Shows the static company screen from activity_company, with "公司介绍" as the middle title. The
 * title bar's left button finishes the activity and returns to the screen below it.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * Static screen of the "我的" page's company row: title and a short text.
 */
public class CompanyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company);
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("公司介绍");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

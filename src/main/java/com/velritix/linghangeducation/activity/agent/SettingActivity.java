/*
 * Shows the agent's static settings screen from activity_setting, with "设置" as the middle title.
 * The title bar's left button finishes the activity and returns to the screen below it.
 */
package com.velritix.linghangeducation.activity.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * Static settings screen of the agent's profile (rl_setting): title and a short text.
 */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("设置");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows the personal page screen: it loads its layout, registers itself with ExitApplication, and
 * sets up the title bar with a visible back button and a right-hand title view labelled for taking
 * a photo.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

public class EtPersonalInfoActivity extends Activity {
	private TextView photo;
	private ImageView mPhoto1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_etpersonal_info);
		ExitApplication.getInstance().addActivity(this);
		initTitle();
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) this.findViewById(R.id.titleMiddle);
		titleMiddle.setText("个人风采");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		photo = (TextView) findViewById(R.id.titleRight);
		photo.setVisibility(View.VISIBLE);
		photo.setText("拍照");
		// The back button only finishes this activity, so the user returns to whichever activity
		// started it.
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EtPersonalInfoActivity.this.finish();
			}
		});
	}
}

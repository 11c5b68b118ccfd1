/*
 * Shows the registration agreement screen by inflating its layout, setting the title text and
 * turning the title bar's left button into a close button.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class AgreementActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationprotocol);
		// initTitle must follow setContentView, because findViewById only finds views once the
		// layout has been inflated.
		initTitle();
	}
	private void initTitle() {
		TextView mCenter = (TextView) findViewById(R.id.titleMiddle);
		mCenter.setText("注册协议");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}

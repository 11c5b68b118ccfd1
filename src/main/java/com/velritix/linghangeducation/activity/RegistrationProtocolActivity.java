/*
 * Shows the registration agreement page under a title bar. Both the back button and the right-hand
 * "同意" label just finish the activity and return to the previous screen.
 */
package com.velritix.linghangeducation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class RegistrationProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrationprotocol);
		initTitle();
	}

	private void initTitle(){
		TextView TitleMiddle=(TextView) findViewById(R.id.titleMiddle);
		TitleMiddle.setText("注册协议");
		Button go_back=(Button)findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		TextView agree=(TextView) findViewById(R.id.titleRight);
		agree.setVisibility(View.VISIBLE);
		agree.setText("同意");
		// Agreeing stores nothing and sets no result, so the screen that opened this one cannot
		// tell agree from back.
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
}

/*
 * Shows a reset-password screen. The verify button opens EnterPasswordActivity, and the back
 * button finishes the screen. onCreate sets the layout and title before it looks up and wires the
 * button.
 */
package com.velritix.linghangeducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class ResetPasswordActivity extends BaseActivity {
	private Button mVerify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initTitle();
		mVerify = (Button) findViewById(R.id.btn_verify);
		mVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No code, mobile or type extras are added, unlike the Intent RegisterActivity
				// sends to the same screen.
				Intent intent = new Intent(ResetPasswordActivity.this,EnterPasswordActivity.class);
				startActivity(intent);
			}
		});
	
	}

	private void initTitle(){
		TextView TitleMiddle=(TextView) findViewById(R.id.titleMiddle);
		TitleMiddle.setText("重设密码");
		Button go_back=(Button)findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}

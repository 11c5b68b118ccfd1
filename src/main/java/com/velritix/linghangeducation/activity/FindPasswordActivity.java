/*
 * Entry screen of password recovery. The next-step button opens ResetPasswordActivity, the title
 * bar's right text, relabelled as help, opens HelpActivity, and the left button closes the screen.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class FindPasswordActivity extends Activity {

	private Button mNextStep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initTitle();
		// The button is looked up after setContentView, which findViewById needs in order to find
		// it.
		mNextStep = (Button) findViewById(R.id.btn_next_step);
		mNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FindPasswordActivity.this,ResetPasswordActivity.class);
				// This screen is not finished here, so Back from the reset screen returns to it.
				startActivity(intent);
			}
		});
	}
	private void initTitle() {
		TextView mCenter = (TextView) findViewById(R.id.titleMiddle);
		mCenter.setText("找回密码");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		TextView help = (TextView) findViewById(R.id.titleRight);//右上角帮助
		help.setVisibility(View.VISIBLE);
		help.setText("帮助");
		go_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		help.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FindPasswordActivity.this,HelpActivity.class);
				startActivity(intent);
			}
		});
		
	}
}

/*
 * Splash screen that reads the saved user type and waits two seconds. It then opens the student
 * main screen for type 1, the agent main screen for type 2, or the login screen otherwise. It
 * finishes itself afterwards, so back does not return to the splash.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.agent.AgentMainActivity;
import com.velritix.linghangeducation.activity.student.StudentMainActivity;
import com.velritix.linghangeducation.utils.PrefUtils;

public class WelcomeActivity extends Activity {
	ViewPager viewPager;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
	
		// With no stored type the default "0" is used, which falls to the login case; a stored
		// value that is not numeric throws here.
		type = Integer.parseInt(PrefUtils.getUserInfo(this, "type", "0"));
		//2秒后按用户类型进入对应界面
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//type:1:学员  2:代理商
				switch (type) {
				//学员
				case 1:
					Intent intent = new Intent(WelcomeActivity.this,StudentMainActivity.class);
					startActivity(intent);			
					break;
				//代理商
				case 2:
					intent = new Intent(WelcomeActivity.this,AgentMainActivity.class);
					startActivity(intent);			
					break;
				//进入登陆界面
				default:
					 intent = new Intent(WelcomeActivity.this,LoginActivity.class);
					startActivity(intent);	
					break;
				}

				WelcomeActivity.this.finish();
				
			}
		}, 2000 );
		
	}
}

/*
 * Shows one notification that NotifyCenterActivity passes in as a serialized
 * UserNotifyBean.content under the "content" extra: its title, its body and its create_time
 * formatted as "MM.dd HH:mm".
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.domain.UserNotifyBean;
import com.velritix.linghangeducation.utils.DateUtils;

public class NotifyDetailActivity extends Activity {

	private TextView tv_notify_title;
	private TextView tv_notify_content;
	private TextView tv_notify_time;

	private UserNotifyBean.content con;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before initView runs, because initView fills every text field from con.
		con = (UserNotifyBean.content) getIntent().getSerializableExtra("content");
		
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_notify_detail);
		
		initView();
		initTitle();

	}
	private void initView() {

		tv_notify_title = (TextView) findViewById(R.id.tv_notify_title);
		tv_notify_title.setText(con.title);
		tv_notify_content = (TextView) findViewById(R.id.tv_notify_content);
		// The body is prefixed with four tab characters to indent it.
		tv_notify_content.setText("\t\t\t\t" + con.content);
		tv_notify_time = (TextView) findViewById(R.id.tv_notify_time);
		tv_notify_time.setText(DateUtils.timeStamp2Date(con.create_time, "MM.dd HH:mm"));
		
	}

	private void initTitle() {
		TextView t_title = (TextView) findViewById(R.id.titleMiddle);
		t_title.setText("我的消息");
		Button go_back = (Button) findViewById(R.id.titleLeft);
		Button titleRight = (Button) findViewById(R.id.titleRight);

		go_back.setVisibility(View.VISIBLE);
		// This screen hides the right title button, and its back button only finishes, which
		// returns to the previous screen.
		titleRight.setVisibility(View.GONE);

		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


}

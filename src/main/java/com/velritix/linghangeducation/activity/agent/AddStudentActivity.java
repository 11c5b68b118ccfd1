/*
 * Collects a student's name, mobile number, gender and birthday on a form and posts them to the
 * server on behalf of the logged-in user. onCreate reads user_id and ticket from preferences, and
 * they are sent with the request. Tapping the time label opens a date picker whose choice fills
 * the label and sets birthday. The submit button validates the fields, then getDataStudent builds
 * a JSON map and hands it to HttpTask together with handler1. handler1 reacts to the returned
 * result code and closes the screen on success.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.custom.dialog.MyDatePicker;
import com.velritix.linghangeducation.custom.dialog.TipDialog;
import com.velritix.linghangeducation.net.HttpTask;
import com.velritix.linghangeducation.net.ResultObject;
import com.velritix.linghangeducation.utils.DateUtils;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AddStudentActivity extends Activity implements View.OnClickListener {


	private EditText mName, mMobile;
	private ToggleButton mSex;
	private TextView mTime;
	/**
	 * name and mobile are re-read from the inputs on every submit tap; birthday stays null until a
	 * date is picked, and that blocks submission.
	 */
	private String name, mobile;
	private static final int DATE_REQUEST_CODE = 0;
	private Calendar calendar;
	private String user_id, ticket, birthday;
	/**
	 * Starts at the value the checked state maps to and changes only when the toggle fires its
	 * listener.
	 */
	private String gender = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_student);
		initTitle();
		initView();
		user_id = PrefUtils.getUserInfo(this, "user_id", "");
		ticket = PrefUtils.getUserInfo(this, "ticket", "");
	}

	private void initView() {

		findViewById(R.id.layoutButton1).setOnClickListener(this);

		mTime = (TextView) findViewById(R.id.tv_time);
		mName = (EditText) findViewById(R.id.et_name);
		mMobile = (EditText) findViewById(R.id.et_mobile);
		mSex = (ToggleButton) findViewById(R.id.tb_selector);
		mTime.setOnClickListener(this);
		mSex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mSex.setChecked(isChecked);
				// Checked maps to 男 and unchecked to 女, and that string is sent unchanged as the
				// gender field.
				if (isChecked) {
					gender = "男";
				} else {
					gender = "女";
				}
			}
		});

	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("添加学生");

		TextView textBack = (TextView) findViewById(R.id.titleLeft);

		textBack.setVisibility(View.VISIBLE);
		textBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			try {
				// A fresh Calendar on each tap makes the picker open on today's date.
				calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, so picking 5 March 2010 arrives as
						// month 2 and becomes "2010.3.5"; birthday then holds whatever DateUtils
						// returns for that text with pattern yyyy.MM.dd.
						String currentDate = year + "." + (month + 1) + "."
								+ (dayOfMonth);
						birthday = DateUtils.date2TimeStamp(currentDate, "yyyy.MM.dd");
						mTime.setText(currentDate);
					}

				};
				MyDatePicker birthdayDialog = new MyDatePicker(this,
						AlertDialog.THEME_HOLO_LIGHT, dateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				DatePicker datePicker = birthdayDialog.getDatePicker();
				// Capping at the current time keeps future dates out of the birthday field.
				datePicker.setMaxDate(System.currentTimeMillis());
				birthdayDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layoutButton1:
			name = mName.getText().toString();
			mobile = mMobile.getText().toString();
			System.out.println("devtag10" + birthday);
			// All three values must be non-empty before the number format is checked, so an
			// unpicked birthday shows the tip dialog rather than sending a request.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)
					|| TextUtils.isEmpty(birthday)) {
				TipDialog.showDialog(this, 1,
						R.string.appoint_into_tip);
			} else if (!mobile.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$")) {
				ToastManager.getInstance(this).showText("请输入正确的电话号码");
			}
			else {
				getDataStudent(name, mobile, birthday);
			}
			break;
		}
	}

	/**
	 * Only an OK result for request code 0 is handled, and it copies the "time" extra into the
	 * label without touching birthday.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == DATE_REQUEST_CODE) {
				try {
					String date = data.getStringExtra("time");
					setDate(date);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setDate(String date) {
		mTime.setText(date);
	}

	/**
	 * Reads the serialized ResultObject that the request stores under "data" in the message
	 * bundle.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ResultObject resultObject = (ResultObject) msg.getData()
					.getSerializable("data");
			int code = resultObject.getCode();
			resultObject.getData();
			String message = resultObject.getMessage();
			// Code 0 confirms and closes the screen, -1 shows the message as a long Toast,
			// 170/171/505 show the server message, and any other code is silently ignored.
			switch (code) {
			case -1:
				Toast.makeText(AddStudentActivity.this, message,
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				ToastManager.getInstance(AddStudentActivity.this).showText("添加成功");
				finish();
				break;
			case 170:
				ToastManager.getInstance(AddStudentActivity.this).showText(message);
				break;
			case 171:
				ToastManager.getInstance(AddStudentActivity.this).showText(message);
				break;
			case 505:
				ToastManager.getInstance(AddStudentActivity.this).showText(message);
				break;
			}
		}

	};

	/**
	 * Parameters are sent as one JSON body, with the stored credentials alongside the form values
	 * and the current gender field.
	 */
	private void getDataStudent(String name, String mobile, String birthday) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("user_id", user_id);
			map.put("ticket", ticket);
			map.put("name", name);
			map.put("mobile", mobile);
			map.put("birthday", birthday);
			map.put("gender", gender);

			HttpTask httpTask = new HttpTask(this, handler1);
			httpTask.execute("post", "/Api/recruit/addUserStudentsInfo",
					new Gson().toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Shows a wheel date-and-time picker preset to the current time and hands the picked value back to
 * the calling screen. onCreate drops the title bar and calls initView, which inflates the layout,
 * builds a WheelMain over it, fills it from a Calendar and binds both buttons to onClick. Confirm
 * returns RESULT_OK with the wheel's getTime() text in the "time" extra, Back returns RESULT_OK
 * with an empty "time", and cancel just finishes.
 */
package com.velritix.linghangeducation.activity.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.ab.activity.AbActivity;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.datewheel.JudgeDate;
import com.velritix.linghangeducation.datewheel.ScreenInfo;
import com.velritix.linghangeducation.datewheel.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * 日期时间选择页面
 */
@SuppressLint({"SimpleDateFormat", "InflateParams"})
public class TimeActivity extends AbActivity implements OnClickListener {
	
	 private Button btn_queding,btn_quxiao;
	 WheelMain wheelMain;
	
	 DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日"); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which initView calls; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		super.onCreate(savedInstanceState);
		this.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_queding:
			
			Intent intent = new Intent();  
			intent.putExtra("time", wheelMain.getTime());  
			setResult(Activity.RESULT_OK, intent);
			
			finish();
			break;
		case R.id.btn_quxiao:
			// No result is set here, so the caller gets the Activity default RESULT_CANCELED with
			// no data.
			finish();
			break;
		default:
			break;
		}
	}

	public void initView() {
		final View timepickerview = LayoutInflater.from(this).inflate(R.layout.ac_time1, null);
		Calendar calendar = Calendar.getInstance();
		ScreenInfo screenInfo = new ScreenInfo(this);
		
		setContentView(timepickerview);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		
		String dayAndHour = calendar.get(Calendar.DATE)+"日"+calendar.get(Calendar.HOUR);
		if(JudgeDate.isDate(dayAndHour, "dd日hh时")){
			try {
				calendar.setTime(dateFormat.parse(dayAndHour));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// 年
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed on unchanged.
		int month = calendar.get(Calendar.MONTH);
		// 日
		int day = calendar.get(Calendar.DATE);
		
		// Calendar.HOUR is the 12-hour field, 0 to 11, so at 15:20 the wheel gets hour 3 and
		// minute 20.
		int hour = calendar.get(Calendar.HOUR);
		
		int minute = calendar.get(Calendar.MINUTE);
		
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		
		btn_queding = (Button) timepickerview.findViewById(R.id.btn_queding);
		btn_quxiao = (Button) timepickerview.findViewById(R.id.btn_quxiao);
		btn_queding.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
	    
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent();  
			// An empty "time" with RESULT_OK lets a caller tell Back apart from a confirmed pick;
			// returning true consumes the key.
			intent.putExtra("time", "");  
			setResult(Activity.RESULT_OK, intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}

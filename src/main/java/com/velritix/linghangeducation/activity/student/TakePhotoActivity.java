/*
 * Shows a screen whose pop_layout area, when tapped, opens a SelectPicPopupWindow anchored to the
 * bottom centre and wired to itemsOnClick. A new popup is built on every tap and kept in
 * menuWindow.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

public class TakePhotoActivity extends Activity{

	/**
	 * Holds the most recently opened popup; itemsOnClick dismisses it, so it is set in the tap
	 * handler before any item can be clicked.
	 */
	SelectPicPopupWindow menuWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		ExitApplication.getInstance().addActivity(this);
		LinearLayout take_photo=(LinearLayout) findViewById(R.id.pop_layout);
		take_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new window is made on every tap, and menuWindow then points to the latest one.
				menuWindow=new SelectPicPopupWindow(TakePhotoActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.pop_layout),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
	}
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is closed first, whichever item was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				
				break;
			case R.id.btn_take_photo:
				
				break;
			default:
				break;
			}
		}

	};

}

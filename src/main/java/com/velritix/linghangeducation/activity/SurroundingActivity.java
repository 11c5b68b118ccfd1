/*
 * Plain activity that only shows the activity_gamecenter layout, with no title setup, listeners or
 * state.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velritix.linghangeducation.R;

public class SurroundingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamecenter);
	}

}

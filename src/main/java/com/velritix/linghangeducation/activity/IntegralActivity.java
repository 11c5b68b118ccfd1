/*
 * Activity that only inflates the activity_integral layout, with no listeners or data loading.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velritix.linghangeducation.R;

public class IntegralActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		
	}

}

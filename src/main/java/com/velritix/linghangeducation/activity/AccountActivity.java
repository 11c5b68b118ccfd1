/*
 * Bare activity that only runs the base onCreate, with no layout or views set.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.os.Bundle;

public class AccountActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

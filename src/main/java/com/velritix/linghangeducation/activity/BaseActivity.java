package com.velritix.linghangeducation.activity;

import android.app.Activity;

/**
 * The common base of the account screens.
 */
public class BaseActivity extends Activity {
}

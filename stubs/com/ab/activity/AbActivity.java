// Stand-in for the AndBase library's AbActivity; its subclass uses only plain Activity members.
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}

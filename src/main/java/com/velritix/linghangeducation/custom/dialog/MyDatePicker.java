package com.velritix.linghangeducation.custom.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog used for birthdays. theme may be one of the AlertDialog.THEME_*
 * constants (e.g. 3, THEME_HOLO_LIGHT), which AlertDialog resolves.
 */
public class MyDatePicker extends DatePickerDialog {

	public MyDatePicker(Context context, int theme, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}
}

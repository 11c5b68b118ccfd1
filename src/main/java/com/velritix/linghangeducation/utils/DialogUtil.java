package com.velritix.linghangeducation.utils;

public class DialogUtil {

	/** Told which button of a dialog was pressed. */
	public interface DialogCallback {
		void callbackOk();

		void callbackCancel();
	}
}

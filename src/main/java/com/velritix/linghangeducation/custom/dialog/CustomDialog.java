/*
 * Builds a themed dialog from the dialog_custom layout. A Builder collects a title, a message and
 * two optional buttons with their listeners. create() inflates the layout, hides each part whose
 * text was never given, and wires each shown button to call its listener with the dialog and the
 * matching DialogInterface constant. Each setter returns the Builder so calls can be chained.
 */
package com.velritix.linghangeducation.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * A dialog with a title, a message and up to two buttons, made through CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each field stays null until its setter runs, and for the title and both buttons null means
	 * hidden.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A title or button whose text was never set is hidden. Its listener gets the dialog and
		 * BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog stays open unless the listener dismisses it.
		 */
		public CustomDialog create() {
			// Every dialog the builder makes uses the CustomDialogStyle theme.
			final CustomDialog dialog = new CustomDialog(context, R.style.CustomDialogStyle);
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			if (title == null) {
				tvTitle.setVisibility(View.GONE);
			}
			tvTitle.setText(title);
			((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button that was given text but a null listener is shown and does nothing
					// when clicked.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}

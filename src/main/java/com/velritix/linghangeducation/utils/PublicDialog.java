/*
 * A full-screen dialog with no title, built from the public_dialog layout, with a name label and
 * two buttons. Both buttons register the dialog itself as their listener. onClick then forwards
 * the clicked view to the listener given at construction, so the caller tells the buttons apart by
 * view id.
 */
package com.velritix.linghangeducation.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

public class PublicDialog extends Dialog implements View.OnClickListener {
	private String cancel;
	private String define;
	private View.OnClickListener clickListener;
	private Button defineButton;
	private Button cancelButton;

	private String tagsid;
	private String name;

	private TextView nameTextView;
	
	private Context context;

	public PublicDialog(Context context, View.OnClickListener clickListener, String name) {
		super(context);
		this.context = context;
		this.clickListener = clickListener;
		this.name = name;
		init(context, name);
	}

	private void init(Context context, String name) {
		// It has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.public_dialog);
		// The dialog fills the screen over its transparent background.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		nameTextView = (TextView) findViewById(R.id.name_title);
		defineButton = (Button) findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
		defineButton.setOnClickListener(PublicDialog.this);
		cancelButton.setOnClickListener(PublicDialog.this);

		// A null name leaves whatever text the layout defines.
		if(name != null)
			nameTextView.setText(name);
	}

	@Override
	public void onClick(View view) {
		// The dialog is not dismissed here; the caller's listener must do that if needed. The
		// listener must not be null, since every button tap calls it.
		clickListener.onClick(view);
		
	}

}

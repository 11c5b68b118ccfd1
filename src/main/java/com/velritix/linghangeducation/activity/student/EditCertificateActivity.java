/*
 * Shows each certificate name from the "certificateNames" extra in an editable row with a delete
 * button. Delete only hides a row and records it in deletedViews. The title confirm button
 * collects the trimmed names of the remaining rows. If any is blank it refuses with a toast;
 * otherwise it returns the new list as result code 0. Back returns the list as it was received.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

import java.util.ArrayList;

/**
 * 编辑证书名称
 */
public class EditCertificateActivity extends Activity {
	/**
	 * Labels for rows by index, so there are ten of them.
	 */
	private String[] certificateTitles = { "证书一", "证书二", "证书三", "证书四", "证书五",
			"证书六", "证书七", "证书八", "证书九", "证书十" };

	private LinearLayout ll_others;// 添加证书的条目
	// 获取证书名称
	private ArrayList<String> certificateNames;
	/**
	 * Assigned the same list object as certificateNames in onCreate.
	 */
	private ArrayList<String> oldCertificateNames;
	private ArrayList<View> views;
	/**
	 * Rows the user deleted; they stay inside ll_others, only hidden.
	 */
	private ArrayList<View> deletedViews;
	private Button confirm;// 确定按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// AddCertificateActivity传过来的证书名称
		certificateNames = getIntent().getStringArrayListExtra("certificateNames");
		// views and deletedViews must exist before initView and the confirm handler use them.
		oldCertificateNames = certificateNames;
		views = new ArrayList<View>();
		deletedViews = new ArrayList<View>();

		// The layout is set before initTitle and initView look up their views.
		setContentView(R.layout.activity_edit_certificate);
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
	}

	@Override
	public void onBackPressed() {
		// Back sends back certificateNames as it stands; only the confirm button replaces it with
		// the edited names.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("certificateNames", certificateNames);
		// Result code 0 with the same extra name the confirm path uses, so the caller reads one
		// key either way.
		setResult(0, intent);
		finish();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Rows are appended, not replaced; initView is only called once, from onCreate.
		ll_others = (LinearLayout) findViewById(R.id.ll_others);
		
		// 对其他证书部分进行赋值
		for (int i = 0; i < certificateNames.size(); i++) {
			// Captured for the listener; child indexes in ll_others stay equal to i because
			// deleted rows are hidden, never removed.
			final int position = i;
			View view = View.inflate(this, R.layout.item_edit_zhengshu, null);
			EditText et_zhengshu_name = (EditText) view
					.findViewById(R.id.et_zhengshu_name);
			et_zhengshu_name.setText(certificateNames.get(i));
			TextView tv_other_zhengshu = (TextView) view
					.findViewById(R.id.tv_other_zhengshu);
			tv_other_zhengshu.setText(certificateTitles[i]);
			ImageButton ib_delete = (ImageButton) view
					.findViewById(R.id.ib_delete);
			// Each row is added to both the layout and views, in the same order.
			ll_others.addView(view);// 一条条添加到这个布局里面
			views.add(view);
			ib_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the captured index, not v, to find the whole row to hide and record.
					View child = ll_others.getChildAt(position);
					deletedViews.add(child);
					child.setVisibility(View.GONE);
				}

			});
		}

	}

	// 初始化标题
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("批量编辑");// 内容名称
		confirm = (Button) findViewById(R.id.titleRight2);
		confirm.setText("确定");
		confirm.setVisibility(View.VISIBLE);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// temp collects the trimmed non-blank names in row order; isEmpty notes whether
				// any kept row is blank.
				ArrayList<String> temp = new ArrayList<String>();
				boolean isEmpty = false;
				// Deleted rows are dropped first, so a blank row that was deleted does not block
				// confirming.
				views.removeAll(deletedViews);
				for (int i = 0; i < views.size(); i++) {
					View viewTemp = views.get(i);
					TextView et_zhengshu_name = (TextView) viewTemp
							.findViewById(R.id.et_zhengshu_name);
					String name = et_zhengshu_name.getText().toString().trim();
					// A blank or all-space name marks failure but the loop goes on; e.g. rows "A",
					// "", "B" give the toast and nothing is returned.
					if (TextUtils.isEmpty(name)) {
						isEmpty = true;
					} else {
						temp.add(name);
					}
				}

				// On failure the screen stays open so the user can fill in the name or delete the
				// row.
				if (isEmpty) {
					Toast.makeText(EditCertificateActivity.this, "名称不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only now does certificateNames change, so a failed confirm followed by back
					// still returns the received list.
					certificateNames = temp;
					Intent intent = new Intent();
					intent.putStringArrayListExtra("certificateNames",
							certificateNames);
					// Result code 0; AddCertificateActivity reads the extra and rebuilds its rows
					// from it.
					setResult(0, intent);
					finish();
				}
			}
		});

	}

}

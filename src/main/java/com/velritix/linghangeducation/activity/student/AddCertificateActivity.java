/*
 * Lets the user list up to ten certificate names, each row labelled 证书一 to 证书十 by its position.
 * The names come in and go back through the "certificateNames" extra. certificateNames is the
 * source of truth and viewList mirrors it: initView rebuilds every row from the list. Typed rows
 * are folded into the list by removeEmpty before any rebuild. The edit button hands the list to
 * EditCertificateActivity and rebuilds from the list it returns. The confirm button returns the
 * list to the caller with result code 8.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.application.ExitApplication;

import java.util.ArrayList;

/**
 * 添加证书
 */
public class AddCertificateActivity extends Activity {
	/**
	 * 返回键
	 */
	private Button go_back;
	/**
	 * The bottom confirm button; it ends the screen and returns the names.
	 */
	private Button btn_confirm;// 确定按钮
	private ImageButton ib_delete;
	private LinearLayout ll_other;// 添加证书的条目
	private ImageView iv_add_certificate;// 添加证书的按钮
	// 获取证书名称
	private ArrayList<String> certificateNames;
	/**
	 * One inflated item_add_zhengshu row per certificate, in the order the rows appear in
	 * ll_other.
	 */
	private ArrayList<View> viewList;// 添加证书布局中的view集合
	private ArrayList<View> editDeleted = new ArrayList<View>();// 编辑状态下,需要删除的view集合
	String[] certificateTitles = { "证书一", "证书二", "证书三", "证书四", "证书五",
			"证书六", "证书七", "证书八", "证书九", "证书十" };
	/**
	 * The title bar's second right button, distinct from btn_confirm; initTitle assigns it.
	 */
	private Button confirm;// 确定按钮
	private Button edit;// 编辑按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initTitle and initView look up views in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_certificate);
		ExitApplication.getInstance().addActivity(this);
		// Read before initView, which loops over this list and cannot run without it.
		certificateNames = getIntent()
				.getStringArrayListExtra("certificateNames");
		initTitle();
		initView();
		// Must follow initTitle, because go_back, edit and confirm are only assigned there.
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		iv_add_certificate = (ImageView) findViewById(R.id.iv_add_certificate);
		ll_other = (LinearLayout) findViewById(R.id.ll_others);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		// Clearing first lets initView be called again after the list changes without duplicating
		// rows.
		ll_other.removeAllViews();

		// A fresh list, so rows from an earlier build are no longer tracked.
		viewList = new ArrayList<View>();
		// 对其他证书部分进行赋值
		for (int i = 0; i < certificateNames.size(); i++) {
			// View.inflate() inflate是膨胀、填充的意思
			View view = View.inflate(this, R.layout.item_add_zhengshu, null);
			TextView left = (TextView) view.findViewById(R.id.tv_other_zhengshu);
			TextView tv_zhengshu_name = (TextView) view
					.findViewById(R.id.tv_zhengshu_name);
			EditText et_zhengshu_name = (EditText) view
					.findViewById(R.id.et_zhengshu_name);
			// Saved names show as read-only text; the edit box is used only for rows added with
			// the plus button.
			tv_zhengshu_name.setVisibility(View.VISIBLE);
			et_zhengshu_name.setVisibility(View.GONE);
			tv_zhengshu_name.setText(certificateNames.get(i));// 给添加证书页面的名字赋值
			// The row's label comes from its index, e.g. the third name (i = 2) is labelled 证书三.
			left.setText(certificateTitles[i]);
			ll_other.addView(view);// 一条条添加到这个布局里面
			viewList.add(view);
		}
	}

	private void initListener() {
		// 添加证书
		iv_add_certificate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ten matches the ten labels in certificateTitles, so the index used below stays
				// at most 9.
				if (viewList.size() < 10) {
					View view = View
							.inflate(AddCertificateActivity.this, R.layout.item_add_zhengshu, null);
					TextView left=(TextView) view.findViewById(R.id.tv_other_zhengshu);
					// The new row takes the next label, e.g. with 3 rows it gets index 3, 证书四; its
					// edit box stays visible for typing.
					left.setText(certificateTitles[viewList.size()]);
					ll_other.addView(view);
					viewList.add(view);
				} else {
					Toast.makeText(AddCertificateActivity.this,
							"最多只能存在10个证书", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 确定添加
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 移除掉一个证书名称为空的view
				removeEmpty();
				// Redraws the rows from the updated list before the result is sent back.
				initView();
				Intent intent = new Intent();
				intent.putExtra("certificateNames", certificateNames);
				// The caller receives result code 8 with the names in the "certificateNames"
				// extra.
				setResult(8, intent);
				finish();
			}
		});

		// 返回
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 编辑证书
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 移除掉一个证书名称为空的view remove掉certificateNames集合中的名字为空的证书
				removeEmpty();
				initView();
				// removeEmpty and initView run first, so the editor gets the names typed so far,
				// not only the ones passed in.
				Intent intent = new Intent(AddCertificateActivity.this, EditCertificateActivity.class);
				intent.putExtra("certificateNames", certificateNames);
				// Request code 0; onActivityResult takes the names the editor returns and rebuilds
				// the rows.
				startActivityForResult(intent, 0);
			}
		});

		// 确定
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands over editDeleted, the list of views to drop from viewList.
				viewToShowStatus(editDeleted);
			}
		});

	}

	// 初始化标题
	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("证书添加");// 内容名称
		confirm = (Button) findViewById(R.id.titleRight2);
		confirm.setText("确定");
		go_back = (Button) findViewById(R.id.titleLeft);
		go_back.setVisibility(View.VISIBLE);
		edit = (Button) findViewById(R.id.titleRight);
		edit.setVisibility(View.VISIBLE);
		edit.setText("编辑");
	}

	/**
	 * 编辑页面进入添加证书页面，删除证书后，将元素视图的删除按钮隐藏
	 *
	 * @param editDeleted
	 */
	public void viewToShowStatus(ArrayList<View> editDeleted) {
		// Restores the normal layout: add icon, edit button, bottom confirm and back shown, title
		// confirm hidden.
		iv_add_certificate.setVisibility(View.VISIBLE);
		viewList.removeAll(editDeleted);
		// initView rebuilds the rows from certificateNames, so the deleted rows' names leave it too.
		for (View deleted : editDeleted) {
			certificateNames.remove(((TextView) deleted.findViewById(R.id.tv_zhengshu_name)).getText().toString());
		}
		confirm = (Button) findViewById(R.id.titleRight2);
		confirm.setVisibility(View.GONE);
		edit.setVisibility(View.VISIBLE);
		btn_confirm.setVisibility(View.VISIBLE);
		go_back.setVisibility(View.VISIBLE);
		initView();
		// 将证书项的删除图片全部隐藏
		for (int i = 0; i < viewList.size(); i++) {
			ib_delete = (ImageButton) viewList.get(i).findViewById(
					R.id.ib_delete);
			ib_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除掉证书名称为空的view
	 */
	public void removeEmpty() {
		// Blank rows are gathered here and removed after the loop, because removing while indexing
		// would shift later rows and skip one.
		ArrayList<View> deleted = new ArrayList<View>();
		for (int i = 0; i < viewList.size(); i++) {
			EditText et_zhengshu_name = (EditText) viewList.get(i).findViewById(R.id.et_zhengshu_name);
			String name=et_zhengshu_name.getText().toString().trim();
			// Each row becomes read-only: the typed text moves into the TextView and the edit box
			// is hidden.
			et_zhengshu_name.setVisibility(View.GONE);
			TextView tv_zhengshu_name = (TextView) viewList.get(i).findViewById(R.id.tv_zhengshu_name);
			tv_zhengshu_name.setText(name);
			tv_zhengshu_name.setVisibility(View.VISIBLE);
			String tvName = tv_zhengshu_name.getText().toString().trim();
			// 判断证书名称是不是空
			if (!TextUtils.isEmpty(tvName)) {
				// 如果不是空的，将证书名称添加到证书集合中去
				certificateNames.add(name);
			} else {
				// 如果名称是空的，删除掉
				deleted.add(viewList.get(i));
			}

		}
		// Only rows with a non-blank trimmed name remain tracked; e.g. rows "A", " ", "B" leave
		// two views.
		viewList.removeAll(deleted);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editor's list replaces this one entirely, and initView redraws every row from it.
		certificateNames = data.getStringArrayListExtra("certificateNames");
		initView();
	}
}

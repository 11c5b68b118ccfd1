/*
 * Shows the "my" screen, a title bar plus a set of text rows, where each handled row opens another
 * screen when tapped. onCreate sets the layout, fills the title, then wires the rows. onClick
 * picks the target activity from the clicked view's id.
 */
package com.velritix.linghangeducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritix.linghangeducation.R;

/**
 * 我的
 */
public class MyActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		initTitle();
		initView();
	}
	/**
	 * This activity is the one click listener for all eight rows, so onClick has to tell them
	 * apart by view id.
	 */
	private void initView(){
		findViewById(R.id.tv_company).setOnClickListener(this);
		findViewById(R.id.tv_company_information).setOnClickListener(this);
		findViewById(R.id.tv_goods).setOnClickListener(this);
		findViewById(R.id.tv_account).setOnClickListener(this);
		findViewById(R.id.tv_huodong).setOnClickListener(this);
		findViewById(R.id.tv_integral).setOnClickListener(this);
		findViewById(R.id.tv_meeting_room).setOnClickListener(this);
		findViewById(R.id.tv_lecturer).setOnClickListener(this);
	}
	/**
	 * Sets the title text and makes the right-hand title image visible; no click listener is
	 * attached to that image here.
	 */
	private void initTitle(){
		TextView TitleMiddle=(TextView) findViewById(R.id.titleMiddle);
		TitleMiddle.setText("我的");
		
		ImageView imageView=(ImageView) findViewById(R.id.titleImageRight);
		imageView.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onClick(View v) {
		// Each case starts one screen on top of this one with an explicit Intent. This activity is
		// not finished, so back returns to it.
		switch (v.getId()) {
		case R.id.tv_company:
			Intent intent = new Intent(this,CompanyActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_company_information:
			intent = new Intent(this,CompanyInformationActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_goods:
			intent = new Intent(this,GoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_account:
			intent = new Intent(this,AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_huodong:
			intent = new Intent(this,HuodongActivity.class);
			startActivity(intent);
		break;	
		case R.id.tv_integral:
			intent = new Intent(this,IntegralActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
}

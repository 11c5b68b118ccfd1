/*
 * Payment-method screen for one class: the classid extra picks what is bought, and tapping the
 * WeChat or UnionPay row hands the order request to WXUtils or YLUtils. WeChat results come back
 * as a new intent carrying errCode and are handled in onNewIntent, while UnionPay results arrive
 * in onActivityResult as a pay_result extra. Either path opens PaymentWinActivity on success or
 * shows a dialog for failure and cancellation. The IWXAPI instance is created in onCreate and
 * shared with the click handler and the SDK callbacks.
 */
package com.velritix.linghangeducation.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.student.PaymentWinActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @描述  支付（微信、银联）
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;

	/**
	 * Class being paid for, taken from the launching intent; when it is null the WeChat row does
	 * nothing.
	 */
	private String classid;
	private Activity mActivity = this;
	/**
	 * Last errCode read in onNewIntent; it is only used inside that method.
	 */
	private int mIntExtra;
	private LinearLayout ll_weixin;  //微信支付
	private LinearLayout ll_yinglian;  //银联支付


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_method);
		this.classid = getIntent().getStringExtra("classid");
		this.api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// 添加Activity至容器中
		ExitApplication.getInstance().addActivity(this);

		//初始化
		initTitle();
		// initView must run before initListener, which attaches listeners to the rows it looks up,
		// and api must be assigned before initListener calls handleIntent on it.
		initView();
		initListener();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// -806 is only the fallback when the extra is absent, so it matches neither branch below
		// and no UI is shown; any code other than 0, -1 and -2 is likewise ignored.
		mIntExtra = intent.getIntExtra("errCode", -806);

		// 0 counts as paid and opens the success screen; this activity is not finished, so it
		// stays on the back stack.
		if(mIntExtra == 0){
			// 支付成功页面
			Intent intent1 = new Intent(this, PaymentWinActivity.class);
			startActivity(intent1);

		} else{
			String result="";
			if (mIntExtra==-1){
				result = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(result);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			} else if(mIntExtra==-2){
				result = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(result);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.create().show();
			}
		}

	}


	/**
	 * 初始化 view
	 */
	private void initView(){
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_yinglian = (LinearLayout) findViewById(R.id.ll_yinglian);

	}


	/**
	 *	添加监听
	 */
	private void initListener(){

		//微信支付
		ll_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a class id there is no order to request, so the tap is ignored.
				if (classid == null) {
					return;
				}

				if (api == null) {
					return;
				}

				//注册到微信
				api.registerApp("YOUR_WX_APP_ID");
				//发起支付
				WXUtils.toPay(mActivity, v, classid, api);

			}
		});
		//获取微信api实例中传递过来的intent
		api.handleIntent(getIntent(), this);


		//银联支付
		ll_yinglian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YLUtils.toPay(mActivity, v, classid);
			}
		});

	}


	/**
	 * 初始化 标题栏
	 */
	private void initTitle() {
		//支付方式

		// 顶部标题
		TextView tv_title = (TextView) findViewById(R.id.titleMiddle);
		tv_title.setText("支付方式");

		//顶部返回键
		Button mBack = (Button) findViewById(R.id.titleLeft);
		mBack.setVisibility(View.VISIBLE);

		//顶部注册键
		TextView mRegister = (TextView) findViewById(R.id.titleRight);
		mRegister.setVisibility(View.VISIBLE);
		//监听titleLeft返回事件
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}


		/**
		 * Both SDK callbacks only show a toast; payment results are handled from the intent in
		 * onNewIntent instead.
		 */
		@Override
		public void onReq(BaseReq req) {
			Toast.makeText(this,"onReq",Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResp(BaseResp resp) {
			Toast.makeText(this,"onResp",Toast.LENGTH_LONG).show();
		}

	/**
	 * 银联支付
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No result data means there is no outcome to report, so nothing is shown.
		if (data == null) {
			return;
		}
		// Compared case-insensitively, so SUCCESS and success both count as paid; any value other
		// than success, fail or cancel shows nothing.
		String pay_result = data.getExtras().getString("pay_result");
		//銀聯支付成功
		if(pay_result.equalsIgnoreCase("success")) {
			// 支付成功页面
			Intent intent = new Intent(this, PaymentWinActivity.class);
			startActivity(intent);

		}else {
			String result = "";
			if (pay_result.equalsIgnoreCase("fail")) {
				result = "支付失败！";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(result);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else if (pay_result.equalsIgnoreCase("cancel")) {
				result = "用户取消了支付";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(result);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}

}

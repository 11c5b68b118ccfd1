/*
 * Provides the student settings screen: an about page, a version check, cache clearing, a contact
 * call prompt and a logout button. The version check posts to GlobalConstants.UPDATE. A reply with
 * code "0" goes to parseJson, which compares the server version with the versionName read in
 * onCreate and posts UPDATE_NONEED or UPDATE_CLIENT to mHandler; that either shows a toast or
 * opens the update dialog, whose confirm button starts UpdateService. Cache clearing runs on a
 * worker thread that stores the measured size in the static field size and then signals handler
 * for a toast. Logout clears stored login data, calls ExitApplication.exit() and opens
 * LoginActivity.
 */
package com.velritix.linghangeducation.activity.student;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.application.ExitApplication;
import com.velritix.linghangeducation.custom.dialog.CustomDialog;
import com.velritix.linghangeducation.data.UpdateBean;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.service.UpdateService;
import com.velritix.linghangeducation.utils.DataCleanManager;
import com.velritix.linghangeducation.utils.DialogHelper;
import com.velritix.linghangeducation.utils.DialogUtil;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.velritix.linghangeducation.utils.ToastManager;

/**
 * 系统设置Activity
 */
public class SystemSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Values of Message.what that parseJson sends to mHandler: 0 means the installed version
	 * matches, 1 means the server reports a different one.
	 */
	private static final int UPDATE_NONEED = 0;
	private static final int UPDATE_CLIENT = 1;
	private PackageManager manager;
	/**
	 * Installed versionName, filled in onCreate; it stays null if the package lookup fails, and
	 * parseJson calls equals on it.
	 */
	private String version;
	/**
	 * Filled by parseJson from a successful update reply and read later by showUpdateDialog
	 * through mHandler.
	 */
	private UpdateBean updateInfo;
	private Gson gson = new Gson();
	
	/**
	 * Receives the result of parseJson; it copies msg.obj back into updateInfo.data before
	 * choosing between a toast and the update dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateInfo.data = (UpdateBean.UpdateInfo) msg.obj;
			switch (msg.what) {
			case UPDATE_NONEED:
				ToastManager.getInstance(getApplicationContext()).showText("当前已是最新版本");
				break;
			case UPDATE_CLIENT:
				showUpdateDialog();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Static, so it is shared by every instance and outlives the screen; the worker thread sets it
	 * before signalling handler, and "0.0Byte" marks that nothing was measured.
	 */
	private static String size = "0.0Byte";
	/**
	 * Ignores the message's what and obj and reads only size, so the cleaning thread only has to
	 * send an empty message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A size of exactly "0.0Byte" gives the plain completion toast; any other text is
			// placed inside the message between "清理" and "垃圾".
			if ("0.0Byte".equals(size)) {
				Toast.makeText(SystemSettingActivity.this, "清理完成", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(SystemSettingActivity.this, "清理" + size + "垃圾",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_system_setting);
		manager = getPackageManager();
		try {
			// Flag 0 asks only for basic package data, which is enough to read versionName.
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Registering here lets the logout path's exit() call reach this screen as well.
		ExitApplication.getInstance().addActivity(this);
		initTitle();
		initView();
	}

	/**
	 * Needs updateInfo.data to be set by parseJson first; the title and body come from version_id
	 * and version_desc.
	 */
	protected void showUpdateDialog() {

		String title = "发现新版本" + updateInfo.data.version_id;
		String message = updateInfo.data.version_desc;
		String okStr = "立即更新";
		String cancelStr = "稍后更新";

		DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

			public static final String appName = "LinghangEducation";// 存放下载的应用的名称
			// The download address is the server base joined directly to version_url, so
			// version_url has to be a path relative to SERVER_URL.
			public final String downUrl = GlobalConstants.SERVER_URL+ updateInfo.data.version_url;

			@Override
			public void callbackOk() {
				// 实用服务在后台下载
				Intent intent = new Intent(SystemSettingActivity.this, UpdateService.class);
				// UpdateService receives the file name and the full download URL under these two
				// extra keys.
				intent.putExtra("Key_App_Name", appName);
				intent.putExtra("Key_Down_Url", downUrl);
				startService(intent);
			}

			@Override
			public void callbackCancel() {
			}
		};
		DialogHelper.showDialog(SystemSettingActivity.this, 0, title, message, okStr, cancelStr, dialogCallback, true);
	}
	
	// 退出登录
	DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback() {

		@Override
		public void callbackOk() {

			// Clears the logged-in flag and the userInfo preference file before leaving, so a
			// later initView finds no user_id and hides the logout button.
			PrefUtils.putBoolean(SystemSettingActivity.this, "logined",false);
			PrefUtils.clearInfoFile(SystemSettingActivity.this, "userInfo");
			Intent intent = new Intent(SystemSettingActivity.this,LoginActivity.class);
			ExitApplication.getInstance().exit();
			// The login screen is started last, after the stored state is cleared and exit() has
			// run.
			startActivity(intent);
		}	

		@Override
		public void callbackCancel() {

		}
	};

	private void initView() {
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_newversion).setOnClickListener(this);
		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		findViewById(R.id.rl_contact_us).setOnClickListener(this);
		Button btn_quit_login = (Button) findViewById(R.id.btn_quit_login);
		btn_quit_login.setOnClickListener(this);

		// 根据是否登录,显示按钮
		String user_id = PrefUtils.getUserInfo(this, "user_id", "");
		// A missing user_id falls back to "", so both an empty and an absent id hide the logout
		// button.
		if (!TextUtils.isEmpty(user_id)) {
			btn_quit_login.setVisibility(View.VISIBLE);
		} else {
			btn_quit_login.setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		TextView titleMiddle = (TextView) findViewById(R.id.titleMiddle);
		titleMiddle.setText("系统设置");

		TextView textBack = (TextView) findViewById(R.id.titleLeft);
		textBack.setVisibility(View.VISIBLE);
		textBack.setText("");
		textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_newversion:
			CheckVersion();
			break;

		case R.id.rl_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;

		case R.id.rl_clear_cache:
			// 清除缓存
			new Thread() {
				// The size is measured before cleanAll runs, so the toast reports what was
				// removed; if the measurement throws, cleanAll still runs and size keeps its
				// previous value.
				public void run() {
					try {
						size = DataCleanManager
								.getTotalCacheSize(getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
					DataCleanManager.cleanAll(getApplicationContext());
					Message message = Message.obtain();
					// Toasts must be shown on the main thread, so the worker only signals handler,
					// which was created with the activity.
					handler.sendEmptyMessage(0);
				};
			}.start();
			break;
		case R.id.rl_contact_us:
			showAlertDialog();
			break;

		// Logout runs only when the user confirms; the work is done by the dialogCallback field.
		case R.id.btn_quit_login:
			// 退出登录
			DialogHelper.showDialog(SystemSettingActivity.this, 0, "退出登录", "确认退出么？", "确定", "取消", dialogCallback,true);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends a POST with no parameters; the reply body is parsed once as ResponseInfoBean for its
	 * code and again in parseJson as UpdateBean.
	 */
	private void CheckVersion() {

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, GlobalConstants.UPDATE,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(SystemSettingActivity.this, "网络问题,过会再试试吧！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResponseInfoBean mResponseInfo = null;
						try {
							mResponseInfo = gson.fromJson(responseInfo.result,ResponseInfoBean.class);
						} catch (JsonSyntaxException e) {
							// 回复不是JSON，下面按失败处理
						}
						// Null covers both a body that is not valid JSON and an empty body; both
						// show the same network toast as a failed request.
						if (mResponseInfo == null) {
							onFailure(null, responseInfo.result);
							return;
						}

						String code = mResponseInfo.code;
						String message = mResponseInfo.message;

						// 只有成功的回复带着版本信息，其他的显示服务器的提示
						if ("0".equals(code)) {
							parseJson(responseInfo.result, mHandler);
						} else {
							Toast.makeText(SystemSettingActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * The caller passes the raw body of a reply with code "0". If data or version_id is missing,
	 * an exception is thrown here. The comparison is plain string equality, so any difference,
	 * including a downgrade, counts as an update.
	 */
	private void parseJson(String json, Handler mHandler) {
		Gson gson = new Gson();
		updateInfo = gson.fromJson(json, UpdateBean.class);
		Message msg = Message.obtain();
		msg.obj = updateInfo.data;
		// Example: installed "1.2.0" and server "1.2.0" give UPDATE_NONEED, while server "1.2.1"
		// or "1.1.9" give UPDATE_CLIENT.
		if (version.equals(updateInfo.data.version_id)) {
			msg.what = UPDATE_NONEED;
		} else {
			msg.what = UPDATE_CLIENT;
		}
		// The dialog or toast is produced by mHandler's handleMessage, not here.
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 联系我们Dialog函数
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("400-0000-000");
		builder.setTitle("拨打电话吗？");

		// The positive button carries the cancel label and only closes the dialog; the call is
		// placed from the negative button labelled 确定.
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// ACTION_CALL dials at once without opening the dialer and on Android
						// needs the CALL_PHONE permission, otherwise startActivity throws a
						// SecurityException.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:4000000000"));
						startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}

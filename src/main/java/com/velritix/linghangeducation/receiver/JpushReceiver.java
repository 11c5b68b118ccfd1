/*
 * Receives push broadcasts from the JPush SDK and branches on the intent action. A registration ID
 * is stored in the static LinghangeducationApplication.registrationID, and a custom message is
 * logged and toasted. A received notification is only logged. An opened notification leads to
 * NotifyCenterActivity when a user_id is stored, or to LoginActivity in tourist mode when it is
 * not. Any other action is logged as unhandled.
 */
package com.velritix.linghangeducation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.velritix.linghangeducation.activity.LoginActivity;
import com.velritix.linghangeducation.activity.student.NotifyCenterActivity;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.utils.PrefUtils;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every handled branch reads its payload from these extras; user_id is read for each
		// broadcast but is used only when a notification is opened.
		Bundle bundle = intent.getExtras();
		// user_id
		String user_id = PrefUtils.getUserInfo(context, "user_id", "");
		// 打印接收到的intent
		Log.d(TAG, "onReceive - " + intent.getAction());

		// 接受Registration Id消息，作为标识
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 在自定义的对象里面,存储registrationID,全局的
			LinghangeducationApplication.registrationID = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 接收自定义消息内容
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// The toast text is the same custom message body that was printed above.
			Toast.makeText(context,
					bundle.getString(JPushInterface.EXTRA_MESSAGE), Toast.LENGTH_SHORT).show();

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 接收通知消息内容
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// EXTRA_ALERT holds the notification's body text, as opposed to its title.
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			System.out.println("收到了通知:" + title + ";" + content);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			// The extra fields are only printed and play no part in choosing the screen.
			String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("附加字段:" + extraString);
			// A missing user_id falls back to "", so it counts as not logged in.
			if(TextUtils.isEmpty(user_id)){
				Toast.makeText(context, "请登录再进行操作", Toast.LENGTH_SHORT).show();
				Intent loginIntent = new Intent(context,LoginActivity.class);
				// 跳转到相应Activity，设置Flag：new Task
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 标记为游客状态
				loginIntent.putExtra("isTourist", true);
				// Starting an activity from a receiver's Context needs the NEW_TASK flag added
				// above; without it Android throws.
				context.startActivity(loginIntent);
			}else{
				Intent notifyIntent = new Intent(context,
						NotifyCenterActivity.class);
				// 跳转到相应Activity，设置Flag：new Task
				notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(notifyIntent);
			}
			
		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = JPushInterface.getRegistrationID(context);
			System.out.println("registrationID=================" + regId);
			
		} else {
			// Any action not matched above is only logged.
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}

package com.velritix.linghangeducation;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import backend.Backend;

import com.google.gson.Gson;
import com.velritix.linghangeducation.domain.UserInfoBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in in this JVM on a free port and points the app's setting backend.url
 * at it; each start() goes back to the seed data.
 */
public final class TestBackend {

	private static Backend backend;
	private static int port;

	public static Backend start() throws Exception {
		if (backend == null) {
			backend = new Backend(new File("stubs/backend/seed.json"));
			backend.start(0);
			port = backend.port();
			System.setProperty("backend.url", "http://127.0.0.1:" + port);
		}
		backend.reset();
		return backend;
	}

	/** Stops the stand-in: requests fail as they do with no network, until online(). */
	public static void offline() {
		backend.stop();
	}

	public static void online() throws Exception {
		backend.start(port);
	}

	/**
	 * Logs in on the stand-in and keeps what LoginActivity keeps, as a user who has logged in
	 * before the screen under test opens.
	 */
	public static void logIn(String mobile) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", "123456");
		String body = "data=" + URLEncoder.encode(new Gson().toJson(params), "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(GlobalConstants.LOGIN).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.getBytes("UTF-8"));
		String reply = new String(conn.getInputStream().readAllBytes(), "UTF-8");
		UserInfoBean.Data user = new Gson().fromJson(reply, UserInfoBean.class).data;
		Context context = RuntimeEnvironment.getApplication();
		PrefUtils.putUserInfo(context, "user_id", user.id);
		PrefUtils.putUserInfo(context, "ticket", user.ticket);
		PrefUtils.putUserInfo(context, "type", user.type);
		PrefUtils.putUserInfo(context, "level", user.level);
		PrefUtils.putUserInfo(context, "/Api/user/login", reply);
		PrefUtils.putBoolean(context, "logined", true);
	}

	/** Runs the main looper until the condition holds: replies come back from other threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the main looper until no progress dialog shows, and half a second more: a test that ends
	 * before a reply has come would get that reply in the next test. A screen shows such a dialog
	 * while it waits, and the reply to a request sent with another one comes within that time.
	 */
	public static void settle() throws InterruptedException {
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}

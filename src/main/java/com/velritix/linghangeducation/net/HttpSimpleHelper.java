package com.velritix.linghangeducation.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request the way the app's other requests go: the parameters as JSON in the form field
 * "data". The reply {code, message, data} becomes a ResultObject.
 */
public class HttpSimpleHelper {

	private static final int TIMEOUT = 15000;

	// The reply is decoded generically, so its numbers become doubles: the screens that read it
	// expect "3.0" where the server sent 3.
	private static final Gson gson = new Gson();

	public static ResultObject post(String url, Map<String, Object> params) throws Exception {
		String body = "data=" + URLEncoder.encode(gson.toJson(params), "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + status + " from " + url);
			}
			return parse(read(conn.getInputStream()));
		} finally {
			conn.disconnect();
		}
	}

	/** Maps a reply; a code that isn't a number throws, as a broken reply. */
	static ResultObject parse(String json) {
		Map<String, Object> reply = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		Object code = reply.get("code");
		Object message = reply.get("message");
		return new ResultObject(code instanceof Number ? ((Number) code).intValue()
				: Integer.parseInt(String.valueOf(code)),
				message == null ? null : String.valueOf(message), reply.get("data"));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}

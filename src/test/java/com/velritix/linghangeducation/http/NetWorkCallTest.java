/*
 * Calls NetWorkCall.callPost against TestBackend and records in a list which callback fired, then
 * polls with waitFor until one entry exists. The home path must succeed with status 200 and a JSON
 * body that has code 0 and a non-empty fouce_list. An HTML page must reach onFailure even though
 * its HTTP status is 200.
 */
package com.velritix.linghangeducation.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velritix.linghangeducation.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetWorkCall posts to a NetApiConfig path and hands the reply to its callback. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkCallTest {

	@Test
	public void theHomePageReplyReachesTheCallback() throws Exception {
		TestBackend.start();
		// The callbacks record into this list and the test polls it, because callPost answers
		// asynchronously.
		final List<String> replies = new ArrayList<String>();
		new NetWorkCall().callPost(RuntimeEnvironment.getApplication(), NetApiConfig.gethome, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				replies.add(statusCode + " " + content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				replies.add("failure " + content);
			}
		}, null);
		TestBackend.waitFor(() -> !replies.isEmpty());
		String reply = replies.get(0);
		assertTrue(reply, reply.startsWith("200 "));
		// Each success entry is the status, a space, then the body, so "200 " takes four
		// characters and substring(4) leaves the JSON.
		JSONObject home = new JSONObject(reply.substring(4));
		assertEquals(0, home.getInt("code"));
		assertTrue(home.getJSONObject("data").getJSONArray("fouce_list").length() > 0);
	}

	@Test
	public void aReplyThatIsNotJsonReachesTheCallbackAsAFailure() throws Exception {
		TestBackend.start();
		final List<String> replies = new ArrayList<String>();
		// the agreement page is HTML
		NetApi page = () -> System.getProperty("backend.url") + "/Api/index/getWebViewPage/type/1";
		new NetWorkCall().callPost(RuntimeEnvironment.getApplication(), page, new ResponseCallBack() {
			@Override
			public void onSuccess(int statusCode, String content) {
				replies.add("success");
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				replies.add("failure " + statusCode);
			}
		}, null);
		TestBackend.waitFor(() -> !replies.isEmpty());
		// A reply with status 200 that cannot be read as JSON still goes to onFailure, with the
		// 200 passed through.
		assertEquals("failure 200", replies.get(0));
	}
}

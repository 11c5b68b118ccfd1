/*
 * Starts a JDK HttpServer on a free loopback port. It records each request body and answers with
 * whatever status and reply the fields hold at that moment, so each test sets them before it calls
 * HttpSimpleHelper.post. The tests check three things. The request is a form field named data that
 * holds the params as JSON. The reply's code and message reach the ResultObject. A 500 status or a
 * body that is not JSON makes post throw.
 */
package com.velritix.linghangeducation.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.velritix.linghangeducation.utils.GsonUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpSimpleHelperTest {

	private HttpServer server;
	private String url;
	/**
	 * The body of the latest request, written by the server's handler thread and read after post
	 * returns.
	 */
	private String received;
	/**
	 * Each test starts from 200; aFailedRequestOrABrokenReplyThrows switches to 500 and back.
	 */
	private int status = 200;
	/**
	 * Every test sets this before posting; the handler sends it as UTF-8.
	 */
	private String reply;

	@Before
	public void start() throws Exception {
		// Port 0 makes the system pick a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The "\\A" delimiter makes next() return the whole body in one token.
			received = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
			byte[] body = reply.getBytes("UTF-8");
			// The length sent is the UTF-8 byte count, not the character count, which matters for
			// the Chinese message.
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		// The handler is bound to "/", so it answers this path as it would any other.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Api/agent/list";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsTheMapAsJsonInFieldDataAndMapsTheReply() throws Exception {
		reply = "{\"code\":\"0\",\"message\":\"ok\",\"data\":[{\"uid\":\"7\",\"people_num\":12}]}";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", "7");
		ResultObject result = HttpSimpleHelper.post(url, params);

		// The body is "data=" followed by the URL-encoded JSON of the map, here {"user_id":"7"}
		// once decoded.
		assertEquals("data=", received.substring(0, 5));
		assertEquals("{\"user_id\":\"7\"}", URLDecoder.decode(received.substring(5), "UTF-8"));
		// The reply's code is the string "0", and it still reads as the int 0.
		assertEquals(0, result.getCode());
		assertEquals("ok", result.getMessage());
		// The screens write the result back to JSON and read it as their beans, numbers as "12.0".
		assertEquals("{\"code\":0,\"message\":\"ok\",\"data\":[{\"uid\":\"7\",\"people_num\":12.0}]}",
				GsonUtils.objectToJson(result));
	}

	@Test
	public void errorCodesReachTheCaller() throws Exception {
		reply = "{\"code\":-1,\"message\":\"请重新登录\"}";
		ResultObject result = HttpSimpleHelper.post(url, new HashMap<String, Object>());
		assertEquals(-1, result.getCode());
		assertEquals("请重新登录", result.getMessage());
	}

	@Test
	public void aFailedRequestOrABrokenReplyThrows() throws Exception {
		// A 500 must throw even with a valid JSON body, then a 200 with an HTML body must throw
		// too.
		status = 500;
		reply = "{\"code\":0}";
		expectThrow();
		status = 200;
		reply = "<html>not json</html>";
		expectThrow();
	}

	/**
	 * fail throws an AssertionError, which is not an Exception, so the catch below lets it through
	 * and the test fails when post returns normally.
	 */
	private void expectThrow() {
		try {
			HttpSimpleHelper.post(url, new HashMap<String, Object>());
			fail("expected an exception");
		} catch (Exception expected) {
		}
	}
}

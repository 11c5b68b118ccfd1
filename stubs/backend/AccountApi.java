package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


/**
 * Part of the backend stand-in (see Backend): accounts (login, SMS codes, registration, password
 * reset) and the public index data (home page, news, teachers, version, HTML pages).
 */
class AccountApi {

	/** The mobile pattern the app's login and register screens check. */
	private static final String MOBILE = "^1(3[0-9]|4[57]|5[0-35-9]|7[0-9]|8[0-9]|70)\\d{8}$";
	private static final Random random = new Random();

	static void register(Backend b) throws IOException {
		b.placeholders("banners.pics_url", "news.path", "recruit_categories.path", "team.team_oneimg_url",
				"team.team_twoimg_url", "teachers.teacher_headimg");
		final String apk = b.store("app-update.apk", "placeholder of the app update".getBytes(StandardCharsets.UTF_8));

		b.route("/Api/user/login", r -> {
			Map<String, Object> user = b.find("users", "mobile", r.param("mobile"));
			if (user == null) {
				return Backend.fail(2, "用户不存在");
			}
			if (!Backend.str(user.get("password")).equals(r.param("password"))) {
				return Backend.fail(3, "密码错误");
			}
			if (notEmpty(r.param("deviceinfo"))) {
				user.put("deviceinfo", r.param("deviceinfo"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>(user);
			data.remove("password");
			data.put("ticket", b.issueTicket(Backend.str(user.get("id"))));
			return data;
		});

		// HttpTask caller: codes 50..55 show the message
		b.route("/Api/index/sms", r -> {
			String mobile = r.param("mobile");
			String type = r.param("type");
			if (mobile == null || !("1".equals(type) || "2".equals(type))) {
				return Backend.fail(50, "请勿非法操作");
			}
			if (!mobile.matches(MOBILE)) {
				return Backend.fail(51, "手机号格式错误");
			}
			boolean known = b.find("users", "mobile", mobile) != null;
			if ("1".equals(type) && known) {
				return Backend.fail(52, "该手机号已注册");
			}
			if ("2".equals(type) && !known) {
				return Backend.fail(53, "该手机号未注册");
			}
			String code = String.format("%05d", random.nextInt(100000));
			b.smsCodes.put(mobile, code);
			System.out.println("SMS to " + mobile + ": " + code);
			return Backend.ok(null);
		});

		b.route("/Api/user/reg", r -> {
			String mobile = r.param("mobile");
			String code = r.param("code");
			String password = r.param("password");
			String step = r.param("step");
			if (mobile == null || code == null || !("1".equals(step) || "2".equals(step))) {
				return Backend.fail(110, "请勿非法操作");
			}
			if (!mobile.matches(MOBILE)) {
				return Backend.fail(111, "手机号格式错误");
			}
			if (b.find("users", "mobile", mobile) != null) {
				return Backend.fail(112, "该手机号已注册");
			}
			if (!code.equals(b.smsCodes.get(mobile))) {
				return Backend.fail(113, "验证码错误或已失效");
			}
			if ("1".equals(step)) {
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("is_show", "1");
				return data;
			}
			if (password == null || password.equals(mobile)) {
				return Backend.fail(114, "密码不能和手机号相同");
			}
			if (password.length() < 6) {
				return Backend.fail(115, "密码长度必须大于5位数");
			}
			String pid = "0";
			String referral = r.param("recommended_code");
			if (notEmpty(referral)) {
				Map<String, Object> agent = b.find("users", "agent_code", referral);
				if (agent == null) {
					agent = b.find("users", "students_code", referral);
				}
				if (agent == null || !"2".equals(Backend.str(agent.get("type")))) {
					return Backend.fail(116, "推荐码不存在");
				}
				pid = Backend.str(agent.get("id"));
			}
			Map<String, Object> user = Backend.newStudent(mobile, password, pid);
			if (notEmpty(r.param("deviceinfo"))) {
				user.put("deviceinfo", r.param("deviceinfo"));
			}
			b.add("users", "id", user);
			b.smsCodes.remove(mobile);
			return Backend.ok(null);
		});

		// REFIND: step 1 checks the code, step "2" sets the password
		b.route("/Api/user/updateUserInfoPassword", r -> {
			String mobile = r.param("mobile");
			String code = r.param("code");
			String password = r.param("password");
			String step = r.param("step");
			if (mobile == null || code == null || !("1".equals(step) || "2".equals(step))) {
				return Backend.fail(120, "请勿非法操作");
			}
			if (!mobile.matches(MOBILE)) {
				return Backend.fail(121, "手机号格式错误");
			}
			Map<String, Object> user = b.find("users", "mobile", mobile);
			if (user == null) {
				return Backend.fail(2, "用户不存在");
			}
			if (!code.equals(b.smsCodes.get(mobile))) {
				return Backend.fail(124, "验证码已失效,请稍后重试");
			}
			if ("1".equals(step)) {
				return Backend.ok(null);
			}
			if (password == null || password.equals(mobile)) {
				return Backend.fail(122, "密码不能和手机号相同");
			}
			if (password.length() < 6) {
				return Backend.fail(123, "密码长度必须大于5位数");
			}
			user.put("password", password);
			b.smsCodes.remove(mobile);
			return Backend.ok(null);
		});

		b.route("/Api/index/getIndexInfo", r -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			List<Object> banners = new ArrayList<Object>();
			for (Map<String, Object> banner : b.list("banners")) {
				banners.add(Backend.pick(banner, "type", "id", "pics_url", "picsid", "title"));
			}
			data.put("fouce_list", banners);
			data.put("professional_list", news(b, "2", 3));
			List<Object> recruit = new ArrayList<Object>();
			for (Map<String, Object> category : b.list("recruit_categories")) {
				recruit.add(Backend.pick(category, "id", "title", "path", "type"));
			}
			data.put("recruit_students_list", recruit);
			data.put("obtain_employment_list", news(b, "3", 3));
			Map<String, Object> team = new LinkedHashMap<String, Object>(b.list("team").get(0));
			List<Object> teachers = new ArrayList<Object>();
			for (Map<String, Object> teacher : b.where("teachers", "is_hot", "1")) {
				teachers.add(Backend.pick(teacher, "teacherid", "teacher_position", "teacher_name", "teacher_headimg"));
			}
			team.put("tema_teacher_list", teachers);
			data.put("tema_info", team);
			return data;
		});

		b.route("/Api/index/getVersionInfo", r -> {
			Map<String, Object> data = Backend.pick(b.list("version").get(0), "version_id", "version_desc");
			data.put("version_url", apk);
			return data;
		});

		b.route("/Api/index/getNewsListInfo", r -> Backend.page(news(b, r.param("type"), Integer.MAX_VALUE), r.param("page")));

		b.route("/Api/index/getTeacherListInfo", r -> Backend.page(b.where("teachers", "status", "1"), r.param("page")));

		// type/1 registration agreement, type/2 about us
		b.prefixRoute("/Api/index/getWebViewPage", r -> page(b.find("pages", "type", tailParam(r, "type"))));

		// id/{id} a news page, picsid/{picsid} a banner's page, classid/{classid} a class's page
		b.prefixRoute("/Api/index/getPageInfo", r -> {
			String classid = tailParam(r, "classid");
			if (classid != null) {
				Map<String, Object> c = b.find("classes", "classid", classid);
				if (c == null) {
					return page(null);
				}
				String title = Backend.str(c.get(c.get("title") != null ? "title" : "class_shift"));
				String content = Backend.str(c.get(c.get("class_content") != null ? "class_content" : "content"));
				String address = c.get("class_address") == null ? "" : "上课地点：" + Backend.str(c.get("class_address"));
				return Backend.html(escape(title), paragraphs(content) + paragraphs(address));
			}
			String picsid = tailParam(r, "picsid");
			if (picsid != null) {
				Map<String, Object> banner = b.find("banners", "picsid", picsid);
				return page(banner != null ? banner : b.find("employment_banners", "picsid", picsid));
			}
			return page(b.find("news", "id", tailParam(r, "id")));
		});
	}

	/** The first items of one news type as the lists read them. */
	private static List<Object> news(Backend b, String type, int max) {
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> item : b.where("news", "type", type)) {
			if (items.size() < max) {
				items.add(Backend.pick(item, "id", "type", "title", "content", "path"));
			}
		}
		return items;
	}

	/** The value after a name in the path tail, e.g. "7" for name "id" in "id/7". */
	private static String tailParam(Backend.Request r, String name) {
		String[] parts = r.tail.split("/");
		for (int i = 0; i + 1 < parts.length; i += 2) {
			if (parts[i].equals(name)) {
				return parts[i + 1];
			}
		}
		return null;
	}

	/** A record's title and content as a page, or a "not found" page. */
	private static Backend.Page page(Map<String, Object> record) {
		if (record == null) {
			return Backend.html("页面不存在", "<p>您访问的内容不存在或已被删除。</p>");
		}
		return Backend.html(escape(Backend.str(record.get("title"))), paragraphs(Backend.str(record.get("content"))));
	}

	private static String paragraphs(String text) {
		StringBuilder html = new StringBuilder();
		for (String line : (text == null ? "" : text).split("\n")) {
			html.append("<p>").append(escape(line)).append("</p>");
		}
		return html.toString();
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}

}

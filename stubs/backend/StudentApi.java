package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


/**
 * Part of the backend stand-in (see Backend): classes with their sign-up lists, orders (payRecharge
 * makes an unpaid order), enrolments, the user's profile, avatar, certificates, photos and
 * real-name certification, interview messages and notifications.
 */
class StudentApi {

	/** Category ids as SignUpActivity sends them, with the names the enrolment list shows. */
	private static final Map<String, String> CATEGORIES = Map.of("50", "空乘", "49", "高乘", "48", "金融", "47", "海乘");
	/** The sign-up lists by class_type 1, 2, 3. */
	private static final String[] LISTS = { "education_study_list", "short_term_list", "textual_research" };
	private static final String[] CLASS_ITEM = { "classid", "category_id", "class_type", "class_open_time",
			"class_address", "class_shift", "class_count_number", "class_exists_number", "is_hot", "status" };
	/** Profile fields that updateUserInfo sets when sent. */
	private static final String[] PROFILE = { "realname", "username", "email", "gender", "age", "birth_time", "height",
			"weight", "student_nation", "student_provinces_id", "education", "education_school", "education_major",
			"education_grade", "english", "computer", "student_ldentityid_idcard", "work_provinces_id", "work_city_id",
			"work_area_id", "agent_provinces_id", "agent_city_id", "agent_area_id", "agent_address",
			"agent_ldentityid_idcard", "agent_bank_card_name", "agent_bank_card_number", "mobile", "is_message" };
	/** Region id fields whose *_name follows from address.json. */
	private static final String[] PLACES = { "student_provinces", "work_provinces", "work_city", "work_area",
			"agent_provinces", "agent_city", "agent_area" };
	/** Interview status changes the student may make: invited 3 → declined 4 / accepted 5; 5 → failed 6 / hired 7. */
	private static final Map<String, String> MOVES = Map.of("4", "3", "5", "3", "6", "5", "7", "5");

	/** Region names by linkageid, from the app's own address.json. */
	private static final Map<String, String> places = new HashMap<String, String>();

	static void register(Backend b) throws IOException {
		readPlaces(new File("src/main/assets/address.json"));
		b.placeholders("pics.pics_big_url", "pics.pics_sm_url", "classes.path");

		// SIGNUP_URL {type, id (category), page, user_id}; RecruitStudentsActivity reads professiona_list
		b.route("/Api/professional/getProfessionalListInfo", r -> {
			String userId = r.param("user_id");
			if (userId != null && !userId.isEmpty() && b.find("users", "id", userId) == null) {
				return Backend.fail(Backend.RELOGIN, "请重新登录");
			}
			String category = r.param("id");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (int t = 1; t <= LISTS.length; t++) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				String type = String.valueOf(t);
				if (r.param("type") == null || type.equals(r.param("type"))) {
					for (Map<String, Object> c : b.where("classes", "category_id", category)) {
						if (type.equals(Backend.str(c.get("class_type")))) {
							Map<String, Object> item = Backend.pick(c, CLASS_ITEM);
							item.put("is_pay", enrolment(b, userId, Backend.str(c.get("classid"))) != null ? "1" : "0");
							items.add(item);
						}
					}
				}
				data.put(LISTS[t - 1], Backend.page(items, r.param("page")));
			}
			List<Object> professions = new ArrayList<Object>();
			for (Map<String, Object> news : b.where("news", "type", "2")) {
				if (category != null && category.equals(Backend.str(news.get("category_id")))) {
					professions.add(Backend.pick(news, "id", "title", "path"));
				}
			}
			data.put("professiona_list", professions);
			return data;
		});

		// PAYMENT_URL {classid}
		b.route("/Api/professional/getProfessionalOneInfo", r -> {
			Map<String, Object> c = b.find("classes", "classid", r.param("classid"));
			return c == null ? Backend.fail(2, "班级不存在") : new LinkedHashMap<String, Object>(c);
		});

		// PAY {classid, pay_id "1" WeChat / "2" UnionPay}: a new unpaid order with what the payment SDK needs
		b.route("/Api/order/payRecharge", r -> {
			Map<String, Object> user = b.user(r);
			String userId = Backend.str(user.get("id"));
			Map<String, Object> c = b.find("classes", "classid", r.param("classid"));
			String payId = r.param("pay_id");
			if (c == null) {
				return Backend.fail(2, "班级不存在");
			}
			if (!"1".equals(payId) && !"2".equals(payId)) {
				return Backend.fail(2, "请选择支付方式");
			}
			if (enrolment(b, userId, Backend.str(c.get("classid"))) != null) {
				return Backend.fail(2, "你已购买该班级");
			}
			String status = Backend.str(c.get("status"));
			if (!"1".equals(status)) {
				return Backend.fail(2, "-2".equals(status) ? "人数已满" : "报名过期");
			}
			String now = String.valueOf(System.currentTimeMillis());
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("user_id", userId);
			order.put("classid", c.get("classid"));
			order.put("pay_id", payId);
			order.put("pay_money", c.get("class_money"));
			order.put("status", "0");
			String id = b.add("orders", "orderid", order);
			order.put("trade_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", Long.parseLong(id) % 10000));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("appid", "YOUR_WX_APP_ID");
			data.put("partnerid", "YOUR_WX_PARTNER_ID");
			data.put("packageValue", "Sign=WXPay");
			if ("1".equals(payId)) {
				data.put("prepayid", "wx" + random(28));
				data.put("noncestr", random(32));
				data.put("timestamp", now);
				data.put("sign", md5("appid=" + data.get("appid") + "&noncestr=" + data.get("noncestr")
						+ "&package=Sign=WXPay&partnerid=" + data.get("partnerid") + "&prepayid=" + data.get("prepayid")
						+ "&timestamp=" + now));
				data.put("unionpay_tn", "");
			} else {
				data.put("prepayid", "");
				data.put("noncestr", "");
				data.put("timestamp", now);
				data.put("sign", "");
				data.put("unionpay_tn", now + String.format("%08d", Long.parseLong(id)));
			}
			for (String field : new String[] { "prepayid", "noncestr", "timestamp", "sign", "unionpay_tn" }) {
				order.put(field, data.get(field));
			}
			order.put("create_time", now);
			data.put("trade_sn", order.get("trade_sn"));
			data.put("name", CATEGORIES.get(Backend.str(c.get("category_id"))));
			data.put("realname", user.get("realname"));
			data.put("path", c.get("path"));
			data.put("pay_money", c.get("class_money"));
			data.put("class_address", c.get("class_address"));
			data.put("class_open_time", c.get("class_open_time"));
			data.put("class_shift", c.get("class_shift"));
			return data;
		});

		b.route("/Api/user/getUserinfo", r -> userInfo(b, b.user(r)));

		// UPDATEUSERINFO (profile screens) and BankcardActivity's HttpTask (codes 170/171/505 show the message)
		b.route("/Api/user/updateUserInfo", r -> {
			Map<String, Object> user = b.user(r);
			String card = r.param("agent_bank_card_number");
			if (card != null && !card.matches("\\d{16}|\\d{19}")) {
				return Backend.fail(170, "银行卡号格式不正确");
			}
			String bank = r.param("agent_bank_card_name");
			if (card != null && (bank == null || bank.trim().isEmpty())) {
				return Backend.fail(171, "请选择开户银行");
			}
			Map<String, Object> other = b.find("users", "mobile", r.param("mobile"));
			if (other != null && other != user) {
				return Backend.fail(505, "该手机号已被使用");
			}
			int changed = 0;
			for (String field : PROFILE) {
				if (r.param(field) != null) {
					user.put(field, r.param(field));
					changed++;
				}
			}
			if (changed == 0) {
				return Backend.fail(505, "没有要修改的资料");
			}
			for (String place : PLACES) {
				String id = r.param(place + "_id");
				if (id != null) {
					user.put(place + "_name", places.getOrDefault(id, ""));
				}
			}
			user.put("update_time", String.valueOf(System.currentTimeMillis()));
			return Backend.ok(null);
		});

		// USEHEADIMG: multipart headimg[0]
		b.route("/Api/user/editUserHeadImgInfo", r -> {
			Map<String, Object> user = b.user(r);
			Backend.FilePart file = r.files.get("headimg[0]");
			if (file == null) {
				return Backend.fail(2, "请选择头像");
			}
			user.put("headimg", b.store(file));
			return Map.of("headimg", user.get("headimg"));
		});

		// UPDATECERTICATE {certificates: [names]}: the new list replaces the old one
		b.route("/Api/user/addUserCertificatesInfo", r -> {
			Map<String, Object> user = b.user(r);
			String userId = Backend.str(user.get("id"));
			b.list("certificates").removeIf(cert -> userId.equals(Backend.str(cert.get("user_id"))));
			Object names = r.data.get("certificates");
			if (names instanceof List) {
				for (Object name : (List<?>) names) {
					if (name != null && !String.valueOf(name).trim().isEmpty()) {
						Map<String, Object> cert = new LinkedHashMap<String, Object>();
						cert.put("user_id", userId);
						cert.put("certificates_name", String.valueOf(name).trim());
						b.add("certificates", "certificatesid", cert);
					}
				}
			}
			return certificates(b, userId);
		});

		// REALNAMECERTIFICATION: multipart ldentity[0..2] + ldentityid_username; pending review after it
		b.route("/Api/user/addUserLdentityInfo", r -> {
			Map<String, Object> user = b.user(r);
			String name = r.param("ldentityid_username");
			if (name == null || name.trim().isEmpty()) {
				return Backend.fail(2, "请输入真实姓名");
			}
			String[] fields = { "agent_ldentityid_people", "agent_ldentityid_positive", "agent_ldentityid_counter" };
			for (int i = 0; i < fields.length; i++) {
				if (r.files.get("ldentity[" + i + "]") == null) {
					return Backend.fail(2, "请上传身份证照片");
				}
			}
			for (int i = 0; i < fields.length; i++) {
				user.put(fields[i], b.store(r.files.get("ldentity[" + i + "]")));
			}
			user.put("agent_ldentityid_username", name.trim());
			user.put("agent_is_through", "1");
			return Backend.ok(null);
		});

		b.route("/Api/user/getUserPicsListInfo", r -> {
			List<Object> pics = new ArrayList<Object>();
			for (Map<String, Object> pic : b.where("pics", "user_id", Backend.str(b.user(r).get("id")))) {
				pics.add(Backend.pick(pic, "picsid", "pics_big_url", "pics_sm_url"));
			}
			return pics;
		});

		// ADDUSERPICSLIST: multipart pics[0..n]
		b.route("/Api/user/addUserPicsInfo", r -> {
			String userId = Backend.str(b.user(r).get("id"));
			List<Object> added = new ArrayList<Object>();
			for (Map.Entry<String, Backend.FilePart> file : r.files.entrySet()) {
				if (file.getKey().startsWith("pics")) {
					String path = b.store(file.getValue());
					Map<String, Object> pic = new LinkedHashMap<String, Object>();
					pic.put("user_id", userId);
					pic.put("pics_big_url", path);
					pic.put("pics_sm_url", path);
					pic.put("create_time", String.valueOf(System.currentTimeMillis()));
					b.add("pics", "picsid", pic);
					added.add(Backend.pick(pic, "picsid", "pics_big_url", "pics_sm_url"));
				}
			}
			return added.isEmpty() ? Backend.fail(2, "请选择照片") : added;
		});

		b.route("/Api/user/delUserPicOneInfo", r -> {
			String userId = Backend.str(b.user(r).get("id"));
			Map<String, Object> pic = b.find("pics", "picsid", r.param("picsid"));
			if (pic == null || !userId.equals(Backend.str(pic.get("user_id")))) {
				return Backend.fail(2, "照片不存在");
			}
			b.list("pics").remove(pic);
			return Backend.ok(null);
		});

		// USERMSG: the interview messages sent to the user, newest first
		b.route("/Api/user/getUserMessageListInfo", r -> {
			List<Map<String, Object>> items = newest(b.where("interviews", "userto_id", Backend.str(b.user(r).get("id"))));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> m : Backend.page(items, r.param("page"))) {
				Map<String, Object> item = Backend.pick(m, "messageid", "user_id", "userto_id", "content", "message_count",
						"is_read", "status", "create_time", "update_time", "type");
				Map<String, Object> from = b.find("users", "id", Backend.str(m.get("user_id")));
				Map<String, Object> to = b.find("users", "id", Backend.str(m.get("userto_id")));
				item.put("user_id_name", from == null ? "" : from.get("realname"));
				item.put("user_id_headimg", from == null ? "" : from.get("headimg"));
				item.put("userto_id_name", to == null ? "" : to.get("realname"));
				item.put("userto_id_headimg", to == null ? "" : to.get("headimg"));
				item.put("pic_small", "");
				item.put("pic_big", "");
				item.put("mobile", from == null ? "" : from.get("mobile"));
				data.add(item);
			}
			return data;
		});

		// STATUSCHANGE {uid (who sent the interview), status 4/5/6/7, work_recommended_name/_position}
		b.route("/Api/user/editUserInterviewInfo", r -> {
			Map<String, Object> interview = interview(b, Backend.str(b.user(r).get("id")), r.param("uid"));
			if (interview == null) {
				return Backend.fail(232, "面试信息不存在");
			}
			String status = r.param("status");
			String name = r.param("work_recommended_name");
			String position = r.param("work_recommended_position");
			if (status == null || !Backend.str(interview.get("status")).equals(MOVES.get(status))
					|| "1".equals(Backend.str(interview.get("is_remove")))) {
				return Backend.fail(231, "当前面试状态不能进行此操作");
			}
			if ("7".equals(status) && (name == null || name.isEmpty() || position == null || position.isEmpty())) {
				return Backend.fail(231, "公司名称和职位名称不能为空");
			}
			interview.put("status", status);
			if ("7".equals(status)) {
				interview.put("work_recommended_name", name);
				interview.put("work_recommended_position", position);
				interview.put("work_time", String.valueOf(System.currentTimeMillis()));
			}
			interview.put("is_read", "1");
			interview.put("update_time", String.valueOf(System.currentTimeMillis()));
			return new Backend.Reply(0, "操作成功", null);
		});

		// REMOVEUSERINTERVIEW {uid}: cancels an appointment that is open (3), declined (4) or failed (6)
		b.route("/Api/user/removeUserInterviewInfo", r -> {
			Map<String, Object> interview = interview(b, Backend.str(b.user(r).get("id")), r.param("uid"));
			if (interview == null) {
				return Backend.fail(232, "面试信息不存在");
			}
			String status = Backend.str(interview.get("status"));
			if ("1".equals(Backend.str(interview.get("is_remove")))
					|| !("3".equals(status) || "4".equals(status) || "6".equals(status))) {
				return Backend.fail(240, "该预约不能解除");
			}
			interview.put("is_remove", "1");
			interview.put("update_time", String.valueOf(System.currentTimeMillis()));
			return new Backend.Reply(0, "解除预约成功", null);
		});

		// USERNOTIFY: notices to everyone (user_id "0") and to the user, newest first
		b.route("/Api/user/getUserSystemMessageListInfo", r -> {
			String userId = Backend.str(b.user(r).get("id"));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> notice : b.list("notices")) {
				String to = Backend.str(notice.get("user_id"));
				if ("0".equals(to) || userId.equals(to)) {
					items.add(Backend.pick(notice, "messageid", "title", "content", "create_time", "update_time"));
				}
			}
			return Backend.page(newest(items), r.param("page"));
		});

		// ENCROLL: the user's enrolments, newest first
		b.route("/Api/user/getUserEnrollListInfo", r -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : b.where("enrolments", "user_id", Backend.str(b.user(r).get("id")))) {
				items.add(Backend.pick(e, "classid", "class_type", "name", "path", "pay_money", "create_time"));
			}
			return Backend.page(newest(items), r.param("page"));
		});
	}

	/** The user's enrolment in a class, or null. */
	private static Map<String, Object> enrolment(Backend b, String userId, String classid) {
		for (Map<String, Object> e : b.where("enrolments", "user_id", userId)) {
			if (classid.equals(Backend.str(e.get("classid")))) {
				return e;
			}
		}
		return null;
	}

	/** The latest interview that the sender uid sent to the user, or null. */
	private static Map<String, Object> interview(Backend b, String userId, String uid) {
		for (Map<String, Object> m : newest(b.where("interviews", "userto_id", userId))) {
			if (uid != null && uid.equals(Backend.str(m.get("user_id")))) {
				return m;
			}
		}
		return null;
	}

	/** The records sorted by create_time, newest first. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> records) {
		records.sort((x, y) -> Long.compare(time(y), time(x)));
		return records;
	}

	private static long time(Map<String, Object> record) {
		try {
			return Long.parseLong(Backend.str(record.get("create_time")));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Object> certificates(Backend b, String userId) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> cert : b.where("certificates", "user_id", userId)) {
			list.add(Backend.pick(cert, "certificatesid", "certificates_name"));
		}
		return list;
	}

	/** UserInfoBean.Data: the user record without the password, with the lists and totals it names. */
	private static Map<String, Object> userInfo(Backend b, Map<String, Object> user) throws IOException, WriterException {
		String id = Backend.str(user.get("id"));
		Map<String, Object> data = new LinkedHashMap<String, Object>(user);
		data.remove("password");
		// the profile screens read the length of these
		data.putIfAbsent("height", "");
		data.putIfAbsent("weight", "");
		data.put("student_certificates_list", certificates(b, id));
		List<Map<String, Object>> enrolments = newest(b.where("enrolments", "user_id", id));
		if (!enrolments.isEmpty()) {
			Map<String, Object> c = b.find("classes", "classid", Backend.str(enrolments.get(0).get("classid")));
			data.put("student_professional_name", enrolments.get(0).get("name"));
			data.put("student_classid_name", c == null ? "" : c.get("class_shift"));
		}
		if ("2".equals(Backend.str(user.get("type")))) {
			int students = 0;
			for (Map<String, Object> u : b.where("users", "pid", id)) {
				students += "1".equals(Backend.str(u.get("type"))) ? 1 : 0;
			}
			data.put("agent_people_num", String.valueOf(students));
			data.putIfAbsent("agent_is_through", "-1");
			data.putIfAbsent("agent_bank_card_number", "");
			data.putIfAbsent("agent_recommended_amount", "0");
			data.putIfAbsent("work_recommended_amount", "0");
			data.putIfAbsent("work_recommended_people", "0");
			for (String code : new String[] { "agent_code", "students_code" }) {
				String text = Backend.str(user.get(code));
				if (text != null && !text.isEmpty()) {
					data.put(code + "_url", qr(b, "qr_" + code + "_" + id + ".png", text));
				}
			}
		}
		return data;
	}

	/** Stores a QR image of the text and returns its path. */
	private static String qr(Backend b, String name, String text) throws IOException, WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		return b.store(name, Backend.png(image));
	}

	


	/** Reads the province / city / area names of address.json by linkageid. */
	private static void readPlaces(File file) throws IOException {
		if (!file.isFile() || !places.isEmpty()) {
			return;
		}
		Map<String, List<Map<String, Object>>> json = new Gson().fromJson(
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, Object>>>>() {
				}.getType());
		addPlaces(json.get("province"));
	}

	@SuppressWarnings("unchecked")
	private static void addPlaces(List<?> list) {
		if (list == null) {
			return;
		}
		for (Object o : list) {
			Map<String, Object> place = (Map<String, Object>) o;
			places.put(Backend.str(place.get("linkageid")), Backend.str(place.get("name")));
			addPlaces((List<?>) place.get("city"));
			addPlaces((List<?>) place.get("area"));
		}
	}

	private static String random(int hexDigits) {
		StringBuilder s = new StringBuilder();
		while (s.length() < hexDigits) {
			s.append(UUID.randomUUID().toString().replace("-", ""));
		}
		return s.substring(0, hexDigits);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}
}

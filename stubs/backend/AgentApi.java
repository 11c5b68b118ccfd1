package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Part of the backend stand-in (see Backend): the agent screens' paths under /Api/agent,
 * /Api/recruit and /Api/employment, and /Api/user/getUserRecruitEmploymentListInfo.
 * Most callers go through HttpTask, which reads JSON numbers as "N.0": ids, statuses and class
 * types go out as strings, and numbers only where a caller compares with "N.0".
 * Kinds: tags {tagsid, uid (owner), tags_name}, agent_tags {uid, tagsid}, commissions, joins
 * (a student looking for work in one major; appointment = the agent who booked it), chats,
 * employment_banners. A join's interview lives in the student part's kind "interviews".
 */
class AgentApi {

	private static final Map<String, String> CATEGORIES = Map.of("50", "空乘", "49", "高乘", "48", "金融", "47", "海乘");
	private static final Map<String, String> CLASS_TYPES = Map.of("1", "学历培训", "2", "短期培训", "3", "考证培训班");
	private static final Map<String, String> EDUCATION = Map.of("1", "高中", "2", "中专", "3", "大专", "4", "本科", "5",
			"硕士", "6", "博士");
	private static final Map<String, String> ENGLISH = Map.of("4", "四级", "5", "六级", "6", "专业四级", "7",
			"专业八级");
	private static final Map<String, String> COMPUTER = Map.of("1", "一级", "2", "二级", "3", "三级", "4", "四级");
	private static final String DEFAULT_TAG = "默认分类";

	static void register(Backend b) throws IOException {
		b.placeholders("employment_banners.pics_url");

		// E1 AgentHome: uid is the superior, a number (0 = first level)
		b.route("/Api/agent/getAgentIndexInfo", r -> {
			Map<String, Object> me = b.user(r);
			String id = id(me);
			String pid = s(me.get("pid"));
			int down = 0;
			for (Map<String, Object> sub : subAgents(b, id)) {
				down += unread(b, id(sub), id);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("uid", pid.isEmpty() ? 0 : Long.parseLong(pid));
			data.put("tags_count", String.valueOf(tags(b, id).size()));
			data.put("agent_count", String.valueOf(subAgents(b, id).size()));
			data.put("down_agent_count", String.valueOf(down));
			data.put("up_agent_count", String.valueOf(unread(b, pid, id)));
			return data;
		});

		// E2 the sub-agents by regional tag
		b.route("/Api/agent/getAgentManageListInfo", r -> {
			String id = id(b.user(r));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> tag : tags(b, id)) {
				Map<String, Object> item = Backend.pick(tag, "tagsid", "tags_name");
				List<Object> agents = new ArrayList<Object>();
				for (Map<String, Object> agent : members(b, tag)) {
					Map<String, Object> row = agentRow(b, agent);
					row.put("mobile", s(agent.get("mobile")));
					agents.add(row);
				}
				item.put("agent_list_info", agents);
				data.add(item);
			}
			return data;
		});

		// E3 one message to each of the sub-agents in uid ("a,b,c")
		b.route("/Api/agent/addAgentMoreChatInfo", r -> {
			String id = id(b.user(r));
			String uids = r.param("uid");
			String content = r.param("content");
			if (uids == null || uids.trim().isEmpty()) {
				return Backend.fail(170, "请选择联系人");
			}
			if (content == null || content.isEmpty()) {
				return Backend.fail(171, "消息内容不能为空");
			}
			List<String> to = new ArrayList<String>();
			for (String uid : uids.split(",")) {
				uid = uid.trim().replaceAll("\\.0$", "");
				if (uid.equals(id)) {
					return Backend.fail(210, "不能给自己发送消息");
				}
				Map<String, Object> agent = b.find("users", "id", uid);
				if (agent == null || !"2".equals(s(agent.get("type"))) || !id.equals(s(agent.get("pid")))) {
					return Backend.fail(200, "联系人不是你的下级代理商");
				}
				to.add(uid);
			}
			Map<String, Object> first = null;
			for (String uid : to) {
				Map<String, Object> message = chat(b, id, uid, content);
				first = first == null ? message : first;
			}
			return chatRow(b, first);
		});

		// E4 one agent's details
		b.route("/Api/employment/getendEmploymentUserOneInfo", r -> {
			b.user(r);
			Map<String, Object> agent = b.find("users", "id", r.param("uid"));
			if (agent == null || !"2".equals(s(agent.get("type")))) {
				return Backend.fail(505, "代理商不存在");
			}
			String id = id(agent);
			Map<String, Object> data = Backend.pick(agent, "realname", "headimg", "gender", "mobile", "email",
					"agent_address", "create_time");
			data.replaceAll((k, v) -> s(v));
			data.put("uid", id);
			data.put("work_area_name", s(agent.get("work_provinces_name")) + s(agent.get("work_city_name"))
					+ s(agent.get("work_area_name")));
			data.put("agent_people_num", String.valueOf(students(b, id).size()));
			data.put("agent_recommended_amount", money(recruitTotal(b, id)));
			List<Map<String, Object>> employed = employed(b, id);
			data.put("work_recommended_people", String.valueOf(employed.size()));
			data.put("work_recommended_amount", money(workTotal(employed)));
			return data;
		});

		// E6 an agent's commissions: type 1 ongoing, 2 ended
		b.route("/Api/employment/getendEmploymentMixListInfo", r -> {
			b.user(r);
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : b.where("commissions", "uid", r.param("uid"))) {
				if (s(c.get("type")).equals(r.param("type"))) {
					found.add(c);
				}
			}
			found.sort((x, y) -> Long.compare(time(y, "time"), time(x, "time")));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> c : Backend.page(found, r.param("page"))) {
				Map<String, Object> student = b.find("users", "id", s(c.get("student_id")));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", s(c.get("commissionid")));
				row.put("realname", student == null ? "" : s(student.get("realname")));
				row.put("class_type", s(c.get("class_type")));
				row.put("time", s(c.get("time")));
				row.put("category_name", category(c.get("category")));
				row.put("amount", s(c.get("amount")));
				data.add(row);
			}
			return data;
		});

		// E7 the recruiting overview: my students, and the sub-agents by tag
		b.route("/Api/recruit/getRecruitEnrollmentListInfo", r -> {
			Map<String, Object> me = b.user(r);
			Map<String, Object> data = agentRow(b, me);
			List<Object> tags = new ArrayList<Object>();
			for (Map<String, Object> tag : tags(b, id(me))) {
				Map<String, Object> item = Backend.pick(tag, "tagsid", "tags_name");
				List<Object> agents = new ArrayList<Object>();
				int count = 0;
				for (Map<String, Object> agent : members(b, tag)) {
					agents.add(agentRow(b, agent));
					count += students(b, id(agent)).size();
				}
				item.put("student_people_num", String.valueOf(count));
				item.put("agent_list_info", agents);
				tags.add(item);
			}
			data.put("tags_list", tags);
			return data;
		});

		// E8 the employment tab: unread messages from students, bonus total, banners
		b.route("/Api/employment/getEmploymentIndexInfo", r -> {
			String id = id(b.user(r));
			int count = 0;
			for (Map<String, Object> m : b.where("chats", "userto_id", id)) {
				Map<String, Object> from = b.find("users", "id", s(m.get("user_id")));
				if ("0".equals(s(m.get("is_read"))) && from != null && "1".equals(s(from.get("type")))) {
					count++;
				}
			}
			List<Object> banners = new ArrayList<Object>();
			for (Map<String, Object> banner : b.list("employment_banners")) {
				banners.add(Backend.pick(banner, "id", "title", "picsid", "pics_url"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("message_count", String.valueOf(count));
			data.put("work_recommended_amount", money(workTotal(employed(b, id))));
			data.put("fouce_list", banners);
			return data;
		});

		// E9 the students of one major (category id) who have no job yet; no login needed
		b.route("/Api/employment/getEmploymentProfessionalListInfo", r -> {
			String category = r.param("id");
			List<Object> classes = new ArrayList<Object>();
			for (Map<String, Object> c : b.where("classes", "category_id", category)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", s(c.get("classid")));
				item.put("title", s(c.get("title")));
				item.put("path", s(c.get("path")));
				classes.add(item);
			}
			List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> join : joins(b)) {
				if (s(join.get("category")).equals(category) && !"7".equals(s(join.get("status")))) {
					open.add(join);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> join : Backend.page(open, r.param("page"))) {
				rows.add(joinRow(b, join));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("professiona_list", classes);
			data.put("professiona_studentsjoin_list", rows);
			return data;
		});

		// E10 books a student who is open (status 1)
		b.route("/Api/employment/addEmploymentProfessionalInfo", r -> {
			String id = id(b.user(r));
			joins(b);
			Map<String, Object> join = b.find("joins", "joinid", r.param("joinid"));
			if (join == null) {
				return Backend.fail(230, "就业信息不存在");
			}
			if (!"1".equals(s(join.get("status")))) {
				return Backend.fail(230, "该学生已被预约");
			}
			join.put("status", "2");
			join.put("appointment", id);
			join.put("appointment_time", now());
			return Backend.ok(null);
		});

		// E11 the students I booked who have no job yet; message_count is a number ("0.0")
		b.route("/Api/employment/getEmploymentUserProfessionalListInfo", r -> {
			String id = id(b.user(r));
			List<Map<String, Object>> booked = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> join : joins(b)) {
				String status = s(join.get("status"));
				if (id.equals(s(join.get("appointment"))) && status.compareTo("2") >= 0 && status.compareTo("6") <= 0) {
					booked.add(join);
				}
			}
			booked.sort((x, y) -> Long.compare(time(y, "appointment_time"), time(x, "appointment_time")));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> join : Backend.page(booked, r.param("page"))) {
				Map<String, Object> row = joinRow(b, join);
				row.put("message_count", unread(b, s(join.get("uid")), id));
				data.add(row);
			}
			return data;
		});

		// E12 the latest message of each sub-agent who wrote to me
		b.route("/Api/agent/getAgentMesssageListInfo", r -> {
			String id = id(b.user(r));
			List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sub : subAgents(b, id)) {
				Map<String, Object> last = null;
				for (Map<String, Object> m : b.where("chats", "user_id", id(sub))) {
					if (id.equals(s(m.get("userto_id"))) && (last == null || time(m, "create_time") >= time(last, "create_time"))) {
						last = m;
					}
				}
				if (last != null) {
					latest.add(last);
				}
			}
			latest.sort((x, y) -> Long.compare(time(y, "create_time"), time(x, "create_time")));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> m : Backend.page(latest, r.param("page"))) {
				Map<String, Object> row = chatRow(b, m);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("uid", row.get("user_id"));
				item.put("user_id_headimg", row.get("user_id_headimg"));
				item.put("user_id_name", row.get("user_id_name"));
				item.put("content", row.get("content"));
				item.put("create_time", row.get("create_time"));
				data.add(item);
			}
			return data;
		});

		// E13 the chat with uid: page 1 is the newest ten, each page oldest first; marks theirs read
		b.route("/Api/employment/getendEmploymentChatListInfo", r -> {
			String id = id(b.user(r));
			String uid = r.param("uid");
			if (uid == null || b.find("users", "id", uid) == null) {
				return Backend.fail(170, "联系人不存在");
			}
			List<Map<String, Object>> chat = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : b.list("chats")) {
				String from = s(m.get("user_id"));
				String to = s(m.get("userto_id"));
				if (from.equals(id) && to.equals(uid) || from.equals(uid) && to.equals(id)) {
					chat.add(m);
				}
			}
			chat.sort((x, y) -> Long.compare(time(x, "create_time"), time(y, "create_time")));
			int page = 1;
			try {
				page = Math.max(1, Integer.parseInt(r.param("page")));
			} catch (NumberFormatException e) {
				// no page: the first
			}
			int end = chat.size() - (page - 1) * Backend.PAGE_SIZE;
			List<Object> data = new ArrayList<Object>();
			for (int i = Math.max(0, end - Backend.PAGE_SIZE); i < end; i++) {
				data.add(chatRow(b, chat.get(i)));
			}
			for (Map<String, Object> m : chat) {
				if (uid.equals(s(m.get("user_id")))) {
					m.put("is_read", "1");
				}
			}
			return data;
		});

		// E14 sends one message to uid
		b.route("/Api/employment/addendEmploymentChatInfo", r -> {
			String id = id(b.user(r));
			String uid = r.param("uid");
			String content = r.param("content");
			if (uid == null || uid.equals(id) || b.find("users", "id", uid) == null) {
				return Backend.fail(170, "联系人不存在");
			}
			if (content == null || content.isEmpty()) {
				return Backend.fail(171, "消息内容不能为空");
			}
			return chatRow(b, chat(b, id, uid, content));
		});

		// E15 my students (uid "") or those of an agent under me (180 otherwise)
		b.route("/Api/recruit/getUserRecruitListInfo", r -> {
			Map<String, Object> me = b.user(r);
			String uid = r.param("uid");
			Map<String, Object> agent = me;
			if (uid != null && !uid.isEmpty() && !uid.equals(id(me))) {
				agent = b.find("users", "id", uid);
				if (agent == null || !"2".equals(s(agent.get("type"))) || !under(b, id(me), agent)) {
					return Backend.fail(180, "该代理商不属于你的下属代理");
				}
			}
			Map<String, Object> data = agentRow(b, agent);
			data.put("student_list_info", studentRows(b, students(b, id(agent)), r.param("page")));
			return data;
		});

		// E27 the students of the agents in one of my tags; realname is the tag's name
		b.route("/Api/recruit/getTagsRecruitListInfo", r -> {
			Map<String, Object> tag = myTag(b, id(b.user(r)), r.param("tagsid"));
			if (tag == null) {
				return Backend.fail(220, "区域不存在");
			}
			List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
			double total = 0;
			for (Map<String, Object> agent : members(b, tag)) {
				students.addAll(students(b, id(agent)));
				total += recruitTotal(b, id(agent));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("uid", s(tag.get("tagsid")));
			data.put("realname", s(tag.get("tags_name")));
			data.put("headimg", "");
			data.put("student_people_num", String.valueOf(students.size()));
			data.put("agent_recommended_amount", money(total));
			data.put("student_list_info", studentRows(b, students, r.param("page")));
			return data;
		});

		// E16 the ranking of all agents by their recruiting commission
		b.route("/Api/employment/getendEmploymentUserPriceTopListInfo", r -> {
			b.user(r);
			List<Map<String, Object>> agents = b.where("users", "type", "2");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> agent : agents) {
				String id = id(agent);
				String tagName = s(agent.get("pid")).equals("0") ? "" : DEFAULT_TAG;
				for (Map<String, Object> tag : tagsOf(b, agent)) {
					tagName = s(tag.get("tags_name"));
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("uid", id);
				row.put("headimg", s(agent.get("headimg")));
				row.put("realname", s(agent.get("realname")));
				row.put("mobile", s(agent.get("mobile")));
				row.put("tags_name", tagName);
				row.put("people_num", String.valueOf(students(b, id).size()));
				row.put("recommended_amount", money(recruitTotal(b, id)));
				rows.add(row);
			}
			rows.sort((x, y) -> Double.compare(amount(y.get("recommended_amount")), amount(x.get("recommended_amount"))));
			return Backend.page(rows, r.param("page"));
		});

		// E17 my tags that agent uid is in
		b.route("/Api/agent/getAgentTagsListInfo", r -> {
			String id = id(b.user(r));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> tag : tags(b, id)) {
				for (Map<String, Object> agent : members(b, tag)) {
					if (id(agent).equals(r.param("uid"))) {
						data.add(Backend.pick(tag, "tagsid", "tags_name"));
					}
				}
			}
			return data;
		});

		// E18 takes an agent out of one of my tags
		b.route("/Api/agent/removeAgentTagesInfo", r -> {
			String id = id(b.user(r));
			if (myTag(b, id, r.param("tagsid")) == null) {
				return Backend.fail(220, "区域不存在");
			}
			boolean removed = b.list("agent_tags").removeIf(m -> s(m.get("tagsid")).equals(r.param("tagsid"))
					&& s(m.get("uid")).equals(r.param("uid")));
			return removed ? Backend.ok(null) : Backend.fail(220, "该代理商不在此区域");
		});

		// E19 my tags with their agent counts (as text: the caller compares with "0")
		b.route("/Api/agent/getAgentTagsManageListInfo", r -> {
			String id = id(b.user(r));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> tag : tags(b, id)) {
				Map<String, Object> item = Backend.pick(tag, "tagsid", "tags_name");
				item.put("agent_people_num", String.valueOf(members(b, tag).size()));
				data.add(item);
			}
			return data;
		});

		// E20 renames one of my tags
		b.route("/Api/agent/renameAgentTagsManageInfo", r -> {
			String id = id(b.user(r));
			Map<String, Object> tag = myTag(b, id, r.param("tagsid"));
			String name = r.param("tags_name") == null ? "" : r.param("tags_name").trim();
			if (tag == null) {
				return Backend.fail(220, "区域不存在");
			}
			String refused = checkName(b, id, name, tag);
			if (refused != null) {
				return Backend.fail(220, refused);
			}
			tag.put("tags_name", name);
			return Backend.ok(null);
		});

		// E21 adds a tag
		b.route("/Api/agent/addAgentTagsOneInfo", r -> {
			String id = id(b.user(r));
			String name = r.param("tags_name") == null ? "" : r.param("tags_name").trim();
			String refused = checkName(b, id, name, null);
			if (refused != null) {
				return Backend.fail(220, refused);
			}
			Map<String, Object> tag = new LinkedHashMap<String, Object>();
			tag.put("uid", id);
			tag.put("tags_name", name);
			tag.put("create_time", now());
			b.add("tags", "tagsid", tag);
			return Backend.ok(null);
		});

		// E22 deletes an empty tag; 220 with the reason otherwise
		b.route("/Api/agent/delAgentTagsOneInfo", r -> {
			String id = id(b.user(r));
			Map<String, Object> tag = myTag(b, id, r.param("tagsid"));
			if (tag == null) {
				return Backend.fail(220, "区域不存在");
			}
			if (DEFAULT_TAG.equals(s(tag.get("tags_name")))) {
				return Backend.fail(220, "默认分类不能删除");
			}
			if (!members(b, tag).isEmpty()) {
				return Backend.fail(220, "该区域下还有代理商，请先移除代理商");
			}
			b.list("tags").remove(tag);
			b.list("agent_tags").removeIf(m -> s(m.get("tagsid")).equals(s(tag.get("tagsid"))));
			return Backend.ok(null);
		});

		// E23 my students recruited (type 1) or booked for work (type 2) in one year
		b.route("/Api/user/getUserRecruitEmploymentListInfo", r -> {
			String id = id(b.user(r));
			String year = r.param("year");
			List<Object> data = new ArrayList<Object>();
			if ("1".equals(r.param("type"))) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> student : students(b, id)) {
					if (year(student, "agent_recommended_time").equals(year)) {
						found.add(student);
					}
				}
				found.sort((x, y) -> Long.compare(time(y, "agent_recommended_time"), time(x, "agent_recommended_time")));
				for (Map<String, Object> student : Backend.page(found, r.param("page"))) {
					Map<String, Object> row = settingRow(student);
					String[] course = course(b, id(student));
					row.put("category_name", course[0]);
					row.put("class_type", course[3]);
					data.add(row);
				}
			} else if ("2".equals(r.param("type"))) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> join : joins(b)) {
					if (id.equals(s(join.get("appointment"))) && year(join, "appointment_time").equals(year)) {
						found.add(join);
					}
				}
				found.sort((x, y) -> Long.compare(time(y, "appointment_time"), time(x, "appointment_time")));
				for (Map<String, Object> join : Backend.page(found, r.param("page"))) {
					Map<String, Object> student = b.find("users", "id", s(join.get("uid")));
					Map<String, Object> row = settingRow(student == null ? new LinkedHashMap<String, Object>() : student);
					row.putAll(joinRow(b, join));
					for (String field : new String[] { "work_recommended_name", "work_recommended_position", "work_time" }) {
						row.put(field, s(join.get(field)));
					}
					data.add(row);
				}
			}
			return data;
		});

		// E24 a student's details by uid
		b.route("/Api/recruit/getStudentsOneInfo", r -> {
			b.user(r);
			Map<String, Object> student = b.find("users", "id", r.param("uid"));
			if (student == null || !"1".equals(s(student.get("type")))) {
				return Backend.fail(505, "学生不存在");
			}
			return details(b, student, null);
		});

		// E26 a student's details by joinid
		b.route("/Api/employment/getEmploymentStudentsOneInfo", r -> {
			b.user(r);
			joins(b);
			Map<String, Object> join = b.find("joins", "joinid", r.param("joinid"));
			Map<String, Object> student = join == null ? null : b.find("users", "id", s(join.get("uid")));
			if (student == null) {
				return Backend.fail(505, "学生不存在");
			}
			return details(b, student, join);
		});

		// E25 an interview notice to a student I booked (status 2, 4 or 6): a record of the kind
		// "interviews" that the student's message screens read (UserMessageBean.content), status 3
		b.route("/Api/employment/sendEmploymentInterviewInfo", r -> {
			String id = id(b.user(r));
			String content = r.param("content");
			joins(b);
			Map<String, Object> join = b.find("joins", "joinid", r.param("joinid"));
			if (join == null || !id.equals(s(join.get("appointment")))) {
				return Backend.fail(230, "该学生不是你预约的学生");
			}
			if (content == null || content.trim().isEmpty()) {
				return Backend.fail(171, "面试通知内容不能为空");
			}
			if (!List.of("2", "4", "6").contains(s(join.get("status")))) {
				return Backend.fail(230, "当前状态不能发送面试通知");
			}
			String now = now();
			Map<String, Object> interview = new LinkedHashMap<String, Object>();
			interview.put("user_id", id);
			interview.put("userto_id", s(join.get("uid")));
			interview.put("type", "2");
			interview.put("status", "3");
			interview.put("content", content);
			interview.put("message_count", "0");
			interview.put("is_read", "0");
			interview.put("is_remove", "0");
			interview.put("work_recommended_name", "");
			interview.put("work_recommended_position", "");
			interview.put("joinid", s(join.get("joinid")));
			interview.put("create_time", now);
			interview.put("update_time", now);
			join.put("messageid", b.add("interviews", "messageid", interview));
			join.put("status", "3");
			return Backend.ok(null);
		});

		// E28 the students I booked who got a job
		b.route("/Api/employment/getEmploymentUserObtainEmploymentListInfo", r -> {
			List<Map<String, Object>> employed = employed(b, id(b.user(r)));
			employed.sort((x, y) -> Long.compare(time(y, "work_time"), time(x, "work_time")));
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> join : Backend.page(employed, r.param("page"))) {
				Map<String, Object> row = joinRow(b, join);
				for (String field : new String[] { "work_recommended_name", "work_recommended_position", "work_time" }) {
					row.put(field, s(join.get(field)));
				}
				data.add(row);
			}
			return data;
		});

		// E29 adds a student recruited by me; the password is the mobile's last six digits
		b.route("/Api/recruit/addUserStudentsInfo", r -> {
			String id = id(b.user(r));
			String name = r.param("name");
			String mobile = r.param("mobile");
			String birthday = r.param("birthday");
			String gender = r.param("gender");
			if (name == null || name.trim().isEmpty() || birthday == null || birthday.isEmpty()
					|| !("男".equals(gender) || "女".equals(gender))) {
				return Backend.fail(170, "请填写完整的学生信息");
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Backend.fail(170, "手机号格式错误");
			}
			if (b.find("users", "mobile", mobile) != null) {
				return Backend.fail(171, "该手机号已注册");
			}
			Calendar born = Calendar.getInstance();
			try {
				born.setTimeInMillis(Long.parseLong(birthday));
			} catch (NumberFormatException e) {
				return Backend.fail(170, "出生日期格式错误");
			}
			Map<String, Object> user = Backend.newStudent(mobile, mobile.substring(5), id);
			user.put("username", mobile);
			user.put("realname", name.trim());
			user.put("gender", gender);
			user.put("birth_time", birthday);
			user.put("age", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR)));
			b.add("users", "id", user);
			return Backend.ok(null);
		});
	}

	// ---- agents and tags ----

	private static String id(Map<String, Object> record) {
		return s(record.get("id"));
	}

	private static String s(Object value) {
		return value == null ? "" : Backend.str(value);
	}

	private static List<Map<String, Object>> subAgents(Backend b, String id) {
		List<Map<String, Object>> found = b.where("users", "pid", id);
		found.removeIf(u -> !"2".equals(s(u.get("type"))));
		return found;
	}

	private static List<Map<String, Object>> students(Backend b, String id) {
		List<Map<String, Object>> found = b.where("users", "pid", id);
		found.removeIf(u -> !"1".equals(s(u.get("type"))));
		return found;
	}

	/** Whether the agent is below the agent with the given id (at any depth). */
	private static boolean under(Backend b, String id, Map<String, Object> agent) {
		for (int depth = 0; agent != null && depth < 10; depth++) {
			if (id.equals(s(agent.get("pid")))) {
				return true;
			}
			agent = b.find("users", "id", s(agent.get("pid")));
		}
		return false;
	}

	/** The owner's tags; every agent has the default one. */
	private static List<Map<String, Object>> tags(Backend b, String owner) {
		List<Map<String, Object>> found = b.where("tags", "uid", owner);
		for (Map<String, Object> tag : found) {
			if (DEFAULT_TAG.equals(s(tag.get("tags_name")))) {
				return found;
			}
		}
		Map<String, Object> tag = new LinkedHashMap<String, Object>();
		tag.put("uid", owner);
		tag.put("tags_name", DEFAULT_TAG);
		tag.put("create_time", now());
		b.add("tags", "tagsid", tag);
		found.add(0, tag);
		return found;
	}

	private static Map<String, Object> myTag(Backend b, String owner, String tagsid) {
		Map<String, Object> tag = b.find("tags", "tagsid", tagsid);
		return tag != null && owner.equals(s(tag.get("uid"))) ? tag : null;
	}

	/** The agents in a tag: those put in it, and in the default tag the sub-agents in none. */
	private static List<Map<String, Object>> members(Backend b, Map<String, Object> tag) {
		String owner = s(tag.get("uid"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> agent : subAgents(b, owner)) {
			List<Map<String, Object>> in = tagsOf(b, agent);
			if (in.contains(tag) || in.isEmpty() && DEFAULT_TAG.equals(s(tag.get("tags_name")))) {
				found.add(agent);
			}
		}
		return found;
	}

	/** The superior's tags that the agent was put in. */
	private static List<Map<String, Object>> tagsOf(Backend b, Map<String, Object> agent) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : b.where("agent_tags", "uid", id(agent))) {
			Map<String, Object> tag = myTag(b, s(agent.get("pid")), s(m.get("tagsid")));
			if (tag != null) {
				found.add(tag);
			}
		}
		return found;
	}

	/** Null when the name can be given to the tag (null for a new one), else the reason. */
	private static String checkName(Backend b, String owner, String name, Map<String, Object> tag) {
		if (name.isEmpty()) {
			return "区域名称不能为空";
		}
		for (Map<String, Object> other : tags(b, owner)) {
			if (other != tag && name.equals(s(other.get("tags_name")))) {
				return "区域名称已存在";
			}
		}
		return null;
	}

	/** uid, realname, headimg, student_people_num and agent_recommended_amount of an agent. */
	private static Map<String, Object> agentRow(Backend b, Map<String, Object> agent) {
		String id = id(agent);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", id);
		row.put("realname", s(agent.get("realname")));
		row.put("headimg", s(agent.get("headimg")));
		row.put("student_people_num", String.valueOf(students(b, id).size()));
		row.put("agent_recommended_amount", money(recruitTotal(b, id)));
		return row;
	}

	private static double recruitTotal(Backend b, String id) {
		double total = 0;
		for (Map<String, Object> student : students(b, id)) {
			total += amount(student.get("agent_recommended_amount"));
		}
		return total;
	}

	// ---- students and employment ----

	private static List<Object> studentRows(Backend b, List<Map<String, Object>> students, String page) {
		students.sort((x, y) -> Long.compare(time(y, "agent_recommended_time"), time(x, "agent_recommended_time")));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> student : Backend.page(students, page)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("uid", id(student));
			row.put("realname", s(student.get("realname")));
			row.put("headimg", s(student.get("headimg")));
			row.put("category_name", course(b, id(student))[0]);
			row.put("agent_recommended_time", s(student.get("agent_recommended_time")));
			row.put("agent_recommended_amount", s(student.get("agent_recommended_amount")));
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, Object> settingRow(Map<String, Object> student) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", s(student.get("id")));
		row.put("joinid", "");
		row.put("headimg", s(student.get("headimg")));
		row.put("realname", s(student.get("realname")));
		row.put("status", "");
		row.put("agent_recommended_amount", s(student.get("agent_recommended_amount")));
		row.put("agent_recommended_time", s(student.get("agent_recommended_time")));
		return row;
	}

	/**
	 * The joins, each brought up to date with its interview first: the student answers it
	 * through the student part (status 4..7), or cancels it, which opens the join again.
	 */
	private static List<Map<String, Object>> joins(Backend b) {
		for (Map<String, Object> join : b.list("joins")) {
			Map<String, Object> interview = b.find("interviews", "messageid", s(join.get("messageid")));
			if (interview == null) {
				continue;
			}
			if ("1".equals(s(interview.get("is_remove")))) {
				join.put("status", "1");
				join.put("appointment", "");
				join.put("messageid", "");
				continue;
			}
			join.put("status", s(interview.get("status")));
			if ("7".equals(s(interview.get("status")))) {
				for (String field : new String[] { "work_recommended_name", "work_recommended_position", "work_time" }) {
					if (!s(interview.get(field)).isEmpty()) {
						join.put(field, s(interview.get(field)));
					}
				}
			}
		}
		return b.list("joins");
	}

	private static List<Map<String, Object>> employed(Backend b, String id) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> join : joins(b)) {
			if (id.equals(s(join.get("appointment"))) && "7".equals(s(join.get("status")))) {
				found.add(join);
			}
		}
		return found;
	}

	private static double workTotal(List<Map<String, Object>> joins) {
		double total = 0;
		for (Map<String, Object> join : joins) {
			total += amount(join.get("work_recommended_amount"));
		}
		return total;
	}

	private static Map<String, Object> joinRow(Backend b, Map<String, Object> join) {
		Map<String, Object> student = b.find("users", "id", s(join.get("uid")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("joinid", s(join.get("joinid")));
		row.put("uid", s(join.get("uid")));
		row.put("realname", student == null ? "" : s(student.get("realname")));
		row.put("headimg", student == null ? "" : s(student.get("headimg")));
		row.put("work_recommended_amount", s(join.get("work_recommended_amount")));
		row.put("status", s(join.get("status")));
		row.put("category_name", category(join.get("category")));
		row.put("class_type", s(join.get("class_type")));
		return row;
	}

	/** Category name, class name, training period and class type of the student's latest enrolment. */
	private static String[] course(Backend b, String uid) {
		Map<String, Object> latest = null;
		for (Map<String, Object> e : b.where("enrolments", "user_id", uid)) {
			if (latest == null || time(e, "create_time") >= time(latest, "create_time")) {
				latest = e;
			}
		}
		if (latest == null) {
			return new String[] { "", "", "", "" };
		}
		Map<String, Object> c = b.find("classes", "classid", s(latest.get("classid")));
		String period = c == null || s(c.get("class_time_period")).isEmpty() ? "" : s(c.get("class_time_period")) + "个月";
		String type = s(latest.get("class_type"));
		return new String[] { s(latest.get("name")), CLASS_TYPES.getOrDefault(type, ""), period, type };
	}

	/** StudentDatails.Data: the student, with the major of the join or else of the latest enrolment. */
	private static Map<String, Object> details(Backend b, Map<String, Object> student, Map<String, Object> join) {
		String uid = id(student);
		Map<String, Object> data = Backend.pick(student, "realname", "headimg", "age", "gender", "height", "weight",
				"student_nation", "student_provinces_name", "teacher_comment", "agent_recommended_amount");
		data.replaceAll((k, v) -> s(v));
		data.put("uid", uid);
		data.put("english_name", ENGLISH.getOrDefault(s(student.get("english")), ""));
		data.put("computer_name", COMPUTER.getOrDefault(s(student.get("computer")), ""));
		data.put("education_name", EDUCATION.getOrDefault(s(student.get("education")), ""));
		String[] course = course(b, uid);
		if (join != null) {
			course = new String[] { category(join.get("category")),
					CLASS_TYPES.getOrDefault(s(join.get("class_type")), ""), s(join.get("training_time_period")) };
		}
		data.put("category_name", course[0]);
		data.put("class_type", course[1]);
		data.put("training_time_period", course[2]);
		data.put("work_areas_name", s(student.get("work_provinces_name")) + s(student.get("work_city_name"))
				+ s(student.get("work_area_name")));
		List<Object> pics = new ArrayList<Object>();
		for (Map<String, Object> pic : b.where("pics", "user_id", uid)) {
			pics.add(Backend.pick(pic, "picsid", "pics_sm_url", "pics_big_url"));
		}
		List<Object> certificates = new ArrayList<Object>();
		for (Map<String, Object> cert : b.where("certificates", "user_id", uid)) {
			certificates.add(Backend.pick(cert, "certificatesid", "certificates_name"));
		}
		data.put("student_pics", pics);
		data.put("student_certificates", certificates);
		return data;
	}

	private static String category(Object id) {
		return CATEGORIES.getOrDefault(s(id), "");
	}

	// ---- chats ----

	private static Map<String, Object> chat(Backend b, String from, String to, String content) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("user_id", from);
		message.put("userto_id", to);
		message.put("content", content);
		message.put("type", "13");
		message.put("pic_big", "");
		message.put("pic_small", "");
		message.put("is_read", "0");
		message.put("create_time", now());
		b.add("chats", "messageid", message);
		return message;
	}

	/** MessageData; user_id stays text, as the screens compare it with the stored user_id. */
	private static Map<String, Object> chatRow(Backend b, Map<String, Object> m) {
		Map<String, Object> from = b.find("users", "id", s(m.get("user_id")));
		Map<String, Object> to = b.find("users", "id", s(m.get("userto_id")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("messageid", s(m.get("messageid")));
		row.put("user_id", s(m.get("user_id")));
		row.put("user_id_headimg", from == null ? "" : s(from.get("headimg")));
		row.put("user_id_name", from == null ? "" : s(from.get("realname")));
		row.put("userto_id", s(m.get("userto_id")));
		row.put("userto_id_headimg", to == null ? "" : s(to.get("headimg")));
		row.put("userto_id_name", to == null ? "" : s(to.get("realname")));
		for (String field : new String[] { "content", "type", "pic_big", "pic_small", "create_time" }) {
			row.put(field, s(m.get(field)));
		}
		return row;
	}

	/** Unread messages from one user to another. */
	private static int unread(Backend b, String from, String to) {
		int count = 0;
		for (Map<String, Object> m : b.where("chats", "user_id", from)) {
			count += to.equals(s(m.get("userto_id"))) && "0".equals(s(m.get("is_read"))) ? 1 : 0;
		}
		return count;
	}

	// ---- values ----

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static long time(Map<String, Object> record, String field) {
		try {
			return Long.parseLong(s(record.get(field)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String year(Map<String, Object> record, String field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time(record, field));
		return time(record, field) == 0 ? "" : String.valueOf(calendar.get(Calendar.YEAR));
	}

	private static double amount(Object value) {
		try {
			return Double.parseDouble(s(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Two decimals: EnrollStudentActivity cuts the last three characters of its total. */
	private static String money(double value) {
		return String.format("%.2f", value);
	}

}

package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * serves the /Api paths the app calls from in-memory state, seeded from seed.json beside this file.
 * Requests come as the app sends them: form field "data" holding JSON (body or query string), or
 * multipart with files. Replies are {code, message, data}; code -1 asks the app to log in again.
 * Uploaded files are kept in a temporary folder and served under /Uploads/.
 *
 * Start: java backend.Backend PORT [SEED_FILE] (the README gives the Maven command).
 */
public class Backend {

	/** Handles one path; returns the reply: a Map (sent as JSON), a Page (HTML) or a Reply. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A reply with its own code and message. */
	public static class Reply {
		final int code;
		final String message;
		final Object data;

		Reply(int code, String message, Object data) {
			this.code = code;
			this.message = message;
			this.data = data;
		}
	}

	/** An HTML page, or a file with its content type. */
	public static class Page {
		final String type;
		final byte[] body;

		Page(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** Thrown by user() for a missing or wrong ticket. */
	static class Relogin extends Exception {
	}

	public static final int RELOGIN = -1;
	public static final int PAGE_SIZE = 10;

	private static final Gson gson = new Gson();

	private final File seed;
	private final File uploads;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Route> prefixRoutes = new LinkedHashMap<String, Route>();
	/** The records of each kind, as the seed file lists them. */
	private Map<String, List<Map<String, Object>>> state;
	/** Issued tickets by user id. */
	private final Map<String, String> tickets = new HashMap<String, String>();
	/** SMS codes by mobile number, as the console shows them. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private HttpServer server;

	public Backend(File seed) throws IOException {
		this.seed = seed;
		this.uploads = Files.createTempDirectory("backend-uploads").toFile();
		reset();
		AccountApi.register(this);
		StudentApi.register(this);
		AgentApi.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.json");
		Backend backend = new Backend(seed);
		backend.start(port);
		System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port());
	}

	/** Starts on the given port (0 takes a free one). */
	public synchronized void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Back to the seed: the state, tickets and codes issued are dropped. */
	public synchronized void reset() throws IOException {
		String json = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		state = gson.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {
		}.getType());
		tickets.clear();
		smsCodes.clear();
	}

	public void route(String path, Route route) {
		routes.put(normalize(path), route);
	}

	/** A route for every path under the prefix, e.g. /Api/index/getPageInfo/id/7. */
	public void prefixRoute(String prefix, Route route) {
		prefixRoutes.put(normalize(prefix), route);
	}

	// ---- state ----

	/** The records of a kind; the list is live, so adding to it adds a record. */
	public synchronized List<Map<String, Object>> list(String kind) {
		List<Map<String, Object>> list = state.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			state.put(kind, list);
		}
		return list;
	}

	/** The first record of a kind whose field equals the value, or null. */
	public Map<String, Object> find(String kind, String field, String value) {
		for (Map<String, Object> record : list(kind)) {
			if (value != null && value.equals(str(record.get(field)))) {
				return record;
			}
		}
		return null;
	}

	/** The records of a kind whose field equals the value. */
	public List<Map<String, Object>> where(String kind, String field, String value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> record : list(kind)) {
			if (value != null && value.equals(str(record.get(field)))) {
				found.add(record);
			}
		}
		return found;
	}

	/** Adds a record under the next free id in the given id field, which it returns. */
	public synchronized String add(String kind, String idField, Map<String, Object> record) {
		long max = 0;
		for (Map<String, Object> r : list(kind)) {
			try {
				max = Math.max(max, Long.parseLong(str(r.get(idField))));
			} catch (NumberFormatException e) {
				// ids that aren't numbers don't count
			}
		}
		String id = String.valueOf(max + 1);
		record.put(idField, id);
		list(kind).add(record);
		return id;
	}

	/** The page'th slice of PAGE_SIZE records (page 1 first); empty past the end. */
	public static <T> List<T> page(List<T> all, String page) {
		int p = 1;
		try {
			p = Math.max(1, (int) Double.parseDouble(page));
		} catch (Exception e) {
			// no page given: the first
		}
		int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	// ---- accounts ----

	/** Issues a new ticket for the user. */
	public synchronized String issueTicket(String userId) {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		tickets.put(userId, ticket);
		return ticket;
	}

	/** The user that the request's user_id and ticket name; Relogin when they don't match. */
	public Map<String, Object> user(Request request) throws Relogin {
		String id = request.param("user_id");
		String ticket = request.param("ticket");
		Map<String, Object> user = find("users", "id", id);
		if (user == null || ticket == null || !ticket.equals(tickets.get(id))) {
			throw new Relogin();
		}
		return user;
	}

	/**
	 * A new student account recommended by the agent pid ("0" for none), with an empty profile; the
	 * caller fills what it knows and adds it to "users".
	 */
	public static Map<String, Object> newStudent(String mobile, String password, String pid) {
		String now = String.valueOf(System.currentTimeMillis());
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("type", "1");
		user.put("level", "3");
		user.put("pid", pid);
		user.put("mobile", mobile);
		user.put("password", password);
		for (String field : new String[] { "username", "realname", "gender", "age", "birth_time", "height",
				"weight", "student_nation", "student_provinces_id", "student_provinces_name", "education_school",
				"education_major", "education_grade", "email", "student_ldentityid_idcard", "headimg" }) {
			user.put(field, "");
		}
		// the profile screen parses these as numbers; 0 is "not given"
		user.put("education", "0");
		user.put("english", "0");
		user.put("computer", "0");
		user.put("status", "1");
		user.put("is_message", "0");
		user.put("agent_recommended_amount", "0");
		user.put("create_time", now);
		if (!"0".equals(pid)) {
			user.put("agent_recommended_time", now);
		}
		return user;
	}

	/** Stores an uploaded file and returns the path it is served at, e.g. /Uploads/3_a.jpg. */
	public synchronized String store(FilePart file) throws IOException {
		String name = System.nanoTime() + "_" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(new File(uploads, name).toPath(), file.bytes);
		return "/Uploads/" + name;
	}

	/** Stores generated content under the given name and returns its path. */
	public synchronized String store(String name, byte[] bytes) throws IOException {
		Files.write(new File(uploads, name).toPath(), bytes);
		return "/Uploads/" + name;
	}

	/** Stores a plain picture of one colour at each /Uploads/ path that a "kind.field" of the seed names. */
	public void placeholders(String... kindFields) throws IOException {
		for (String kindField : kindFields) {
			String[] kf = kindField.split("\\.");
			for (Map<String, Object> record : list(kf[0])) {
				String path = str(record.get(kf[1]));
				if (path != null && path.startsWith("/Uploads/")) {
					BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
					Graphics g = image.getGraphics();
					g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
					g.fillRect(0, 0, image.getWidth(), image.getHeight());
					store(path.substring("/Uploads/".length()), png(image));
				}
			}
		}
	}

	public static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- replies ----

	public static Reply ok(Object data) {
		return new Reply(0, "成功", data);
	}

	public static Reply fail(int code, String message) {
		return new Reply(code, message, null);
	}

	public static Page html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
		return new Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A value as the app's string fields hold it; whole numbers lose the ".0" Gson gives them. */
	public static String str(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	/** A copy of a record with only the given fields. */
	public static Map<String, Object> pick(Map<String, Object> record, String... fields) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			copy.put(field, record.get(field));
		}
		return copy;
	}

	// ---- HTTP ----

	static String normalize(String path) {
		String p = path.replaceAll("/{2,}", "/");
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.toLowerCase();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			// Not getPath(): a path that starts with "//" would read as a host name.
			String raw = exchange.getRequestURI().toString();
			String path = URLDecoder.decode(raw.contains("?") ? raw.substring(0, raw.indexOf('?')) : raw,
					"UTF-8");
			if (normalize(path).startsWith("/uploads/")) {
				File file = new File(uploads, new File(path).getName());
				send(exchange, 200, file.isFile() ? new Page("application/octet-stream",
						Files.readAllBytes(file.toPath())) : null);
				return;
			}
			Request request = new Request(normalize(path), exchange);
			Route route = routes.get(request.path);
			if (route == null) {
				for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
					if (request.path.startsWith(e.getKey() + "/")) {
						request.tail = request.path.substring(e.getKey().length() + 1);
						route = e.getValue();
						break;
					}
				}
			}
			if (route == null) {
				send(exchange, 404, null);
				return;
			}
			Object result;
			synchronized (this) {
				try {
					result = route.handle(request);
				} catch (Relogin e) {
					result = fail(RELOGIN, "请重新登录");
				}
			}
			send(exchange, 200, result);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, null);
		}
	}

	private void send(HttpExchange exchange, int status, Object result) throws IOException {
		byte[] body;
		String type;
		if (result instanceof Page) {
			type = ((Page) result).type;
			body = ((Page) result).body;
		} else if (result == null) {
			status = status == 200 ? 404 : status;
			type = "text/plain";
			body = "not found".getBytes(StandardCharsets.UTF_8);
		} else {
			Reply reply = result instanceof Reply ? (Reply) result : ok(result);
			Map<String, Object> envelope = new LinkedHashMap<String, Object>();
			envelope.put("code", reply.code);
			envelope.put("message", reply.message);
			envelope.put("data", reply.data);
			type = "application/json; charset=utf-8";
			body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A file sent in a multipart request. */
	public static class FilePart {
		public final String fileName;
		public final byte[] bytes;

		FilePart(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** One request: the path, the parameters of its "data" JSON, and its files by field name. */
	public static class Request {
		public final String path;
		/** The part of the path after a prefix route, e.g. "id/7". */
		public String tail;
		public final Map<String, Object> data;
		public final Map<String, FilePart> files = new LinkedHashMap<String, FilePart>();

		Request(String path, HttpExchange exchange) throws IOException {
			this.path = path;
			Map<String, String> fields = new HashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), fields);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), fields);
			}
			String json = fields.get("data");
			Map<String, Object> parsed = null;
			if (json != null && json.trim().startsWith("{")) {
				parsed = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
				}.getType());
			}
			if (parsed == null) {
				// HttpTask-style or plain form fields
				parsed = new HashMap<String, Object>(fields);
			}
			this.data = parsed;
		}

		/** A parameter as a string; whole numbers sent as 3.0 read as "3". */
		public String param(String name) {
			String value = str(data.get(name));
			if (value != null && value.matches("-?\\d+\\.0")) {
				value = value.substring(0, value.length() - 2);
			}
			return value;
		}

		private static void parseForm(String form, Map<String, String> fields) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + boundary.replace("\"", "");
			for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String headers = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = attribute(headers, "name");
				String fileName = attribute(headers, "filename");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (fileName != null) {
					files.put(name, new FilePart(fileName, bytes));
				} else if (name != null) {
					fields.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attribute(String headers, String name) {
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}

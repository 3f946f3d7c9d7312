// Stand-in for the app's PHP web service webservices.php (and the uploads/ folder beside it), which cannot be had:
// the methods the app calls, with the parameters it sends and the reply shapes its tasks parse, on the JDK's
// HTTP server with an in-memory store. Plain Java 17, no dependencies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves an HTTP imitation of the app's web service from in-memory state on 127.0.0.1. Each
 * request to /service/webservices.php gathers its parameters from a multipart or url-encoded body
 * and then from the URL query, whose pairs override the body's. It passes them, with the PHPSESSID
 * cookie, to the synchronized call, which dispatches on the method parameter. Truck-owner logins
 * create a random hex session, and the owner-only methods fail without one. Replies are
 * hand-written JSON whose scalars are all strings, and a RuntimeException becomes a Fail reply
 * with status 200. replay feeds seed lines straight to call, carrying the last cookie.
 */
public final class WebService {

	private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final AtomicInteger FILES = new AtomicInteger();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A customer (type 2) or a truck owner (type 1); an owner's id is also the id of the truck. */
	private static final class User {
		int id;
		String type, name, email, username, password, purchasetoken = "", profilePic = "";
		String lat = "", lng = "";
		String truckName = "", truckDescription = "", phoneNumber = "", websiteUrl = "", truckEmail = "", facebook = "",
				twitter = "", instagram = "", menus = "", truckImage = "", facebookId = "";
		String latitude = "", longitude = "", endTime = "", likes = "0", ratedNumber = "0", rate = "0";
	}

	/** A CustomReview row: 1 review, 2 message to the owner, 3 photo, 4 video, 5 check-in. */
	private static final class Review {
		int id, truckId, userId;
		String type, review, msg, image, video, checkIn, created;
	}

	private static final class Answer {
		final String body, cookie;

		Answer(Object json, String cookie) {
			this.body = json(json);
			this.cookie = cookie;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final File uploads;

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final List<Review> reviews = new ArrayList<>();
	private final List<Map<String, Object>> replies = new ArrayList<>();
	private final List<Map<String, Object>> likes = new ArrayList<>();
	private final List<Map<String, Object>> supportMessages = new ArrayList<>();
	private final List<String> passwordRequests = new ArrayList<>();
	private final Map<String, String> gcmIds = new HashMap<>();
	/** The decoded query of every request, so that tests can see what travels in URLs. */
	public final List<String> queries = Collections.synchronizedList(new ArrayList<>());
	private int nextId = 1;

	private WebService(HttpServer server, File uploads) {
		this.server = server;
		this.uploads = uploads;
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
	}

	/** Binds 127.0.0.1:port; serves /service/webservices.php and the files of uploadsDir under /service/uploads/ and /uploads/. */
	public static WebService start(int port, File uploadsDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		WebService service = new WebService(http, uploadsDir);
		http.createContext("/", service::handle);
		http.setExecutor(service.executor);
		http.start();
		return service;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Empties the store (uploaded files stay on disk; new ones never reuse a name). */
	public synchronized void reset() {
		users.clear();
		sessions.clear();
		reviews.clear();
		replies.clear();
		likes.clear();
		supportMessages.clear();
		passwordRequests.clear();
		gcmIds.clear();
		queries.clear();
		nextId = 1;
	}

	/**
	 * Replays a seed file: one request a line as a query string (method=...&...), blank lines and lines
	 * starting with # skipped. Session calls use the cookie of the last Login line. Failures go to stderr.
	 */
	public void replay(File seed) throws IOException {
		String session = null;
		int n = 0;
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> p = new LinkedHashMap<>();
			parseQuery(line.getBytes(StandardCharsets.UTF_8), null, p);
			Answer a = call(p.get("method"), p, session);
			if (a.cookie != null) {
				session = a.cookie;
			}
			if (a.body.contains("\"status\":\"Fail\"")) {
				System.err.println("seed line " + n + ": " + a.body);
			}
		}
	}

	/** Arguments: port [seedFile [uploadsDir]]. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File dir = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("stubserver-uploads").toFile();
		WebService service = start(port, dir);
		if (args.length > 1 && args[1].length() > 0) {
			service.replay(new File(args[1]));
		}
		System.out.println("listening on 127.0.0.1:" + port);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/service/webservices.php")) {
				Map<String, String> p = new LinkedHashMap<>();
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] body = ex.getRequestBody().readAllBytes();
				if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
					parseMultipart(body, ct, p);
				} else if (body.length > 0) {
					parseQuery(body, charsetOf(ct), p);
				}
				queries.add(String.valueOf(ex.getRequestURI().getQuery()));
				if (ex.getRequestURI().getRawQuery() != null) {
					parseQuery(ex.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8), null, p);
				}
				Answer a = call(p.get("method"), p, sessionOf(ex.getRequestHeaders().getFirst("Cookie")));
				if (a.cookie != null) {
					ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + a.cookie + "; Path=/");
				}
				send(ex, 200, "application/json; charset=utf-8", a.body.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/service/uploads/") || path.startsWith("/uploads/")) {
				File f = new File(uploads, path.substring(path.indexOf("/uploads/") + "/uploads/".length()));
				if (f.isFile() && f.getCanonicalPath().startsWith(uploads.getCanonicalPath() + File.separator)) {
					String type = URLConnection.guessContentTypeFromName(f.getName());
					send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", json(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String sessionOf(String cookieHeader) {
		if (cookieHeader != null) {
			for (String c : cookieHeader.split(";")) {
				c = c.trim();
				if (c.startsWith("PHPSESSID=")) {
					return c.substring("PHPSESSID=".length());
				}
			}
		}
		return null;
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	/** Decodes bytes in the given charset; with none, as UTF-8 when they are valid UTF-8, else as ISO-8859-1. */
	private static String text(byte[] bytes, Charset cs) {
		if (cs != null) {
			return new String(bytes, cs);
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	/** Adds the pairs of url-encoded bytes ('+' = space, %XX = byte) to p; later pairs win. */
	private static void parseQuery(byte[] raw, Charset cs, Map<String, String> p) {
		String s = new String(raw, StandardCharsets.ISO_8859_1); // one char a byte
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(urlDecode(k, cs), urlDecode(v, cs));
		}
	}

	private static String urlDecode(String s, Charset cs) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return text(out.toByteArray(), cs);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/** Adds the text parts of a multipart/form-data body to p (parts with a filename are skipped). */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> p) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, crlf2, start);
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
				int valueEnd = next - 2; // CRLF before the delimiter
				byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, valueEnd));
				String name = null;
				boolean file = false;
				Charset cs = null;
				for (String h : head.split("\r\n")) {
					String lower = h.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						name = attribute(h, "name");
						file = attribute(h, "filename") != null;
					} else if (lower.startsWith("content-type:")) {
						cs = charsetOf(h.substring(13));
					}
				}
				if (name != null && !file) {
					p.put(name, text(value, cs));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String header, String attr) {
		for (String part : header.split(";")) {
			part = part.trim();
			if (part.startsWith(attr + "=")) {
				String v = part.substring(attr.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, e.getKey().toString());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object e : (List<?>) o) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, e);
			}
			b.append(']');
		} else {
			String s = o == null ? "" : o.toString();
			b.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
			}
			b.append('"');
		}
	}

	/** A success reply: [ {status, message}, payload? ]. */
	private static List<Object> ok(String message, Object payload) {
		List<Object> a = new ArrayList<>();
		a.add(obj("status", "Successful", "message", message));
		if (payload != null) {
			a.add(payload);
		}
		return a;
	}

	/** A failure reply: [ {status: "Fail", error} ]. */
	private static List<Object> fail(String error) {
		List<Object> a = new ArrayList<>();
		a.add(obj("status", "Fail", "error", error));
		return a;
	}

	// ---------------------------------------------------------------- methods

	private synchronized Answer call(String method, Map<String, String> p, String session) {
		User owner = session == null ? null : users.get(sessions.get(session));
		if (method == null) {
			return new Answer(fail("No method given"), null);
		}
		switch (method) {
		case "userRegister": return new Answer(register(p, "2", "name", "userEmail", "userPassword"), null);
		case "Register": return new Answer(register(p, "1", "user_name", "user_email", "user_password"), null);
		case "userLogin": return login(p, "2", "userPassword");
		case "Login": return login(p, "1", "user_password");
		case "ForgotPassword": return new Answer(forgotPassword(p), null);
		case "Truckinfo":
			if (p.containsKey("user_id")) {
				return new Answer(setTruckCounters(p), null);
			}
			break;
		case "Locationfind": return new Answer(locationFind(p), null);
		case "Search": return new Answer(search(p), null);
		case "GetFavorite": return new Answer(getFavorite(p), null);
		case "CustomReview": return new Answer(customReview(p), null);
		case "CustomReviewFetch": return new Answer(reviewRows(p.get("foodtruck_user_id"), true), null);
		case "CustomReviewByCustom": return new Answer(reviewRows(p.get("user_id"), false), null);
		case "Reply": return new Answer(reply(p), null);
		case "ReplyByOwner": return new Answer(replyByOwner(p), null);
		case "LikeToTruck": return new Answer(likeToTruck(p), null);
		case "UpdateLatLong": return new Answer(updateLatLong(p), null);
		case "Support": return new Answer(support(p), null);
		case "gcmsave": return new Answer(gcmSave(p), null);
		case "GetAccountinfo": case "EditAccountinfo": case "Logout": case "CancelSubscription": case "GetTruckinfo":
		case "TruckLocation": case "GetLocatoninfo":
			break;
		default:
			return new Answer(fail("Unknown method " + method), null);
		}
		// the owner's session calls
		if (owner == null) {
			return new Answer(fail("Please login first"), null);
		}
		switch (method) {
		case "GetAccountinfo":
			return new Answer(ok("Successful", obj("user_name", owner.name, "user_email", owner.email, "username",
					owner.username, "user_password", owner.password)), null);
		case "EditAccountinfo": return new Answer(editAccount(owner, p), null);
		case "Logout":
			sessions.remove(session);
			return new Answer(ok("Logged out successfully", null), null);
		case "CancelSubscription":
			// the app sends the username saved by Remember me, which is empty without it: the session names the owner
			if (!p.getOrDefault("username", "").isEmpty() && !owner.username.equals(p.get("username"))) {
				return new Answer(fail("Invalid username"), null);
			}
			owner.purchasetoken = "";
			return new Answer(ok("Your subscription has been cancelled", null), null);
		case "GetTruckinfo": return new Answer(ok("Successful", truck(owner)), null);
		case "Truckinfo": return new Answer(saveTruckProfile(owner, p), null);
		case "TruckLocation": return new Answer(truckLocation(owner, p), null);
		default: // GetLocatoninfo
			return new Answer(ok("Successful", obj("latitude", owner.latitude, "longitude", owner.longitude,
					"end_time", owner.endTime)), null);
		}
	}

	private static String val(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private User find(String type, String username) {
		for (User u : users.values()) {
			if (u.type.equals(type) && u.username.equals(username)) {
				return u;
			}
		}
		return null;
	}

	private User user(String id) {
		try {
			return users.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private User truckOf(String id) {
		User u = id == null ? null : user(id);
		return u != null && u.type.equals("1") ? u : null;
	}

	private List<Object> register(Map<String, String> p, String type, String nameKey, String emailKey, String passKey) {
		String username = val(p, "username");
		if (username.isEmpty() || val(p, passKey).isEmpty()) {
			return fail("Username and password are required");
		}
		if (find(type, username) != null) {
			return fail("User already registered");
		}
		User u = new User();
		u.type = type;
		u.name = val(p, nameKey);
		u.email = val(p, emailKey);
		u.username = username;
		u.password = p.get(passKey);
		if (type.equals("1")) {
			u.purchasetoken = val(p, "purchasetoken");
		} else if (!val(p, "userImage").isEmpty()) {
			u.profilePic = saveImage("profilePictures", "profile", p.get("userImage"));
			if (u.profilePic == null) {
				return fail("Invalid image");
			}
		}
		u.id = nextId++;
		users.put(u.id, u);
		return ok("Registered successfully", null);
	}

	/** Decodes base64 (line breaks tolerated) into uploads/<folder>/<prefix><n>.jpg; null when it is not base64. */
	private String saveImage(String folder, String prefix, String base64) {
		try {
			byte[] bytes = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
			if (bytes.length == 0) {
				return null;
			}
			String file = prefix + FILES.incrementAndGet() + "_" + System.currentTimeMillis() + ".jpg";
			File dir = new File(uploads, folder);
			dir.mkdirs();
			Files.write(new File(dir, file).toPath(), bytes);
			return file;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private Answer login(Map<String, String> p, String type, String passKey) {
		User u = find(type, val(p, "username"));
		if (u == null || !u.password.equals(p.get(passKey))) {
			return new Answer(obj("status", "Fail", "error", "Invalid Details"), null);
		}
		String cookie = null;
		if (type.equals("1")) {
			byte[] b = new byte[16];
			RANDOM.nextBytes(b);
			StringBuilder s = new StringBuilder();
			for (byte x : b) {
				s.append(String.format("%02x", x));
			}
			cookie = s.toString();
			sessions.put(cookie, u.id);
		}
		return new Answer(obj("status", "Successful", "message", "Login successful", "UserId", String.valueOf(u.id),
				"ProfilePic", u.profilePic), cookie);
	}

	private List<Object> forgotPassword(Map<String, String> p) {
		String email = val(p, "email");
		for (User u : users.values()) {
			if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) {
				passwordRequests.add(u.email);
				return ok("Your request is submitted successfully", null);
			}
		}
		return fail("Email address not found");
	}

	private List<Object> editAccount(User owner, Map<String, String> p) {
		String username = p.get("username");
		if (username != null) {
			User other = find("1", username.trim());
			if (username.trim().isEmpty()) {
				return fail("Username is required");
			}
			if (other != null && other != owner) {
				return fail("Username already taken");
			}
			owner.username = username.trim();
		}
		if (p.containsKey("user_name")) {
			owner.name = val(p, "user_name");
		}
		if (p.containsKey("user_email")) {
			owner.email = val(p, "user_email");
		}
		if (p.get("user_password") != null && !p.get("user_password").isEmpty()) {
			owner.password = p.get("user_password");
		}
		return ok("Account info updated successfully", null);
	}

	// ---- trucks

	private static boolean active(User t) {
		if (t.latitude.isEmpty() || t.longitude.isEmpty() || t.endTime.isEmpty()) {
			return false;
		}
		try {
			return LocalDateTime.parse(t.endTime, SECONDS).isAfter(LocalDateTime.now());
		} catch (DateTimeParseException e) {
			return false;
		}
	}

	private static Map<String, Object> truck(User t) {
		return obj("user_id", String.valueOf(t.id), "truck_name", t.truckName, "truck_description", t.truckDescription,
				"phone_number", t.phoneNumber, "website_url", t.websiteUrl, "truck_email", t.truckEmail,
				"facebook", t.facebook, "twitter", t.twitter, "instagram", t.instagram, "user_email", t.email,
				"longitude", t.longitude, "latitude", t.latitude, "end_time", t.endTime,
				"active", String.valueOf(active(t)), "facebook_id", t.facebookId, "truck_image", t.truckImage,
				"menus", t.menus, "likes", t.likes, "rated_number", t.ratedNumber, "rate", t.rate);
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static int integer(String s, int dflt) {
		try {
			return Math.max(0, Integer.parseInt(s.trim()));
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Great-circle distance in miles. */
	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Distance of the truck from the point, or infinity when either has no position. */
	private static double distanceOf(User t, double lat, double lng) {
		double d = miles(lat, lng, num(t.latitude), num(t.longitude));
		return Double.isNaN(d) ? Double.POSITIVE_INFINITY : d;
	}

	/** [0] {status, totalrecord, data} with the page data = trucks[start, start + size). */
	private static List<Object> page(List<User> trucks, Map<String, String> p) {
		int start = integer(val(p, "start_limit"), 0);
		int size = integer(val(p, "end_limit"), trucks.size());
		List<Object> data = new ArrayList<>();
		for (int i = start; i < trucks.size() && i < start + size; i++) {
			data.add(truck(trucks.get(i)));
		}
		List<Object> a = new ArrayList<>();
		a.add(obj("status", "Successful", "totalrecord", String.valueOf(trucks.size()), "data", data));
		return a;
	}

	private List<Object> locationFind(Map<String, String> p) {
		double lat = num(val(p, "latitude")), lng = num(val(p, "longitude")), distance = num(val(p, "distance"));
		if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(distance)) {
			List<Object> a = new ArrayList<>();
			a.add(obj("status", "Fail", "error", "Invalid location", "totalrecord", "0"));
			return a;
		}
		List<User> found = new ArrayList<>();
		for (User u : users.values()) {
			if (u.type.equals("1") && active(u) && distanceOf(u, lat, lng) <= distance) {
				found.add(u);
			}
		}
		found.sort(Comparator.comparingDouble((User u) -> distanceOf(u, lat, lng)).thenComparingInt(u -> u.id));
		return page(found, p);
	}

	private List<Object> search(Map<String, String> p) {
		String k = val(p, "keywords").toLowerCase();
		double lat = num(val(p, "latitude")), lng = num(val(p, "longitude"));
		List<User> found = new ArrayList<>();
		for (User u : users.values()) {
			if (u.type.equals("1") && (u.truckName.toLowerCase().contains(k)
					|| u.truckDescription.toLowerCase().contains(k) || u.menus.toLowerCase().contains(k))) {
				found.add(u);
			}
		}
		found.sort(Comparator.comparingDouble((User u) -> distanceOf(u, lat, lng)).thenComparingInt(u -> u.id));
		return page(found, p);
	}

	private List<Object> getFavorite(Map<String, String> p) {
		List<Object> data = new ArrayList<>();
		List<User> seen = new ArrayList<>();
		for (String id : val(p, "truck_ids").split("\\|\\|")) {
			User t = truckOf(id);
			if (t != null && !seen.contains(t)) {
				seen.add(t);
				data.add(truck(t));
			}
		}
		List<Object> a = new ArrayList<>();
		a.add(obj("status", "Successful", "totalrecord", String.valueOf(data.size()), "data", data));
		return a;
	}

	/** Truckinfo GET form: sets a truck's likes, rated_number and rate as given. */
	private List<Object> setTruckCounters(Map<String, String> p) {
		User t = truckOf(p.get("user_id"));
		if (t == null) {
			return fail("Truck not found");
		}
		try {
			int likes = Integer.parseInt(val(p, "likes"));
			int rated = Integer.parseInt(val(p, "rated_number"));
			float rate = Float.parseFloat(val(p, "rate"));
			if (likes < 0 || rated < 0 || Float.isNaN(rate) || Float.isInfinite(rate)) {
				return fail("Invalid values");
			}
			t.likes = String.valueOf(likes);
			t.ratedNumber = String.valueOf(rated);
			t.rate = val(p, "rate");
		} catch (NumberFormatException e) {
			return fail("Invalid values");
		}
		return ok("Truck info updated successfully", null);
	}

	/** Truckinfo multipart form (owner session): stores the profile fields and menus that were sent. */
	private List<Object> saveTruckProfile(User t, Map<String, String> p) {
		if (p.containsKey("truck_name")) t.truckName = val(p, "truck_name");
		if (p.containsKey("truck_description")) t.truckDescription = val(p, "truck_description");
		if (p.containsKey("phone_number")) t.phoneNumber = val(p, "phone_number");
		if (p.containsKey("website_url")) t.websiteUrl = val(p, "website_url");
		if (p.containsKey("truck_email")) t.truckEmail = val(p, "truck_email");
		if (p.containsKey("facebook")) t.facebook = val(p, "facebook");
		if (p.containsKey("twitter")) t.twitter = val(p, "twitter");
		if (p.containsKey("instagram")) t.instagram = val(p, "instagram");
		if (p.containsKey("menus")) t.menus = val(p, "menus");
		// the photo comes as base64; it is kept under uploads and answered by its full URL ("" keeps the old one)
		String image = saveImage("truckImages", "truck", val(p, "image"));
		if (image != null) {
			t.truckImage = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/uploads/truckImages/" + image;
		}
		return ok("Truck info updated successfully", null);
	}

	private List<Object> truckLocation(User t, Map<String, String> p) {
		String lat = val(p, "latitude"), lng = val(p, "longitude"), end = val(p, "end_time");
		if (lat.isEmpty() && lng.isEmpty() && end.isEmpty()) {
			t.latitude = t.longitude = t.endTime = "";
			return ok("Location cleared", null);
		}
		LocalDateTime until;
		try {
			until = LocalDateTime.parse(end, MINUTES);
		} catch (DateTimeParseException e) {
			return fail("Invalid end time");
		}
		if (Double.isNaN(num(lat)) || Double.isNaN(num(lng))) {
			return fail("Invalid location");
		}
		t.latitude = lat;
		t.longitude = lng;
		t.endTime = until.format(SECONDS);
		return ok("Location updated successfully", null);
	}

	// ---- reviews, messages, likes

	private List<Object> customReview(Map<String, String> p) {
		User t = truckOf(p.get("foodtruck_user_id"));
		if (t == null) {
			return fail("Truck not found");
		}
		User u = user(val(p, "user_id"));
		if (u == null) {
			return fail("Please login first");
		}
		Review r = new Review();
		r.truckId = t.id;
		r.userId = u.id;
		r.type = val(p, "type");
		r.review = val(p, "custom_review");
		r.msg = val(p, "custom_msg");
		r.image = val(p, "image_for_truck");
		r.video = val(p, "video_for_truck");
		r.checkIn = val(p, "check_in");
		switch (r.type) {
		case "1":
			if (r.review.isEmpty()) {
				return fail("Please write a review");
			}
			break;
		case "2":
			if (r.msg.isEmpty()) {
				return fail("Please write a message");
			}
			break;
		case "3":
			r.image = r.image.isEmpty() ? null : saveImage("imagesForTruck", "truck" + t.id + "-", r.image);
			if (r.image == null) {
				return fail("Please select an image");
			}
			break;
		case "4": case "5":
			break;
		default:
			return fail("Invalid type");
		}
		r.id = nextId++;
		r.created = LocalDateTime.now().format(SECONDS);
		reviews.add(r);
		return ok("Successfully Submitted", null);
	}

	/** A {Message, Data} reply: the review rows, newest first, of one truck (byTruck) or of one user. */
	private Map<String, Object> reviewRows(String id, boolean byTruck) {
		List<Object> data = new ArrayList<>();
		for (int i = reviews.size() - 1; i >= 0; i--) {
			Review r = reviews.get(i);
			if (String.valueOf(byTruck ? r.truckId : r.userId).equals(id == null ? "" : id.trim())) {
				User u = users.get(r.userId);
				data.add(obj("id", String.valueOf(r.id), "foodtruck_user_id", String.valueOf(r.truckId),
						"user_id", String.valueOf(r.userId), "type", r.type, "custom_name", u.name,
						"custom_email", u.email, "custom_image", u.profilePic, "custom_review", r.review,
						"custom_msg", r.msg, "image_for_truck", r.image, "video_for_truck", r.video,
						"check_in", r.checkIn, "created", r.created));
			}
		}
		return obj("Message", "Successful", "Data", data);
	}

	private Review message(String id) {
		for (Review r : reviews) {
			if (String.valueOf(r.id).equals(id == null ? "" : id.trim()) && r.type.equals("2")) {
				return r;
			}
		}
		return null;
	}

	private List<Object> reply(Map<String, String> p) {
		Review r = message(p.get("custom_review_id"));
		if (r == null) {
			return fail("Message not found");
		}
		User owner = truckOf(p.get("user_id"));
		if (owner == null || owner.id != r.truckId) {
			return fail("Only the truck owner can reply");
		}
		if (val(p, "msg").isEmpty()) {
			return fail("Please add comment first");
		}
		replies.add(obj("review_id", String.valueOf(r.id), "owner_id", owner.id, "message", val(p, "msg"),
				"created", LocalDateTime.now().format(SECONDS)));
		return ok("Reply sent", null);
	}

	private Map<String, Object> replyByOwner(Map<String, String> p) {
		Review r = message(p.get("review_id"));
		if (r == null) {
			return obj("Message", "No Record found", "Data", new ArrayList<>());
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> reply : replies) {
			if (reply.get("review_id").equals(String.valueOf(r.id))) {
				User o = users.get((Integer) reply.get("owner_id"));
				data.add(obj("user_name", o.truckName.isEmpty() ? o.name : o.truckName, "message", reply.get("message"),
						"created", reply.get("created")));
			}
		}
		return obj("Message", "Successful", "Data", data);
	}

	private Map<String, Object> likeToTruck(Map<String, String> p) {
		User t = truckOf(p.get("foodtruck_user_id"));
		if (t == null) {
			return obj("Message", "Truck not found");
		}
		likes.add(obj("user_id", val(p, "user_id"), "foodtruck_user_id", String.valueOf(t.id), "like_unlike",
				val(p, "like_unlike")));
		return obj("Message", "Successfully Liked");
	}

	private Map<String, Object> updateLatLong(Map<String, String> p) {
		User u = user(val(p, "user_id"));
		String lat = val(p, "lat"), lng = val(p, "long");
		if (u == null || !u.type.equals(val(p, "type"))) {
			return obj("Message", "User not found");
		}
		if (Double.isNaN(num(lat)) || Double.isNaN(num(lng))) {
			return obj("Message", "Invalid location");
		}
		u.lat = lat;
		u.lng = lng;
		if (u.type.equals("1") && !u.latitude.isEmpty()) {
			// a broadcasting truck follows its owner's device
			u.latitude = lat;
			u.longitude = lng;
		}
		return obj("Message", "Successfully Updated");
	}

	private List<Object> support(Map<String, String> p) {
		if (val(p, "yourname").isEmpty() || val(p, "email").isEmpty() || val(p, "desc").isEmpty()) {
			return fail("Please fill in all fields");
		}
		supportMessages.add(obj("yourname", val(p, "yourname"), "email", val(p, "email"), "desc", val(p, "desc"),
				"type", val(p, "type")));
		return ok("Thank you, your message has been sent", null);
	}

	private List<Object> gcmSave(Map<String, String> p) {
		if (val(p, "regId").isEmpty()) {
			return fail("regId is required");
		}
		gcmIds.put(val(p, "user_id"), val(p, "regId"));
		return ok("Device registered", null);
	}
}

/*
 * Stand-in for the app's two servers, which can't be had: the bulletin server (base <url>bulletin/,
 * com.ixlavik.modules.bulletin) and the app-update server (<url>update.json, AppUpdater). A small
 * working replacement on the JDK's com.sun.net.httpserver: users with the MD5 passwords as the client
 * sends them, priorities, records of the tables form and bug_report with their files, search, paging
 * and download counts. Users and records live in memory; uploaded files live in the folder given, and
 * every other GET (update.json, the package it names, a record's thumbnail.png) is a file of that folder.
 * A registered user gets priority 0; only addUser (a test's own call) gives another; a password reset sets "123456".
 * Start: BulletinServer.start(port, folder) or main: [port (8080)] [folder (a temporary one)].
 */
package com.ixlavik.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BulletinServer {
	static class User {
		String username, password, nickname, email, logintime = "", loginip = "";
		int priority;
		byte[] image = new byte[0];
	}

	static class Rec {
		int id, downloaded;
		String table, username, nickname, title, detail, createtime, files = "", resource = "";
	}

	private final HttpServer http;
	private final File root;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Rec> records = new ArrayList<>(); // newest first
	private int nextId = 1;
	private volatile boolean chunked;

	private BulletinServer(int port, File root) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		http.start();
	}

	public static BulletinServer start(int port, File root) throws IOException {
		return new BulletinServer(port, root);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File root = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("bulletin").toFile();
		BulletinServer server = start(port, root);
		System.out.println("bulletin: " + server.url() + "bulletin/  update: " + server.url() + "update.json  files: " + root);
	}

	/** The server's address, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Seeds a user; the password is the typed one. */
	public synchronized void addUser(String username, String password, String nickname, int priority) {
		User u = new User();
		u.username = username;
		u.password = md5(password.getBytes(StandardCharsets.UTF_8));
		u.nickname = nickname;
		u.email = username + "@localhost";
		u.priority = priority;
		users.put(username, u);
	}

	/** Files and replies are sent chunked, without a Content-Length, while on. */
	public void setChunked(boolean on) {
		chunked = on;
	}

	public synchronized void setUserImage(String username, byte[] image) {
		users.get(username).image = image;
	}

	/** Seeds a record as record_upload.php would (zip may be null); returns the result code. */
	public synchronized int addRecord(String table, String username, String title, String detail, byte[] zip) throws IOException {
		Map<String, Object> p = new LinkedHashMap<>(), r = new LinkedHashMap<>();
		p.put("table", table);
		p.put("title", title);
		p.put("detail", detail);
		if (zip != null) p.put("file", zip);
		r.put("result", 1);
		upload(users.get(username), p, r);
		return (int) r.get("result");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/bulletin/") && path.endsWith(".php")) {
				String name = path.substring("/bulletin/".length());
				Map<String, Object> p = params(ex);
				byte[] file;
				synchronized (this) {
					if (name.equals("record_download.php")) file = download(p);
					else if (name.equals("user_image.php")) file = users.containsKey(s(p, "user")) ? users.get(s(p, "user")).image : null;
					else file = json(answer(name, p, ex.getRemoteAddress().getAddress().getHostAddress())).getBytes(StandardCharsets.UTF_8);
				}
				send(ex, file);
			} else {
				File f = new File(root, path).getCanonicalFile();
				send(ex, f.isFile() && f.getPath().startsWith(root.getCanonicalPath()) ? Files.readAllBytes(f.toPath()) : null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private void send(HttpExchange ex, byte[] body) throws IOException {
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.sendResponseHeaders(200, chunked ? 0 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Map<String, Object> answer(String name, Map<String, Object> p, String ip) throws IOException {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("result", 1);
		if (name.equals("user_register.php")) {
			register(p, r);
			return r;
		}
		if (name.equals("record_get.php")) {
			if (!validTable(p)) r.put("result", -2);
			else page(r, p, matching(p));
			return r;
		}
		User u = users.get(s(p, "username"));
		if (u == null) r.put("result", -3);
		else if (!u.password.equals(s(p, "password"))) r.put("result", -4);
		else if (name.equals("user_login.php")) {
			u.logintime = now();
			u.loginip = ip;
			r.put("nickname", u.nickname);
			r.put("priority", u.priority);
			r.put("image_md5", md5(hex(u.image).getBytes(StandardCharsets.UTF_8)));
		} else if (name.equals("user_config_get.php")) r.put("image", hex(u.image));
		else if (name.equals("record_upload.php")) upload(u, p, r);
		else if (name.equals("record_manage.php")) {
			Rec rec = find(s(p, "table"), s(p, "record_id"));
			if (u.priority < 10) r.put("result", -5);
			else if (rec == null || !s(p, "removeRecord").equals("removeRecord")) r.put("result", -2);
			else {
				records.remove(rec);
				delete(new File(root, "bulletin/" + rec.files));
			}
		} else if (name.equals("record_set_detail.php")) {
			Rec rec = find(s(p, "table"), s(p, "record_id"));
			if (rec == null) r.put("result", -2);
			else if (u.priority < 9 && !rec.username.equals(u.username)) r.put("result", -5);
			else rec.detail = s(p, "detail");
		} else if (name.equals("users_get.php")) {
			if (u.priority < 10) r.put("result", -5);
			else {
				List<Map<String, Object>> list = new ArrayList<>();
				for (User x : users.values()) {
					if (!contains(x.username + " " + x.nickname, s(p, "keywords"))) continue;
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("nickname", x.nickname);
					m.put("username", x.username);
					m.put("logintime", x.logintime);
					m.put("loginip", x.loginip);
					m.put("priority", x.priority);
					list.add(m);
				}
				page(r, p, list);
			}
		} else if (name.equals("user_manage.php")) manage(u, p, r);
		else r.put("result", -1);
		return r;
	}

	private void register(Map<String, Object> p, Map<String, Object> r) {
		User u = new User();
		u.username = s(p, "username");
		u.password = s(p, "password");
		u.nickname = s(p, "nickname");
		u.email = s(p, "email");
		boolean nickname = false, email = false;
		for (User x : users.values()) {
			nickname |= x.nickname.equals(u.nickname);
			email |= !u.email.isEmpty() && x.email.equals(u.email);
		}
		r.put("result", u.username.isEmpty() || u.password.isEmpty() ? -2 : users.containsKey(u.username) ? -7 : nickname ? -8 : email ? -9 : 1);
		if ((int) r.get("result") != 1) return;
		users.put(u.username, u);
	}

	private void upload(User u, Map<String, Object> p, Map<String, Object> r) throws IOException {
		byte[] zip = null;
		for (Object v : p.values()) if (v instanceof byte[]) zip = (byte[]) v;
		Rec rec = new Rec();
		rec.table = s(p, "table");
		rec.title = s(p, "title");
		rec.detail = s(p, "detail");
		if (!validTable(p) || rec.title.isEmpty()) {
			r.put("result", -2);
			return;
		}
		Map<String, byte[]> entries = new LinkedHashMap<>();
		if (zip != null) {
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e; (e = in.getNextEntry()) != null; )
					if (!e.isDirectory()) entries.put(new File(e.getName()).getName(), in.readAllBytes());
			}
			rec.resource = md5(entries.containsKey("form.dotx") ? entries.get("form.dotx") : zip);
		}
		for (Rec x : records) {
			if (!x.table.equals(rec.table)) continue;
			int code = x.username.equals(u.username) ? (x.title.equals(rec.title) ? -10 : -11) : -12;
			if (code == -10 || (!rec.resource.isEmpty() && rec.resource.equals(x.resource))) {
				r.put("result", code);
				r.put("nickname", x.nickname);
				r.put("posttime", x.createtime);
				r.put("title", x.title);
				return;
			}
		}
		rec.id = nextId++;
		rec.username = u.username;
		rec.nickname = u.nickname;
		rec.createtime = now();
		if (zip != null) {
			rec.files = "files/" + rec.table + "/" + rec.id + "/";
			File dir = new File(root, "bulletin/" + rec.files);
			dir.mkdirs();
			Files.write(new File(dir, "upload.zip").toPath(), zip);
			for (Map.Entry<String, byte[]> e : entries.entrySet())
				Files.write(new File(dir, e.getKey()).toPath(), e.getValue());
		}
		records.add(0, rec);
	}

	private void manage(User u, Map<String, Object> p, Map<String, Object> r) {
		User t = users.get(s(p, "manageUsername"));
		if (u.priority < 10) r.put("result", -5);
		else if (t == null) r.put("result", -3);
		else if (t != u && t.priority >= u.priority) r.put("result", -5);
		else if (s(p, "removeUser").equals("removeUser")) users.remove(t.username);
		else if (s(p, "resetPassword").equals("resetPassword")) t.password = md5("123456".getBytes(StandardCharsets.UTF_8));
		else if (s(p, "setPriority").equals("setPriority")) {
			int n;
			try {
				n = Integer.parseInt(s(p, "newPriority"));
			} catch (NumberFormatException e) {
				n = -1;
			}
			if (n < 0 || n >= u.priority) r.put("result", -5);
			else t.priority = n;
		} else r.put("result", -2);
	}

	/** record_download.php?table=&record=&file=: the file of the record, counted as a download. */
	private byte[] download(Map<String, Object> p) throws IOException {
		Rec rec = find(s(p, "table"), s(p, "record"));
		String file = s(p, "file");
		if (rec == null || rec.files.isEmpty() || file.contains("/") || file.startsWith(".")) return null;
		File f = new File(root, "bulletin/" + rec.files + file);
		if (!f.isFile()) return null;
		rec.downloaded++;
		return Files.readAllBytes(f.toPath());
	}

	private List<Map<String, Object>> matching(Map<String, Object> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Rec x : records) {
			if (!x.table.equals(s(p, "table"))) continue;
			if (!s(p, "record").isEmpty() && !s(p, "record").equals("" + x.id)) continue;
			if (!contains(x.title + " " + x.detail + " " + x.nickname, s(p, "keywords"))) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", "" + x.id);
			m.put("title", x.title);
			m.put("detail", x.detail);
			m.put("nickname", x.nickname);
			m.put("createtime", x.createtime);
			m.put("downloaded", x.downloaded);
			m.put("files", x.files);
			m.put("username", x.username);
			list.add(m);
		}
		return list;
	}

	/** count = all matches; records = limit_count of them from limit_from. */
	private static void page(Map<String, Object> r, Map<String, Object> p, List<Map<String, Object>> all) {
		int from = Math.max(0, num(s(p, "limit_from"))), count = Math.max(0, num(s(p, "limit_count")));
		r.put("count", all.size());
		r.put("records", all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
	}

	/** Every blank-separated keyword occurs in text (case ignored). */
	private static boolean contains(String text, String keywords) {
		for (String k : keywords.trim().toLowerCase().split("\\s+"))
			if (!text.toLowerCase().contains(k)) return false;
		return true;
	}

	private Rec find(String table, String id) {
		for (Rec x : records) if (x.table.equals(table) && ("" + x.id).equals(id)) return x;
		return null;
	}

	private static boolean validTable(Map<String, Object> p) {
		return s(p, "table").equals("form") || s(p, "table").equals("bug_report");
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String s(Map<String, Object> p, String key) {
		Object v = p.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The client's MD5 text: each byte in lower-case hex without zero padding. */
	static String md5(byte[] data) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(Integer.toHexString(x & 0xff));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex, two digits a byte. */
	static String hex(byte[] data) {
		StringBuilder b = new StringBuilder();
		for (byte x : data) b.append(String.format("%02x", x & 0xff));
		return b.toString();
	}

	/** Query parameters plus the body: form-encoded, or multipart (file parts as byte[]). */
	private static Map<String, Object> params(HttpExchange ex) throws IOException {
		Map<String, Object> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && m.find()) multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1), p);
		else form(new String(body, StandardCharsets.ISO_8859_1), p);
		return p;
	}

	private static void form(String text, Map<String, Object> p) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, byte[] delim, Map<String, Object> p) {
		Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (int pos = indexOf(body, delim, 0), next; pos >= 0; pos = next) {
			int start = pos + delim.length + 2;
			next = indexOf(body, delim, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) return;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher m = namePattern.matcher(headers);
			if (m.find()) p.put(m.group(1), headers.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object x : (List<Object>) o) b.append(b.length() == 0 ? "[" : ",").append(json(x));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number) return o.toString();
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}

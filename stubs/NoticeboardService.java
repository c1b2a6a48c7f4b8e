/*
 * Stand-in for the Noticeboard web service, which can't be had here; not part of the MIDlet.
 * Keeps its users, noticeboards and entries in memory, seeded from stubs/seed.txt, and answers
 * every request the MIDlet sends: loginME.php, logoutME.php, synchronize.php and the
 * transact-*.php actions. The app reaches it through the JVM's http.proxyHost / http.proxyPort.
 * Runs on its own: java stubs/NoticeboardService.java PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class NoticeboardService {
	public static final String COOKIE = "NBSESSID";

	public static final class User {
		public String email, password, name;
	}

	public static final class Board {
		public int id;
		public String name;
		public final Map<String, Integer> access = new HashMap<>();
	}

	/** A task (done) or a visit card's field (name). */
	public static final class Element {
		public int id;
		public String name, text;
		public boolean done;
	}

	public static final class Entry {
		public int id, board, type;
		public String author, lastEditAuthor, header, body;
		public long created, edited;
		public boolean editableByAll;
		public final Map<Integer, Element> elements = new LinkedHashMap<>();
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<Integer, Board> boards = new LinkedHashMap<>();
	public final Map<Integer, Entry> entries = new LinkedHashMap<>();
	/** Live sessions: cookie value to user. */
	public final Map<String, User> sessions = new HashMap<>();
	public int port;
	/** What follows the session cookie's name=value in Set-Cookie. */
	public String cookieAttributes = "; path=/";
	private int nextId = 1;

	public static void main(String[] args) throws Exception {
		NoticeboardService service = start(Integer.parseInt(args[0]));
		System.out.println("Noticeboard stand-in on port " + service.port);
	}

	public static NoticeboardService start(int port) throws IOException {
		NoticeboardService service = new NoticeboardService();
		service.seed(Files.readAllLines(Paths.get("stubs", "seed.txt"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", service::handle);
		server.start();
		service.port = server.getAddress().getPort();
		return service;
	}

	private void seed(Iterable<String> lines) {
		long time = now() - 3600;
		Entry last = null;
		for (String line : lines) {
			String[] f = line.split("\t");
			switch (f[0]) {
				case "user":
					User user = new User();
					user.email = f[1];
					user.password = f[2];
					user.name = f[3];
					users.put(user.email, user);
					break;
				case "board":
					Board board = new Board();
					board.id = Integer.parseInt(f[1]);
					board.name = f[2];
					for (String level : f[3].split(",")) {
						String[] pair = level.split(":");
						board.access.put(pair[0], Integer.valueOf(pair[1]));
					}
					boards.put(board.id, board);
					break;
				case "note":
				case "list":
				case "card":
					last = add(Integer.parseInt(f[1]), f[0].equals("note") ? 1 : f[0].equals("list") ? 2 : 3,
							f[2], f[3].equals("on"), f[4], f.length > 5 ? f[5] : null);
					last.created = last.edited = time += 60;
					break;
				case "task":
					element(last, null, f[2]).done = Boolean.parseBoolean(f[1]);
					break;
				case "field":
					element(last, f[1], f[2]);
					break;
			}
		}
	}

	private Entry add(int board, int type, String author, boolean editableByAll, String header, String body) {
		Entry entry = new Entry();
		entry.id = nextId++;
		entry.board = board;
		entry.type = type;
		entry.author = entry.lastEditAuthor = author;
		entry.editableByAll = editableByAll;
		entry.header = header;
		entry.body = body;
		entry.created = entry.edited = now();
		entries.put(entry.id, entry);
		return entry;
	}

	private Element element(Entry entry, String name, String text) {
		Element element = new Element();
		element.id = nextId++;
		element.name = name;
		element.text = text;
		entry.elements.put(element.id, element);
		return element;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The answer to a request: an HTTP status, and for 200 a small XML document. */
	private static final class Reply extends Exception {
		final int status;

		Reply(int status) {
			super(null, null, false, false);
			this.status = status;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String xml = "<ok/>";
		try {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/loginME.php")) {
				User user = users.get(form.get("email"));
				if (user == null || !sha1(user.password + "ANTI").equals(form.get("password"))) {
					throw new Reply(403);
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				sessions.put(token, user);
				exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + cookieAttributes);
			} else {
				String cookie = exchange.getRequestHeaders().getFirst("Cookie");
				int eq = cookie == null ? -1 : cookie.indexOf('=');
				String token = eq < 0 || !cookie.substring(0, eq).equals(COOKIE) ? "" : cookie.substring(eq + 1);
				User user = sessions.get(token);
				if (user == null) {
					throw new Reply(403);
				}
				switch (path) {
					case "/logoutME.php":
						sessions.remove(token);
						break;
					case "/synchronize.php":
						xml = synchronize(user, number(form, "dateLastSynchronized"));
						break;
					case "/transact-entry.php":
					case "/transact-list-note.php":
					case "/transact-visit-card.php":
						xml = transact(user, path.equals("/transact-entry.php") ? 1 : path.equals("/transact-list-note.php") ? 2 : 3, form);
						break;
					default:
						throw new Reply(404);
				}
			}
		} catch (Reply reply) {
			status = reply.status;
		} catch (IllegalArgumentException malformed) {
			status = 400;
		}
		byte[] body = status == 200 ? ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String synchronize(User user, long since) {
		StringBuilder boardsXml = new StringBuilder();
		int number = 0;
		for (Board board : boards.values()) {
			Integer level = board.access.get(user.name);
			if (level == null || level < 1) {
				continue;
			}
			boardsXml.append("<noticeboard id=\"").append(board.id).append("\" name=\"").append(escape(board.name))
					.append("\" accessLevel=\"").append(level).append("\">\n");
			for (Entry entry : entries.values()) {
				if (entry.board != board.id) {
					continue;
				}
				number++;
				boolean changed = entry.edited >= since;
				boardsXml.append(entryTag(user, entry, true)).append(" needUpdate=\"").append(changed).append("\">");
				if (changed) {
					for (Element element : entry.elements.values()) {
						boardsXml.append(entry.type == 2 ? "<task id=\"" + element.id + "\" done=\"" + element.done + "\">"
								: "<field id=\"" + element.id + "\" name=\"" + escape(element.name) + "\">")
								.append(escape(element.text)).append(entry.type == 2 ? "</task>" : "</field>");
					}
					if (entry.type == 1) {
						boardsXml.append("<body>").append(escape(entry.body)).append("</body>");
					}
				}
				boardsXml.append("</entry>\n");
			}
			boardsXml.append("</noticeboard>\n");
		}
		return "<root synchronizationDate=\"" + now() + "\" number=\"" + number + "\">\n" + boardsXml + "</root>";
	}

	private String entryTag(User user, Entry entry, boolean withHeader) {
		return "<entry id=\"" + entry.id + "\" type=\"" + entry.type + "\" author=\"" + escape(entry.author)
				+ "\" lastEditAuthor=\"" + escape(entry.lastEditAuthor)
				+ (withHeader ? "\" header=\"" + escape(entry.header) : "")
				+ "\" dateFirstCreated=\"" + entry.created + "\" dateLastEdited=\"" + entry.edited
				+ "\" isEditable=\"" + editable(user, entry) + "\" isDeletable=\"" + user.name.equals(entry.author) + "\"";
	}

	private static boolean editable(User user, Entry entry) {
		return entry.editableByAll || user.name.equals(entry.author);
	}

	private String transact(User user, int type, Map<String, String> form) throws Reply {
		String action = text(form, "action");
		if (action.equals("add")) {
			Board board = boards.get((int) number(form, "noticeboardID"));
			if (board == null) {
				throw new Reply(404);
			}
			writable(user, board.id);
			Entry entry = add(board.id, type, user.name, text(form, "isEditable").equals("on"), text(form, "title"),
					type == 1 ? text(form, "body") : null);
			return entryTag(user, entry, false) + "/>";
		}
		Entry entry;
		Element element = null;
		if (action.equals("changeElement") || action.equals("editElement") || action.equals("removeElement")
				|| action.equals("editField") || action.equals("removeField")) {
			if (type == 1 || action.endsWith("Element") != (type == 2)) {
				throw new Reply(400);
			}
			int id = (int) number(form, type == 2 ? "elementID" : "fieldID");
			entry = entries.values().stream().filter(e -> e.type == type && e.elements.containsKey(id)).findFirst().orElse(null);
			if (entry == null) {
				throw new Reply(404);
			}
			element = entry.elements.get(id);
		} else {
			entry = entries.get((int) number(form, "entryID"));
			if (entry == null || entry.type != type && !action.equals("delete")) {
				throw new Reply(404);
			}
		}
		writable(user, entry.board);
		if (!(action.equals("delete") ? user.name.equals(entry.author) : editable(user, entry))) {
			throw new Reply(403);
		}
		String reply = "<ok/>";
		switch (type + ":" + action) {
			case "1:edit":
				entry.body = text(form, "body");
			case "2:changeTitle":
			case "3:changeTitle":
				entry.header = text(form, "title");
				break;
			case "1:delete":
				entries.remove(entry.id);
				return reply;
			case "2:changeElement":
				element.done = Boolean.parseBoolean(text(form, "done"));
				break;
			case "2:addElement":
				reply = "<task id=\"" + element(entry, null, text(form, "task")).id + "\"/>";
				break;
			case "2:editElement":
				element.text = text(form, "task");
				break;
			case "3:addField":
				reply = "<field id=\"" + element(entry, text(form, "fieldName"), text(form, "fieldValue")).id + "\"/>";
				break;
			case "3:editField":
				element.name = text(form, "fieldName");
				element.text = text(form, "fieldValue");
				break;
			case "2:removeElement":
			case "3:removeField":
				entry.elements.remove(element.id);
				break;
			default:
				throw new Reply(400);
		}
		entry.edited = now();
		entry.lastEditAuthor = user.name;
		return reply;
	}

	private void writable(User user, int board) throws Reply {
		Integer level = boards.get(board).access.get(user.name);
		if (level == null || level <= 1) {
			throw new Reply(403);
		}
	}

	private static String text(Map<String, String> form, String name) throws Reply {
		String value = form.get(name);
		if (value == null) {
			throw new Reply(400);
		}
		return value;
	}

	/** A malformed number throws NumberFormatException, which handle answers with 400. */
	private static long number(Map<String, String> form, String name) throws Reply {
		return Long.parseLong(text(form, name));
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

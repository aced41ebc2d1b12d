// Stand-in for the web mail server (login with a session cookie, folder list, folder contents,
// message, send, move, trash, delete, read marks, search; replies in the compact cp1251
// [head,ok,payload] form), the avatar image server and the update-check page, for the accounts and
// mailboxes in Data. URL paths and names come from stubs.properties.
package stubs;

import static stubs.Servers.p;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.*;
import java.security.SecureRandom;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Answers HTTP requests on a loopback port through one handler, which picks by path among the mail
 * login, an avatar image, the update-check text and the mail operations, using paths and keys read
 * from stubs.properties. start fills folders, the ops table and the blank image before it
 * registers that handler. All reads and changes of accounts and mail happen under Data.LOCK, and a
 * request that yields no body gets 404. Login checks the password against Data, maps a random hex
 * token to the email in sessions and sets it as a cookie; mail finds the account from that cookie,
 * maps the action name through ops, decodes the data parameter with unescape and Json, and answers
 * through reply. Replies are compact JSON built by write and turned into cp1251 bytes by Data.cp,
 * and a null payload gives the error form. Sent mail is stored in the sender's sent folder and
 * copied, unread, into each local recipient's inbox, with a notice through Mrim.
 */
final class Http {
	static int inbox, sent, trash;
	static final Map<Integer, String> folders = new LinkedHashMap<>();
	static final Map<String, String> sessions = new HashMap<>(), ops = new HashMap<>();
	static final SecureRandom random = new SecureRandom();
	static byte[] blank;

	static void start(int port) throws IOException {
		for (String f : p("mail.folders").split(",")) folders.put(Data.num(f.split(":")[0]), f.split(":")[1].trim());
		inbox = Servers.n("mail.inbox");
		sent = Servers.n("mail.sent");
		trash = Servers.n("mail.trash");
		for (String op : "folders list message send move delete mark search fetch".split(" "))
			ops.put(p("mail.op." + op), op);
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		blank = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", Http::handle);
		server.start();
	}

	static String path(String key) {
		return URI.create(p(key)).getPath();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath(), q = ex.getRequestURI().getRawQuery();
			byte[] in = ex.getRequestBody().readAllBytes();
			if (ex.getRequestMethod().equals("POST")) q = new String(in, StandardCharsets.UTF_8);
			String login = p("mail.login"), avatar = path("avatar.prefix"), suffix = p("avatar.suffix");
			byte[] out = null;
			synchronized (Data.LOCK) {
				if (path.equals(login.substring(0, login.indexOf('?')))) {
					out = login(ex, q == null ? "" : q, login.substring(login.indexOf('?') + 1));
				} else if (path.startsWith(avatar) && path.endsWith(suffix)) { // <prefix><domain label>/<user><suffix>
					String[] lu = path.substring(avatar.length(), path.length() - suffix.length()).split("/");
					for (Data.Account a : Data.accounts.values()) {
						String[] at = a.email.split("@", 2);
						if (lu.length == 2 && at[0].equalsIgnoreCase(lu[1]) && at[1].split("\\.")[0].equalsIgnoreCase(lu[0]))
							out = blank;
					}
					ex.getResponseHeaders().set("Content-Type", "image/png");
				} else if (path.equals(path("update.check"))) {
					out = Data.cp(p("update.version") + " " + p("update.url") + " ");
				} else if (Arrays.stream("main message send delete mark".split(" "))
						.anyMatch(k -> path.equals(p("mail.path." + k)))) {
					out = mail(ex, q == null ? "" : q);
				}
			}
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			if (out != null) ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			System.err.println("http: " + ex.getRequestURI() + ": " + e);
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** [head, ok, payload]; null gives a failed reply, after which the client logs in again and
	 * repeats the request once. */
	static byte[] reply(Object payload) {
		StringBuilder b = new StringBuilder();
		write(b, List.of(p("reply.head"), payload != null ? p("reply.ok") : "error", payload != null ? payload : ""));
		return Data.cp(b.toString());
	}

	/** <login path>?<user key>login<password key>password&id=..: sets the session cookie. */
	static byte[] login(HttpExchange ex, String q, String userKey) {
		String passKey = p("mail.password");
		int at = q.indexOf(passKey), end = q.lastIndexOf("&id=");
		if (!q.startsWith(userKey) || at < 0) return reply(null);
		Data.Account a = Data.account(q.substring(userKey.length(), at)); // the client sends both as they are
		String password = q.substring(at + passKey.length(), end > at ? end : q.length());
		if (a == null || !a.password.equals(password)) return reply(null);
		String token = Long.toHexString(random.nextLong());
		sessions.put(token, a.email);
		ex.getResponseHeaders().add(p("cookie.response"), p("cookie.prefix") + token + "; path=/");
		return reply(a.email);
	}

	static byte[] mail(HttpExchange ex, String q) {
		String cookie = ex.getRequestHeaders().getFirst(p("cookie.request")), prefix = p("cookie.prefix");
		Data.Account a = null;
		for (String c : cookie == null ? new String[0] : cookie.split(";"))
			if (c.trim().startsWith(prefix)) a = Data.account(sessions.get(c.trim().substring(prefix.length())));
		String act = p("mail.act"), data = p("mail.data");
		String op = ops.get(q.startsWith(act) ? q.substring(act.length()).split("&", 2)[0] : "");
		int d = q.indexOf(data);
		Object arg = d < 0 ? null : new Json(unescape(q.substring(d + data.length()))).value();
		List<?> l = arg instanceof List ? (List<?>) arg : new ArrayList<>();
		List<Object> res = new ArrayList<>();
		if (a == null || op == null) return reply(null);
		switch (op) {
			case "folders": // → {fList:[{Name,Messages,ID,Unread}], <account key>: email}
				for (int f : folders.keySet())
					res.add(map("Name", folders.get(f), "Messages", a.folder(f).size(), "ID", f, "Unread", a.unread(f)));
				return reply(map("fList", res, p("json.account"), a.email));
			case "list": { // [folder id, count, "1", "", selected ids...] → {lastMsgId, mListAll, mList}
				List<Data.Mail> ms = a.folder(Data.num(l.get(0)));
				List<?> selected = l.size() > 4 ? l.subList(4, l.size()) : List.of();
				List<Object> all = new ArrayList<>();
				for (Data.Mail m : ms) {
					all.add(m.id);
					if (res.size() < Data.num(l.get(1)) || selected.contains(m.id)) res.add(hash(m, false));
				}
				return reply(map("lastMsgId", ms.isEmpty() ? "" : ms.get(ms.size() - 1).id, "mListAll", all, "mList", res));
			}
			case "fetch": // ["0", ids...] → [message...]
				for (Object id : l.subList(1, l.size())) if (a.mail(id) != null) res.add(hash(a.mail(id), false));
				return reply(res);
			case "message": { // [id, "", format] → the message with its body; it is now read
				Data.Mail m = a.mail(l.get(0));
				if (m != null) m.unread = false;
				return reply(m == null ? null : hash(m, true));
			}
			case "send": { // {To, Subject, Body} (also inside a list) or [to, subject, body]; To: "a, b"
				Map<?, ?> rec = record(arg);
				List<?> f = rec == null ? l : Arrays.asList(rec.get("To"), rec.get("Subject"), rec.get("Body"));
				Set<String> to = new LinkedHashSet<>();
				addresses(f.get(0), to);
				List<String[]> pairs = new ArrayList<>();
				for (String t : to) pairs.add(Data.address(t));
				if (to.isEmpty()) return reply("");
				long now = System.currentTimeMillis() / 1000;
				Data.Mail m = Data.newMail(a, sent, a.email, a.nick, pairs, str(f.get(1)), str(f.get(2)), false, now);
				for (String t : to) {
					Data.Account r = Data.account(t);
					if (r == null) continue;
					Data.newMail(r, inbox, a.email, a.nick, pairs, m.subject, m.body, true, now);
					Mrim.mailNotice(r, inbox, a.nick + " <" + a.email + ">", m.subject);
				}
				return reply(m.id);
			}
			case "move": { // [destination, ids...] → [{id: destination}...]
				int dest = Data.num(l.get(0));
				for (Object id : l.subList(1, l.size())) {
					Data.Mail m = a.mail(id);
					if (m == null || !folders.containsKey(dest)) continue;
					m.folder = dest;
					m.unread &= dest != trash;
					res.add(map(m.id, dest));
				}
				return reply(folders.containsKey(dest) ? res : null);
			}
			case "delete": // [ids..., 0|1] → {<ids key>: [ids], <done key>: 1}
				for (Object id : l)
					if (id instanceof String && a.mail.remove(a.mail(id))) res.add(id);
				return reply(map(p("json.ids"), res, p("json.done"), 1));
			case "mark": { // [[{<id key>: id, <status key>: 1 unread | other read}...]] → same, status as text
				String idKey = p("json.id"), stKey = p("json.status");
				for (Object o : l.isEmpty() ? l : (List<?>) l.get(0)) {
					Map<?, ?> e = (Map<?, ?>) o;
					Data.Mail m = a.mail(e.get(idKey));
					if (m == null) continue;
					m.unread = Data.num(e.get(stKey)) == 1;
					res.add(map(stKey, String.valueOf(Data.num(e.get(stKey))), idKey, m.id));
				}
				return reply(res);
			}
			default: // search: [all folders ? non-empty : "", folder id, from, to, subject, text] → [{mList, fId}...]
				for (int f : folders.keySet()) {
					List<Object> ids = new ArrayList<>();
					for (Data.Mail m : a.folder(f)) {
						StringBuilder to = new StringBuilder();
						for (String[] t : m.to) to.append(t[0]).append(' ').append(t[1]).append(' ');
						String[] text = {m.from + " " + m.fromName, to.toString(), m.subject, m.body};
						boolean ok = !str(l.get(0)).isEmpty() || f == Data.num(l.get(1));
						for (int i = 0; i < 4; i++)
							ok &= text[i].toLowerCase().contains(str(l.get(i + 2)).trim().toLowerCase());
						if (ok) ids.add(m.id);
					}
					if (!ids.isEmpty()) res.add(map("mList", ids, "fId", String.valueOf(f)));
				}
				return reply(res);
		}
	}

	/** A message for the client (addresses and names as lists split by ", "); the body and an
	 * (always empty) attachment list only when asked. */
	static Map<String, Object> hash(Data.Mail m, boolean body) {
		StringJoiner to = new StringJoiner(", "), names = new StringJoiner(", ");
		for (String[] t : m.to) {
			to.add(t[0]);
			names.add(t[1]);
		}
		Map<String, Object> h = map(p("json.id"), m.id, "Date", (int) m.date, "From", m.from, "FromName", m.fromName,
				"To", to.toString(), "ToName", names.toString(), "Flags", m.unread ? 4 : 0, "Size", m.body.length(),
				"Subject", m.subject);
		if (body) h.putAll(map("Body", m.body, "Attachments", List.of()));
		return h;
	}

	/** The first hash in a request argument, or null. */
	static Map<?, ?> record(Object o) {
		if (o instanceof List) for (Object e : (List<?>) o) if (record(e) != null) return record(e);
		return o instanceof Map ? (Map<?, ?>) o : null;
	}

	static void addresses(Object o, Set<String> out) {
		if (o instanceof List) for (Object e : (List<?>) o) addresses(e, out);
		else for (String s : str(o).split("[,;]")) if (s.contains("@")) out.add(Data.address(s)[0]);
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	/** Compact JSON the client's reader takes: no spaces, only the escapes it knows. */
	static void write(StringBuilder b, Object o) {
		if (o instanceof Map || o instanceof List) {
			boolean map = o instanceof Map, first = true;
			b.append(map ? '{' : '[');
			for (Object e : map ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
				if (!first) b.append(',');
				first = false;
				if (map) write(b, String.valueOf(((Map.Entry<?, ?>) e).getKey()));
				write(map ? b.append(':') : b, map ? ((Map.Entry<?, ?>) e).getValue() : e);
			}
			b.append(map ? '}' : ']');
		} else if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray()) {
				int k = "\"\\\n\r\t\b\f".indexOf(c);
				b.append(k < 0 ? String.valueOf(c) : "\\" + "\"\\nrtbf".charAt(k));
			}
			b.append('"');
		} else {
			b.append(o);
		}
	}

	/** Undoes both client encoders: %XX (UTF-8 bytes for Cyrillic), unpadded %X and %4XX, %uXXXX. */
	static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			int h = 0, n;
			while (h < 4 && i + 1 + h < s.length() && Character.digit(s.charAt(i + 1 + h), 16) >= 0) h++;
			boolean u = s.startsWith("%u", i) && s.substring(i + 2, Math.min(i + 6, s.length())).matches("\\p{XDigit}{4}");
			if (s.charAt(i) != '%' || h == 0 && !u) {
				n = s.charAt(i);
			} else if (h == 0) { // %uXXXX
				n = Integer.parseInt(s.substring(i + 2, i + 6), 16);
				i += 5;
			} else {
				// 2 digits; 3 for %4XX (Cyrillic, as no encoder makes %40..%4F); 1 when alone
				int len = h == 1 ? 1 : s.charAt(i + 1) == '4' && h >= 3 ? 3 : 2;
				n = Integer.parseInt(s.substring(i + 1, i + 1 + len), 16);
				i += len;
				if (len == 2 && n >= 0x80) { // a UTF-8 byte
					bytes.write(n);
					continue;
				}
			}
			flush(bytes, out);
			out.append((char) n);
		}
		flush(bytes, out);
		return out.toString();
	}

	static void flush(ByteArrayOutputStream bytes, StringBuilder out) {
		try {
			out.append(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())));
		} catch (CharacterCodingException e) {
			out.append(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
		}
		bytes.reset();
	}

	/** Reads the JSON the client writes for request parameters. */
	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		char next() {
			while (Character.isWhitespace(s.charAt(i))) i++;
			return s.charAt(i++);
		}

		Object value() {
			char c = next();
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				if (next() != (c == '{' ? '}' : ']')) {
					i--;
					do {
						if (c == '[') l.add(value());
						else m.put(str(value()), next() == ':' ? value() : null);
					} while (next() == ',');
				}
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (char d; (d = s.charAt(i++)) != '"'; b.append(d))
					if (d == '\\') {
						int k = "bfnrt".indexOf(d = s.charAt(i++));
						d = k >= 0 ? "\b\f\n\r\t".charAt(k) : d;
					}
				return b.toString();
			}
			int start = --i;
			while (i < s.length() && ",]}".indexOf(s.charAt(i)) < 0) i++;
			String t = s.substring(start, i).trim();
			if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
			return t.matches("-?\\d+") ? Integer.valueOf(t) : null;
		}
	}
}

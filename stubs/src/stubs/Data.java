// Stand-in for the account store behind the chat and mail servers: accounts (password, nickname,
// profile fields, phones, groups, contacts), their mailboxes and their offline chat messages.
// Loaded from accounts.txt and mail.txt in the data folder, then kept in memory only.
package stubs;

import java.io.IOException;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Data {
	/** Every server thread works on the data under this lock. */
	static final Object LOCK = new Object();
	static final Map<String, Account> accounts = new LinkedHashMap<>();
	static int nextId = 100;

	static final class Group { int flags; String name; }

	/** A contact list entry; its id for the client is 20 + its index in the list. */
	static final class Contact { int flags, group, auth; String email, nick, phones; }

	/** A chat message waiting for its recipient (or sent, but not yet acknowledged). */
	static final class Offline {
		final int id = nextId++, flags;
		final String from, text, rtf;

		Offline(int flags, String from, String text, String rtf) {
			this.flags = flags;
			this.from = from;
			this.text = text;
			this.rtf = rtf;
		}
	}

	static final class Mail {
		String id, from, fromName, subject, body;
		List<String[]> to = new ArrayList<>();
		int folder;
		long date;
		boolean unread;
	}

	static final class Account {
		String email, password, nick = "", phones = "";
		final Map<String, String> info = new HashMap<>();
		final List<Group> groups = new ArrayList<>();
		final List<Contact> contacts = new ArrayList<>();
		final List<Offline> offline = new ArrayList<>();
		final List<Mail> mail = new ArrayList<>();
		Mrim.Session session;
		int status, features;
		String xuri = "", xtitle = "", xdesc = "", ua = "";

		/** The listed (not deleted) contact with this address, or null. */
		Contact contact(String address) {
			for (Contact c : contacts)
				if ((c.flags & 1) == 0 && c.email.equalsIgnoreCase(address)) return c;
			return null;
		}

		Mail mail(Object id) {
			for (Mail m : mail) if (m.id.equals(String.valueOf(id))) return m;
			return null;
		}

		/** Messages of one folder, newest first. */
		List<Mail> folder(int folder) {
			List<Mail> l = new ArrayList<>();
			for (Mail m : mail) if (m.folder == folder) l.add(0, m);
			l.sort((x, y) -> Long.compare(y.date, x.date));
			return l;
		}

		int unread(int folder) {
			int n = 0;
			for (Mail m : mail) if (m.folder == folder && m.unread) n++;
			return n;
		}
	}

	static Account account(String email) {
		return email == null ? null : accounts.get(email.trim().toLowerCase());
	}

	/** The account owning this phone number (digits compared, a leading 8 read as 7). */
	static Account byPhone(String phone) {
		for (Account a : accounts.values())
			for (String p : a.phones.split(","))
				if (!p.isBlank() && digits(p).equals(digits(phone))) return a;
		return null;
	}

	static String digits(String s) {
		String d = s.replaceAll("[^0-9]", "");
		return d.startsWith("8") ? "7" + d.substring(1) : d;
	}

	static Mail newMail(Account owner, int folder, String from, String fromName, List<String[]> to,
			String subject, String body, boolean unread, long date) {
		Mail m = new Mail();
		m.id = String.valueOf(nextId++);
		m.folder = folder;
		m.from = from;
		m.fromName = fromName;
		m.to = to;
		m.subject = subject;
		m.body = body;
		m.unread = unread;
		m.date = date;
		owner.mail.add(m);
		return m;
	}

	/** "Name <addr>" or "addr" → {addr, name}; a local account gives its nickname as name. */
	static String[] address(String s) {
		s = s.trim();
		int lt = s.indexOf('<'), gt = s.indexOf('>');
		String addr = lt >= 0 && gt > lt ? s.substring(lt + 1, gt).trim() : s;
		String name = lt > 0 ? s.substring(0, lt).trim().replace("\"", "") : "";
		Account a = account(addr);
		return new String[] {addr, !name.isEmpty() ? name : a != null && !a.nick.isEmpty() ? a.nick : addr};
	}

	static void load(Path dir) throws IOException {
		Account a = null;
		for (String line : Files.readAllLines(dir.resolve("accounts.txt"))) {
			int eq = line.indexOf('=');
			if (line.trim().startsWith("#") || eq < 0) continue;
			String k = line.substring(0, eq).trim(), v = line.substring(eq + 1).trim();
			if (k.equals("email")) {
				a = new Account();
				a.email = v;
				accounts.put(v.toLowerCase(), a);
			} else if (a != null) {
				switch (k) {
					case "password" -> a.password = v;
					case "nickname" -> a.nick = v;
					case "phones" -> a.phones = v;
					case "group" -> {
						Group g = new Group();
						g.flags = a.groups.size() << 24;
						g.name = v;
						a.groups.add(g);
					}
					case "contact" -> {
						String[] f = (v + "|||||").split("\\s*\\|\\s*", -1);
						Contact c = new Contact();
						c.email = f[0];
						c.nick = f[1].isEmpty() ? c.email : f[1];
						c.group = num(f[2]);
						c.flags = num(f[3]);
						c.auth = num(f[4]);
						c.phones = f[5];
						a.contacts.add(c);
					}
					default -> a.info.put(k, v);
				}
			}
		}
		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		Map<String, String> h = new HashMap<>();
		StringBuilder body = null;
		for (String line : Files.readAllLines(dir.resolve("mail.txt"))) {
			if (body == null) {
				int c = line.indexOf(':');
				if (line.isBlank()) {
					if (!h.isEmpty()) body = new StringBuilder();
				} else if (!line.startsWith("#") && c > 0) {
					h.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
				}
			} else if (line.equals(".")) {
				Account o = account(h.get("owner"));
				if (o != null) {
					String[] from = address(h.getOrDefault("from", ""));
					List<String[]> to = new ArrayList<>();
					for (String t : h.getOrDefault("to", "").split(","))
						if (!t.isBlank()) to.add(address(t));
					long date = LocalDateTime.parse(h.get("date"), fmt).atZone(ZoneId.systemDefault()).toEpochSecond();
					newMail(o, num(h.get("folder")), from[0], from[1], to, h.getOrDefault("subject", ""),
							body.toString(), "1".equals(h.get("unread")), date);
				}
				h.clear();
				body = null;
			} else {
				body.append(body.length() > 0 ? "\n" : "").append(line);
			}
		}
	}

	static int num(Object o) {
		try {
			String t = String.valueOf(o).trim();
			return o instanceof Integer ? (Integer) o
					: t.startsWith("0x") ? Integer.parseInt(t.substring(2), 16) : Integer.parseInt(t);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Text → bytes the way the client reads them: А..я, Ё, ё as cp1251, other chars below 0xC0 as is. */
	static byte[] cp(String s) {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++) {
			char c = s.charAt(i);
			b[i] = (byte) (c >= 'А' && c <= 'я' ? c - 'А' + 0xC0
					: c == 'Ё' ? 0xA8 : c == 'ё' ? 0xB8 : c < 0xC0 ? c : '?');
		}
		return b;
	}

	/** Bytes → text, the inverse of cp. */
	static String text(byte[] b) {
		StringBuilder s = new StringBuilder(b.length);
		for (byte x : b) {
			int c = x & 0xFF;
			s.append((char) (c >= 0xC0 ? c - 0xC0 + 'А' : c == 0xA8 ? 'Ё' : c == 0xB8 ? 'ё' : c));
		}
		return s.toString();
	}
}

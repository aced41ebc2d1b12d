// Stand-in for the chat servers: the redirector, which tells a client the chat server's address,
// and the chat server itself (binary protocol: 44-byte little-endian header, magic 0xDEADBEEF,
// dword and length-prefixed cp1251 string fields), doing login, contact lists, messages (online
// and offline), authorization, status, search and SMS for the accounts in Data.
package stubs;

import static stubs.Servers.p;

import java.io.*;
import java.net.*;
import java.nio.*;
import java.time.*;
import java.util.*;

final class Mrim {
	static final String[] COLUMNS = {"Username", "Domain", "Nickname", "FirstName", "LastName", "Sex",
		"Birthday", "City_id", "Country_id", "Location", "Zodiac", "Phone", "mrim_status"};
	/** Account fields behind the search columns and the search field indexes 3..15. */
	static final String[] INFO = {null, null, null, "firstname", "lastname", "sex", "birthday", "city",
		"country", "location", "zodiac", "city", "zodiac", null, null, "country"};
	static int ping, seq;

	static void start(int redirectorPort, int port) throws IOException {
		ping = Servers.n("mrim.ping");
		InetAddress lo = InetAddress.getLoopbackAddress();
		ServerSocket redirector = new ServerSocket(redirectorPort, 50, lo), server = new ServerSocket(port, 50, lo);
		Servers.thread(() -> {
			while (true) {
				try (Socket s = redirector.accept()) {
					s.getOutputStream().write((lo.getHostAddress() + ":" + port).getBytes());
				} catch (IOException e) {
					System.err.println("redirector: " + e);
				}
			}
		});
		Servers.thread(() -> {
			while (true) {
				try {
					Servers.thread(new Session(server.accept()));
				} catch (IOException e) {
					System.err.println("mrim: " + e);
				}
			}
		});
	}

	/** A payload being built: little-endian dwords and length-prefixed cp1251 strings. */
	static final class Buf extends ByteArrayOutputStream {
		Buf u(int v) {
			for (int i = 0; i < 32; i += 8) write(v >> i);
			return this;
		}

		Buf s(String t) {
			byte[] b = Data.cp(t);
			u(b.length).write(b, 0, b.length);
			return this;
		}
	}

	static String s(ByteBuffer p) {
		byte[] b = new byte[p.getInt()];
		p.get(b);
		return Data.text(b);
	}

	/** The status viewer sees for t: 0 when offline, when viewer is on t's invisible list (4), or
	 * when t is invisible (negative status) and viewer is not on t's visible list (8). */
	static int seen(Data.Account t, String viewer) {
		Data.Contact c = t == null ? null : t.contact(viewer);
		if (t == null || t.session == null || c != null && (c.flags & 4) != 0) return 0;
		return t.status < 0 && (c == null || (c.flags & 8) == 0) ? 0 : t.status;
	}

	/** t's status as w sees it: status, [phones (0x1037),] x-status uri, title, text, [email
	 * (0x100F),] features, user agent. */
	static Buf status(Data.Account t, Data.Account w, Buf b, String phones) {
		int st = seen(t, w.email);
		b.u(st);
		if (phones != null) b.s(phones);
		b.s(st != 0 ? t.xuri : "").s(st != 0 ? t.xtitle : "").s(st != 0 ? t.xdesc : "");
		if (phones == null) b.s(t.email);
		return b.u(st != 0 ? t.features : 0).s(st != 0 ? t.ua : "");
	}

	/** 0x100F with t's status to every online account that lists t. */
	static void broadcast(Data.Account t) {
		for (Data.Account w : Data.accounts.values())
			if (w != t && w.session != null && w.contact(t.email) != null)
				w.session.send(0x100F, ++seq, status(t, w, new Buf(), null));
	}

	/** Hands a chat message to t: at once as 0x1009 when online, else kept for its next login
	 * (typing notices are dropped). Returns the 0x1012 code for the sender. */
	static int deliver(Data.Account t, int flags, String from, String text, String rtf) {
		if (t == null) return 0x8001;
		Data.Contact c = t.contact(from);
		if (c != null && (c.flags & 0x10) != 0) return 0; // ignored
		Data.Offline o = new Data.Offline(flags, from, text, rtf);
		if (t.session != null) t.session.push(o);
		else if ((flags & 0x400) == 0) t.offline.add(o);
		return 0;
	}

	/** 0x1048 new-mail notice (unread count, from, subject) for an online account. */
	static void mailNotice(Data.Account t, int inbox, String from, String subject) {
		if (t.session != null) t.session.send(0x1048, ++seq, new Buf().u(t.unread(inbox)).s(from).s(subject));
	}

	static final class Session implements Runnable {
		final Socket sock;
		Data.Account acc;
		final Map<Integer, Data.Offline> unacked = new LinkedHashMap<>();

		Session(Socket s) {
			sock = s;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
				sock.setSoTimeout(ping * 3000);
				for (byte[] h = new byte[44]; ; ) {
					in.readFully(h);
					ByteBuffer hb = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
					if (hb.getInt(0) != 0xDEADBEEF || hb.getInt(16) < 0) break;
					byte[] p = new byte[hb.getInt(16)];
					in.readFully(p);
					synchronized (Data.LOCK) {
						try {
							handle(hb.getInt(8), hb.getInt(12), ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN));
						} catch (RuntimeException e) {
							System.err.println("mrim: bad packet 0x" + Integer.toHexString(hb.getInt(12)) + ": " + e);
						}
					}
				}
			} catch (IOException e) {
				// connection gone
			}
			close();
			synchronized (Data.LOCK) { // unacknowledged messages become offline ones
				if (acc != null) acc.offline.addAll(unacked.values());
				if (acc != null && acc.session == this) {
					acc.session = null;
					acc.status = 0;
					broadcast(acc);
				}
			}
		}

		void close() {
			try {
				sock.close();
			} catch (IOException e) {
				// already closed
			}
		}

		void send(int msg, int seq, Buf p) {
			Buf h = new Buf().u(0xDEADBEEF).u(0x0001000E).u(seq).u(msg).u(p.size()).u(0).u(0).u(0).u(0).u(0).u(0);
			h.write(p.toByteArray(), 0, p.size());
			try {
				synchronized (this) {
					sock.getOutputStream().write(h.toByteArray());
				}
			} catch (IOException e) {
				close();
			}
		}

		/** 0x1009: msg id, flags, from, text, rtf. */
		void push(Data.Offline o) {
			send(0x1009, ++seq, new Buf().u(o.id).u(o.flags).s(o.from).s(o.text).s(o.rtf));
			if ((o.flags & 0x404) == 0) unacked.put(o.id, o);
		}

		void handle(int rseq, int msg, ByteBuffer p) {
			Data.Account a = acc;
			if (msg == 0x1001) send(0x1002, rseq, new Buf().u(ping));
			else if (msg == 0x1038) login(rseq, p);
			else if (a != null && a.session == this) switch (msg) {
				case 0x1008 -> { // message: flags, to, text, rtf → 0x1012 with the request's seq
					int flags = p.getInt();
					String to = s(p), text = s(p), rtf = p.remaining() >= 4 ? s(p) : "";
					int code = deliver(Data.account(to), flags, a.email, text, rtf);
					if ((flags & 4) == 0) send(0x1012, rseq, new Buf().u(code));
				}
				case 0x1011 -> { // ack: from, msg id
					s(p);
					unacked.remove(p.getInt());
				}
				case 0x101E -> { // offline message read: its uidl
					int id = p.getInt();
					a.offline.removeIf(o -> o.id == id);
				}
				case 0x1019 -> add(rseq, a, p);
				case 0x101B -> change(rseq, a, p);
				case 0x1020 -> { // a authorizes this address: clear the flag in its list, tell it (0x1021)
					Data.Account t = Data.account(s(p));
					Data.Contact c = t == null ? null : t.contact(a.email);
					if (c != null && (c.auth & 1) != 0) {
						c.auth &= ~1;
						if (t.session != null) t.session.send(0x1021, ++seq, new Buf().s(a.email));
					}
				}
				case 0x1022 -> broadcast(presence(a, p));
				case 0x1029 -> search(rseq, a, p);
				case 0x1039 -> { // SMS: 0, "+number", text; to the phone's owner, report as 0x1009 flag 0x2000
					p.getInt();
					String phone = s(p), text = s(p);
					Data.Account t = Data.byPhone(phone);
					if (t != null) deliver(t, 0x800, a.phones.isBlank() ? a.email : a.phones.split(",")[0].trim(), text, "");
					String report = p(t != null ? "sms.delivered" : "sms.failed");
					send(0x1009, ++seq, new Buf().u(rseq).u(0x2004).s(phone).s(report).s(""));
				}
				default -> { } // 0x1006 keep-alive and anything else: nothing to answer
			}
		}

		/** 0x1038: email, password, status, x-status uri, title, text, features, user agent. */
		void login(int rseq, ByteBuffer p) {
			Data.Account a = Data.account(s(p));
			if (a == null || !a.password.equals(s(p))) {
				send(0x1005, rseq, new Buf().s("Invalid login"));
				return;
			}
			if (a.session != null && a.session != this) { // logged in elsewhere: that one is logged out
				// and disconnects itself (closing at once could drop the 0x1013 the client still reads)
				a.session.send(0x1013, ++seq, new Buf());
			}
			acc = a;
			a.session = this;
			presence(a, p).ua = s(p);
			send(0x1004, rseq, new Buf());
			send(0x1015, ++seq, new Buf().s("MRIM.NICKNAME").s(a.nick).s(p("mrim.unread")).s("" + a.unread(Http.inbox)));
			// 0x1037: groups, then contacts (ids 20, 21, ... by position, deleted ones included)
			Buf list = new Buf().u(0).u(a.groups.size()).s("us").s("uussuussssus");
			for (Data.Group g : a.groups) list.u(g.flags).s(g.name);
			for (Data.Contact c : a.contacts)
				status((c.flags & 0x100000) == 0 ? Data.account(c.email) : null, a,
						list.u(c.flags).u(c.group).s(c.email).s(c.nick).u(c.auth), c.phones);
			send(0x1037, ++seq, list);
			for (Data.Offline o : a.offline) { // 0x101D: uidl, mail-like text; the client answers 0x101E
				String b = "B" + o.id + "x" + Long.toHexString(System.nanoTime());
				send(0x101D, ++seq, new Buf().u(o.id).u(0).s("From: " + o.from + "\nX-MRIM-Flags: "
						+ String.format("%08x", o.flags) + "\nBoundary: " + b + "\n\n" + o.text + "--" + b + "--"));
			}
			broadcast(a);
		}

		/** Status, x-status uri, title, text, features (0x1022, and in 0x1038). */
		static Data.Account presence(Data.Account a, ByteBuffer p) {
			a.status = p.getInt();
			a.xuri = s(p);
			a.xtitle = s(p);
			a.xdesc = s(p);
			a.features = p.getInt();
			return a;
		}

		/** 0x1019: add a group (flag 2) or a contact (with an optional authorization request); the
		 * reply 0x101A carries the new id. */
		void add(int rseq, Data.Account a, ByteBuffer p) {
			int flags = p.getInt(), group = p.getInt();
			String email = s(p), nick = s(p), phones = s(p), auth = p.remaining() >= 4 ? s(p) : "";
			if ((flags & 2) != 0) {
				Data.Group g = new Data.Group();
				g.flags = flags & ~2;
				g.name = email;
				a.groups.add(g);
				send(0x101A, rseq, new Buf().u(0).u(a.groups.size() - 1));
				return;
			}
			boolean phone = (flags & 0x100000) != 0;
			Data.Contact c = phone ? null : a.contact(email);
			if (c == null) {
				c = new Data.Contact();
				c.email = email;
				c.auth = phone ? 0 : 1;
				a.contacts.add(c);
			}
			c.flags = flags;
			c.group = group;
			c.nick = nick;
			c.phones = phones;
			send(0x101A, rseq, new Buf().u(0).u(20 + a.contacts.indexOf(c)));
			Data.Account t = phone ? null : Data.account(email);
			if (t != null) send(0x100F, ++seq, status(t, a, new Buf(), null));
			if (t != null && !auth.isEmpty()) deliver(t, 0x0C, a.email, auth, "");
		}

		/** 0x101B: id, flags, group, email, nick, phones. Change, move, delete (1), ignore (0x10),
		 * visible (8) / invisible (4) list, or for flag 2 a group rename or delete (1). */
		void change(int rseq, Data.Account a, ByteBuffer p) {
			int id = p.getInt(), flags = p.getInt(), group = p.getInt(), result = 0;
			String email = s(p), nick = s(p), phones = s(p);
			if ((flags & 2) != 0 && id >= 0 && id < a.groups.size()) {
				if ((flags & 1) != 0) a.groups.get(id).flags |= 1;
				else a.groups.get(id).name = email;
			} else if ((flags & 2) == 0 && id >= 20 && id - 20 < a.contacts.size()) {
				Data.Contact c = a.contacts.get(id - 20);
				c.flags = flags;
				c.group = group;
				c.email = email;
				c.nick = nick;
				c.phones = phones;
				Data.Account t = (flags & 0x100000) == 0 ? Data.account(email) : null;
				if (t != null && t.session != null && t.contact(a.email) != null)
					t.session.send(0x100F, ++seq, status(a, t, new Buf(), null));
			} else {
				result = 1;
			}
			send(0x101C, rseq, new Buf().u(result));
		}

		/** 0x1029 → 0x1028: pairs (field index, value); 0/1 user/domain, else profile fields. */
		void search(int rseq, Data.Account a, ByteBuffer p) {
			Map<Integer, String> q = new HashMap<>();
			while (p.remaining() >= 8) q.put(p.getInt(), s(p).trim());
			List<Data.Account> rows = new ArrayList<>();
			for (Data.Account t : Data.accounts.values()) if (rows.size() < 50 && matches(t, q, a.email)) rows.add(t);
			Buf b = new Buf().u(1).u(COLUMNS.length).u(rows.size()).u((int) (System.currentTimeMillis() / 1000));
			for (String c : COLUMNS) b.s(c);
			for (Data.Account t : rows) {
				String[] at = t.email.split("@", 2);
				for (int i = 0; i < COLUMNS.length; i++)
					b.s(i < 2 ? at[i] : i == 2 ? t.nick : i == 11 ? t.phones
							: i == 12 ? "" + seen(t, a.email) : t.info.getOrDefault(INFO[i], ""));
			}
			send(0x1028, rseq, rows.isEmpty() ? new Buf().u(0) : b);
		}

		static boolean matches(Data.Account t, Map<Integer, String> q, String viewer) {
			String[] at = t.email.split("@", 2);
			String bday = t.info.getOrDefault("birthday", "");
			int age = bday.length() == 10 ? Period.between(LocalDate.parse(bday), LocalDate.now()).getYears() : -1;
			for (Map.Entry<Integer, String> e : q.entrySet()) {
				int k = e.getKey(), n = Data.num(e.getValue());
				String v = e.getValue().toLowerCase();
				String info = k < INFO.length && INFO[k] != null ? t.info.getOrDefault(INFO[k], "") : "";
				boolean ok = switch (k) {
					case 0, 1 -> at[k].equalsIgnoreCase(v);
					case 2 -> t.nick.toLowerCase().contains(v);
					case 3, 4 -> info.toLowerCase().contains(v);
					case 5, 11, 12, 15 -> v.equals(info);
					case 7 -> n < 0 || age >= n; // age from
					case 8 -> n < 0 || age >= 0 && age <= n; // age to
					case 9 -> !v.equals("1") || seen(t, viewer) != 0; // online only
					case 13, 14 -> bday.length() == 10 && Data.num(bday.substring(k == 13 ? 5 : 8, k == 13 ? 7 : 10)) == n;
					default -> true;
				};
				if (!ok && !v.isEmpty()) return false;
			}
			return true;
		}
	}
}

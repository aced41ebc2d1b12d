// Starts every stand-in server in one JVM on 127.0.0.1: the chat redirector and chat server
// (Mrim) and the HTTP server for mail, avatars and the update check (Http), all working on the
// accounts and mailboxes of Data. Argument: the data folder holding stubs.properties, accounts.txt
// and mail.txt (default: stubs).
package stubs;

import java.io.*;
import java.nio.file.*;
import java.util.Properties;

public final class Servers {
	static final Properties settings = new Properties();

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "stubs");
		try (Reader r = Files.newBufferedReader(dir.resolve("stubs.properties"))) {
			settings.load(r);
		}
		Data.load(dir);
		Mrim.start(n("redirector.port"), n("mrim.port"));
		Http.start(n("http.port"));
		System.out.println("stubs: " + Data.accounts.size() + " accounts from " + dir.toAbsolutePath());
		System.out.println("stubs: redirector 127.0.0.1:" + n("redirector.port"));
		System.out.println("stubs: mrim       127.0.0.1:" + n("mrim.port"));
		System.out.println("stubs: http       127.0.0.1:" + n("http.port"));
	}

	static String p(String key) {
		String v = settings.getProperty(key);
		if (v == null) throw new IllegalStateException("stubs.properties has no " + key);
		return v;
	}

	static int n(String key) {
		return Integer.parseInt(p(key).trim());
	}

	static void thread(Runnable r) {
		new Thread(r).start();
	}
}

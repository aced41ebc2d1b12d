/*
 * Drives the emulated phone through login against the local servers. Each test gets a fresh
 * temporary home, so record stores start empty. One test logs in, waits for the groups and
 * contacts, then opens a second session for the same account and expects the server's logout
 * screen. The other gives a password that differs from the login, expects the error screen, and
 * backs out to screen 1.
 */
package unnamed;

import java.nio.file.Files;

import org.junit.Test;

/** Job 3, log in: 58 → 83 → 92 → 101 → 104 → 4; a wrong password; the server's logout 0x1013. */
public class LoginIT {
    private static final int LEFT = -6;

    @Test
    public void logsInToTheContactListUntilTheServerLogsItOut() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.sees("Friends (0/1)");
        phone.sees("Bob");
        phone.sees("Work (0/1)");
        phone.sees("Вера");

        // Constructing a second peer with the same login and password is enough to make the server
        // end the phone's session, which then shows screen 118.
        new MrimPeer("alice@local.test", "alice"); // the same account logs in elsewhere
        phone.untilScreen(118);
        phone.sees("Сеанс завершён сервером");
        phone.key(LEFT);
        phone.untilScreen(1);
        phone.stop();
    }

    @Test
    public void aWrongPasswordShowsWhyAndGoesBackToTheStart() throws Exception {
        Handset.servers();
        Handset phone = Handset.start(Files.createTempDirectory("home").toFile());
        phone.untilScreen(2);
        phone.key(LEFT);
        phone.untilScreen(48);
        phone.choose("Логин");
        phone.type("alice", "OK");
        phone.choose("Пароль");
        phone.type("bob", "OK");
        phone.key(LEFT);
        phone.untilScreen(114);
        phone.sees("Неверный логин или пароль");
        phone.key(LEFT);
        phone.untilScreen(1);
        phone.stop();
    }
}

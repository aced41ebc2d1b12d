package unnamed;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 7 and 8: offline messages (0x101D, answered 0x101E) and a sender not in the list (0x1029). */
public class OfflineIT {
    private static void seesPart(Handset phone, String part) throws Exception {
        phone.until("a row with " + part, () -> phone.texts().stream().anyMatch(row -> row.contains(part)));
    }

    @Test
    public void offlineMessagesAndStrangersAreShown() throws Exception {
        Handset.servers();
        MrimPeer bob = new MrimPeer("bob@local.test", "bob");
        bob.message("alice@local.test", 0, "Пока тебя не было");
        Thread.sleep(300);
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        Object contactsByEmail = phone.field("contactsByEmail");
        Object chat = contactsByEmail.getClass().getMethod("get", Object.class).invoke(contactsByEmail, "bob@local.test");
        Field unread = chat.getClass().getDeclaredField("highlighted");
        unread.setAccessible(true);
        phone.until("Bob's message", () -> unread.getBoolean(chat));
        phone.chooseShown("Bob");
        phone.untilScreen(40);
        seesPart(phone, "Пока тебя не было");
        phone.stop();
        // read (0x101E): the server does not hand it out again
        assertNull(new MrimPeer("alice@local.test", "alice").next(0x101D, 1500));

        bob.close();
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "bob", "bob"); // Bob lists only Alice
        new MrimPeer("vera@local.test", "vera").message("bob@local.test", 0, "Это Вера");
        phone.sees("Не в списке (1)"); // a temporary contact, its group opened by the message
        phone.chooseShown("Вера");
        phone.untilScreen(40);
        seesPart(phone, "Это Вера");
        phone.stop();
    }
}

package unnamed;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 4, the contact list: groups, offline contacts hidden (key #, action 13), a group collapsed
 * and expanded (43), a status change (0x100F), logged out the cached list all offline; job 36, exit.
 */
public class ContactListIT {
    private static final int LEFT = -6, RIGHT = -7;

    @Test
    public void showsGroupsHidesOfflineCollapsesAndKeepsTheList() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        final Handset phone = Handset.logIn(home, "alice", "alice");
        new MrimPeer("bob@local.test", "bob");
        phone.sees("Friends (1/1)");

        phone.key('#');
        phone.until("Вера hidden", () -> !phone.texts().contains("Вера"));
        phone.sees("Bob");
        phone.key('#');
        phone.sees("Вера");

        phone.key(LEFT); // on the first row, the group Friends
        phone.untilScreen(43);
        phone.choose("Свернуть");
        phone.untilScreen(4);
        phone.until("Bob hidden", () -> !phone.texts().contains("Bob"));
        phone.key(LEFT);
        phone.untilScreen(43);
        phone.choose("Развернуть");
        phone.untilScreen(4);
        phone.sees("Bob");

        phone.key(RIGHT);
        phone.untilScreen(1);
        phone.choose("Выход");
        phone.until("screen 55", () -> phone.screenId() == 55); // not drawn: the program ends right after
        phone.until("the end", () -> phone.screenId() == 0); // destroyed: no such program any more
        phone.stop();

        Handset again = Handset.start(home); // Bob is still online, but nothing is connected
        again.untilScreen(1);
        again.choose("Контакты");
        again.untilScreen(4);
        again.sees("Friends (0/1)");
        again.sees("Bob");
        assertFalse(again.texts().contains("Friends (1/1)"));
        again.stop();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

/** Job 5, status (3): away and an x-status are sent as 0x1022 and kept (k86/87) for the next start; offline disconnects, online logs in again. */
public class StatusIT {
    /** Alice's status in the next 0x100F that Bob gets. */
    private static int statusSeen(MrimPeer bob) throws Exception {
        ByteBuffer p = bob.next(0x100F);
        int status = p.getInt();
        for (int i = 0; i < 3; i++) {
            MrimPeer.string(p);
        }
        assertEquals("alice@local.test", MrimPeer.string(p));
        return status;
    }

    @Test
    public void statusesAreSentAndKeptAndOfflineDisconnects() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Handset phone = Handset.logIn(home, "alice", "alice");
        MrimPeer bob = new MrimPeer("bob@local.test", "bob");

        phone.keyUntil('0', 3); // action 14: the status menu (the list rebuilt for Bob's status drops a key queued before it)
        phone.choose("Отошёл");
        assertEquals(2, statusSeen(bob));
        phone.untilScreen(1);

        phone.choose("Статус");
        phone.untilScreen(3);
        phone.choose("Не в сети");
        assertEquals(0, statusSeen(bob));
        phone.untilScreen(1);
        assertEquals(0, phone.field("ownStatus"));

        phone.choose("Статус"); // logs in again: 3 → 38 → 58 … → 4
        phone.untilScreen(3);
        phone.choose("В сети");
        phone.untilScreen(4);
        assertEquals(1, statusSeen(bob));

        phone.key('0');
        phone.untilScreen(3);
        phone.choose("Свободен для чата");
        assertEquals(4, statusSeen(bob));
        phone.untilScreen(1);
        phone.stop();

        Handset again = Handset.start(home);
        again.untilScreen(1);
        Object[] saved = (Object[]) again.field("argsArray"); // the saved settings
        assertEquals(4, saved[86]);
        assertEquals("status_chat", saved[87]);
        again.stop();
    }
}

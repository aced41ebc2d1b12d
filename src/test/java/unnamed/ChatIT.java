/*
 * Logs a handset in, brings up a scripted MrimPeer as the other side and checks chat traffic in
 * both directions. The tests cover sending and receiving, an empty draft not being sent, an
 * unanswered message being reported, row heights after a line break, spaced typing notices, the
 * 1000-character draft limit and the peer's typing mark expiring. Internal objects are reached by
 * reflection because the program runs in the MIDlet's own class loader, and objects the test
 * builds must come from that loader too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Job 6, chat: 4 → 63 (text box) → 40 (chat) and 84 (message menu), with Bob online. */
public class ChatIT {
    private Handset phone;
    private MrimPeer bob;

    /**
     * Each test gets its own temporary home. The peer connects after login, and its chat is opened
     * only once the group counts it online.
     */
    private void withBob() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        bob = new MrimPeer("bob@local.test", "bob");
        phone.sees("Friends (1/1)");
        phone.chooseShown("Bob");
        phone.untilScreen(63);
    }

    private TextBox box() throws Exception {
        phone.until("a text box", () -> phone.current() instanceof TextBox);
        return (TextBox) phone.current();
    }

    private void seesPart(String part) throws Exception {
        phone.until("a row with " + part, () -> phone.texts().stream().anyMatch(row -> row.contains(part)));
    }

    /** Calls a method of one of the program's objects (in the MIDlet's class loader). */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // Takes the first public method that getMethods lists with that name and argument count,
        // so overloads with the same count are not told apart; invoke unboxes the arguments.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Alice's next message to Bob: [flags, text]. */
    private Object[] bobGets() throws Exception {
        ByteBuffer p = bob.next(0x1009);
        // The first int is skipped; the flags and the sender follow it.
        p.getInt();
        int flags = p.getInt();
        assertEquals("alice@local.test", MrimPeer.string(p));
        return new Object[] {flags, MrimPeer.string(p)};
    }

    @Test
    public void messagesGoOutAndComeIn() throws Exception {
        withBob();
        box().setString("Привет, Боб!");
        phone.until("the send command", () -> { // the box's second command reads "send" once there is text
            try {
                phone.command("Отправить");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        phone.untilScreen(40);
        seesPart("Привет, Боб!");
        assertEquals("Привет, Боб!", bobGets()[1]);
        // Waits until no row still carries the sending mark.
        phone.until("delivered", () -> phone.texts().stream().noneMatch(row -> row.contains("(отправка)")));

        bob.message("alice@local.test", 0, "Hi, Alice");
        seesPart("Hi, Alice");

        phone.key(Handset.FIRE);
        assertEquals("", box().getString()); // the sent text left the draft
        phone.command("Назад"); // an empty message is not sent
        phone.untilScreen(40);
        // Null after a 1500 ms wait means no message packet arrived.
        assertNull(bob.next(0x1009, 1500));

        // a message sent 31 s ago still waits for its status (0x1012): shown as not delivered
        Object lost = phone.field("contactsByEmail").getClass().getClassLoader().loadClass("unnamed.Message2")
                .getConstructor(int.class, String.class, String.class, String.class, boolean.class)
                .newInstance(0, "bob@local.test", "lost", "", false);
        // Both entries are put while holding the object in the program's lock field.
        synchronized (phone.field("lock")) {
            call(phone.field("pendingMessages"), "putByHash", 99999, lost);
            call(phone.field("messageSendTimes"), "put", lost, System.currentTimeMillis() - 31000);
        }
        seesPart("Сообщение для bob@local.test не доставлено: нет ответа сервера.");

        // rows as the program lays them out: a row after a line break is as high as its own parts
        ClassLoader app = lost.getClass().getClassLoader();
        Class<?> part = app.loadClass("unnamed.TextPart"), layout = app.loadClass("unnamed.TextLayout");
        java.lang.reflect.Method wrap = part.getMethod("wrapText", String.class, int.class, int.class, boolean.class);
        // Builds three layouts at width 200: an icon plus "Hi\nok", an icon plus "Hi", and "ok"
        // alone. The first must be as tall as the other two stacked.
        String[] texts = {"Hi\nok", "Hi", "ok"};
        int[] heights = new int[3];
        for (int i = 0; i < 3; i++) {
            Object rows = layout.getMethod("createLabel").invoke(null);
            if (i < 2) {
                call(rows, "addItem", part.getConstructor(int.class).newInstance(9)); // an icon, 16 px high
            }
            // addItems returns the object that layout is called on, and the height is read from
            // layout's result.
            rows = call(call(rows, "addItems", wrap.invoke(null, texts[i], 0, 0, false)), "layout", 200);
            heights[i] = layout.getField("height").getInt(rows);
        }
        assertEquals(heights[1] + heights[2], heights[0]);
        phone.stop();
    }

    @Test
    public void theDraftKeeps1000CharactersAndTypingNoticesAreSpaced() throws Exception {
        withBob();
        long start = System.currentTimeMillis();
        // Three edits 2.3 s apart, about 7 s in all, must give exactly one typing notice (0x400).
        // No other message may arrive until 9.5 s after the start; Math.max keeps the wait at
        // least 1 ms if that time has already passed.
        for (String text : new String[] {"а", "аб", "абв"}) { // typed over 7 s: one notice
            box().setString(text);
            Thread.sleep(2300);
        }
        assertEquals(0x400, bobGets()[0]);
        assertNull(bob.next(0x1009, Math.max(1, 9500 - (System.currentTimeMillis() - start))));

        // Copying 600 characters and pasting them back would make 1200; the draft stops at 1000.
        box().setString(new String(new char[600]).replace('\0', 'я'));
        phone.command("Меню");
        phone.untilScreen(84);
        phone.choose("Копировать");
        box();
        phone.command("Меню");
        phone.untilScreen(84);
        phone.choose("Вставить");
        assertEquals(1000, box().getString().length());

        bob.message("alice@local.test", 0x400, ""); // Bob types: shown for 10 s
        Object channel = call(phone.field("contactsByEmail"), "get", "bob@local.test");
        // A private field opened with setAccessible. It must turn true and, about 10 s later,
        // false again.
        Field paused = channel.getClass().getDeclaredField("paused");
        paused.setAccessible(true);
        phone.until("Bob typing", () -> paused.getBoolean(channel));
        Thread.sleep(9000);
        phone.until("Bob no longer typing", () -> !paused.getBoolean(channel));
        phone.stop();
    }
}

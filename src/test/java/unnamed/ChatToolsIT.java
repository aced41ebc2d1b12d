/*
 * Logs a handset in and drives the chat's menu 84 against a scripted peer. Smiles and quick
 * phrases are inserted into the draft; a sent smile goes out as a tag, and an incoming tag shows
 * as its alt text. The history keeps only the configured number of messages, survives a restart,
 * can be quoted, and can be cleared for one chat or for all. Program state is read by reflection,
 * through call for public methods and get for private fields, because the program lives in the
 * MIDlet's class loader.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Issue 11 in a chat with Bob: smiles, quick phrases and the history (menu 84 → 93, 95, 123). */
public class ChatToolsIT {
    private Handset phone;

    private TextBox box() throws Exception {
        phone.until("a text box", () -> phone.current() instanceof TextBox);
        return (TextBox) phone.current();
    }

    /** Calls a public method of one of the program's objects (in the MIDlet's class loader). */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * getDeclaredField sees only fields declared by the object's own class, not inherited ones.
     */
    private static Object get(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The messages of the chat with this contact, oldest first (fields only: no reflective calls in loops). */
    private java.util.Vector messages(String email) throws Exception {
        // The vector returned is the program's own, so a test can hold it and poll it to see new
        // messages arrive.
        Object contact = call(phone.field("contactsByEmail"), "get", email);
        return (java.util.Vector) get(get(get(contact, "log"), "layouts"), "items");
    }

    private static String last(java.util.Vector messages) {
        // Gives the empty string when the chat has no messages.
        return messages.isEmpty() ? "" : messages.lastElement().toString().trim();
    }

    private void menu84(String item) throws Exception {
        // Waiting for the text box first makes sure the Меню command is present.
        box();
        phone.command("Меню");
        phone.untilScreen(84);
        phone.choose(item);
    }

    @Test
    public void aSmileAndAPhraseGoIntoTheDraftTheSmileOutAsATagAndTagsComeInAsSmiles() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        MrimPeer bob = new MrimPeer("bob@local.test", "bob");
        phone.sees("Friends (1/1)");
        bob.send(0x1022, MrimPeer.payload(1, "", "", "", 2)); // Bob's client shows smiles (feature bit 2)
        Object contact = call(phone.field("contactsByEmail"), "get", "bob@local.test");
        // The peer's feature packet must be applied before the chat is opened.
        phone.until("Bob's features", () -> (Integer) get(contact, "features") == 2);
        Thread.sleep(300);
        phone.chooseShown("Bob");
        box().setString("Привет");
        menu84("Смайлы");
        phone.untilScreen(93);
        phone.choose(":-)");
        // The smile goes in after a space; the phrase below is appended with no separator.
        assertEquals("Привет :-)", box().getString());
        menu84("Фразы");
        phone.untilScreen(95);
        phone.choose("Как дела?"); // a quick phrase is added too
        assertEquals("Привет :-)Как дела?", box().getString());
        menu84("Заменить фразу"); // the draft takes the place of a phrase
        phone.untilScreen(94);
        phone.choose("Привет!");
        // The replaced phrase, read back by key 143, now holds the draft.
        assertEquals("Привет :-)Как дела?", phone.call("getString", 143));
        phone.command("Отправить");
        phone.untilScreen(40);
        ByteBuffer got;
        // The first int of each packet is skipped, and packets are read until the flags are
        // something other than the typing notice.
        do { // typing notices (0x400) come first
            got = bob.next(0x1009);
            got.getInt();
        } while (got.getInt() == 0x400);
        // Skips the sender; the ":-)" smile goes out as an image tag.
        MrimPeer.string(got);
        assertEquals("Привет <###20###img002>Как дела?", MrimPeer.string(got));

        // An incoming SMILE tag is shown as its alt text.
        bob.message("alice@local.test", 0, "Ура <SMILE>id='300' alt=':rose:'</SMILE>");
        java.util.Vector log = messages("bob@local.test");
        phone.until("the rose", () -> last(log).endsWith("Ура :rose:"));
        phone.stop();
    }

    @Test
    public void theHistoryKeepsTheLastMessagesAcrossARestartCanBeQuotedAndCleared() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        phone = Handset.logIn(home, "alice", "alice");
        // Key 9 opens the menu where the history length is set to 2; the left soft key then saves
        // it.
        phone.key('9');
        ToolsIT.go(phone, "Настройки", "Экран", "Сообщений в истории");
        phone.type("2", "OK");
        phone.key(-6);
        phone.untilScreen(8);
        MrimPeer bob = new MrimPeer("bob@local.test", "bob");
        for (String text : new String[] {"раз", "два", "три"}) {
            bob.message("alice@local.test", 0, text);
        }
        java.util.Vector log = messages("bob@local.test");
        phone.until("three messages in", () -> last(log).endsWith("три"));
        phone.key('7');
        phone.untilScreen(4);
        phone.chooseShown("Bob");
        phone.untilScreen(40);
        phone.key(Handset.FIRE);
        menu84("Цитата");
        phone.untilScreen(123);
        // With the history set to 2, only the last two of the peer's three messages are offered
        // for quoting.
        assertEquals(2, phone.texts().stream().filter(t -> t.startsWith("Bob")).count()); // "два", "три"
        phone.choose(log.lastElement().toString());
        // The quote is added to the draft with a trailing space.
        phone.until("the quote", () -> box().getString().endsWith("три "));
        menu84("Очистить историю");
        phone.untilScreen(128);
        phone.key(-6); // "Да"
        // Here messages is looked up again on each poll instead of being read through log.
        phone.until("Bob's chat cleared", () -> messages("bob@local.test").isEmpty());
        bob.message("alice@local.test", 0, "четыре");
        phone.until("a new message", () -> last(messages("bob@local.test")).endsWith("четыре"));
        phone.stop();

        // A restart on the same home: the message received after the clear is kept, and the
        // earlier ones are gone.
        phone = Handset.start(home);
        phone.untilScreen(1);
        phone.key('7');
        phone.untilScreen(4);
        phone.chooseShown("Bob");
        phone.untilScreen(40);
        phone.until("the kept message", () -> phone.texts().stream().anyMatch(t -> t.endsWith("четыре")));
        assertEquals(0, phone.texts().stream().filter(t -> t.endsWith("три")).count());
        phone.key('9');
        // Clearing all history asks for confirmation on screen 129, given with the left soft key.
        ToolsIT.go(phone, "Настройки", "Очистить всю историю");
        phone.untilScreen(129);
        phone.key(-6);
        phone.until("all chats cleared", () -> messages("bob@local.test").isEmpty());
        phone.stop();
    }
}

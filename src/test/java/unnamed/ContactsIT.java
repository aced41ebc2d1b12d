/*
 * Logs handsets in as different users against scripted MrimPeer contacts. The tests walk contact
 * menu 41 and group menu 43 through editing, moving, deleting, wake-up alarms, the visible and
 * ignore lists, authorization and temporary contacts. Each test uses its own temporary home. Steps
 * wait on screen numbers with untilScreen and on text with sees, and server packets are read from
 * the peer with next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Issue 8: the contact menu 41 and what it leads to. Edit (67, a duplicate phone gives text 963),
 * move (86), delete (68), groups (43 → 69/70/71); wake-up alarm (once a minute, else 555; an
 * incoming one); visible list (64 → 125), ignore (11 → 127, un-ignore, back); authorization asked and
 * granted (0x1021 clears the mark), a temporary contact added and authorized; an error in 0x101C.
 */
public class ContactsIT {
    private static final int LEFT = -6, RIGHT = -7;
    private Handset phone;

    /**
     * Passes on any row that contains the text, not only on an exact match.
     */
    private void sees(String part) throws Exception {
        phone.until("a row with " + part, () -> phone.texts().stream().anyMatch(r -> r.contains(part)));
    }

    @Test
    public void editsMovesDeletesAndKeepsGroups() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.sees("Bob");
        phone.openMenu("Bob", 41);
        phone.choose("Изменить");
        phone.untilScreen(67);
        phone.choose("Имя");
        phone.type("Боб", "OK");
        phone.choose("Телефоны");
        phone.type("79037778899", "OK"); // Taxi's number
        phone.key(LEFT);
        // Saving with a number that another contact already has is refused; the right soft key
        // returns to the edit page.
        phone.sees("79037778899 уже есть у другого контакта");
        phone.key(RIGHT);
        phone.untilScreen(67);
        phone.choose("Телефоны");
        phone.type("79990001122", "OK");
        phone.key(LEFT);
        phone.untilScreen(4);
        phone.sees("Боб");

        phone.openMenu("Боб", 41);
        phone.choose("Переместить");
        phone.untilScreen(86);
        // Each poll presses one key: down until the selected row starts with Work, then fire,
        // which moves the contact.
        phone.until("Work", () -> {
            boolean on = String.valueOf(phone.selectedRow()).startsWith("Work");
            phone.key(on ? Handset.FIRE : Handset.DOWN);
            return on;
        });
        phone.untilScreen(4);
        // Work now counts two contacts.
        phone.until("Work (n/2)", () -> phone.texts().stream().anyMatch(r -> r.startsWith("Work") && r.endsWith("/2)")));

        phone.openMenu("Вера", 41);
        phone.choose("Удалить");
        phone.untilScreen(68);
        phone.sees("Удалить 'Вера'?");
        phone.key(LEFT);
        // Work drops to one, so the deleted contact was in Work.
        phone.until("Work (n/1)", () -> phone.texts().stream().anyMatch(r -> r.startsWith("Work") && r.endsWith("/1)")));

        phone.openMenu("Work", 43);
        phone.choose("Новая группа");
        phone.untilScreen(69);
        phone.choose("Имя");
        phone.type("Семья", "OK");
        phone.key(LEFT);
        phone.sees("Семья (0/0)");
        phone.openMenu("Семья", 43);
        phone.choose("Переименовать");
        phone.untilScreen(70);
        phone.choose("Имя");
        phone.type("Дом", "OK");
        phone.key(LEFT);
        phone.sees("Дом (0/0)");
        phone.openMenu("Дом", 43);
        phone.choose("Удалить");
        phone.untilScreen(71);
        phone.key(LEFT);
        // Passes only when the list is shown again and the group row is gone.
        phone.until("Дом gone", () -> phone.screenId() == 4 && !phone.texts().contains("Дом (0/0)"));
        phone.stop();
    }

    @Test
    public void wakesListsAndIgnores() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "bob", "bob");
        MrimPeer alice = new MrimPeer("alice@local.test", "alice");
        phone.sees("Alice");
        phone.openMenu("Alice", 41);
        phone.choose("Будильник");
        phone.untilScreen(40);
        sees("Вы отправили будильник");
        ByteBuffer p = alice.next(0x1009);
        // The flags are the int at byte offset 4 of the payload, read without moving the buffer's
        // position; 0x4080 marks the sent alarm.
        assertEquals(0x4080, p.getInt(4));
        phone.key(RIGHT);
        phone.openMenu("Alice", 41);
        phone.choose("Будильник"); // again within 60 s
        phone.sees("Будильник можно отправлять не чаще раза в минуту");
        phone.key(RIGHT);
        phone.untilScreen(41);
        phone.key(RIGHT);
        phone.untilScreen(4);
        // An incoming alarm: flags 0x4000 and empty text.
        alice.message("bob@local.test", 0x4000, "");
        phone.chooseShown("Alice");
        sees("Вас будят!");
        phone.key(RIGHT);

        phone.openMenu("Alice", 41);
        phone.choose("Видимость");
        phone.untilScreen(64);
        phone.choose("Список видимости"); // toggles flag 8 and shows the visible list
        phone.untilScreen(125);
        phone.sees("Alice");
        phone.key(RIGHT);
        phone.untilScreen(41);
        phone.choose("Игнорировать");
        phone.untilScreen(11);
        phone.sees("Игнорировать 'Alice'?");
        phone.key(LEFT);
        phone.untilScreen(127);
        phone.sees("Alice");
        phone.key(Handset.FIRE); // un-ignores
        phone.sees("Список пуст");
        phone.key(RIGHT); // back from the list with nothing to select
        phone.untilScreen(41);
        phone.stop();
    }

    @Test
    public void asksAndGetsAuthorization() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "vera", "vera");
        MrimPeer alice = new MrimPeer("alice@local.test", "alice");
        phone.openMenu("Не авторизованы", 43);
        phone.choose("Развернуть");
        phone.untilScreen(4);
        phone.openMenu("Alice", 41);
        phone.choose("Запросить авторизацию");
        ByteBuffer p = alice.next(0x1009);
        // The authorization request goes out with flags 0x0C.
        assertEquals(0x0C, p.getInt(4));
        alice.send(0x1020, MrimPeer.payload("vera@local.test")); // alice grants: vera gets 0x1021
        Thread.sleep(1000);
        phone.untilScreen(4);
        phone.openMenu("Alice", 41);
        // Once granted, the menu no longer offers to ask.
        assertFalse(phone.texts().contains("Запросить авторизацию"));
        phone.key(RIGHT);
        phone.untilScreen(4);

        phone.call("registerItem", 99, 0, 0, "nobody@local.test", "Nobody", null); // no contact 99
        phone.sees("Контакт 'nobody@local.test': ошибка");
        phone.stop();
    }

    @Test
    public void addsAndAuthorizesATemporaryContact() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "bob", "bob");
        MrimPeer vera = new MrimPeer("vera@local.test", "vera");
        // A message from someone not on the list puts the sender in the temporary group.
        vera.message("bob@local.test", 0x0C, "");
        phone.sees("Не в списке (1)");
        phone.openMenu("Вера", 41);
        phone.choose("Добавить в список");
        ByteBuffer p = vera.next(0x1009); // bob's own request, with the default text 110
        assertEquals(0x0C, p.getInt(4));
        // After adding, the contact is listed among those not yet authorized.
        phone.until("Вера listed", () -> phone.texts().contains("Не авторизованы (1)"));
        phone.stop();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/**
 * Issue 8: a found contact added (88 → 66: nick, authorization text → 0x1019 → 0x101A), and a
 * phone-only contact added (main menu 7 → 22: name, phones → 0x1019 flag 0x100000).
 */
public class PhoneContactsIT {
    private static final int LEFT = -6;

    /** Expands the last group of the contact list (up from the first row, then its menu 43). */
    private static void expandLast(Handset phone) throws Exception {
        phone.until("the group's menu", () -> {
            phone.key(Handset.UP);
            phone.key(LEFT);
            Thread.sleep(300);
            return phone.screenId() == 43;
        });
        phone.choose("Развернуть");
    }

    @Test
    public void addsAFoundContact() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "bob", "bob");
        MrimPeer vera = new MrimPeer("vera@local.test", "vera");
        phone.key('9');
        phone.untilScreen(7);
        phone.choose("Поиск");
        phone.untilScreen(21);
        phone.choose("Логин");
        phone.type("vera@local.test", "OK");
        phone.key(LEFT);
        phone.untilScreen(73);
        phone.key(Handset.FIRE);
        phone.untilScreen(88);
        phone.choose("Добавить");
        phone.untilScreen(66);
        phone.sees("Ник Вера");
        phone.choose("Ник");
        phone.type("Верочка", "OK");
        phone.choose("Авторизация");
        phone.type("Это Боб", "OK");
        phone.key(LEFT);
        phone.untilScreen(4);
        ByteBuffer p = vera.next(0x1009);
        assertEquals(0x0C, p.getInt(4));
        p.position(8);
        MrimPeer.string(p); // from
        ByteBuffer body = ByteBuffer.wrap(Base64.getDecoder().decode(MrimPeer.string(p))).order(ByteOrder.LITTLE_ENDIAN);
        body.getInt();
        MrimPeer.string(body); // bob's own nick
        assertEquals("Это Боб", MrimPeer.string(body));
        phone.sees("Не авторизованы (1)");
        assertEquals(Boolean.TRUE, phone.call("anyPending")); // the new contact is marked until its chat opens
        expandLast(phone);
        phone.sees("Вера"); // the list shows the found nick until the next login
        phone.stop();
    }

    @Test
    public void addsAPhoneContact() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.key('9');
        phone.untilScreen(7);
        phone.choose("Телефонный контакт");
        phone.untilScreen(22);
        phone.key(LEFT); // no name
        phone.sees("Введите логин");
        phone.key(LEFT);
        phone.untilScreen(22);
        phone.choose("Имя");
        phone.type("Такси 2", "OK");
        phone.key(LEFT); // no phone
        phone.sees("Введите телефон");
        phone.key(LEFT);
        phone.untilScreen(22);
        phone.choose("Телефоны");
        phone.type("8 903 111-22-33", "OK");
        phone.key(LEFT);
        phone.untilScreen(4);
        phone.sees("Телефоны (2)");
        expandLast(phone);
        phone.sees("Такси 2");
        phone.stop();
    }
}

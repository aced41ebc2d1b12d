package unnamed;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 23, web mail against the stand-in server: a message read and answered (a bad address first),
 * the new-mail notice of the copy, a lost session renewed, messages marked, one put in the trash, a search without and with results, the mail settings page.
 * One phone per JVM: a second start in the same JVM keeps the first one's record stores.
 */
public class MailIT {
    private static final int LEFT = -6, RIGHT = -7;

    /** A new phone logged in as alice (chat), then in the mail folders 185 through screen 1. */
    private static Handset mailOfAlice() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.key('1'); // bound to screen 1
        phone.untilScreen(1);
        phone.choose("Почта");
        phone.untilScreen(185);
        return phone;
    }

    private static boolean shows(Handset phone, String part) throws Exception {
        return phone.texts().toString().contains(part);
    }

    @Test
    public void aMessageIsAnsweredMarkedTrashedAndFound() throws Exception {
        Handset phone = mailOfAlice();
        phone.choose("Входящие");
        phone.untilScreen(165);
        phone.chooseShown("Bob Meeting");
        phone.untilScreen(168);
        phone.until("the body", () -> shows(phone, "the meeting moves to Friday 10:00."));
        phone.key(LEFT);
        phone.untilScreen(172);
        phone.choose("Ответить");
        phone.untilScreen(170);
        phone.until("the reply", () -> shows(phone, "Re: Meeting") && shows(phone, ">the meeting moves"));
        phone.choose("Кому");
        phone.type("bob", "OK");
        phone.key(LEFT);
        phone.untilScreen(114);
        phone.sees("Неверный адрес");
        phone.key(LEFT);
        phone.untilScreen(170);
        phone.choose("Кому");
        phone.type("bob@local.test, alice@local.test", "OK");
        phone.key(LEFT);
        phone.untilScreen(12);
        // the copy to alice arrives as a new-mail notice (0x1048) of the chat server
        phone.until("the new-mail notice", () -> "Re: Meeting".equals(phone.call("getValue", 244)));
        phone.sees("Письмо отправлено");
        phone.key(LEFT);
        phone.untilScreen(165);

        // the session is lost: the next request is refused, the client logs in again and repeats it
        phone.call("putValue", 3086, "sid=lost");
        phone.key(RIGHT);
        phone.untilScreen(185);
        phone.choose("Отправленные");
        phone.untilScreen(165);
        phone.until("the sent reply", () -> shows(phone, "Bob Re: Meeting"));
        assertNotEquals("sid=lost", phone.call("getValue", 3086));

        // two messages selected and marked unread, one put in the trash, then two searches
        phone.key(RIGHT);
        phone.untilScreen(185);
        phone.choose("Входящие");
        phone.untilScreen(165);
        phone.until("the list", () -> shows(phone, "Вера Привет"));
        phone.key(LEFT);
        phone.choose("Выделить");
        phone.untilScreen(165);
        phone.key(Handset.DOWN);
        phone.key(LEFT);
        phone.choose("Выделить");
        phone.key(LEFT);
        phone.choose("Выделенные (2)");
        phone.untilScreen(174);
        phone.choose("Не прочитано");
        phone.untilScreen(165);
        phone.sees("Входящие [2/2]");
        phone.key(LEFT);
        phone.choose("Действия");
        phone.untilScreen(175);
        phone.choose("В корзину");
        phone.untilScreen(176);
        phone.key(LEFT);
        phone.untilScreen(165);
        phone.sees("Входящие [1/1]");

        phone.keyUntil(RIGHT, 185);
        phone.sees("Корзина (0/1)"); // a message moved to the trash counts as read
        phone.key(LEFT);
        phone.choose("Поиск");
        phone.untilScreen(181);
        phone.choose("Тема");
        phone.type("zzz", "OK");
        phone.key(LEFT);
        phone.untilScreen(114);
        phone.sees("Ничего не найдено");
        phone.key(LEFT);
        phone.untilScreen(181);
        phone.choose("Тема");
        phone.type("Report", "OK");
        phone.key(LEFT);
        phone.untilScreen(165);
        phone.sees("Найдено: 1");
        assertTrue(shows(phone, "Alice Report"));
        phone.keyUntil(RIGHT, 185);
        phone.key(LEFT);
        phone.choose("Настройки почты");
        phone.untilScreen(169);
        phone.stop();
    }
}

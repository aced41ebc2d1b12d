package unnamed;

import static org.junit.Assert.assertFalse;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Job 19, search: main menu 7 → form 21 → 44 (0x1029) → results 73 or error 72 → 88 → details 103 or
 * the avatar 107 → 109. Job 20, contact info: key 5 (action 6) or menu 41 → 85 → 96. Job 21, a
 * contact's avatar: 41 → 102 → 106.
 */
public class SearchIT {
    private static final int LEFT = -6, RIGHT = -7;

    private static Handset search(String who) throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        new MrimPeer(who, who.substring(0, who.indexOf('@')));
        phone.keyUntil('9', 7); // action 4: the main menu (the list rebuilt for the peer's status drops a key queued before it)
        phone.choose("Поиск");
        phone.untilScreen(21);
        return phone;
    }

    @Test
    public void findsByLoginShowsDetailsAndAvatar() throws Exception {
        Handset phone = search("bob@local.test");
        phone.choose("Логин");
        phone.type("nobody", "OK");
        phone.key(LEFT);
        phone.untilScreen(72);
        phone.sees("Никто не найден");
        phone.key(LEFT);
        phone.untilScreen(21);

        phone.choose("Логин");
        phone.type("bob@local.test", "OK"); // the domain typed replaces the one chosen
        phone.key(LEFT);
        phone.untilScreen(73);
        phone.key(Handset.FIRE);
        phone.untilScreen(88);
        phone.choose("Информация");
        phone.untilScreen(103);
        phone.sees("Фамилия Ivanov");
        phone.sees("Знак зодиака Стрелец");
        phone.key(RIGHT);
        phone.untilScreen(73);
        phone.key(Handset.FIRE);
        phone.choose("Аватар");
        phone.untilScreen(109);
        phone.key(RIGHT);
        phone.untilScreen(73);
        end(phone);
    }

    @Test
    public void findsByTheFormsFields() throws Exception {
        Handset phone = search("bob@local.test");
        phone.choose("Ник");
        phone.type("Bo", "OK");
        phone.choose("Пол");
        phone.choose("мужской");
        phone.choose("Возраст от");
        phone.type("30", "OK");
        phone.choose("Страна");
        phone.choose("Россия");
        phone.choose("Город");
        phone.choose("Казань");
        phone.choose("Месяц рождения");
        phone.choose("Ноябрь");
        phone.choose("День рождения");
        phone.choose("30");
        phone.choose("Только в сети");

        phone.key(LEFT); // the stub matches 2 nick, 5 sex, 7 age from, 11 city, 13/14 birth month/day, 9 online
        phone.untilScreen(73);
        phone.until("Bob found", () -> phone.texts().stream().anyMatch(row -> row.startsWith("Bob ,")));
        assertFalse(phone.texts().stream().anyMatch(row -> row.startsWith("Alice")));
        end(phone);
    }

    @Test
    public void contactInfoAndAvatar() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        new MrimPeer("bob@local.test", "bob");
        phone.until("Bob chosen", () -> "Bob".equals(phone.selectedRow()) || down(phone));
        phone.keyUntil('5', 96); // action 6: contact info (the list rebuilt for Bob's status drops a key queued before it)
        phone.sees("Имя Boris");
        phone.sees("статус: В сети");
        phone.key(RIGHT);
        phone.untilScreen(4);
        phone.key(LEFT);
        phone.untilScreen(41);
        phone.choose("Аватар");
        phone.untilScreen(106);
        phone.key(RIGHT);
        phone.untilScreen(4);
        end(phone);
    }

    /** Logs out (as the back key on the login steps does), so no session is left behind, then ends. */
    private static void end(Handset phone) throws Exception {
        phone.call("enqueueReset");
        Thread.sleep(300);
        phone.stop();
    }

    private static boolean down(Handset phone) throws Exception {
        phone.key(Handset.DOWN);
        return false;
    }
}

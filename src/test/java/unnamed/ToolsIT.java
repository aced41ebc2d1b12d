/*
 * Drives the program end to end through Handset, reaching the tools under "Меню" with toMenu, then
 * picking rows by their labels and checking screen texts and fields read by name through
 * Handset.field. Each test makes its own temporary home folder, so state carries over only where a
 * test stops and starts again on the same folder. go and back pause before acting so the screen
 * opened by the previous step has time to appear. Tests that raise update.version in
 * stubs.Servers' settings set it back to 1.0.0 in a finally block, because that Properties object
 * outlives the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** Issue 11 from menu 7: settings, key bindings, sounds, traffic, about and updates, the phone book. */
public class ToolsIT {
    /**
     * Key code sent as the left soft key; back sends -7 for the right one.
     */
    private static final int LEFT = -6;

    /** Selects these rows one after the other, each once its screen is up. */
    static void go(Handset phone, String... rows) throws Exception {
        for (String row : rows) {
            // The pause comes before every choice, the first included, because go never checks
            // which screen is up before choosing.
            Thread.sleep(200);
            phone.choose(row);
        }
    }

    /** The right soft key: drawn by the program in full screen (k39), a command otherwise. */
    static void back(Handset phone) throws Exception {
        Thread.sleep(300);
        // Boolean.TRUE.equals counts a null setting as false, so the command path is used until
        // k39 holds TRUE.
        if (Boolean.TRUE.equals(setting(phone, 39))) {
            phone.key(-7);
        } else {
            phone.command("Назад");
        }
    }

    /** From a start without an account (2 or 48) through accounts 25 to the start menu 1, then "Меню" 7. */
    static Handset toMenu(File home) throws Exception {
        Handset phone = Handset.start(home);
        phone.until("screen 2 or 48", () -> phone.screenId() == 2 || phone.screenId() == 48);
        // Screen 2 is left with the left soft key to reach 48, so both kinds of start go on from
        // screen 48.
        if (phone.screenId() == 2) {
            phone.key(LEFT);
            phone.untilScreen(48);
        }
        back(phone);
        phone.untilScreen(25);
        back(phone);
        phone.untilScreen(1);
        phone.choose("Меню");
        return phone;
    }

    static Object setting(Handset phone, int key) throws Exception {
        // A null slot in argsArray falls back to the same index in cachedArgs; the result is null
        // when neither holds a value.
        Object saved = ((Object[]) phone.field("argsArray"))[key];
        return saved != null ? saved : ((Object[]) phone.field("cachedArgs"))[key];
    }

    static Properties stubSettings() throws Exception {
        // Reads the static field by reflection and returns the object it holds, so setProperty on
        // the result changes the settings that field refers to.
        java.lang.reflect.Field f = Class.forName("stubs.Servers").getDeclaredField("settings");
        f.setAccessible(true);
        return (Properties) f.get(null);
    }

    @Test
    public void displaySettingsAreSavedAndReadBackAfterARestart() throws Exception {
        // The home folder is kept across stop so that the second toMenu starts from what the first
        // run saved.
        File home = Files.createTempDirectory("home").toFile();
        Handset phone = toMenu(home);
        go(phone, "Настройки", "Экран", "Полный экран", "Сообщений в истории");
        phone.type("35", "OK");
        phone.key(LEFT);
        phone.untilScreen(8);
        phone.stop();

        phone = toMenu(home);
        go(phone, "Настройки", "Экран");
        phone.sees("Сообщений в истории 35");
        // The full-screen setting must come back as FALSE after the restart, together with the 35
        // typed for the history length.
        assertEquals(Boolean.FALSE, setting(phone, 39));
        phone.stop();
    }

    @Test
    public void aKeyGetsTheChosenActionAndThenDoesIt() throws Exception {
        Handset phone = toMenu(Files.createTempDirectory("home").toFile());
        // Binds key 5 to the Меню action; screen 27 then lists the binding as "5 Меню".
        go(phone, "Настройки", "Клавиши", "5", "Меню");
        phone.untilScreen(27);
        phone.sees("5 Меню");
        back(phone);
        phone.untilScreen(8);
        // With the binding saved, pressing 5 on screen 8 must open screen 7, the menu toMenu also
        // ends on.
        phone.key('5');
        phone.untilScreen(7);
        phone.stop();
    }

    @Test
    public void aChosenSoundPlaysUnlessMutedAndAtMostOnceIn1500Ms() throws Exception {
        Handset phone = toMenu(Files.createTempDirectory("home").toFile());
        go(phone, "Настройки", "Звуки", "Новая почта", "message"); // the choice plays the file
        phone.until("a player", () -> phone.field("audioPlayer") != null);
        Object player = phone.field("audioPlayer");
        // The time of the sound played by the first choice; choosing again at once falls inside
        // 1500 ms of it, so the value must stay the same.
        long played = (Long) phone.field("lastSoundTime");
        phone.choose("Новая почта");
        phone.choose("message");
        phone.until("the choice made", () -> "Новая почта".equals(phone.selected()));
        assertEquals(played, phone.field("lastSoundTime")); // again within 1.5 s: not played
        phone.key(LEFT);
        phone.untilScreen(8);
        assertEquals(1, setting(phone, 70));

        phone.key('3'); // action 5: mute
        phone.sees("Звук выключен");
        phone.key(LEFT);
        // Waiting out the 1500 ms interval makes the next choice count as a new play, so
        // lastSoundTime grows even though the sound is muted.
        Thread.sleep(1500);
        go(phone, "Звуки", "Сообщение", "auth");
        phone.sees("Сообщение auth");
        assertTrue((Long) phone.field("lastSoundTime") > played);
        // Muted, no new player is created, so the first player must still be there.
        assertSame(player, phone.field("audioPlayer")); // muted: no new player
        phone.stop();
    }

    @Test
    public void aContactComingOnlineAndAMessagePlayTheirSounds() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        long before = (Long) phone.field("lastSoundTime");
        // Each 1600 ms pause is longer than the 1500 ms interval, so neither the online sound nor
        // the message sound is held back by the sound before it.
        Thread.sleep(1600);
        MrimPeer bob = new MrimPeer("bob@local.test", "bob");
        // The online sound is the one that follows bob's login.
        phone.until("the online sound", () -> (Long) phone.field("lastSoundTime") > before);
        long online = (Long) phone.field("lastSoundTime");
        Thread.sleep(1600);
        bob.message("alice@local.test", 0, "привет");
        phone.until("the message sound", () -> (Long) phone.field("lastSoundTime") > online);
        phone.stop();
    }

    @Test
    public void trafficIsCountedPricedAndResetAndTheUpdateCheckAnswers() throws Exception {
        Handset.servers();
        Handset phone = toMenu(Files.createTempDirectory("home").toFile());
        go(phone, "Настройки", "Цена трафика", "Цена за МБ");
        // The price is typed with a comma as the decimal sign, which is also how the cost is shown
        // below.
        phone.type("12,50", "OK");
        phone.choose("Блок, КБ");
        phone.type("10", "OK");
        phone.key(LEFT);
        phone.untilScreen(8);
        back(phone);
        go(phone, "О программе");
        // until polls, since the free-memory row is not checked on the first look.
        phone.until("the free memory", () -> phone.texts().stream().anyMatch(t -> t.matches("Свободно \\d+")));
        phone.choose("Проверить обновление");
        phone.sees("Новой версии нет"); // the stub's version is ours
        phone.key(LEFT);
        stubSettings().setProperty("update.version", "1.0.1");
        // The finally puts back 1.0.0 even when the assertion fails, so later tests get "Новой
        // версии нет".
        try {
            phone.choose("Проверить обновление");
            phone.sees("Доступна версия 1.0.1");
        } finally {
            stubSettings().setProperty("update.version", "1.0.0");
        }
        phone.key(LEFT);
        phone.untilScreen(114);
        phone.key(LEFT);
        phone.untilScreen(9);
        back(phone);

        go(phone, "Настройки", "Трафик за сегодня");
        // Two short replies fit into one 10 KB block, and at 12,50 a megabyte that block costs
        // about 0,12.
        phone.sees("Стоимость 0,12"); // two short replies: one 10 KB block at 12,50 a MB
        assertFalse(phone.texts().contains("Получено 0 Б"));
        phone.key(LEFT);
        // The left soft key on this screen zeroes the day's counters, so "Получено 0 Б" appears
        // only after it.
        phone.sees("Получено 0 Б");
        back(phone);
        phone.choose("Трафик за всё время");
        phone.untilScreen(35);
        // Screen 35 still shows a nonzero total: only the day's counters were reset.
        assertFalse(phone.texts().contains("Получено 0 Б"));
        phone.stop();
    }

    @Test
    public void theWeeklyCheckAtLoginOffersANewerVersionThenTheLoginGoesOn() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        Handset phone = Handset.logIn(home, "alice", "alice");
        phone.key('9'); // the default binding: menu
        go(phone, "Настройки", "Соединение", "Автовход");
        ((Object[]) phone.field("argsArray"))[63] = System.currentTimeMillis() - 8 * 86400000L; // the last check
        // The last check time written just above is eight days back (8 × 86400000 ms), so a week
        // has passed by the next start and the check must run then.
        phone.key(LEFT);
        phone.untilScreen(8);
        phone.stop();

        stubSettings().setProperty("update.version", "1.0.1");
        try {
            phone = Handset.start(home);
            // With a newer version in the settings, the start must stop at screen 59 with the
            // offer; two left keys then pass 114 and go on to the login's screen 4.
            phone.untilScreen(59);
            phone.sees("Доступна версия 1.0.1");
        } finally {
            stubSettings().setProperty("update.version", "1.0.0");
        }
        phone.key(LEFT);
        phone.untilScreen(114);
        phone.key(LEFT);
        phone.untilScreen(4);
        phone.stop();
    }

    @Test
    public void thePhoneBookGetsTheListsPhonesAndGivesItsNewOnes() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File book = new File(home, "book.txt");
        // One tab-separated line: Мама and one phone.
        Files.write(book.toPath(), "Мама\t8 916 111-22-33\n".getBytes("UTF-8"));
        System.setProperty("pim.file", book.getPath());
        System.setProperty("microedition.pim.version", "1.0"); // the stand-in phone book is there
        Handset phone = Handset.logIn(home, "alice", "alice");
        phone.key('9');
        phone.choose("Экспорт в телефон");
        phone.sees("Добавлено: 1"); // Taxi, the one contact with a phone
        // The export writes Taxi as a new line in the same file.
        assertTrue(new String(Files.readAllBytes(book.toPath()), "UTF-8").contains("Taxi\t+79037778899"));
        phone.key(LEFT);
        phone.choose("Импорт из телефона");
        // The file now holds two lines, Мама's and the exported Taxi's, hence 2 processed.
        phone.sees("Обработано: 2");
        phone.sees("Добавлено: 1"); // Мама; Taxi is in the list already
        phone.sees("Повторы: 1");
        phone.key(LEFT);
        phone.untilScreen(7);
        phone.key('7'); // the default binding: contacts
        // Both contacts with phones, Taxi and the imported Мама, make the count 2.
        phone.sees("Телефоны (2)");
        phone.stop();
    }
}

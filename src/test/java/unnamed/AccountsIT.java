/*
 * Runs the program in a fresh temporary home directory through the first-start page. It then adds,
 * refuses, edits and deletes accounts on the accounts list. Finally it starts a second handset on
 * the same directory to check which accounts were saved. Screens are matched by number with
 * untilScreen, and text with sees and texts.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Jobs 1 and 2: the first start, then accounts added, refused, edited, deleted and kept. */
public class AccountsIT {
    /**
     * Key code the handset uses for the left soft key.
     */
    private static final int LEFT = -6;

    /** Fills page 48 or 76: login and password, then its left soft key. */
    private static void fill(Handset phone, String login, String password) throws Exception {
        // Each field is chosen, typed and confirmed with OK before the left soft key submits the
        // page.
        phone.choose("Логин");
        phone.type(login, "OK");
        phone.choose("Пароль");
        phone.type(password, "OK");
        phone.key(LEFT);
    }

    @Test
    public void accountsAreAddedRefusedEditedDeletedAndKept() throws Exception {
        // Reused by the second start below, so that start reads what the first run saved.
        File home = Files.createTempDirectory("home").toFile();
        Handset phone = Handset.start(home);
        phone.untilScreen(2);
        phone.sees("Первый запуск");
        phone.key(LEFT);
        phone.untilScreen(48);
        fill(phone, "alice", "secret");
        phone.untilScreen(78); // no server runs: the connection error
        phone.key(LEFT);
        phone.untilScreen(1);

        phone.choose("Учётные записи");
        phone.untilScreen(25);
        phone.choose("Добавить");
        phone.untilScreen(48);
        phone.key(LEFT); // an empty login
        phone.untilScreen(114);
        phone.sees("Введите логин");
        phone.key(LEFT);
        phone.untilScreen(48);
        fill(phone, "bob", "pw");
        phone.untilScreen(25);
        phone.sees("alice@local.test");
        phone.sees("bob@local.test");

        phone.choose("bob@local.test");
        phone.untilScreen(47);
        phone.choose("Изменить");
        phone.untilScreen(76);
        fill(phone, "carl", "pw2");
        phone.untilScreen(25);
        phone.sees("carl@local.test");
        // Editing replaces the entry instead of adding a second one.
        assertFalse(phone.texts().contains("bob@local.test"));

        phone.choose("carl@local.test");
        phone.untilScreen(47);
        phone.choose("Удалить");
        phone.untilScreen(77);
        phone.choose("Да");
        phone.untilScreen(25);
        assertFalse(phone.texts().contains("carl@local.test"));
        phone.stop();

        // With an account saved, the program opens on screen 1 instead of the first-start page.
        // The account added despite the connection error is still there; the deleted one is not.
        phone = Handset.start(home);
        phone.untilScreen(1);
        phone.choose("Учётные записи");
        phone.untilScreen(25);
        phone.sees("alice@local.test");
        assertFalse(phone.texts().contains("carl@local.test"));
        phone.stop();
    }
}

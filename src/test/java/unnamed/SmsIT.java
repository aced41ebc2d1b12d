/*
 * Opens the phone group and the Taxi contact's menu, checks that items needing an MRIM address are
 * absent, and fills in the SMS form. A Cyrillic text over the cap is cut to the same 62 characters
 * whatever its length. With transliteration on, the box rewrites Cyrillic in Latin, and after
 * sending, the chat shows both the SMS and its delivery report.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.util.List;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * Issue 8, SMS to a contact's phone: 41 → 65 (number, text; the text capped at 160 units, a
 * Cyrillic letter counting 3, or transliterated with setting 35) → 87 → 0x1039 → message 536 →
 * chat 40, where the report (0x1009 flag 0x2000) is shown.
 */
public class SmsIT {
    /**
     * -7, used raw below, goes back from the preview.
     */
    private static final int LEFT = -6;
    private Handset phone;

    @Test
    public void sendsAnSmsAndShowsItsReport() throws Exception {
        phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.openMenu("Телефоны", 43);
        phone.choose("Развернуть");
        phone.untilScreen(4);
        phone.openMenu("Taxi", 41);
        List<String> rows = phone.texts();
        for (String mrimOnly : new String[] {"Информация", "Аватар", "Видимость"}) { // no MRIM address
            assertFalse(mrimOnly, rows.contains(mrimOnly));
        }
        phone.choose("SMS");
        phone.untilScreen(65);
        phone.sees("Телефон 79037778899");
        phone.choose("Текст");
        phone.until("a text box", () -> phone.current() instanceof TextBox);
        TextBox box = (TextBox) phone.current();
        // Checks the unit count: 49 Cyrillic letters × 3 plus 14 other characters is 161, one over
        // 160. Dropping the final Cyrillic "а" leaves 158.
        for (String text : new String[] {"Такси к дому пять, подъезд два, через десять минут, жду у входа", // 49 Cyrillic letters: 161 units
                "Такси к дому пять, подъезд два, через десять минут, жду у входа с собакой, чемоданом и большой коробкой"}) { // 82
            box.setString(text);
            // The cut is applied after setString, so the test polls until the text is shorter.
            phone.until("the text cut", () -> box.getString().length() < 63);
            // The 82-letter text is cut to the same prefix, so the box keeps the longest start
            // that fits in 160 units rather than removing only one character.
            assertEquals("Такси к дому пять, подъезд два, через десять минут, жду у вход", box.getString());
        }
        phone.command("OK");
        phone.choose("Транслит"); // setting 35: transliterate instead
        phone.key(LEFT);
        phone.untilScreen(87);
        // From the preview (87) this returns to the form (65), so the text can be typed again with
        // transliteration on.
        phone.key(-7);
        phone.untilScreen(65);
        phone.choose("Текст");
        phone.until("a text box", () -> phone.current() instanceof TextBox);
        TextBox latin = (TextBox) phone.current();
        latin.setString("Жду у входа");
        // The box converts the text in place; the expected result has Ж as ZH and х as h.
        phone.until("Latin", () -> latin.getString().equals("ZHdu u vhoda"));
        phone.command("OK");
        phone.key(LEFT);
        phone.untilScreen(87);
        phone.choose("Отправить");
        phone.sees("SMS отправлено");
        phone.key(LEFT);
        phone.untilScreen(40);
        // Both rows must appear. The report comes from the 0x1009 packet flagged 0x2000, after the
        // send itself.
        phone.until("the SMS and its report", () -> phone.texts().stream().anyMatch(r -> r.endsWith("SMS: ZHdu u vhoda"))
                && phone.texts().stream().anyMatch(r -> r.endsWith("SMS not delivered: unknown number")));
        phone.stop();
    }
}

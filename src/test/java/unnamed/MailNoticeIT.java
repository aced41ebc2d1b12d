/*
 * Two flows of a logged-in phone. In the first, the new-mail window is switched on in the settings
 * and its question is answered "no", then "yes" to a second mail. In the second, a mail is written
 * from a contact's own menu. A second sender acts over plain HTTP against the mail server on port
 * 8080, so its mail reaches the phone as a server notice.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/** Job 22, the new-mail notice and its question; job 24, e-mail a contact from its menu 41. */
public class MailNoticeIT {
    private static final int LEFT = -6, RIGHT = -7;

    /** Bob, a second party, logs in to the web mail and sends alice a mail. */
    private static void bobMailsAlice(String subject) throws Exception {
        // Credentials go in the query string, and reading the header sends the request. The part
        // of set-cookie before the first ';' is the session value the send request must carry.
        HttpURLConnection login = (HttpURLConnection) new URL(
                "http://127.0.0.1:8080/login?login=bob@local.test&password=bob").openConnection();
        String cookie = login.getHeaderField("set-cookie").split(";")[0];
        login.getInputStream().close();
        HttpURLConnection send = (HttpURLConnection) new URL("http://127.0.0.1:8080/mail/send").openConnection();
        send.setRequestProperty("Cookie", cookie);
        send.setDoOutput(true);
        try (OutputStream out = send.getOutputStream()) {
            // The form field data is a JSON array of recipient, subject and text. Because the
            // subject is pasted in unescaped, it must not contain a double quote.
            out.write(("act=send&data=[\"alice@local.test\",\"" + subject + "\",\"Hi\"]").getBytes("UTF-8"));
        }
        // Opening the response stream completes the POST; the body is closed unread.
        send.getInputStream().close();
    }

    private static boolean shows(Handset phone, String part) throws Exception {
        return phone.texts().toString().contains(part);
    }

    @Test
    public void theQuestionOfANewMailOpensTheMail() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.key('9'); // menu
        ToolsIT.go(phone, "Настройки", "Уведомления", "Окно новой почты");
        phone.key(LEFT);
        // the unread count of the login's 0x1015 asks at once
        phone.until("the count", () -> shows(phone, "Непрочитанных: 1 письмо") && shows(phone, "Открыть почту?"));
        phone.key(RIGHT); // no
        phone.untilScreen(8);
        assertEquals(0, phone.call("getInt", 242));

        bobMailsAlice("Lunch"); // 0x1048
        phone.until("the question", () -> shows(phone, "Письмо от Bob <bob@local.test> \"Lunch\"."));
        phone.key(LEFT); // yes
        phone.untilScreen(185); // through 161 and 162
        // "(2/3)": the mail counted as unread at login plus "Lunch" gives two unread, in a folder
        // of three.
        phone.sees("Входящие (2/3)");
        phone.stop();
    }

    @Test
    public void aContactIsMailedFromItsMenu() throws Exception {
        Handset phone = Handset.logIn(Files.createTempDirectory("home").toFile(), "alice", "alice");
        phone.openMenu("Bob", 41);
        phone.choose("Написать письмо");
        phone.untilScreen(170);
        // The compose screen is already addressed from the contact, so only the subject is typed
        // before sending.
        assertTrue(shows(phone, "Кому bob@local.test"));
        phone.choose("Тема");
        phone.type("Hello", "OK");
        phone.key(LEFT);
        phone.untilScreen(12);
        phone.sees("Письмо отправлено");
        phone.key(LEFT);
        phone.untilScreen(4);
        phone.stop();
    }
}

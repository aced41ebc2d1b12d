/*
 * Unit tests of the mail client, run in the test JVM through Phone.call. checkArgs takes a reply
 * array of code, HTTP status, status line and body bytes. It returns 0 on success, or 114 after
 * storing a message under key 117, and takeReplyData then yields the payload of the last success.
 * The cache test fills an inbox, saves the folders with saveMailFolders, clears them from memory,
 * reloads them with loadRecords, and checks what survives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Web mail: the reply check of every request, and the folder cache in store <login>_n. */
public class MailTest {
    @Before
    public void setUp() throws Exception {
        Phone.freshConfig();
    }

    /**
     * The code slot is 0, the status line is the number plus " X", and a null body stays null.
     */
    private static Object[] reply(int status, String body) throws Exception {
        return new Object[] {ObjectUtils.internInt(0), ObjectUtils.internInt(status), status + " X",
                body == null ? null : body.getBytes("windows-1251")};
    }

    private static int check(Object[] reply) throws Exception {
        return ((Integer) Phone.call(ObjectUtils.class, "checkArgs", reply, 165)).intValue();
    }

    @Test
    public void onlyStatus200WithTheHeadAndOkMarkersIsASuccess() throws Exception {
        // The opening of a reply array whose first element is the string under key 3106; the
        // second element follows the open quote.
        String head = "[\"" + ObjectUtils.getValue(3106) + "\",\"";
        // Trace of the failures: status 404 gives message 3035 plus "404 X"; 200 with a second
        // element "error" gives 3037; 200 with "{}", which the reader rejects, gives 3036; a code
        // of -1 gives 3034.
        assertEquals(114, check(reply(404, null)));
        assertEquals(ObjectUtils.getValue(3035) + "404 X", ObjectUtils.getValue(117));
        assertEquals(114, check(reply(200, head + "error\",\"\"]")));
        assertEquals(ObjectUtils.getValue(3037), ObjectUtils.getValue(117));
        assertEquals(114, check(reply(200, "{}")));
        assertEquals(ObjectUtils.getValue(3036), ObjectUtils.getValue(117));
        assertEquals(114, check(new Object[] {ObjectUtils.internInt(-1), ObjectUtils.internInt(0), "", null}));
        assertEquals(ObjectUtils.getValue(3034), ObjectUtils.getValue(117));

        // Success needs the string under key 3105 as the second element. The object after it is
        // kept and handed out by takeReplyData.
        assertEquals(0, check(reply(200, head + ObjectUtils.getValue(3105) + "\",{\"ID\":7}]")));
        assertEquals(ObjectUtils.internInt(7), ((Hashtable) Phone.call(ObjectUtils.class, "takeReplyData")).get("ID"));
    }

    /**
     * The id is stored under key 3077. From and FromName each hold two comma-separated parties.
     */
    private static Hashtable message(String id, int flags, String subject) {
        Hashtable m = new Hashtable();
        m.put(ObjectUtils.getValue(3077), id);
        m.put("Date", ObjectUtils.internInt(1714642200));
        m.put("From", "bob@local.test, vera@local.test");
        m.put("FromName", "Bob, Вера");
        m.put("To", "alice@local.test");
        m.put("ToName", "Alice");
        m.put("Flags", ObjectUtils.internInt(flags));
        m.put("Size", ObjectUtils.internInt(10));
        m.put("Subject", subject);
        return m;
    }

    @Test
    public void theCacheKeepsTwentyMessagesAFolderAndBodiesUpTo3072Characters() throws Exception {
        ObjectUtils.putValue(103, "alice@local.test");
        Hashtable fields = new Hashtable();
        fields.put("Name", "Входящие");
        fields.put("Messages", ObjectUtils.internInt(30));
        fields.put("ID", ObjectUtils.internInt(1));
        fields.put("Unread", ObjectUtils.internInt(1));
        MailFolder inbox = new MailFolder(fields);
        Vector all = new Vector(), list = new Vector();
        // The folder claims 30 messages, the id list has 25 (m0 to m24), and the message list
        // leaves out m3, so 24 messages are fetched. Only m0 gets Flags 4.
        for (int i = 0; i < 30; i++) { // 30 in the folder, 25 listed, m3 not fetched
            if (i < 25) {
                all.addElement("m" + i);
            }
            if (i < 25 && i != 3) {
                // Subjects carry &quot; entities; the check on m5 after the reload expects plain
                // quotes.
                list.addElement(message("m" + i, i == 0 ? 4 : 0, "Тема &quot;" + i + "&quot;"));
            }
        }
        Hashtable page = new Hashtable();
        page.put("lastMsgId", "m29");
        page.put("mListAll", all);
        page.put("mList", list);
        inbox.updateFrom(page);
        StringBuilder big = new StringBuilder();
        // 3073 characters is one past the 3072 limit in the test's name, so m1's body reads back
        // null while m0's short body is kept.
        for (int i = 0; i < 3073; i++) {
            big.append('ж');
        }
        inbox.getMessage("m0").setValue(bodyOf("Привет\nАлиса"));
        inbox.getMessage("m1").setValue(bodyOf(big.toString()));
        ObjectUtils.mailFolders = new Vector();
        ObjectUtils.mailFolders.addElement(inbox);
        ObjectUtils.mailFolders.addElement(new MailFolder(2)); // the search folder, which is not kept
        Hashtable archive = new Hashtable(); // a folder the next folder list brings
        archive.put("Name", "Архив");
        archive.put("Messages", ObjectUtils.internInt(0));
        archive.put("ID", ObjectUtils.internInt(3));
        archive.put("Unread", ObjectUtils.internInt(0));
        Vector folders = new Vector();
        folders.addElement(fields);
        folders.addElement(archive);
        // The folder list repeats the inbox's fields and adds ID 3; after the reload findById(3)
        // finds that folder by name.
        Phone.call(ObjectUtils.class, "importEntries", folders);
        // Key 3087 is set before the save and cleared before the load; the last assertion shows
        // that loadRecords restores it.
        ObjectUtils.putValue(3087, "alice@local.test");
        Phone.call(ObjectUtils.class, "saveMailFolders");

        ObjectUtils.mailFolders = null;
        ObjectUtils.putValue(3087, null);
        Phone.call(ObjectUtils.class, "loadRecords");
        assertEquals(3, ObjectUtils.mailFolders.size());
        assertEquals("Архив", ObjectUtils.findById(3).name);
        MailFolder back = ObjectUtils.findById(1);
        assertEquals("Входящие", back.name);
        assertEquals(30, back.messageCount);
        // Twenty is the cap. m0 to m20 without m3 gives 3 + 17 = 20 ids, so allIds ends at m20,
        // and m3, which had no message, is dropped.
        assertEquals(20, back.messagesById.size());
        assertNull(back.getMessage("m3"));
        assertEquals("m20", back.allIds.lastElement());
        assertEquals(20, back.allIds.size());
        assertEquals("Тема \"5\"", back.getMessage("m5").subject);
        // Each senders entry is a String array with the display name at index 1; the second party
        // of "Bob, Вера" comes back as its own entry.
        assertEquals("Вера", ((String[]) back.getMessage("m5").senders.elementAt(1))[1]);
        back.name = "Drafts"; // the server's drafts folder: its rows show the recipient, as in Sent
        assertEquals(2, back.getFolderType());
        assertEquals("Привет\nАлиса", back.getMessage("m0").body);
        // m0 was listed with Flags 4 and reads back as unread.
        assertEquals(false, back.getMessage("m0").isRead());
        assertNull(back.getMessage("m1").body);
        assertEquals("alice@local.test", ObjectUtils.getValue(3087));
    }

    private static Hashtable bodyOf(String text) {
        Hashtable h = new Hashtable();
        h.put("Body", text);
        h.put("Attachments", new Vector());
        return h;
    }
}

/*
 * Calls the program's static reply handlers directly, with no server. table() resets the record
 * stores and config, installs an emulator device that supplies fonts if none is set, then sets up
 * menu heights. reply builds a payload with MrimPeer.payload, hands it to a named handler as
 * command 0x1028, and returns the screen that handler leads to. set and get reach ObjectUtils'
 * private static fields through reflection. Because all of this state is static, each test depends
 * on the @Before reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Issue 9's rules: the 0x1028 reply to a search (status, field names, birthday to age), the contact info rows (96), the avatar poll. */
public class SearchTest {
    /**
     * With this server time Bob, born 1985-11-30, is 38, and Vera, born 2000-06-01, turns 24 on
     * that very day.
     */
    private static final int NOON_2024_06_01 = 1717243200; // the server time sent in the reply

    @Before
    public void table() throws Exception {
        Phone.freshConfig();
        // A device, once set, stays in place for the JVM, so later tests skip building it again.
        if (org.microemu.device.DeviceFactory.getDevice() == null) { // fonts for laying out the rows
            Object fonts = new org.microemu.device.j2se.J2SEFontManager();
            Field context = org.microemu.device.impl.DeviceImpl.class.getDeclaredField("context");
            context.setAccessible(true);
            // DeviceImpl's static context becomes a proxy that answers only getDeviceFontManager,
            // returning the J2SE font manager; every other method returns null.
            context.set(null, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {org.microemu.EmulatorContext.class}, (p, m, a) -> m.getName().equals("getDeviceFontManager") ? fonts : null));
            org.microemu.device.DeviceFactory.setDevice(new org.microemu.device.j2se.J2SEDevice());
        }
        ObjectUtils.initMenuHeights();
    }

    private static void set(String name, Object value) throws Exception {
        Field f = ObjectUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        // The null receiver works because the field is static.
        f.set(null, value);
    }

    private static Object get(String name) throws Exception {
        Field f = ObjectUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The screen the reply leads to from screen 44 (search) or 85 (info). */
    private static int reply(String method, Object... fields) throws Exception {
        // The handler receives the command code and a reader over the encoded fields, and its
        // result is taken as the screen id.
        return (Integer) Phone.call(ObjectUtils.class, method, 0x1028, new DataReader(MrimPeer.payload(fields)));
    }

    /**
     * Laid out as status 1, a column count of 4, a row count of 2, the server time, the four
     * column names, then two rows of four values.
     */
    private static final Object[] TWO_ROWS = {1, 4, 2, NOON_2024_06_01, "Domain", "Username", "Birthday", "Sex",
        "local.test", "bob", "1985-11-30", "1", "local.test", "vera", "2000-06-01", "2"};

    @Test
    public void aFoundListGivesTheResultsWithAgesFromTheServerTime() throws Exception {
        assertEquals(73, reply("parseDispatch", TWO_ROWS));
        UserProfile bob = (UserProfile) ObjectUtils.searchResults.elementAt(0);
        UserProfile vera = (UserProfile) ObjectUtils.searchResults.elementAt(1);
        assertEquals("bob@local.test", bob.login);
        // With no Nickname column the nick falls back to the address built from domain and user
        // name.
        assertEquals("bob@local.test", bob.nickname); // no Nickname column
        assertEquals(Arrays.asList("Адрес", "bob@local.test", "Ник", "bob@local.test", "Пол", "мужской", "Возраст", "38",
                "Дата рождения", "1985-11-30", "Знак зодиака", "не указан", "Откуда", ""), Arrays.asList(bob.getParams().toArray()));
        // Index 7 is the value after "Возраст" at index 6.
        assertEquals("24", vera.getParams().get(7)); // her birthday is that day
    }

    @Test
    public void otherStatusesGiveTheirTexts() throws Exception {
        // Each reply holds only a status. The expected texts show that the empty reply and status
        // 2 give the same message.
        Object[][] replies = {{0}, {2}, {3}, {7}, {}}; // the last one unreadable: taken as status 2
        String[] texts = new String[replies.length];
        for (int i = 0; i < replies.length; i++) {
            assertEquals(72, reply("parseDispatch", replies[i]));
            // String 238 holds the message the error screen shows.
            texts[i] = ObjectUtils.getString(238);
        }
        assertEquals(Arrays.asList("Никто не найден", "Ошибка сервера, попробуйте позже", "Слишком много запросов, попробуйте позже",
                "Ошибка поиска", "Ошибка сервера, попробуйте позже"), Arrays.asList(texts));
    }

    @Test
    public void contactInfoAddsPlatformStatusAndStatusTextOnce() throws Exception {
        Channel vera = new Channel(21, 0, 0, "vera@local.test", "Вера", 0, 2, null, true, false);
        vera.clientInfo = "client=\"j2me\" version=\"1.0\"";
        vera.statusText = "на обеде";
        ObjectUtils.contactsByEmail = new ObjectUtils(); // the contacts by address, as Bootstrap makes it
        ObjectUtils.contactsByEmail.put(vera.name, vera);
        set("currentItem", vera);

        assertEquals(96, reply("parseMatch", TWO_ROWS));
        Phone.call(ObjectUtils.class, "createScreen", 2525);
        // Shown twice, yet the total in the check below is 14 search rows plus the 6 appended rows
        // = 20, so the extra rows are added once.
        Phone.call(ObjectUtils.class, "createScreen", 2525); // shown again
        SyncQueue rows = ((UserProfile) get("contactProfile")).getParams();
        // The address row is Vera's, the current contact's, although Bob's row comes first in the
        // reply.
        assertEquals("vera@local.test", rows.get(1));
        assertEquals(Arrays.asList("Платформа:", "J2ME", "статус:", "Отошёл", "описание статуса:", "на обеде"),
                Arrays.asList(rows.toArray()).subList(rows.size() - 6, rows.size()));
        assertEquals(20, rows.size());
    }

    @Test
    public void anAvatarThatFailsShowsWhy() throws Exception {
        set("targetScreenId", 102);
        ObjectUtils.putValue(3031, new Object[] {"url", ObjectUtils.internInt(1)}); // no connection
        assertEquals(105, Phone.call(ObjectUtils.class, "processState"));
        assertEquals("Нет соединения с сервером", ObjectUtils.getString(119));
        set("targetScreenId", 107);
        ObjectUtils.putValue(3031, new Object[] {"url", ObjectUtils.internInt(2)}); // HTTP status not 200
        // The screen reached depends on targetScreenId: 102 goes to 105 and 107 goes to 108, each
        // with its own text under 119.
        assertEquals(108, Phone.call(ObjectUtils.class, "processState"));
        assertEquals("Аватар не найден", ObjectUtils.getString(119));
    }

    @Test
    public void theSearchPacketPairsEachFieldWithItsNumberOnlineOnlyLast() throws Exception {
        // Null slots are left out of the packet; only indexes 2, 9 and 11 are filled.
        String[] fields = new String[16];
        fields[9] = "1";
        fields[2] = "Bo";
        fields[11] = "105";
        Packer sent = new Packer(Packer.createSearchFields(fields).toBytes());
        assertEquals(0x1029, sent.command);
        // Pairs follow index order except 9, which goes last although 2 < 9 < 11. Comparing as
        // strings shows the bytes when they differ.
        assertEquals(Arrays.toString(MrimPeer.payload(2, "Bo", 11, "105", 9, "1")), Arrays.toString(sent.payload));
    }
}

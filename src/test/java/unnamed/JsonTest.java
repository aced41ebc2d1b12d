/*
 * Checks that text written by toJson is read back by parseBody. Each test writes a value, then
 * passes the text to the reader as the fourth slot of a reply array, encoded in windows-1251, and
 * compares what comes back. The first test round-trips strings, an integer, booleans and an empty
 * list. The second shows how null is written and read back. The third lists inputs the reader
 * rejects by returning null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The mail server's JSON-like replies: toJson's writer against the reader behind parseBody. */
public class JsonTest {
    @Before
    public void setUp() throws Exception {
        Phone.freshConfig();
    }

    /**
     * Only the fourth slot of the reply array is filled. Encoding in windows-1251 gives the reader
     * Cyrillic as single bytes.
     */
    private static Object parse(String text) throws Exception {
        return Phone.call(ObjectUtils.class, "parseBody", (Object) new Object[] {null, null, null,
                text.getBytes("windows-1251")});
    }

    @Test
    public void writtenValuesParseBack() throws Exception {
        Vector list = new Vector();
        // Quote, backslash, newline and tab must be escaped in JSON text, and the Cyrillic letters
        // lie outside ASCII, so this one string covers both cases in the round trip.
        list.addElement("a/b \"q\" \\ \n\tЁж");
        list.addElement(ObjectUtils.internInt(-12));
        list.addElement(Boolean.TRUE);
        list.addElement(Boolean.FALSE);
        list.addElement(new Vector());
        Hashtable hash = new Hashtable();
        hash.put("fList", list);
        String json = (String) Phone.call(ObjectUtils.class, "toJson", hash);

        Hashtable back = (Hashtable) parse(json);
        Vector got = (Vector) back.get("fList");
        assertEquals(list.size(), got.size());
        assertEquals(list.elementAt(0), got.elementAt(0));
        assertEquals(-12, ((Integer) got.elementAt(1)).intValue());
        assertEquals(Boolean.TRUE, got.elementAt(2));
        assertEquals(Boolean.FALSE, got.elementAt(3));
        assertEquals(0, ((Vector) got.elementAt(4)).size());
    }

    @Test
    public void nullIsWrittenAsTheNullLiteralAndReadAsItsMarker() throws Exception {
        Vector list = new Vector();
        list.addElement(null);
        String json = (String) Phone.call(ObjectUtils.class, "toJson", list);
        // A null element is written as the string stored under key 3104, bracketed as a
        // one-element list.
        assertEquals("[" + ObjectUtils.getValue(3104) + "]", json);
        java.lang.reflect.Field marker = ObjectUtils.class.getDeclaredField("nullMarker");
        marker.setAccessible(true);
        // assertSame: reading that literal gives the one shared nullMarker object rather than Java
        // null, so a caller detects a written null by identity.
        assertSame(marker.get(null), ((Vector) parse(json)).elementAt(0));
    }

    @Test
    public void whitespaceEmptyObjectsDecimalsAreRefused() throws Exception {
        // Each input returns null: a space after the comma, an object with no members, and a
        // number with a fraction.
        assertNull(parse("[1, 2]"));
        assertNull(parse("{}"));
        assertNull(parse("[1.5]"));
    }
}

/*
 * Writes setting overrides with saveRecords, reloads them and checks that types and values
 * survive. Also checks that a store without the leading marker is deleted on load.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The settings store: saveRecords' writer against loadConfig's reader of tagged values. */
public class ConfigTableTest {
    @Before
    public void setUp() throws Exception {
        Phone.freshConfig();
    }

    @Test
    public void savedOverridesReadBackWithTheirTypes() throws Exception {
        // The ints 5, 300 and -7 fall into the one-byte, two-byte and four-byte int ranges of the
        // CfgD tags. The longs and booleans check that their types come back.
        Object[] values = {"Привет, Ёжик", "", "x", ObjectUtils.internInt(5), ObjectUtils.internInt(300),
                ObjectUtils.internInt(-7), Long.valueOf(1234567890123L), Long.valueOf(0), Boolean.TRUE, Boolean.FALSE};
        StringBuilder longText = new StringBuilder();
        // Builds a 70-character string, past the 63 that the one-byte string tag holds in the CfgD
        // layout.
        for (int i = 0; i < 70; i++) {
            longText.append('я');
        }
        ObjectUtils.putValue(140, longText.toString());
        for (int i = 0; i < values.length; i++) {
            ObjectUtils.putValue(150 + i, values[i]);
        }
        Phone.call(ObjectUtils.class, "saveRecords");

        Phone.load();
        assertEquals(longText.toString(), ObjectUtils.getValue(140));
        for (int i = 0; i < values.length; i++) {
            assertEquals("key " + (150 + i), values[i], ObjectUtils.getValue(150 + i));
        }
        assertEquals(Integer.valueOf(12351), ObjectUtils.getValue(0));
    }

    @Test
    public void aStoreThatDoesNotStartWithTheMarkerIsDropped() throws Exception {
        Object before = ObjectUtils.getValue(5);
        // Adds one record to store cfgD whose first byte is a value tag rather than the marker.
        new RecordRingBuffer("cfgD", 1).append(new byte[] {0x40 | 5, 0x40 | 7}); // key 5 = 7, no marker first

        Phone.load();
        // Loading deletes the store, so none is listed.
        assertNull(RecordStore.listRecordStores());
        Phone.load(); // the next start
        // The next start falls back to the value key 5 had before.
        assertEquals(before, ObjectUtils.getValue(5));
    }
}

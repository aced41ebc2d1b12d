/*
 * Checks ObjectUtils' traffic counters and byte formatting and the clearing of RecordRingBuffer
 * stores, each test on a fresh config from Phone.freshConfig, reaching methods by name through
 * Phone.call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** Issue 11's rules: traffic counters and sizes, clearing histories. */
public class ToolsTest {
    @Before
    public void table() throws Exception {
        Phone.freshConfig();
    }

    /**
     * day 1 is the resettable day count and 0 the kept total; sent 1 counts outgoing bytes and 0
     * incoming, as the assertions below show.
     */
    private static int traffic(int day, int sent) throws Exception {
        return (Integer) Phone.call(ObjectUtils.class, "getTraffic", day, sent);
    }

    @Test
    public void trafficCountsBothWaysResetsTheDayAloneAndIsKept() throws Exception {
        ObjectUtils.recordTraffic(0); // today
        Phone.call(ObjectUtils.class, "resetTraffic", 0);
        Phone.call(ObjectUtils.class, "accumulateTraffic", 1, 300); // written to the socket or an HTTP body
        Phone.call(ObjectUtils.class, "accumulateTraffic", 0, 200); // read from the socket
        ObjectUtils.recordTraffic(100); // an HTTP reply
        // Received is 200 from the socket plus the 100-byte HTTP reply, 300, the same as the 300
        // sent.
        assertEquals(300, traffic(1, 1));
        assertEquals(300, traffic(1, 0));

        Phone.call(ObjectUtils.class, "resetTraffic", 1); // select on screen 34
        assertEquals(0, traffic(1, 0) + traffic(1, 1));
        assertEquals(300, traffic(0, 1));
        assertEquals(300, traffic(0, 0));
        // The one record of the "traffic" ring holds the day and then three ints, read as 300, 300
        // and 0.
        DataReader kept = new DataReader(new RecordRingBuffer("traffic", 1).takeCache()[0]);
        kept.input.readInt(); // the day
        assertEquals(300, kept.input.readInt());
        assertEquals(300, kept.input.readInt());
        assertEquals(0, kept.input.readInt());
    }

    @Test
    public void megabytesShowHundredths() throws Exception {
        // 1 MB + 50 KB is 1.0488 MB, shown as 1.04, so the hundredths are cut off, not rounded.
        assertEquals("1.04 МБ", Phone.call(ObjectUtils.class, "formatByteSize", 1024 * 1024 + 50 * 1024));
    }

    @Test
    public void aClearedHistoryFillsItsRingFromTheStartAgain() throws Exception {
        RecordRingBuffer ring = new RecordRingBuffer("b1", 2); // a contact's history, 2 deep (k43)
        for (String text : new String[] {"1", "2", "3", "4", "5"}) {
            if (text.equals("4")) {
                // The clear drops 1 to 3; 4 and 5 then fill both slots from the start, 6 pushes
                // out 4, and the reopened ring gives 5 then 6.
                ring.deleteStore(); // clear one (128)
            }
            ring.append(text.getBytes());
        }
        ring.append("6".getBytes());
        byte[][] kept = new RecordRingBuffer("b1", 2).takeCache();
        assertEquals("56", new String(kept[0]) + new String(kept[1]));
    }

    @Test
    public void clearingAllHistoriesDeletesTheStoresNamedBAndANumber() throws Exception {
        new RecordRingBuffer("b12", 5).append(new byte[] {1});
        new RecordRingBuffer("bx", 5).append(new byte[] {1});
        ObjectUtils.sortedChannels = new Vector(); // no contacts
        Phone.call(ObjectUtils.class, "clearStores"); // clear all (129)
        // b12 is "b" and a number and goes; bx is not and stays, even with no contacts listed.
        assertEquals(Arrays.asList("bx"), Arrays.asList(RecordStore.listRecordStores()));
    }
}

package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Before;
import org.junit.Test;

/** Job 6: an incoming message (0x1009) is acknowledged with 0x1011 (sender, message id) unless flag 4 says not to. */
public class ChatTest {
    @Before
    public void table() throws Exception {
        Phone.freshConfig();
        ObjectUtils.putValue(265, new SyncQueue()); // the network queue
    }

    /** What the program queues for the server first after receiving this message. */
    private static Object afterIncoming(int id, int flags) throws Exception {
        byte[] received = new Packer(0x1009, MrimPeer.payload(id, flags, "bob@local.test", "Hi", "")).toBytes();
        Phone.call(ObjectUtils.class, "handlePacket", new Packer(received));
        return ((SyncQueue) ObjectUtils.getValue(265)).pop();
    }

    @Test
    public void anIncomingMessageIsAcknowledgedUnlessFlag4() throws Exception {
        byte[] ack = (byte[]) afterIncoming(77, 0);
        Packer sent = new Packer(ack);
        assertEquals(0x1011, sent.command);
        assertArrayEquals(MrimPeer.payload("bob@local.test", 77), sent.payload);
        assertNull(afterIncoming(78, 4));
    }
}

/*
 * Reads Packer's output back one little-endian int at a time: magic, version, sequence, command
 * and payload length, then zeros up to byte 44. It also parses those bytes into a new Packer and
 * expects the same sequence, command, size and payload. The sequence check needs Packer to number
 * packets in the order they are created.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

/** The MRIM packet header: 44 little-endian bytes before the payload. */
public class PackerTest {
    /**
     * Rebuilds a little-endian int from four bytes. Masking with 255 stops negative bytes from
     * sign-extending, so EF BE AD DE gives 0xDEADBEEF.
     */
    private static int intAt(byte[] b, int off) {
        return (b[off] & 255) | (b[off + 1] & 255) << 8 | (b[off + 2] & 255) << 16 | (b[off + 3] & 255) << 24;
    }

    @Test
    public void headerCarriesMagicVersionSequenceCommandAndLength() {
        byte[] payload = {1, 2, 3, 4, 5};
        Packer first = new Packer(0x1008, payload);
        Packer second = Packer.createHello();
        byte[] bytes = first.toBytes();

        assertEquals(44 + payload.length, bytes.length);
        assertEquals(0xDEADBEEF, intAt(bytes, 0));
        assertEquals(0x0001000E, intAt(bytes, 4));
        assertEquals(first.seq, intAt(bytes, 8));
        assertEquals(0x1008, intAt(bytes, 12));
        assertEquals(payload.length, intAt(bytes, 16));
        for (int off = 20; off < 44; off += 4) {
            assertEquals(0, intAt(bytes, off));
        }
        // second is created right after first, so its number is one higher.
        assertEquals(first.seq + 1, second.seq);
        assertEquals(0x1001, intAt(second.toBytes(), 12));
        // The hello packet has no payload, so it is the 44-byte header alone.
        assertEquals(44, second.toBytes().length);
    }

    @Test
    public void aReceivedPacketIsParsedFromItsHeader() throws IOException {
        Packer sent = Packer.createDeleteOffline(7, -2);
        Packer got = new Packer(sent.toBytes());

        assertEquals(sent.seq, got.seq);
        assertEquals(0x101E, got.command);
        // Two 4-byte ints give 8.
        assertEquals(8, got.payloadSize);
        DataReader reader = new DataReader(got.payload);
        assertEquals(7, reader.readIntLE());
        assertEquals(-2, reader.readIntLE());
        assertArrayEquals(sent.payload, got.payload);
    }
}

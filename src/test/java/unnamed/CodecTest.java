/*
 * Writes little-endian ints and length-prefixed strings with ByteWriter and reads them back with
 * DataReader. The tests also check the exact byte layout and that a short read throws
 * EOFException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

/** DataReader and ByteWriter: little-endian ints and length-prefixed cp1251 strings. */
public class CodecTest {
    @Test
    public void stringsAndIntsReadBackAsWritten() throws IOException {
        // Covers Ё and ё, a negative int and the empty string.
        byte[] bytes = new ByteWriter().putIntLittleEndian(-2).putAsciiString("Ёжик ok ё")
                .putIntLittleEndian(0x01020304).putAsciiString("").toByteArray();
        DataReader reader = new DataReader(bytes);

        assertEquals(-2, reader.readIntLE());
        assertEquals("Ёжик ok ё", reader.readString());
        assertEquals(0x01020304, reader.readIntLE());
        assertEquals("", reader.readString());
    }

    @Test
    public void layoutIsLittleEndianLengthThenOneCp1251BytePerChar() {
        byte[] bytes = new ByteWriter().putAsciiString("Жa").toByteArray();
        // The length 2 comes first as four little-endian bytes, then Ж as 0xC6 and 'a' as itself.
        assertArrayEquals(new byte[] {2, 0, 0, 0, (byte) 0xC6, 'a'}, bytes);
        assertArrayEquals(new byte[] {4, 3, 2, 1}, new ByteWriter().putIntLittleEndian(0x01020304).toByteArray());
    }

    @Test(expected = EOFException.class)
    public void aShortIntThrows() throws IOException {
        // Only two bytes, where an int needs four.
        new DataReader(new byte[] {1, 2}).readIntLE();
    }
}

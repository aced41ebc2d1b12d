/*
 * Wraps a DataInputStream, built over a byte array or passed in, and adds little-endian int reads
 * and length-prefixed single-byte strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class DataReader
{
    private ByteArrayInputStream buffer;
    public final DataInputStream input;

    public DataReader(byte[] data)
    {
        buffer = new ByteArrayInputStream(data);
        input = new DataInputStream(buffer);
    }

    public DataReader(DataInputStream stream)
    {
        input = stream;
    }

    /**
     * The first byte read is the lowest one: bytes 01 00 00 00 give 1, and 00 01 00 00 give 256.
     */
    public final int readIntLE() throws IOException
    {
        byte[] raw = new byte[4];
        input.readFully(raw);
        int result = 0;
        for (int i = 0; i < 4; i++)
            result = result << 8 | raw[3 - i] & 0xFF;
        return result;
    }

    public final String readString() throws IOException
    {
        // The string is a 4-byte little-endian length followed by one byte per char, each
        // converted through ObjectUtils.cp1251ToChar. A negative length yields an empty string.
        int length = readIntLE();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++)
        {
            byte b = input.readByte();
            sb.append(ObjectUtils.cp1251ToChar(b));
        }
        return sb.toString();
    }

    /**
     * With the stream constructor buffer is null, and the exception from closing it is absorbed.
     */
    public final void close()
    {
        try { input.close(); } catch (Throwable ignored) {}
        try { buffer.close(); } catch (Throwable ignored) {}
    }
}

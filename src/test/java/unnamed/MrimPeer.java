/*
 * Connects to the stub's chat port on localhost and starts a daemon reader thread that splits the
 * incoming stream into 44-byte headers and their payloads and queues each pair. The constructor
 * then logs in by sending 0x1001 and 0x1038 and waiting for 0x1037. send numbers each packet from
 * a shared counter, and next takes packets off the shared queue until one carries the wanted code,
 * dropping the others, so a test must ask for packets in the order they arrive. payload and string
 * write and read the DW and LPS fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: a second chat user beside the handset, talking MRIM straight to the stub's chat port. */
final class MrimPeer {
    /**
     * Both payload and string use this charset, so a String written by one reads back unchanged
     * through the other.
     */
    private static final Charset CP1251 = Charset.forName("windows-1251");
    private final Socket socket;
    /**
     * The reader thread fills this queue and next empties it; each element is {header, payload},
     * both little-endian.
     */
    private final LinkedBlockingQueue<ByteBuffer[]> received = new LinkedBlockingQueue<>();
    /**
     * Raised before each send, so the first packet carries 1.
     */
    private int seq;

    /** Logs in as {@code email}/{@code password} with status 1 (online). */
    MrimPeer(String email, String password) throws Exception {
        socket = new Socket("127.0.0.1", 2042);
        Thread reader = new Thread(this::read);
        // As a daemon the reader does not keep the JVM alive once the tests end.
        reader.setDaemon(true);
        reader.start();
        send(0x1001, new byte[0]);
        send(0x1038, payload(email, password, 1, "", "", "", 0, "peer"));
        // Skips anything queued before the 0x1037 reply; the reply's payload is not used.
        next(0x1037);
    }

    /** A payload of Integers (DW) and Strings (LPS, cp1251). */
    static byte[] payload(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object f : fields) {
            // Each field becomes a 4-byte little-endian count followed by its bytes: a String
            // counts its cp1251 bytes, and an Integer is itself the count with no bytes after it.
            // For example payload(7, "ab") gives 07 00 00 00 02 00 00 00 61 62.
            byte[] b = f instanceof String ? ((String) f).getBytes(CP1251) : new byte[0];
            int n = f instanceof String ? b.length : (Integer) f;
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array(), 0, 4);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    synchronized void send(int msg, byte[] payload) throws Exception {
        // allocate zero-fills, so header bytes 20 to 43 stay 0 after the five ints.
        ByteBuffer h = ByteBuffer.allocate(44 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        // The method is synchronized, so with ++seq each packet gets its own number and its bytes
        // are not interleaved with another sender's.
        h.putInt(0xDEADBEEF).putInt(0x0001000E).putInt(++seq).putInt(msg).putInt(payload.length);
        h.position(44);
        h.put(payload);
        OutputStream out = socket.getOutputStream();
        out.write(h.array());
        out.flush();
    }

    /** Sends a message (0x1008) with these flags to {@code to}. */
    void message(String to, int flags, String text) throws Exception {
        send(0x1008, payload(flags, to, text, ""));
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] h = new byte[44];
                in.readFully(h);
                ByteBuffer header = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                // The payload length is read from offset 16, where send writes it.
                byte[] p = new byte[header.getInt(16)];
                in.readFully(p);
                received.add(new ByteBuffer[] {header, ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN)});
            }
        } catch (Exception e) {
            // closed
        }
    }

    /** The payload of the next packet with this code (others are skipped), or null after 10 s. */
    ByteBuffer next(int msg) throws Exception {
        return next(msg, 10000);
    }

    ByteBuffer next(int msg, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Each poll waits only for the time left, so skipped packets do not push the 10 s deadline
        // further out.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            ByteBuffer[] p = received.poll(left, TimeUnit.MILLISECONDS);
            // Offset 12 of the header holds the command code.
            if (p != null && p[0].getInt(12) == msg) {
                return p[1];
            }
        }
        return null;
    }

    static String string(ByteBuffer p) {
        // Reads from the buffer's current position and moves past the field, so repeated calls
        // walk consecutive LPS fields.
        byte[] b = new byte[p.getInt()];
        p.get(b);
        return new String(b, CP1251);
    }

    void close() throws Exception {
        socket.close();
    }
}

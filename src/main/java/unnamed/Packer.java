/*
 * Builds outgoing protocol packets and parses incoming ones. Each packet is a 44-byte header of
 * eleven little-endian ints followed by the payload. The full constructor writes the header once
 * from the command, a sequence number from a static counter and the payload length; toBytes then
 * joins header and payload. The byte-array constructor reads seq, command, size and the two extra
 * fields back from fixed offsets. The static factories choose the command code and lay out each
 * payload with ByteWriter strings and ints.
 */
package unnamed;

// ─── Protocol packet: fixed 44-byte header followed by the payload ───
public final class Packer {
    /**
     * Shared by every outgoing packet. It starts at 0 and advances once per full-constructor call,
     * while parsed packets leave it unchanged.
     */
    private static int idCounter;

    public int seq;
    public int command;
    public int payloadSize;
    private int extra1;
    private int extra2;
    private byte[] header;     // pre-built header bytes
    public byte[] payload;    // payload data

    // ─── Packet with empty payload ───
    private Packer(int command) {
        this(command, new byte[0]);
    }

    // ─── Packet with ByteWriter payload ───
    private Packer(int command, ByteWriter payload) {
        this(command, payload.toByteArray());
    }

    // ─── Full constructor — builds header and stores all fields ───
    public Packer(int command, byte[] payload) {
        // Auto-assign incrementing packet ID as sequence number
        this.seq = idCounter++;
        this.extra1 = 0;
        this.extra2 = 0;

        ByteWriter hdr = new ByteWriter();

        // A 10-byte payload gives 10 here and a 54-byte packet from toBytes.
        this.payloadSize = payload.length;

        // Magic signature
        hdr.putIntLittleEndian(0xDEADBEEF);
        // Header constant 0x0001000E
        hdr.putIntLittleEndian(0x0001000E);
        // Sequence number for matching responses
        hdr.putIntLittleEndian(this.seq);
        // Command code identifying the protocol command
        hdr.putIntLittleEndian(command);
        // Payload size
        hdr.putIntLittleEndian(this.payloadSize);
        // Extra1, typically 0
        hdr.putIntLittleEndian(this.extra1);
        // Extra2, typically 0
        hdr.putIntLittleEndian(this.extra2);
        // Reserved field — zeroed to fill the 44-byte (11 x 4) header
        for (int i = 0; i < 4; i++) {
            // The seven named ints take 28 bytes, and these four zero ints add 16 to reach 44.
            hdr.putIntLittleEndian(0);
        }

        // The header bytes are fixed at this point, so later changes to seq or payloadSize do not
        // change what toBytes sends.
        this.header = hdr.toByteArray();
        this.payload = payload;
    }

    // ─── Parses a received packet: header fields, then the payload after the 44-byte header ───
    public Packer(byte[] data) {
        // Offsets follow the layout written above: 0 magic, 4 constant, 8 seq, 12 command, 16
        // size, 20 and 24 the extras, and 28 to 43 reserved.
        this.seq = ObjectUtils.readIntLittleEndian(data, 8);
        this.command = ObjectUtils.readIntLittleEndian(data, 12);
        this.payloadSize = ObjectUtils.readIntLittleEndian(data, 16);
        this.extra1 = ObjectUtils.readIntLittleEndian(data, 20);
        this.extra2 = ObjectUtils.readIntLittleEndian(data, 24);
        if (this.payloadSize > 0) {
            // data must hold at least 44 plus payloadSize bytes, or arraycopy throws.
            System.arraycopy(data, 44, this.payload = new byte[this.payloadSize], 0, this.payloadSize);
        }
    }

    // ─── Returns the sequence number ───
    public final int getSeq() {
        return this.seq;
    }

    // ─── Header and payload as one byte array ───
    public final byte[] toBytes() {
        return new ByteWriter()
            .putBytes(this.header)
            .putBytes(this.payload)
            .toByteArray();
    }

    // ─── Hello packet — empty payload ───
    public static final Packer createHello() {
        return new Packer(4097);
    }

    // ─── Keep-alive packet — empty payload ───
    public static final Packer createKeepAlive() {
        return new Packer(4102);
    }

    // ─── Packet with the given raw payload ───
    public static final Packer createRaw(byte[] data) {
        return new Packer(4104, data);
    }

    // ─── Message acknowledgement — sender and message id ───
    public static final Packer createMessageAck(String from, int messageId) {
        return new Packer(4113, new ByteWriter()
            .putAsciiString(from)
            .putIntLittleEndian(messageId));
    }

    public static final Packer createContactAdd(int flags, int group, String email, String nick, String phones, String authText) {
        // Clearing 0x10000 turns flags 0x10004 into 0x4. nick falls back to email, and phones
        // falls back to string setting 330.
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(flags & ~0x10000)
            .putIntLittleEndian(group)
            .putAsciiString(email)
            .putAsciiString(nick != null ? nick : email)
            .putAsciiString(phones != null ? phones : (String) ObjectUtils.getValue(330));
        if (authText != null) {
            ByteWriter request = new ByteWriter();
            // With authText, the payload ends with a base64 string encoding a count of 2, then the
            // nickname from Channel.serverInfo, then authText. Without authText, an int 0 takes
            // its place.
            String[] texts = {(String) Channel.serverInfo.get("MRIM.NICKNAME"), authText};
            int n = texts.length;
            request.putIntLittleEndian(n);
            for (int i = 0; i < n; i++) request.putAsciiString(texts[i]);
            w.putAsciiString(ObjectUtils.base64Encode(request.toByteArray()));
        } else {
            w.putIntLittleEndian(0);
        }
        return new Packer(4121, w);
    }

    public static final Packer createContactUpdate(int id, int flags, int group, String email, String nick, String phones) {
        // Handles fields like createContactAdd with the id first, but nick is written as given and
        // there is no authorization block.
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(id)
            .putIntLittleEndian(flags & ~0x10000)
            .putIntLittleEndian(group)
            .putAsciiString(email)
            .putAsciiString(nick)
            .putAsciiString(phones != null ? phones : (String) ObjectUtils.getValue(330));
        return new Packer(4123, w);
    }

    // ─── Offline message delete packet — the message's 8-byte uidl ───
    public static final Packer createDeleteOffline(int uidlLow, int uidlHigh) {
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(uidlLow)
            .putIntLittleEndian(uidlHigh);
        return new Packer(4126, w);
    }

    // ─── Authorization packet — the address authorized ───
    public static final Packer createAuthorize(String email) {
        return new Packer(4128, new ByteWriter().putAsciiString(email));
    }

    public static final Packer createChangeStatus(int status, String statusText) {
        boolean allFeatures = ObjectUtils.getBoolean(82);
        // The last int is -1 when boolean setting 82 is on and 18 otherwise, the same choice
        // createLogin makes.
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(status)
            .putLabeled(status, statusText)
            .putIntLittleEndian(allFeatures ? -1 : 18);
        return new Packer(4130, w);
    }

    public static final Packer createAddressSearch(String address) {
        // Splits at the first '@': name@host gives field 0 "name" and field 1 "host". Without '@'
        // it returns null, so callers must check for that.
        int at = address.indexOf('@');
        if (at < 0) return null;

        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(0)
            .putAsciiString(address.substring(0, at))
            .putIntLittleEndian(1)
            .putAsciiString(address.substring(at + 1));
        return new Packer(4137, w);
    }

    // ─── Search packet built from the non-empty fields, field 9 written last ───
    public static final Packer createSearchFields(String[] fields) {
        // Fields are written as index-and-string pairs, the same form createAddressSearch uses,
        // and the array needs at least 10 entries. For fields[0]="a", fields[2]="" and
        // fields[9]="b", the payload is (0,"a") then (9,"b").
        ByteWriter w = new ByteWriter();
        // First pass: write all fields except field 9
        for (int i = 0; i < fields.length; i++) {
            if (i != 9 && fields[i] != null && fields[i].length() > 0) {
                w.putIntLittleEndian(i).putAsciiString(fields[i]);
            }
        }
        // Second pass: write field 9 if non-empty
        if (fields[9] != null && fields[9].length() > 0) {
            w.putIntLittleEndian(9).putAsciiString(fields[9]);
        }
        return new Packer(4137, w);
    }

    public static final Packer createLogin(String login, String password, int status, String statusText) {
        boolean allFeatures = ObjectUtils.getBoolean(82);
        // After login, password and status, the payload carries the -1/18 choice and then one
        // string. That string is setting 330 when setting 82 is on, or else settings 252 and 324
        // followed by a double quote.
        ByteWriter w = new ByteWriter()
            .putAsciiString(login)
            .putAsciiString(password)
            .putIntLittleEndian(status)
            .putLabeled(status, statusText)
            .putIntLittleEndian(allFeatures ? -1 : 18)
            .putAsciiString(allFeatures
                ? (String) ObjectUtils.getValue(330)
                : new StringBuffer().append((String) ObjectUtils.getValue(252)).append((String) ObjectUtils.getValue(324)).append('"').toString());
        // The final string joins settings 331, 324 and 325 with spaces, then adds four key=value
        // pairs from settings 255/250, 253/248, 254/249 and 256/251.
        return new Packer(4152, w.putAsciiString(
                new StringBuffer((String) ObjectUtils.getValue(331))
                    .append((String) ObjectUtils.getValue(324)).append(' ')
                    .append((String) ObjectUtils.getValue(325)).append(' ')
                    .append((String) ObjectUtils.getValue(255)).append('=').append((String) ObjectUtils.getValue(250)).append(' ')
                    .append((String) ObjectUtils.getValue(253)).append('=').append((String) ObjectUtils.getValue(248)).append(' ')
                    .append((String) ObjectUtils.getValue(254)).append('=').append((String) ObjectUtils.getValue(249)).append(' ')
                    .append((String) ObjectUtils.getValue(256)).append('=').append((String) ObjectUtils.getValue(251))
                .toString()
        ));
    }

    // ─── SMS packet — a leading 8 in the number is replaced by +7 ───
    public static final Packer createSmsSend(String phone, String message) {
        // For example, 8123 becomes +7123, and a number not starting with 8, such as 7123, only
        // gains the plus sign.
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(0)
            .putAsciiString(new StringBuffer().append('+').append(phone.startsWith("8")
                ? new StringBuffer().append('7').append(phone.substring(1)).toString()
                : phone).toString())
            .putAsciiString(message);
        return new Packer(4153, w);
    }
}

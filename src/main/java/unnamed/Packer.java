package unnamed;

// ─── Protocol packet: fixed 44-byte header followed by the payload ───
public final class Packer {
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
            hdr.putIntLittleEndian(0);
        }

        this.header = hdr.toByteArray();
        this.payload = payload;
    }

    // ─── Parses a received packet: header fields, then the payload after the 44-byte header ───
    public Packer(byte[] data) {
        this.seq = ObjectUtils.readIntLittleEndian(data, 8);
        this.command = ObjectUtils.readIntLittleEndian(data, 12);
        this.payloadSize = ObjectUtils.readIntLittleEndian(data, 16);
        this.extra1 = ObjectUtils.readIntLittleEndian(data, 20);
        this.extra2 = ObjectUtils.readIntLittleEndian(data, 24);
        if (this.payloadSize > 0) {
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

    // ─── Ping packet — empty payload ───
    public static final Packer createPing() {
        return new Packer(4097);
    }

    // ─── Goodbye packet — empty payload ───
    public static final Packer createGoodbye() {
        return new Packer(4102);
    }

    // ─── Packet with the given raw payload ───
    public static final Packer createRaw(byte[] data) {
        return new Packer(4104, data);
    }

    // ─── Login query packet — string and int ───
    public static final Packer createQuery(String login, int flags) {
        return new Packer(4113, new ByteWriter()
            .putAsciiString(login)
            .putIntLittleEndian(flags));
    }

    public static final Packer createContactAdd(int t2, int contactId, String contactName, String alias, String comment, String mobile) {
        int unused = 0;
        String email = (String) ObjectUtils.getValue(330);
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(t2 & ~0x10000)
            .putIntLittleEndian(contactId)
            .putAsciiString(contactName)
            .putAsciiString(alias != null ? alias : contactName)
            .putAsciiString(comment != null ? comment : email);
        if (mobile != null) {
            ByteWriter s = new ByteWriter();
            String[] arr = {(String) Channel.helper.get("MRIM.NICKNAME"), mobile};
            int n = arr.length;
            s.putIntLittleEndian(n);
            for (int i = 0; i < n; i++) s.putAsciiString(arr[i]);
            w.putAsciiString(ObjectUtils.base64Encode(s.toByteArray()));
        } else {
            w.putIntLittleEndian(0);
        }
        return new Packer(4121, w);
    }

    public static final Packer createContactUpdate(int a1, int a2, int cmd, String a4, String a5, String email) {
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(a1)
            .putIntLittleEndian(a2 & ~0x10000)
            .putIntLittleEndian(cmd)
            .putAsciiString(a4)
            .putAsciiString(a5)
            .putAsciiString(email != null ? email : (String) ObjectUtils.getValue(330));
        return new Packer(4123, w);
    }

    // ─── Status update packet ───
    public static final Packer createSetStatus(int a1, int a2) {
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(a1)
            .putIntLittleEndian(a2);
        return new Packer(4126, w);
    }

    // ─── Info request packet — single string ───
    public static final Packer createUserInfo(String contact) {
        return new Packer(4128, new ByteWriter().putAsciiString(contact));
    }

    public static final Packer createStatusMessage(int status, String statusText) {
        boolean gmt = ObjectUtils.getBoolean(82);
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(status)
            .putLabeled(status, statusText)
            .putIntLittleEndian(gmt ? -1 : 18);
        return new Packer(4130, w);
    }

    public static final Packer createAddressSearch(String field) {
        int a = field.indexOf('@');
        if (a < 0) return null;

        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(0)
            .putAsciiString(field.substring(0, a))
            .putIntLittleEndian(1)
            .putAsciiString(field.substring(a + 1));
        return new Packer(4137, w);
    }

    // ─── Search packet built from the non-empty fields, field 9 written last ───
    public static final Packer createSearchFields(String[] fields) {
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

    public static final Packer createMessage(String sender, String recipient, int flags, String messageBody) {
        boolean richMode = ObjectUtils.getBoolean(82);
        ByteWriter w = new ByteWriter()
            .putAsciiString(sender)
            .putAsciiString(recipient)
            .putIntLittleEndian(flags)
            .putLabeled(flags, messageBody)
            .putIntLittleEndian(richMode ? -1 : 18)
            .putAsciiString(richMode
                ? (String) ObjectUtils.getValue(330)
                : new StringBuffer().append((String) ObjectUtils.getValue(252)).append((String) ObjectUtils.getValue(324)).append('"').toString());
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
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(0)
            .putAsciiString(new StringBuffer().append('+').append(phone.startsWith("8")
                ? new StringBuffer().append('7').append(phone.substring(1)).toString()
                : phone).toString())
            .putAsciiString(message);
        return new Packer(4153, w);
    }
}

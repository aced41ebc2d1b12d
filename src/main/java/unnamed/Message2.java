package unnamed;

import java.io.IOException;

// A single message entry with flags, two strings and optional tags
public final class Message2 {

    public int flags;
    public final String name;
    public final String value;
    public String[] tags;    // values parsed from the raw tag string
    private String rawTags;

    /**
     * Deserialization constructor. Reads flags as integer, then name and value
     * as strings. If bit 3 of flags is set, reads a BASE64 tag string and
     * parses it into the tags array.
     *
     * @param reader  data reader
     */
    public Message2(DataReader reader) throws IOException {
        flags = reader.readIntLE();
        name = reader.readString();
        value = reader.readString();
        if ((flags & 8) != 0) {
            try { this.rawTags = reader.readString(); } catch (Throwable t) { }
            if (this.rawTags != null && this.rawTags.length() > 3) {
                this.tags = ObjectUtils.readStringArray(ObjectUtils.base64Decode(this.rawTags));
            }
        }
    }

    /**
     * Direct constructor. Does not attempt tag parsing.
     *
     * @param flags             flags
     * @param sender            name
     * @param body              value
     * @param rawTags           raw tag string or null
     * @param convertEmoticons  if true, pass body through encodeSmiles before storing
     */
    public Message2(int flags, String sender, String body, String rawTags, boolean convertEmoticons) {
        this.flags = flags;
        this.name = sender;
        this.value = convertEmoticons ? ObjectUtils.encodeSmiles(body) : body;
        this.rawTags = rawTags;
    }

    /**
     * Serializes this entry: flags, then name and value as strings, then
     * the raw tag string, or 0 if there is none.
     *
     * @return  raw data bytes
     */
    public final byte[] toBytes() {
        ByteWriter w = new ByteWriter()
            .putIntLittleEndian(flags)
            .putAsciiString(name)
            .putAsciiString(value);
        if (rawTags != null) {
            w.putAsciiString(rawTags);
        } else {
            w.putIntLittleEndian(0);
        }
        return w.toByteArray();
    }
}

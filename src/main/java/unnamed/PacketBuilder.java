/*
 * Holds a flags word, two strings and optional extra data, either read from a DataReader or built
 * in memory; toBytes writes them back as a little-endian int and ASCII strings.
 */
package unnamed;

import java.io.IOException;

public final class PacketBuilder {

	public int flags;
	public String[] parts;
	public final String name;
	public final String value;
	private String extraData;

	public PacketBuilder(DataReader reader) throws IOException {
		this.flags = reader.readIntLE();
		this.name = reader.readString();
		this.value = reader.readString();
		// Extra data is read only when flag bit 8 is set, and stays null if that read fails; parts
		// is decoded from it only when it is longer than 3 characters.
		if ((this.flags & 8) != 0) {
			try {
				this.extraData = reader.readString();
			} catch (Throwable exception) {
			}
			if (this.extraData != null && this.extraData.length() > 3) {
				this.parts = ObjectUtils.readStringArray(ObjectUtils.base64Decode(this.extraData));
			}
		}
	}

	public PacketBuilder(int flags, String name, String value, String extraData, boolean convertEmoticons) {
		this.flags = flags;
		this.name = name;
		this.value = convertEmoticons ? ObjectUtils.encodeSmiles(value) : value;
		this.extraData = extraData;
	}

	public final byte[] toBytes() {
		ByteWriter bw = new ByteWriter().putIntLittleEndian(flags).putAsciiString(name).putAsciiString(value);
		if (extraData != null) {
			bw.putAsciiString(extraData);
		} else {
			// Without extra data, a zero int takes its place.
			bw.putIntLittleEndian(0);
		}
		return bw.toByteArray();
	}
}

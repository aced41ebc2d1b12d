package unnamed;

import java.io.IOException;

public final class PacketBuilder {

	public int flags;
	public String[] parts;
	public final String name;
	public final String value;
	private String extraData;

	public PacketBuilder(ByteReader reader) throws IOException {
		this.flags = reader.readInt();
		this.name = reader.readString();
		this.value = reader.readString();
		if ((this.flags & 8) != 0) {
			try {
				this.extraData = reader.readString();
			} catch (Throwable exception) {
			}
			String decoded;
			if (this.extraData != null && (decoded = this.extraData).length() > 3) {
				this.parts = ChatClient.readStrings(ChatClient.decodeBase64(decoded));
			}
		}
	}

	public PacketBuilder(int flags, String name, String value, String extraData, boolean flag) {
		this.flags = flags;
		this.name = name;
		this.value = flag ? ChatClient.encodeSmiles(value) : value;
		this.extraData = extraData;
	}

	public final byte[] toBytes() {
		ByteWriter bw = new ByteWriter().writeInt(flags).writeString(name).writeString(value);
		if (extraData != null) {
			bw.writeString(extraData);
		} else {
			bw.writeInt(0);
		}
		return bw.toByteArray();
	}
}

package unnamed;

/**
 * Пакет протокола MRIM (44-байтный заголовок + payload).
 *
 * Заголовок (44 байта):
 *   [0-3]   magic 0xDEADBEEF
 *   [4-7]   версия протокола 0x1000E
 *   [8-11]  sequence ID
 *   [12-15] тип сообщения
 *   [16-19] длина payload
 *   [20-23] status
 *   [24-27] extra
 *   [28-43] нули (16 байт)
 */
public final class Packet {

	private static int counter;

	public int sequenceId;
	public int type;
	/** Длина payload */
	public int dataLength;
	private int status;
	private int extra;
	private byte[] header;
	public byte[] payload;

	private Packet() {
		// Генерируем sequence ID при создании объекта
		sequenceId = counter++;
		status = 0;
		extra = 0;
	}

	/**
	 * Создаёт исходящий пакет с готовым payload.
	 *
	 * @param type    тип сообщения
	 * @param payload данные payload
	 */
	public Packet(int type, byte[] payload) {
		this();
		ByteWriter w = new ByteWriter();
		dataLength = payload.length;
		w.writeInt(0xDEADBEEF);
		w.writeInt(0x1000E);
		w.writeInt(sequenceId);
		w.writeInt(type);
		w.writeInt(dataLength);
		w.writeInt(status);
		w.writeInt(extra);
		for (int i = 0; i < 4; i++) {
			w.writeInt(0);
		}
		header = w.toByteArray();
		this.payload = payload;
	}

	/** Создаёт исходящий пакет с payload из ByteWriter */
	private Packet(int type, ByteWriter payload) {
		this(type, payload.toByteArray());
	}

	/** Создаёт исходящий пакет без payload */
	private Packet(int type) {
		this(type, new byte[0]);
	}

	/**
	 * Парсит входящий пакет из массива байт (заголовок + payload).
	 */
	public Packet(byte[] data) {
		sequenceId = ChatClient.readIntLE(data, 8);
		type = ChatClient.readIntLE(data, 12);
		dataLength = ChatClient.readIntLE(data, 16);
		status = ChatClient.readIntLE(data, 20);
		extra = ChatClient.readIntLE(data, 24);
		if (dataLength > 0) {
			payload = new byte[dataLength];
			System.arraycopy(data, 44, payload, 0, dataLength);
			return;
		}
	}

	/** Возвращает sequence ID пакета */
	public final int getSequenceId() {
		return sequenceId;
	}

	/** Сериализует пакет в массив байт (header + payload) */
	public final byte[] toBytes() {
		ByteWriter w = new ByteWriter();
		w.writeBytes(header).writeBytes(payload);
		return w.toByteArray();
	}

	// ---------------------------------------------------------------
	// Фабричные методы
	// ---------------------------------------------------------------

	/** 0x1001 — пустой payload */
	public static final Packet createPing() {
		return new Packet(0x1001);
	}

	/** 0x1006 — пустой payload */
	public static final Packet createAck() {
		return new Packet(0x1006);
	}

	/**
	 * 0x1008 — payload уже готов.
	 *
	 * @param payload готовые данные payload
	 */
	public static final Packet createRaw(byte[] payload) {
		return new Packet(0x1008, payload);
	}

	/**
	 * 0x1011 — строка и число.
	 *
	 * @param str   строка
	 * @param value число
	 */
	public static final Packet createStringInt(String str, int value) {
		ByteWriter w = new ByteWriter();
		w.writeString(str).writeInt(value);
		return new Packet(0x1011, w);
	}

	/**
	 * 0x1019 — два числа, пользователь, домен (по умолчанию — user),
	 * хост (по умолчанию — строка ресурса 322). Если задан nickname,
	 * добавляется base64-блок со строками (значение ключа MRIM.NICKNAME и ник),
	 * иначе 0.
	 */
	public static final Packet createAuth(int status, int idx, String user, String domain, String host, String nickname) {
		String mailDomain = domain != null ? domain : user;
		String serviceHost = host != null ? host : (String) ChatClient.get2(322);

		ByteWriter w = new ByteWriter();
		w.writeInt(status).writeInt(idx).writeString(user).writeString(mailDomain).writeString(serviceHost);
		if (nickname != null) {
			String[] msg = new String[]{(String) Command2.instance.get("MRIM.NICKNAME"), nickname};
			ByteWriter inner = new ByteWriter();
			inner.writeInt(msg.length);
			int j = 0;
			while (j < msg.length) {
				inner.writeString(msg[j]);
				j++;
			}
			w.writeString(ChatClient.encodeBase64(inner.toByteArray()));
		} else {
			w.writeInt(0);
		}
		return new Packet(0x1019, w);
	}

	/**
	 * 0x101B — три числа и три строки; message по умолчанию — строка ресурса 322.
	 */
	public static final Packet createAddContact(int mask, int flags, int id, String name, String email, String message) {
		ByteWriter w = new ByteWriter();
		w.writeInt(mask).writeInt(flags).writeInt(id).writeString(name).writeString(email)
		 .writeString(message != null ? message : (String) ChatClient.get2(322));
		return new Packet(0x101B, w);
	}

	/**
	 * 0x101E — два числа.
	 */
	public static final Packet createStatusSet(int status, int qid) {
		return new Packet(0x101E, new ByteWriter().writeInt(status).writeInt(qid));
	}

	/**
	 * 0x1020 — одна строка.
	 *
	 * @param query строка
	 */
	public static final Packet createSearch(String query) {
		return new Packet(0x1020, new ByteWriter().writeString(query));
	}

	/**
	 * 0x1022 — число, строка и признак (-1 при флаге 75, иначе 18).
	 */
	public static final Packet createRename(int alias, String str) {
		ByteWriter w = new ByteWriter();
		w.writeInt(alias).writeTypedString(alias, str);
		w.writeInt(ChatClient.getBoolean(75) ? -1 : 18);
		return new Packet(0x1022, w);
	}

	/**
	 * 0x1029 — адрес вида local@domain; null, если в адресе нет '@'.
	 */
	public static final Packet createMailAddress(String addr) {
		int at = addr.indexOf('@');
		if (at < 0) {
			return null;
		}
		ByteWriter w = new ByteWriter();
		w.writeInt(0)
		 .writeString(addr.substring(0, at))
		 .writeInt(1)
		 .writeString(addr.substring(at + 1));
		return new Packet(0x1029, w);
	}

	/**
	 * 0x1029 — непустые поля с их индексами; поле 9 пишется последним.
	 */
	public static final Packet createContactList(String[] parts) {
		ByteWriter w = new ByteWriter();
		int i = 0;
		while (i < parts.length) {
			if (i != 9 && (parts[i] != null && parts[i].length() > 0)) {
				w.writeInt(i).writeString(parts[i]);
			}
			i++;
		}
		if (parts[9] != null && parts[9].length() > 0) {
			w.writeInt(9).writeString(parts[9]);
		}
		return new Packet(0x1029, w);
	}

	/**
	 * 0x1038 — две строки, число, строка, признак и две строки
	 * описания клиента, собранные из строк ресурсов.
	 */
	public static final Packet createRequest(String email, String password, int statusByte, String host) {
		boolean flagSet = ChatClient.getBoolean(75);
		int flag = flagSet ? -1 : 0x12;
		String defaultHost = (String) ChatClient.get2(322);
		String loc = flagSet
				? defaultHost
				: new StringBuffer().append((String) ChatClient.get2(244))
						.append((String) ChatClient.get2(316)).append('"').toString();

		ByteWriter w = new ByteWriter();
		w.writeString(email).writeString(password)
		 .writeInt(statusByte)
		 .writeTypedString(statusByte, host)
		 .writeInt(flag)
		 .writeString(loc);

		String ua = new StringBuffer((String) ChatClient.get2(323))
				.append((String) ChatClient.get2(316))
				.append(' ')
				.append((String) ChatClient.get2(317))
				.append(' ')
				.append((String) ChatClient.get2(247))
				.append('=')
				.append((String) ChatClient.get2(242))
				.append(' ')
				.append((String) ChatClient.get2(245))
				.append('=')
				.append((String) ChatClient.get2(240))
				.append(' ')
				.append((String) ChatClient.get2(246))
				.append('=')
				.append((String) ChatClient.get2(241))
				.append(' ')
				.append((String) ChatClient.get2(248))
				.append('=')
				.append((String) ChatClient.get2(243))
				.toString();
		w.writeString(ua);
		return new Packet(0x1038, w);
	}

	/**
	 * 0x1039 — сообщение на номер телефона (номер с ведущей 8 переводится в +7).
	 *
	 * @param phone номер телефона
	 * @param text  текст
	 */
	public static final Packet createSmsSend(String phone, String text) {
		ByteWriter w = new ByteWriter();
		phone = new StringBuffer().append('+')
				.append(phone.startsWith("8")
						? new StringBuffer().append('7').append(phone.substring(1)).toString()
						: phone)
				.toString();
		w.writeInt(0)
		 .writeString(phone)
		 .writeString(text);
		return new Packet(0x1039, w);
	}
}

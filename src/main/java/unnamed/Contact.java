/*
 * Builds a contact either from direct status, address, nickname and phone values or from parallel
 * key and value lists. The keyed constructor maps each key by its position in PROPERTY_KEYS and
 * works out the age against a seconds timestamp. It then fills a label-to-value property list and
 * builds a vcard row with the status icon, nickname, age, sex and location. Contacts can also be
 * stored in a shared ChatClient instance by index and looked up with getById.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class Contact {
	/**
	 * One ChatClient instance shared by every Contact, used by dispatch and getById.
	 */
	private static ChatClient util = new ChatClient();

	private ActionQueue properties;

	public int status;

	public String email;

	public String nickname;
	private String firstName;
	private String lastName;

	private int sex;
	private String birthday;

	private String age;
	private int zodiac;

	private String location;

	public String phone;

	private ChatBubble vcard;

	/**
	 * Each key's position is its case number in the keyed constructor's switch, so the order must
	 * match it.
	 */
	private static String[] PROPERTY_KEYS = new String[] {
		"Username", "Domain", "Nickname", "FirstName", "LastName", "Sex", "Birthday", "City_id", "Country_id",
		"Location", "Zodiac", "Phone", "mrim_status"
	};

	public Contact(int status, String email, String nickname, String phone) {
		properties = new ActionQueue();

		location = "";

		this.status = status;
		this.email = email;
		this.nickname = nickname;
		this.phone = phone;
	}

	/**
	 * keys and values are read by the same index; a failing entry, such as a non-numeric Sex or a
	 * values list shorter than keys, is skipped by the catch and leaves that field as it was.
	 * Empty values are ignored too.
	 */
	public Contact(int time, ActionQueue keys, ActionQueue values) {
		properties = new ActionQueue();

		location = "";

		String username = null;
		String domain = null;

		int keysSize = keys.size();
		for (int index = 0; index < keysSize; ++index) {
			try {
  				String token = (String) values.get(index);
				if (token.length() != 0) {
					switch (ChatClient.indexOfName(keys.get(index), PROPERTY_KEYS)) {
					case 0:
						username = token;
						break;
					case 1:
						domain = token;
						break;
					case 2:
						nickname = token;
						break;
					case 3:
						firstName = token;
						break;
					case 4:
						lastName = token;
						break;
					case 5:
						sex = Integer.parseInt(token);
						break;
					case 6:
						birthday = token;
						break;
					case 7:
						getRegionName(token);
						break;
					case 8:
						getCountryName(token);
						break;
					case 9:
						location = token;
						break;
					case 10:
						zodiac = Integer.parseInt(token);
						break;
					case 11:
						phone = token;
						break;
					case 12:
						status = Integer.parseInt(token);
						break;
					}
				}
			} catch (Throwable exception) {}
		}

		// A missing Username or Domain shows up as the text null in the address, as string
		// concatenation writes null that way.
		email = username + "@" + domain;
		if (nickname == null) nickname = email;

		if (birthday == null) {
			age = "Не определен";
		} else {
			// The birthday must hold the year at 0-3, month at 5-6 and day at 8-9, as in
			// 1990-07-04; a shorter or non-numeric one throws out of the constructor, since this
			// is outside the try.
			int year = Integer.parseInt(birthday.substring(0, 4));
			int month = Integer.parseInt(birthday.substring(5, 7));
			int day = Integer.parseInt(birthday.substring(8, 10));


			Calendar calendar = Calendar.getInstance();
			// time is in seconds, and the 1000L factor makes the product a long so it cannot
			// overflow an int.
			calendar.setTime(new Date(time * 1000L));
			int currentDay = calendar.get(5);
			// Calendar months count from zero
			int currentMonth = calendar.get(2) + 1;
			int currentYear = calendar.get(1);

			int valueAge = currentYear - year;
			// month * 40 + day orders dates within a year because days never reach 40. Example:
			// born 2000-06-15 with a timestamp in 2020-03-10 gives 130 < 255, so the age is 19.
			if (currentMonth * 40 + currentDay < month * 40 + day) {
				valueAge--;
			}

			// An age of zero or less falls back to the same fixed text as a missing birthday.
			age = valueAge <= 0 ? "Не определен" : Integer.toString(valueAge);
		}

		fillProperties();

		// When age is that fallback text its last character is no digit, so the suffix below
		// resolves to entry 551.
		char lastDigit = age.charAt(age.length() - 1);
		boolean hasLocation = location.length() > 0;

		vcard = ChatBubble.create(email, 88).append(new TextElement(ChatClient.keyCodeFor(status, null)))
			.appendAll(TextElement.wrapText(nickname, 1, 0, false));

		// The age word is entry 552 for a last digit 1, 553 for 2 to 4, and 551 otherwise and for
		// two-character ages starting with 1: 21 uses 552, 23 uses 553, 12 and 25 use 551.
		vcard = vcard.appendAll(TextElement.wrapText(new StringBuffer().append(", ")
			.append(age).append(" ").append((String) ChatClient.get2((age.length() == 2 && age.charAt(0) == '1') ? 551 : (lastDigit == '1' ? 552 : ((lastDigit >= '2' && lastDigit <= '4') ? 553 : 551)))).append(", ")
			.append((String) ChatClient.get2(548 + this.sex)).append(hasLocation ? ", " : "").append(hasLocation ? location : "").toString(), 0, 0x77, false));
	}

	/**
	 * Each value is stored under a label from the string table; sex and zodiac are shown as table
	 * entries offset by their numeric codes.
	 */
	private final void fillProperties() {
		putProperty(1024, email);
		putProperty(915, nickname);
		putProperty(917, lastName);
		putProperty(916, firstName);
		putProperty(567, (String) ChatClient.get2(568 + sex));
		putProperty(918, age);
		putProperty(919, birthday);
		putProperty(575, (String) ChatClient.get2(576 + zodiac));
		putProperty(554, location);
		if (phone != null) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < phone.length(); ++i) {
				char ch = phone.charAt(i);
				buffer.append(ch);

				// A space follows each comma, so the phone text 1,2 is stored as 1, 2.
				if (ch == ',') buffer.append(' ');
			}

			putProperty(1026, buffer.toString());
		}
	}

	private final void putProperty(int index, String string) {
		properties.put((String) ChatClient.get2(index), string);
	}

	public final ActionQueue getProperties() {
		return properties;
	}

	public final ChatBubble getVcard() {
		return vcard;
	}

	private static String getRegionName(String id) {
		if (id != null) {
			int parsedId = Integer.parseInt(id);
			// Each loop scans one range of numeric ids in the getInt table and maps a hit to a
			// name entry at a fixed shift, so a match at 614 returns entry 607; no match, or a
			// null id, returns entry 592.
			for (int i = 614; i <= 620; ++i) {
				if (parsedId == ChatClient.getInt(i)) {
					return (String) ChatClient.get2(i + 607 - 614);
				}
			}

			for (int i = 711; i <= 799; ++i) {
				if (parsedId == ChatClient.getInt(i)) {
					return (String) ChatClient.get2(i + 622 - 711);
				}
			}

			for (int i = 827; i <= 852; ++i) {
				if (parsedId == ChatClient.getInt(i)) {
					return (String) ChatClient.get2(i + 801 - 827);
				}
			}

			for (int i = 870; i <= 885; ++i) {
				if (parsedId == ChatClient.getInt(i)) {
					return (String) ChatClient.get2(i + 854 - 870);
				}
			}

			for (int i = 901; i <= 914; ++i) {
				if (parsedId == ChatClient.getInt(i)) {
					return (String) ChatClient.get2(i + 887 - 901);
				}
			}
		}

		return (String) ChatClient.get2(592);
	}

	private static String getCountryName(String id) {
		// A null or non-numeric id throws here; ids at entries 600 to 602 map to names 593 to 595.
		int parsedId = Integer.parseInt(id);
		for (int i = 0; i < 3; ++i) {
			if (ChatClient.getInt(i + 600) == parsedId) {
				return (String) ChatClient.get2(i + 593);
			}
		}

		return (String) ChatClient.get2(592);
	}

	/**
	 * Stores this contact in the shared util under itemIndex; getById fetches by index through
	 * util.remove.
	 */
	public final void dispatch(int itemIndex) {
		util.indexAdd(itemIndex, this);
	}

	public final static Contact getById(Integer index) {
		return (Contact) util.remove(index);
	}
}

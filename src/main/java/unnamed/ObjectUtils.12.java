package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

// String transliteration, base64 conversion, smile tag handling, traffic counters and small
// text helpers.
public final class ObjectUtils {
	private Vector pending = new Vector();
	private static int counter2, count;
	public static SyncQueue display;
	private static Vector cachedNames;
	private static ObjectUtils instance;

	private static RecordRingBuffer traffic;
	public static ObjectUtils menuState;
	public static ObjectUtils cacheState;

	public static Vector emoticonList;
	public static ObjectUtils cancelForm;

	public static ObjectUtils alertInstance;
	public static ObjectUtils alertState;

	public static ObjectUtils cyrillicCodec;
	public static ObjectUtils detailForm;

	public static ObjectUtils aboutInstance;

	private static int entryCount;
	private static String currentUrl;
	private static String serverHost;

	public static SyncQueue handler;

	private static int itemIndex;

	private static int cachedCount;
	private static Channel currentItem;
	private static Boolean trueValue;
	private static Boolean falseValue;
	private static Object editField;
	private static Hashtable cache;
	public static int bufferSize, bufferCount, currentView,
			counter, selectedIndex;
	private static int errorCode, lastDailyA, flagsB, lastSessionA, lastResult;
	public static Object cursor;

	public static final void initCaches() {
		cache = new Hashtable();

		trueValue = (Boolean) internValue(new Boolean(true));
		falseValue = (Boolean) internValue(new Boolean(false));

		editField = new Object();

		for (int i = 0; i < 200; i++)
			internValue(new Integer(i));
	}

	public static final Integer internInt(int iValue) {
		return (Integer) findInterned(new Integer(iValue));
	}

	private static Long internLong(long lValue) {
		return (Long) findInterned(new Long(lValue));
	}

	private static final Object internValue(Object objValue) {
		if (objValue == null) return null;

		final Object objResult;
		if ((objResult = cache.get(objValue)) != null)
			return objResult;

		cache.put(objValue, objValue);
		return objValue;
	}

	private static final Object findInterned(Object objValue) {
		if (objValue == null) return null;

		final Object objResult;
		if ((objResult = cache.get(objValue)) != null)
			return objResult;

		return objValue;
	}

	/**
	 * Replace groups of up to three chars using the tables at 1085-1088,
	 * keeping an upper-case first char upper-case.
	 */
	private static String transliterate(String strWord) {
		Vector vLatinAlphavet = splitOnDot((String) getValue(1085));
		Vector vRussianAlphavet =
				splitOnDot((String) getValue(1086));

		ObjectUtils hLatinHashtable = new ObjectUtils();
		final int iElementCount = vLatinAlphavet.size();
		for (int i = 0; i < iElementCount; i++)
			hLatinHashtable.put3(vLatinAlphavet.elementAt(i),
					vRussianAlphavet.elementAt(i));

		String strUpperCase = (String) getValue(1087);
		String strLowerCase = (String) getValue(1088);

		int elementCount = strUpperCase.length();
		ObjectUtils hUpperCase = new ObjectUtils();
		StringBuffer sbString = new StringBuffer();
		for (int i = 0; i < elementCount; i++) {
			sbString.append(strUpperCase.charAt(i));
			String strKey = sbString.toString();
			sbString.setLength(0);

			hUpperCase.put3(strKey, 
					sbString.append(strLowerCase.charAt(i)).toString());
			sbString.setLength(0);
		}
		int sourceSize = strWord.length();

		String strSubstring = null;
		for (int i = 0; i < sourceSize; i++) {
			strSubstring = null;

			for (int j = 3; j >= 1; j--) {
				try {
					String strItem = strWord.substring(i, i + j);
					boolean bIsUpperCase =
							Character.isUpperCase(strItem.charAt(0));

					strSubstring =
							(String) hLatinHashtable.get3(strItem.toLowerCase());
					if (strSubstring != null) {
						if (bIsUpperCase) {
							int iLength = strSubstring.length();
							String strCapitalize =
									(String) hUpperCase
											.get3(strSubstring.substring(0, 1));

							if (strCapitalize != null) {
								strSubstring =
										(iLength == 1) ? strCapitalize
												: new StringBuffer().append(
														strCapitalize).append(
														strSubstring
																.substring(1))
														.toString();
							}
						}

						i += j - 1;
						sbString.append(strSubstring);
						break;
					}
				} catch (Throwable e) {
				}
			}

			if (strSubstring == null) {
				sbString.append(strWord.charAt(i));
			}
		}

		return sbString.toString();
	}

	/**
	 * Add to the traffic counters counter and bufferCount.
	 * 
	 * @param cb
	 *            the count of bytes to add
	 */
	public static final void recordTraffic(int cb) {
		accumulateTraffic(0, cb);
	};

	/**
	 * Accumulate traffic and reset the first pair of counters when the day
	 * has changed.
	 * 
	 * @param iSent
	 *            1 - add to selectedIndex and currentView, otherwise add to
	 *            counter and bufferCount
	 * @param cb
	 *            the bytes to add
	 */
	private static final void accumulateTraffic(int iSent, int cb) {
		synchronized (cursor) {
			if (iSent == 1) {
				selectedIndex += cb;
				currentView += cb;
			} else {
				counter += cb;
				bufferCount += cb;
			}

			// Reset counter and selectedIndex if the day key has changed.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(System.currentTimeMillis()));
			int dayMonth = c.get(Calendar.MONTH) * 12 + c.get(Calendar.DATE);
			if (dayMonth != bufferSize) {
				resetTraffic(1);
				bufferSize = dayMonth;
			}
		}
	}

	/**
	 * Get the traffic sizes.
	 * 
	 * @param typeDaily
	 *            1 for counter/selectedIndex, otherwise bufferCount/currentView
	 * @param dir
	 *            0 for the first of the pair, otherwise the second
	 */
	private static int getTraffic(int typeDaily, int dir) {
		synchronized (cursor) {
			accumulateTraffic(0, 0); // use a dummy accumulate to ensure
			// correct sizes
			if (typeDaily == 1)
				return (dir == 0 ? counter : selectedIndex);
			else
				return (dir == 0 ? bufferCount : currentView);
		}
	}

	/**
	 * Reset the traffic counters and save them.
	 * 
	 * @param option
	 *            0 to reset all counters, otherwise only counter and
	 *            selectedIndex
	 */
	private static void resetTraffic(int option) {
		synchronized (cursor) {
			counter = 0;
			selectedIndex = 0;
			if (option == 0) {
				bufferCount = 0;
				currentView = 0;
			}
			reportTraffic(); // store the data
		}
	}

	/**
	 * Save the traffic counters under "traffic" when they have changed.
	 */
	private static void reportTraffic() {
		synchronized (cursor) {
			if ((errorCode != bufferSize)
					|| (lastDailyA != bufferCount)
					|| (flagsB != currentView)
					|| (lastSessionA != counter)
					|| (lastResult != selectedIndex)) {
				// save the values
				RecordRingBuffer recTraffic = new RecordRingBuffer("traffic",
						1);

				recTraffic.deleteStore();

				recTraffic.append(new ByteWriter().putInt(errorCode = bufferSize)
						.putInt(lastDailyA = bufferCount).putInt(flagsB = currentView)
						.putInt(lastSessionA = counter)
						.putInt(lastResult = selectedIndex).toByteArray());
			}
		}

	}

	// ***** fast String methods *****

	private static ObjectUtils codeLookup;
	public static final void buildLowerCaseIndex() {
		codeLookup = new ObjectUtils();
		for (int i = 0; i < 74; i++) {
			int j = 0;
			String s = (String) getValue(1098 + i);
			codeLookup.put3(s, s.toLowerCase());
		}
	}

	/**
	 * Return the position of the first of the strings 570-572 found in txt,
	 * or -1.
	 */
	private static int indexOfSmileMarker(String txt) {
		for (int i = 570; i <= 572; i++) {
			int j = 0;
			String search = (String) getValue(i);
			int idx = txt.indexOf(search);
			if (idx < 0)
				continue;
			return idx;
		}

		return -1;
	}

	/**
	 * Test whether a text is something that could be a name/identifier.
	 */
	private static boolean isSafeIdentifier(String s) {
		int cch = s.length();
		char ch;
		for (int i = 0; i < cch; i++) {
			ch = s.charAt(i);
			if ((ch >= 'A') && (ch <= 'Z'))
				;
			else if ((ch >= 'a') && (ch <= 'z'))
				;
			else if ((ch >= '0') && (ch <= '9'))
				;
			else if ((ch == '.') || (ch == '_') || (ch == '-'))
				;
			else
				return false;
		}
		return true;
	}

	/**
	 * Convert cp1251 to char.<br>
	 * Only the Cyrillic letters are mapped; other values are returned as they
	 * are.
	 */
	public static final char cp1251ToChar(byte b) {
		char ch = (char) (b & 0x00FF);
		if ((ch >= 0xC0) && (ch <= 0xFF))
			return (char) ('\u0410' + (ch - 0xC0));
		else if (ch == 0xA8)
			return '\u0401';
		else if (ch == 0xB8)
			return '\u0451';
		return ch;
	}

	/**
	 * Convert from char to cp1251.<br>
	 * Only the Cyrillic letters are mapped; other chars are truncated to a
	 * byte.
	 */
	public static final byte charToCp1251(char ch) {
		if ((ch >= '\u0410') && (ch <= '\u044F'))
			return (byte) (ch - '\u0410' + 0xC0);
		else if (ch == '\u0401')
			return (byte) 0xA8;
		else if (ch == '\u0451')
			return (byte) 0xB8;
		return (byte) ch;
	}

	/**
	 * Produce the BASE-64 encoding of an string of bytes.
	 */
	public static String base64Encode(byte[] bb) {
		int l;
		String alphabet = (String) getValue(1097);
		StringBuffer result = new StringBuffer();
		int i = 0, j, k, cb;
		boolean fHaveMore = true;

		int cch = bb.length;
		while (fHaveMore) {
			cb = 0; // count how many bytes we use
			j = k = l = 0;
			if (i < cch) {
				j = bb[i++] & 0xFF;
				cb++;
			}
			if (i < cch) {
				k = bb[i++] & 0xFF;
				cb++;
			}
			if (i < cch) {
				l = bb[i++] & 0xFF;
				cb++;
			} else
				fHaveMore = false;

			// build encoded characters
			if (cb > 0) {
				char ch0 = alphabet.charAt((j >> 2) & 0x3F);
				result.append(ch0);
				char ch1 = alphabet.charAt((j << 4) & 0x3F | (k >> 4));
				if (cb > 1) {
					char ch2 = alphabet.charAt((k << 2) & 0x3F | (l >> 6));
					if (cb > 2) {
						char ch3 = alphabet.charAt(l & 0x3F);
						result.append(ch1).append(ch2).append(ch3);
					} else
						result.append(ch1).append(ch2).append('=');
				} else
					result.append(ch1).append('=').append('=');
			}
		}

		return result.toString();
	}

	private static final int base64Value(char ch) {
		if ((ch >= 'A') && (ch <= 'Z'))
			return (ch - 'A');
		else if ((ch >= 'a') && (ch <= 'z'))
			return (ch - 'a') + ('Z' - 'A') + 1;
		else if ((ch >= '0') && (ch <= '9'))
			return (ch - '0') + ('Z' - 'A') + ('z' - 'a') + 2;
		else if (ch == '/')
			return 63;
		else if (ch == '+')
			return 62;
		else if (ch == '=')
			throw new StringIndexOutOfBoundsException();
		else
			throw new RuntimeException();
	}

	/**
	 * Take an string of BASE-64 encoded chars and produce the bytes of data.
	 */
	public static final byte[] base64Decode(String enc) {
		int i = 0, cb;
		ByteWriter result = new ByteWriter();
		boolean fHaveMore = true;
		int char0, char1, char2, char3;

		while (fHaveMore) {
			char0 = char1 = char2 = char3 = 0;
			cb = 0;
			try {
				// extract characters
				char0 = base64Value(enc.charAt(i++));
				cb++;
				char1 = base64Value(enc.charAt(i++));
				cb++;
				char2 = base64Value(enc.charAt(i++));
				cb++;
				char3 = base64Value(enc.charAt(i++));
				cb++;
			} catch (StringIndexOutOfBoundsException e) {
				fHaveMore = false;
			}
			// n decoded characters hold n - 1 bytes
			if (cb > 1) {
				result.putByte(char0 << 2 | char1 >> 4);
			}
			if (cb > 2) {
				result.putByte((char1 << 4 & 0xF0) | (char2 >> 2));
			}
			if (cb > 3) {
				result.putByte((char2 << 6 & 0xC0) | char3);
			}
		}

		return result.toByteArray();

	}

	/**
	 * Convert an array of bytes (a count followed by the strings) to an array
	 * of strings; null if it cannot be read.
	 */
	public static final String[] readStringArray(byte[] ab) {
		DataReader ds = new DataReader(ab);

		try {
			String[] r = new String[ds.readIntLE()];
			for (int i = 0; i < r.length; i++) {
				r[i] = ds.readString();
			}
			return r;
		} catch (Throwable e) {
			return null;
		} finally {
			ds.close();
		}
	}

	/**
	 * Convert an array of strings to an array of bytes: a count followed by
	 * the strings.
	 */
	private static byte[] writeStringArray(String[] s) {
		ByteWriter dos = new ByteWriter();
		int l = s.length;
		dos.putIntLittleEndian(l);
		for (int i = 0; i < l; i++) {
			dos.putAsciiString(s[i]);
		}
		return dos.toByteArray();
	}

	/**
	 * Combine string instances together, separated by a comma, skipping nulls.
	 * 
	 * @param as
	 *            an array of strings. The strings may be null.
	 * @return the string joined with commas. Null and empty items are skipped.
	 */
	public static final String joinNonEmpty(String[] as) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < as.length; i++) {
			if ((as[i] == null) || (as[i].length() <= 0))
				continue;
			if (sb.length() > 0)
				sb.append(',');
			sb.append(as[i]);
		}
		return sb.toString();
	}

	/** Split a string on the comma chars into at most three fields. */
	public static final String[] splitThreeFields(String str) {
		String empty = getStatus();
		String[] f = { empty, empty, empty };
		StringBuffer sbWord = new StringBuffer();
		int field = 0;

		int len = str.length();
		char ch0;
		for (int i = 0; i <= len; i++) {
			ch0 = (i == len) ? ',' : str.charAt(i);
			if (ch0 == ',') {
				f[field++] = sbWord.toString();
				sbWord.setLength(0);
				if (field == 3)
					break;
				continue;
			}
			sbWord.append(ch0);
			continue;
		}

		return f;
	}

	private static String formatByteSize(int lSize) {
		int cbIndex = 515;
		int s = 0;
		for (int i = 0; (i < 2) && (lSize > 1024); i++) {
			s = (lSize % 1024);
			lSize /= 1024;
			cbIndex++;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(lSize);
		// write the smaller component
		if (s != 0) {
			if (cbIndex == 517) {
				sb.append('.');
				String sTemp = Integer.toString(s);
				if (sTemp.length() > 2)
					sTemp = sTemp.substring(0, 2);
				if (sTemp.length() < 2)
					sb.append('0');
				sb.append(sTemp);
			}
		}
		// append the scale name
		sb.append((String) getValue(cbIndex));

		return sb.toString();
	}

	public static final String twoDigits(int iValue) {
		StringBuffer sbTimeText = new StringBuffer();
		if (iValue < 10)
			sbTimeText.append('0');
		sbTimeText.append(iValue);
		return sbTimeText.toString();
	}

	/**
	 * Read a resource file into a byte array.
	 */
	private static byte[] readResource(String filename) {
		InputStream is = new Object().getClass().getResourceAsStream(filename);
		byte[] ret = null;
		DataInputStream d;
		ByteArrayOutputStream baos;
		DataOutputStream dos;

		if (is == null)
			return (byte[]) null;
		d = new DataInputStream(is);
		baos = new ByteArrayOutputStream();
		dos = new DataOutputStream(baos);

		try {
			while (true) {
				dos.write(d.readByte());
			}
		} catch (Throwable ignore) { }
		finally {
			try {
				dos.close();
			} catch (Throwable ignore) {
			}
			try {
				baos.close();
			} catch (Throwable ignore) {
			}
			try {
				d.close();
			} catch (Throwable ignore) {
			}
		}
		ret = baos.toByteArray();
		return ret;
	}

	/**
	 * Return the index of the smile whose text starts at ich, or -1.
	 * 
	 * @param str
	 *            the String
	 * @param ich
	 *            the index
	 */
	public static final int findSmileAt(String str, int ich) {
		if (str.length() <= 0)
			return -1;

		// do some quick tests
		char ch = str.charAt(ich);
		if (":;8}$SB()".indexOf(ch) < 0)
			return -1;

		for (int i = 0; i < 74; i++) {
			int j = 0;
			String s = (String) getValue(1098 + i);
			if ((str.indexOf(s, ich) == ich)
					|| (str.indexOf((String) codeLookup.get3(s), ich) == ich)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replace the img tags ('<###20###img0xx>') by their smile text, then
	 * replace each SMILE tag by its alt string.
	 * 
	 * @param str
	 *            some html text containing raw img and SMILE tags.
	 * @return the text with each tag replaced by its matching text.
	 */
	public static final String extractSmileAlts(String str) {
		final String id = "<SMILE>id=";
		final String alt = "alt='";
		final String end = "'</SMILE>";
		str = decodeSmileTags(str);
		StringBuffer sb = new StringBuffer();
		int current = 0;
		while (current < str.length()) {
			// find the id html
			int ich1 = str.indexOf(id, current);
			if (ich1 == -1) {
				sb.append(str.substring(current));
				break;
			}
			sb.append(str.substring(current, ich1));
			// find the alt bit
			current = ich1 + id.length();
			int ich3 = str.indexOf(alt, current);
			if (ich3 == -1)
				break;
			current = ich3 + alt.length();
			ich3 = str.indexOf(end, current);
			if (ich3 == -1) {
				break;
			}
			// copy the alt text
			sb.append(str.substring(current, ich3));
			current = ich3 + end.length();
		}
		return sb.toString();
	}

	/**
	 * Convert smiles in a String.
	 * 
	 * @param str
	 *            an string of chars containing smile character sequences
	 * @return the String with encoded smiles.
	 */
	public static final String encodeSmiles(String str) {
		StringBuffer sb = new StringBuffer();
		char ch;
		int cchText = str.length();
		int iImage;
		for (int i = 0; i < cchText; i++) {
			ch = str.charAt(i);
			iImage = findSmileAt(str, i);
			if (iImage == -1) {
				sb.append(ch);
				continue;
			}
			if (iImage < 42) {
				sb.append("<###20###img0").append(twoDigits(iImage))
						.append('>');
			} else {
				sb.append("<SMILE>id=").append('\'').append(
						(iImage - 42)
								+ 300)
						.append("' alt='").append((String) getValue(1098 + iImage))
						.append("'</SMILE>");
			}
			// skip the matched characters, less the loop's increment
			i += ((String) getValue(1098 + iImage)).length() - 1;
		}
		return sb.toString();
	}

	/**
	 * Replace all instances of <###20###img0xx> with the matching smile text.
	 */
	private static final String decodeSmileTags(String text) {
		final String imgPrefix = "<###20###img0";
		StringBuffer sb = new StringBuffer();
		int cb = 0;
		while (cb < text.length()) {
			// find a string of '<###20###img0xx>'
			int i = text.indexOf(imgPrefix, cb);
			if (i == -1) {
				sb.append(text.substring(cb));
				break;
			}
			// copy up to the tag
			sb.append(text.substring(cb, i));
			cb = i + imgPrefix.length();
			i = text.indexOf('>', cb);
			if (i == -1)
				break;
			String strImage = text.substring(cb, i);
			cb = i + 1;
			try {
				int iImage = Integer.parseInt(strImage);
				// only the first 42 smiles are written as img tags
				if (iImage < 42) {
					// simply append the smiley text
					sb.append((String) getValue(1098 + iImage));
				}
			} catch (NumberFormatException e) {
			}
		}
		return sb.toString();
	}

	public static final int min(int x, int y) {
		if (x < y)
			return x;
		return y;
	}

	/**
	 * Collect the digits of the three strings starting at index; strings
	 * without digits are skipped.
	 */
	private static String[] extractDigitFields(int index) {
		SyncQueue list = new SyncQueue();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			sb.setLength(0);
			String s = getStringOrEmpty(index + i);
			for (int j = 0; j < s.length(); j++) {
				char ch = s.charAt(j);
				if ((ch >= '0') && (ch <= '9'))
					sb.append(ch);
			}
			if (sb.length() > 0)
				list.add(sb.toString());
		}
		return list.toStringArray();
	}

	/**
	 * Return the index of the last matching items, or -1 if the items are not
	 * found
	 */
	public static final int indexOfLast(Object s, Object[] a) {
		for (int i = a.length - 1; i >= 0; i--) {
			if (s.equals(a[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Make the string of '*' chars with the length specified.
	 */
	public static final String maskWithStars(String s) {
		int l = s.length();
		StringBuffer buffer = new StringBuffer();
		while (l > 0) {
			buffer.append('*');
			l--;
		}
		return buffer.toString();
	}

	/**
	 * Read the contents of a DataInputStream; an empty array on error. The
	 * input stream is not closed.
	 */
	public static final byte[] readAllBytes(DataInputStream d) {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			byte[] b = new byte[512];
			int readBytes = 0;
			while (readBytes >= 0) {
				readBytes = d.read(b);
				if (readBytes > 0)
					dos.write(b, 0, readBytes);
			}
			return baos.toByteArray();
		} catch (Throwable e) {
			return new byte[0];
		} finally {
			try {
				dos.close();
			} catch (Throwable e) {
			}
			try {
				baos.close();
			} catch (Throwable e) {
			}
		}
	}

	/** Prefix every line with '>'. */
	private static String quoteLines(String strValue) {
		int sourceSize = strValue == null ? 0 : strValue.length();
		StringBuffer sbString = new StringBuffer(">");

		for (int i = 0; i < sourceSize; i++) {
			char cSymbol = strValue.charAt(i);

			if (cSymbol == '\n')
				sbString.append("\n>");
			else
				sbString.append(cSymbol);
		}

		return sbString.toString();
	}

	private static String transliterateToLatin(String strValue) {
		StringBuffer sbString = new StringBuffer();

		int iLatinMaskStart = 1084;
		int sourceSize;
		Vector vLatinAlphavet = splitOnDot((String) getValue(iLatinMaskStart));
		sourceSize = strValue.length();
		char cCurrentSymbol = '\u0000';
		char cSymbol = '\u0000';

		for (int i = 0; i < sourceSize; i++) {
			cSymbol = strValue.charAt(i);
			cCurrentSymbol = cSymbol;
			int iPos = -1;

			// lower-case letters map to 0-32, upper-case ones to 40-72
			if ((cCurrentSymbol >= '\u0430') && (cCurrentSymbol <= '\u044F'))
				iPos = cCurrentSymbol - '\u0430';
			else if (cCurrentSymbol == '\u0451')
				iPos = 32;
			else if ((cCurrentSymbol >= '\u0410') && (cCurrentSymbol <= '\u042F'))
				iPos = cCurrentSymbol - '\u0410' + 40;
			else if (cCurrentSymbol == '\u0401')
				iPos = 72;

			if (iPos >= 40) {
				iPos -= 40;
				String s = (String) vLatinAlphavet.elementAt(iPos);
				sbString.append(s.toUpperCase());
			} else if (iPos >= 0) {
				String s = (String) vLatinAlphavet.elementAt(iPos);
				sbString.append(s);
			} else
				sbString.append(cSymbol);
		}

		return sbString.toString();
	}

	/** Split on '.'; text after the last dot is dropped. */
	private static Vector splitOnDot(String strValue) {
		char cDot = '.';

		Vector vVector = new Vector();
		StringBuffer sbWord = new StringBuffer();

		int sourceSize = strValue.length();

		for (int i = 0; i < sourceSize; i++) {
			char cSymbol = strValue.charAt(i);
			if (cSymbol == cDot) {
				vVector.addElement(sbWord.toString());
				sbWord.setLength(0);
			} else {
				sbWord.append(cSymbol);
			}
		}

		return vVector;
	}
}

/*
 * Instances are a small map from int hash codes to values, kept in two parallel vectors sorted by
 * key; the static part drives form screens and login data for the application. buildPage reads a
 * page description of integer operands through getInt and getValue, turns it into rows on a
 * ScrollMenu, and records in counter2 where the items begin. runScript later walks the same
 * operands alongside the screen rows and writes the entered values back into their slots.
 * openPage, createPage, setTimeout and renamePage each call runScript first and then check those
 * slots. Login names persist in the "Logins" record store through cachedNames, cachedState and
 * cacheStore, which loadLogins must set up first, while UI requests travel as int[] events pushed
 * onto the display queue.
 */
package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

/**
 * Entries are identified only by hashCode, so two different keys with equal hash codes share one
 * slot and the later put replaces the earlier value.
 */
public final class ObjectUtils {
	// Keys (Integer hash codes, kept sorted) and their values at matching positions.
	private Vector items = new Vector();
	/**
	 * Values, each at the same index as its key in items; every insert, shift and removal touches
	 * both vectors together so the pairing holds.
	 */
	private Vector pending = new Vector();
	/**
	 * Script position of the current page's item count, set by buildPage and read by runScript,
	 * which pairs it with the rows of the screen on top of the stack.
	 */
	private static int counter2;
	private static int count;

	/**
	 * Finds the key with a linear indexOf on Integer equality rather than the binary search; an
	 * absent key leaves both vectors unchanged.
	 */
	private synchronized void removeKey(int paramInt) {
		Integer localInteger1 = new Integer(paramInt);
		int i;
		if ((i = this.items.indexOf(localInteger1)) >= 0) {
			this.items.removeElementAt(i);
			this.pending.removeElementAt(i);
		}
	}

	/**
	 * A null key returns false and stores nothing; otherwise the key's hashCode becomes the stored
	 * key.
	 */
	public final boolean put(Object paramObject1, Object paramObject2) {
		if (paramObject1 != null) {
			return putByHash(paramObject1.hashCode(), paramObject2);
		}
		return false;
	}

	/**
	 * The new pair is appended, then larger keys shift one place right and the pair drops into the
	 * gap. Example: keys [3, 7, 9] plus 5 become [3, 7, 9, 5], then 9 and 7 move right and 5 lands
	 * at index 1, giving [3, 5, 7, 9]. Returns true for a new key, and false when an existing
	 * key's value is replaced or the value is null, which is never stored.
	 */
	public final synchronized boolean putByHash(int paramInt, Object paramObject) {
		if (paramObject == null) {
			return false;
		}
		int i;
		if ((i = findIndex(paramInt)) < 0) {
			int j = this.items.size();
			Integer localInteger2 = new Integer(paramInt);
			this.items.addElement(localInteger2);
			this.pending.addElement(paramObject);
			// Set only when something moved; a key larger than all others stays where addElement
			// put it and needs no second write.
			boolean bool = false;
			while (j > 0) {
				Integer localInteger3 = (Integer) this.items.elementAt(j - 1);
				if (paramInt >= localInteger3.intValue())
					break;
				Object localObject = this.pending.elementAt(j - 1);
				this.items.setElementAt(localInteger3, j);
				this.pending.setElementAt(localObject, j);
				bool = true;
				j--;
			}
			if (bool) {
				this.items.setElementAt(localInteger2, j);
				this.pending.setElementAt(paramObject, j);
			}
			return true;
		}
		// Existing key: only the value changes, so the order is untouched.
		this.pending.setElementAt(paramObject, i);
		return false;
	}

	/**
	 * Because null values are never stored, a null result means the key is null or absent.
	 */
	public final Object get(Object paramObject) {
		if (paramObject != null) {
			return getByHash(paramObject.hashCode());
		}
		return null;
	}

	private synchronized Object getByHash(int paramInt) {
		int i;
		if ((i = findIndex(paramInt)) >= 0) {
			return this.pending.elementAt(i);
		}
		return null;
	}

	/**
	 * Returns the removed value, or null when the key is null or absent.
	 */
	public final Object remove(Object paramObject) {
		if (paramObject != null) {
			return removeByHash(paramObject.hashCode());
		}
		return null;
	}

	private synchronized Object removeByHash(int paramInt) {
		int i;
		if ((i = findIndex(paramInt)) >= 0) {
			Object localObject = this.pending.elementAt(i);
			this.items.removeElementAt(i);
			this.pending.removeElementAt(i);
			return localObject;
		}
		return null;
	}

	public final synchronized void clear() {
		this.items.setSize(0);
		this.pending.setSize(0);
	}

	// Binary search over the sorted key list.
	private final int findIndex(int paramInt) {
		// Bounds are inclusive; an empty list makes j -1, so the loop never runs and -1 comes
		// back. Example with keys [3, 5, 7, 9] looking for 6: k=1 sees 5 so i=2; k=2 sees 7 with
		// i<j so j=2; k=2 again and i>=j gives -1.
		int i = 0;
		int j = this.items.size() - 1;
		while (j >= 0) {
			// "+" binds tighter than ">>", so this is (i + j) / 2 for these non-negative indexes.
			int k = i + j >> 1;
			// Integer.hashCode returns the int value itself, so this reads the stored key.
			int m = this.items.elementAt(k).hashCode();
			if (paramInt == m)
				return k;
			// Tested after the equality check, so a one-element range is still compared once
			// before giving up.
			if (i >= j)
				return -1;
			if (paramInt < m) {
				j = k;
			} else {
				i = k + 1;
			}
		}
		return -1;
	}

	/**
	 * Queue of int[] events whose first element is the event type; the send methods push onto it,
	 * and sendPairEvent and dispatchPending prune it.
	 */
	public static SyncQueue display;
	/**
	 * Login names in the order they were added; saveLogins writes its records in this order.
	 */
	private static Vector cachedNames;
	/**
	 * Maps each login name to its stored string; hasLogin and getLogin read it.
	 */
	private static ObjectUtils cachedState;
	private static RecordRingBuffer cacheStore;
	public static ObjectUtils menuState;
	public static SyncQueue taskQueue;
	public static ObjectUtils cacheState;
	public static Vector stateItems;
	public static ObjectUtils alertState;
	public static ObjectUtils codecTable;
	public static ObjectUtils detailForm;
	public static ObjectUtils aboutInstance;
	public static ObjectUtils categoryIndex;
	public static ObjectUtils tokenIndex;
	public static ObjectUtils labelIndex;
	public static ObjectUtils lookupIndex;
	private static int entryCount;
	private static String currentUrl;
	private static String serverHost;
	private static int[] entryFlags;
	private static int[] entryPositions;
	private static String[] contactNames;
	private static int selectedEntry;
	private static boolean busyFlag;
	public static SyncQueue handler;
	public static ObjectUtils fallback;
	public static ObjectUtils drawState;
	private static int currentScreenId;
	private static int itemIndex;
	private static int cachedCount;
	/**
	 * Channel the account pages check against: createPage uses its title, renamePage its id,
	 * flags, kind, name and title, parseMatch its name.
	 */
	private static Channel currentItem;
	public static int languageIndex;
	private static String selectedName;
	private static int selectedIndex2;
	/**
	 * Profile picked by parseMatch whose login matched currentItem's name.
	 */
	private static UserProfile lastInput;
	private static UserProfile currentItem2;
	public static AppState appState;
	public static int[] intBuffer;
	public static char[] charBuffer;
	public static Object sharedLock;
	private static boolean busy;
	private static long lastTime;
	/**
	 * Profiles parsed by parseDispatch when the reply status is 1.
	 */
	public static Vector history;
	public static ObjectUtils pageTable;
	public static ObjectUtils inputTable;
	public static ObjectUtils userTable;
	public static Vector entries;
	public static ObjectUtils entryTable;
	public static TextBox textBox;
	public static Vector commandList;
	private static int pageIndex;
	private static int inputMode;
	private static String authUser;
	private static String authPass;
	public static Stack screenStack;
	private static ScrollMenu currentEntry;
	private static String alertTitle;
	private static String alertMessage;
	private static String backupPrimaryLabel;
	private static String backupSecondaryLabel;
	private static HttpConnection connection;
	public static Vector requestQueue;
	private static boolean dirty;
	private static int keyState;
	private static int errorCode2;
	private static int cursor2;
	private static int commandCode;
	private static Object[] cachedArgs;
	private static Object[] argsArray;
	private static RecordRingBuffer actionState;
	/**
	 * Shared Boolean objects used as checkbox row data, so runScript reads the state straight from
	 * the row.
	 */
	private static Boolean trueValue;
	private static Boolean falseValue;
	private static Object editField;
	private static Hashtable cache;
	private static Player audioPlayer;
	private static InputStream inputStream;
	public static int bufferSize;
	public static int bufferCount;
	public static int currentView;
	public static int counter;
	public static int selectedIndex;
	private static int errorCode;
	private static int lastDailyA;
	private static int flagsB;
	private static int lastSessionA;
	private static int lastResult;
	public static Object sharedValue;
	private static ObjectUtils codeLookup;

	private static void requestUrl(String paramString) {
		int j = paramString.indexOf('@');
		String str2 = paramString.substring(j + 1);
		String str1 = new StringBuffer((String) getValue(273)).append(str2.substring(0, str2.indexOf('.'))).append('/')
				.append(paramString.substring(0, j)).append((String) getValue(274)).toString();
		// The same array goes to the BackgroundTask and into slot 3031; buildPage later takes its
		// element 1 as an Image, so anything stored there is seen through the slot.
		Object[] arrayOfObject = { str1, null };
		new BackgroundTask(2, arrayOfObject);
		putValue(3031, arrayOfObject);
	}

	/**
	 * Reads three little-endian ints: the column count, the row count and a value handed to every
	 * UserProfile; then one header string per column, then per row one string per column.
	 */
	private static void readCategoryList(DataReader paramDataBuffer, Vector paramVector) throws IOException {
		int i = paramDataBuffer.readIntLE();
		int j = paramDataBuffer.readIntLE();
		int k = paramDataBuffer.readIntLE();
		SyncQueue localConcurrentQueue1 = new SyncQueue();
		for (int m = 0; m < i; m++) {
			localConcurrentQueue1.push(paramDataBuffer.readString());
		}
		SyncQueue localConcurrentQueue2 = new SyncQueue();
		for (int n = 0; n < j; n++) {
			// The same header and row queues are passed to every UserProfile, the row queue being
			// cleared before each row is read.
			localConcurrentQueue2.clear();
			for (int i1 = 0; i1 < i; i1++) {
				localConcurrentQueue2.push(paramDataBuffer.readString());
			}
			paramVector.addElement(new UserProfile(k, localConcurrentQueue1, localConcurrentQueue2));
		}
	}

	/**
	 * Stores the code in int slot 2857 and always returns 85.
	 */
	private static int handleCode(int paramInt) {
		putIntValue(2857, paramInt);
		return 85;
	}

	/**
	 * Only code 4136 is handled: after a status int of 1 the profile list is read, and a read
	 * error keeps the profiles added before it. Returns 96 with lastInput set for the first
	 * profile whose login equals currentItem's name, otherwise 0.
	 */
	private static int parseMatch(int paramInt, DataReader paramDataBuffer) {
		switch (paramInt) {
		case 4136:
			Vector localVector1 = new Vector();
			try {
				if (paramDataBuffer.readIntLE() == 1) {
					readCategoryList(paramDataBuffer, localVector1);
				}
			} catch (Throwable localThrowable1) {
			}
			int m = localVector1.size();
			for (int n = 0; n < m; n++) {
				UserProfile localCategory1;
				// currentItem must be non-null whenever the list has entries, since its name is
				// dereferenced here.
				if ((localCategory1 = (UserProfile) localVector1.elementAt(n)).login.equals(currentItem.name)) {
					lastInput = localCategory1;
					return 96;
				}
			}
			return 0;
		}
		return 0;
	}

	private static int parseDispatch(int paramInt, DataReader paramDataBuffer) {
		switch (paramInt) {
		case 4136:
			// Starts at 2, so a failure reading the status int is reported like status 2.
			int j = 2;
			Vector localVector1 = new Vector();
			try {
				if ((j = paramDataBuffer.readIntLE()) == 1) {
					readCategoryList(paramDataBuffer, localVector1);
				}
			} catch (Throwable localThrowable1) {
			}
			// A status of 1 keeps the parsed list even if reading it failed part way.
			if (j == 1) {
				history = localVector1;
				return 73;
			}
			// The status picks the message slot stored for 238: 2 gives 552, 0 gives 553, 3 gives
			// 554, anything else 551; this path returns 72 and success returns 73.
			putStringFrom(238, j == 2 ? 552 : j == 0 ? 553 : j == 3 ? 554 : 551);
			return 72;
		}
		return 0;
	}

	// Copies the values entered on the current screen back into the script's slots.
	private static int runScript() {
		// The operand layout per item type matches what buildPage consumed, and rows are read in
		// the order buildPage added them, so both cursors must stay in step.
		int i = counter2;
		int k = getInt(i++);
		Enumeration localEnumeration1 = topScreen().items.elements();
		for (int m = 0; m < k; m++) {
			TextLayout localMenuEntry1 = (TextLayout) localEnumeration1.nextElement();
			int n;
			// Type 0 is a read-only two-line row: its two operands are skipped.
			if ((n = getInt(i++)) == 0) {
				i++;
				i++;
			} else if (n == 1) {
				// Peeks at the style operand without advancing; with style 1 the data sits on the
				// next row past the label row, and the remaining option rows are skipped
				// afterwards.
				int i1 = getInt(i + 1);
				Object[] arrayOfObject2 = (Object[]) (i1 == 1 ? (TextLayout) localEnumeration1.nextElement()
						: localMenuEntry1).data;
				// data[0] is the selected index and data[1] the options, shared by all rows of
				// this choice.
				int i2 = ((Integer) arrayOfObject2[0]).intValue();
				int i3 = ((Object[]) arrayOfObject2[1]).length;
				i++;
				i++;
				i++;
				i++;
				// After skipping label, style, range start and range end, writes the selection at
				// the operand buildPage read the initial selection from.
				putIntAt(i++, i2);
				if (i1 == 1) {
					for (int i4 = 1; i4 < i3; i4++) {
						localEnumeration1.nextElement();
					}
				}
			} else if (n == 2) {
				i++;
				// The row data is trueValue or falseValue, and it goes to the same boolean slot
				// buildPage read.
				boolean bool = ((Boolean) localMenuEntry1.data).booleanValue();
				putBoolean(getInt(i++), bool);
			} else if (n == 3) {
				// Label, the second operand and hint slot are skipped; the fourth operand is the
				// style.
				getInt(i++);
				getInt(i++);
				getInt(i++);
				int i4 = getInt(i++);
				String localObject1;
				// An empty entry is stored as null; style 3 keeps only digits, so "a-1 b2" becomes
				// "12".
				if ((localObject1 = (String) ((Object[]) localMenuEntry1.data)[0]).length() == 0) {
					localObject1 = null;
				} else if (i4 == 3) {
					StringBuffer localObject2 = new StringBuffer();
					if (localObject1 != null) {
						int i5 = localObject1.length();
						for (int i6 = 0; i6 < i5; i6++) {
							char c;
							if (((c = localObject1.charAt(i6)) >= '0') && (c <= '9')) {
								localObject2.append(c);
							}
						}
					}
					localObject1 = localObject2.toString();
				}
				// Style 2 holds a number: empty text stores -1, otherwise Integer.parseInt, which
				// throws NumberFormatException on non-numeric text; other styles store the string
				// in the slot named by the operand.
				if (i4 != 2) {
					putValue(getInt(i++), (Object) localObject1);
				} else {
					int i5 = -1;
					if ((localObject1 != null) && (localObject1.length() > 0)) {
						i5 = Integer.parseInt(localObject1);
					}
					putIntAt(i++, i5);
				}
			}
		}
		saveRecords();
		return 0;
	}

	private static void buildPage(int paramInt) {
		// paramInt points at the header position holding the title slot and the value for
		// buildMenu, followed by the item count; loadDialogLabels later receives paramInt + 1.
		int i2 = getInt(paramInt++);
		int i = i2 + 1;
		String str1 = (String) getValue(getInt(i2));
		int i1 = getInt(i++);
		ScrollMenu localObject2;
		// Reference comparison: the image page is recognised only when the title slot holds the
		// very String object stored in slot 350.
		if (str1 == (String) getValue(350)) {
			localObject2 = buildMenu(i1, str1, false);
		} else {
			localObject2 = buildMenu(i1, str1, true);
		}
		// Saved for runScript, which re-walks the items starting from this count.
		counter2 = i;
		for (int n = getInt(i++); n > 0; n--) {
			int m;
			if ((m = getInt(i++)) == 0) {
				localObject2.addItem(TextLayout.createRoot().addText(-1, (String) getValue(getInt(i++)), 1, 0)
						.addText(-1, (String) getValue(getInt(i++)), 0, 255));
			} else if (m == 1) {
				// Type 1, a choice: label slot, style, first and last option slots (inclusive) and
				// the selected index. Example: a range of 600 to 602 gives three options read from
				// slots 600, 601 and 602.
				String str2 = (String) getValue(getInt(i++));
				int i4 = getInt(i++);
				int i5 = getLinkedInt(i++);
				int i6 = getLinkedInt(i++);
				String[] arrayOfString = new String[i6 - i5 + 1];
				int i7 = 0;
				while (i5 <= i6) {
					arrayOfString[i7] = (String) getValue(i5);
					i5++;
					i7++;
				}
				int i9 = getLinkedInt(i++);
				// Other styles show a label row then one row per option, the selected one with
				// icon 145 and the rest with 144; all option rows share one data array {selected
				// index, rows}.
				if (i4 != 4) {
					localObject2.addItem(TextLayout.createRoot().addText(-1, str2, 1, 0));
					TextLayout[] arrayOfMenuEntry = new TextLayout[arrayOfString.length];
					Object[] arrayOfObject1 = { toInteger(i9), arrayOfMenuEntry };
					for (int i10 = 0; i10 < arrayOfMenuEntry.length; i10++) {
						arrayOfMenuEntry[i10] = new TextLayout(10, arrayOfString[i10]).addText(
								i9 == i10 ? 145 : 144, arrayOfString[i10], 0, 0);
						arrayOfMenuEntry[i10].data = arrayOfObject1;
					}
					for (int i10 = 0; i10 < arrayOfMenuEntry.length; i10++) {
						localObject2.addItem(arrayOfMenuEntry[i10]);
					}
				} else {
					// Style 4 shows a single row with the label, the current option and symbol
					// 156, with data {selected index, option strings, label}.
					String str3 = arrayOfString[i9];
					TextLayout localMenuEntry = new TextLayout(9, str2).addText(-1, str2, 0, 0)
							.addText(-1, str3, 1, 255).addSymbol(156);
					Object[] arrayOfObject2 = { toInteger(i9), arrayOfString, str2 };
					localMenuEntry.data = arrayOfObject2;
					localObject2.addItem(localMenuEntry);
				}
			} else if (m == 2) {
				String str2 = (String) getValue(getInt(i++));
				boolean bool = getBoolean(getInt(i++));
				TextLayout localMenuEntry2 = new TextLayout(2, str2).addText(bool ? 32 : 31, str2, 0, 0);
				localMenuEntry2.data = bool ? trueValue : falseValue;
				localObject2.addItem(localMenuEntry2);
			} else if (m == 3) {
				// Type 3, a text field: label slot, a number kept in the data, hint slot, style,
				// then the value operand.
				String str5 = (String) getValue(getInt(i++));
				int k = getInt(i++);
				String str6 = (String) getValue(getInt(i++));
				int i4;
				String j;
				if ((i4 = getInt(i++)) != 2) {
					String str7;
					j = (str7 = (String) getValue(getInt(i++))) != null ? str7 : "";
				} else {
					int i5;
					// Style 2 shows a number; a negative value shows the string in slot 330
					// instead.
					j = (i5 = getLinkedInt(i++)) < 0 ? (String) getValue(330) : Integer.toString(i5);
				}
				// Empty text becomes a line break in place of a value; style 65536 shows the value
				// through resolveText.
				String str10 = (j == null) || (j.length() == 0) ? null : j;
				TextLayout localMenuEntry3 = new TextLayout(15, str5).addText(-1, str5, 0, 0);
				if (str10 != null) {
					localMenuEntry3.addText(-1, i4 != 65536 ? str10 : resolveText(str10), 1, 255);
				} else {
					localMenuEntry3.addItem(TextPart.getLineBreak());
				}
				// 16711935 is 0xFF00FF.
				localMenuEntry3.highlightColor = 16711935;
				// runScript reads element 0, the shown text, back from this array.
				Object[] arrayOfObject3 = { j, toInteger(k), toInteger(i4), str6, str5 };
				localMenuEntry3.data = arrayOfObject3;
				localObject2.addItem(localMenuEntry3);
			}
		}
		if (str1 == (String) getValue(350)) {
			// Slot 3031 is read and cleared, so each stored array yields one image row; element 1
			// must already hold an Image or the cast and getWidth fail.
			Object[] arrayOfObject4 = (Object[]) getValue(3031);
			putValue(3031, (Object) null);
			SpriteCanvas localObject1 = new SpriteCanvas((Image) arrayOfObject4[1]);
			TextLayout localObject3 = new TextLayout(11, (String) getValue(330));
			localObject3.data = localObject1;
			localObject3.width = localObject1.image.getWidth();
			localObject3.height = localObject1.image.getHeight();
			localObject2.addItem(localObject3);
		}
		pushScreen(localObject2);
		loadDialogLabels(paramInt);
	}

	private static int openPage() {
		// Copies the form into its slots first so the checks below see the entered text.
		runScript();
		int i = 0;
		int j = 0;
		String str1 = (String) getValue(107);
		String str2 = ((String) getValue(105)).toLowerCase();
		String str3 = (String) getValue(566 + getInt(106));
		// Any of the strings in slots 566 to 572 inside the name sets i, which skips the
		// identifier check and uses the name itself as the login.
		for (int k = 566; k <= 572; k++) {
			if (str2.indexOf((String) getValue(k)) >= 0) {
				i = 1;
				break;
			}
		}
		// The first of slots 566 to 569 found cuts the name where it starts and replaces the
		// suffix picked by slot 106.
		for (int k = 566; k <= 569; k++) {
			String str4 = (String) getValue(k);
			if ((j = str2.indexOf(str4)) != -1) {
				str2 = str2.substring(0, j);
				str3 = str4;
				break;
			}
		}
		// Errors go through storeIntDefault with slot 500 and a message code: 964 empty name, 967
		// failed identifier check, 968 empty slot 107, 969 login already stored and not equal to
		// slot 104.
		if (str2.length() == 0)
			return storeIntDefault(500, 964);
		if ((i == 0) && (!isSafeIdentifier(str2)))
			return storeIntDefault(500, 967);
		if (str1.length() == 0)
			return storeIntDefault(500, 968);
		// Example: name "ann" with slot 106 holding 0 and no suffix typed gives "ann" followed by
		// the string in slot 566.
		String str5 = i != 0 ? str2 : new StringBuffer().append(str2).append(str3).toString();
		if ((hasLogin(str5)) && (!str5.equals((String) getValue(104))))
			return storeIntDefault(500, 969);
		storeLogin(str5, str1, true);
		// With no current login in slot 103 the new one becomes current, languageIndex is set to 1
		// and 58 is returned; otherwise 25.
		if ((String) getValue(103) == null) {
			setCurrentLogin(str5);
			languageIndex = 1;
			saveRecords();
			return 58;
		}
		saveRecords();
		return 25;
	}

	private static int createPage() {
		runScript();
		String str1;
		// Message codes: 964 empty name, 965 name already found by findByKey, 966 no digit groups
		// in slot 187.
		if ((str1 = (String) getValue(186)).length() == 0)
			return storeIntDefault(500, 964);
		if (findByKey(str1) != null)
			return storeIntDefault(500, 965);
		String[] arrayOfString;
		if ((arrayOfString = extractDigitGroups(187)).length == 0)
			return storeIntDefault(500, 966);
		Channel localForumTopic1 = currentItem;
		String str2 = localForumTopic1 != null ? localForumTopic1.title : null;
		// Each group is checked with hasMismatch against the current item's title; the first
		// failing group is reported as that group followed by the string in slot 963.
		for (int i = 0; i < arrayOfString.length; i++) {
			if (hasMismatch(arrayOfString[i], null, str2)) {
				return storeStringDefault(500,
						new StringBuffer().append(arrayOfString[i]).append((String) getValue(963)).toString());
			}
		}
		createLogin(str1, joinNonEmpty(arrayOfString));
		return 0;
	}

	/**
	 * Turns the decimal text in slot 193 into hundredths in int slot 84, splitting at the last
	 * '.', or the last ',' when there is no '.'. Examples: "7" gives 700, "12.5" gives 1250 since
	 * a single fractional digit is scaled by 10, "3,75" gives 375.
	 */
	private static int setTimeout() {
		runScript();
		String str = (String) getValue(193);
		int i = 0;
		int j = str.lastIndexOf('.');
		if (j == -1) {
			j = str.lastIndexOf(',');
		}
		if (j != -1) {
			// Each part is parsed on its own and a bad part adds nothing, so "x.5" gives 50 and
			// text without digits gives 0.
			try {
				i = Integer.parseInt(str.substring(0, j)) * 100;
			} catch (Throwable localThrowable1) {
			}
			try {
				String str2;
				int k = Integer.parseInt(str2 = str.substring(j + 1));
				i += str2.length() == 1 ? k * 10 : k;
			} catch (Throwable localThrowable2) {
			}
		} else {
			try {
				i = Integer.parseInt(str) * 100;
			} catch (Throwable localThrowable3) {
			}
		}
		putIntValue(84, i);
		saveRecords();
		return 0;
	}

	private static int renamePage() {
		runScript();
		// currentItem must be set, since isPrivate is called on it before any other check.
		Channel localForumTopic1 = currentItem;
		String str1;
		if ((str1 = (String) getValue(94)).length() == 0)
			return storeIntDefault(500, 964);
		String[] arrayOfString1 = extractDigitGroups(97);
		// Private items need at least one group and check each against the title; others allow
		// none and check against the item's name.
		if (localForumTopic1.isPrivate()) {
			if (arrayOfString1.length == 0)
				return storeIntDefault(500, 966);
			String str2 = localForumTopic1 != null ? localForumTopic1.title : null;
			for (int i = 0; i < arrayOfString1.length; i++) {
				if (hasMismatch(arrayOfString1[i], null, str2)) {
					return storeStringDefault(
							500, new StringBuffer().append(arrayOfString1[i]).append((String) getValue(963))
									.toString());
				}
			}
		} else {
			for (int i = 0; i < arrayOfString1.length; i++) {
				if (hasMismatch(arrayOfString1[i], localForumTopic1.name, null)) {
					return storeStringDefault(
							500, new StringBuffer().append(arrayOfString1[i]).append((String) getValue(963))
									.toString());
				}
			}
		}
		String str3 = joinNonEmpty(arrayOfString1);
		Channel localForumTopic2 = localForumTopic1;
		// Keeps the item's id, flags, kind and name, adding the text from slot 94 and the joined
		// groups.
		registerItem(localForumTopic2.id, localForumTopic2.flags, localForumTopic2.kind,
				localForumTopic2.name, str1, str3);
		return 0;
	}

	/**
	 * Events are int[] with the type first; this one is type 4 with no arguments.
	 */
	public static final void sendKeyEvent() {
		int[] arrayOfInt = { 4 };
		display.push(arrayOfInt);
	}

	public static final void sendCommandEvent() {
		int[] arrayOfInt = { 5 };
		display.push(arrayOfInt);
	}

	/**
	 * Type 0 carries three ints after the type.
	 */
	public static final void sendTripleEvent(int paramInt1, int paramInt2, int paramInt3) {
		int[] arrayOfInt = { 0, paramInt1, paramInt2, paramInt3 };
		display.push(arrayOfInt);
	}

	public static final void sendBackEvent() {
		int[] arrayOfInt = { 7 };
		display.push(arrayOfInt);
	}

	// Replaces any queued pair event with the new one.
	public static final void sendPairEvent(int paramInt1, int paramInt2) {
		Object[] arrayOfObject;
		// Scans a toArray snapshot backwards, so removing from the live queue does not disturb the
		// loop; repeated calls leave only the newest type 2 event.
		for (int m = (arrayOfObject = display.toArray()).length - 1; m >= 0; m--) {
			Object localObject;
			if ((localObject = arrayOfObject[m]) instanceof int[] && ((int[]) localObject)[0] == 2) {
				display.remove(localObject);
			}
		}
		int[] arrayOfInt = { 2, paramInt1, paramInt2 };
		display.push(arrayOfInt);
	}

	// Drops queued events of types 0, 1 and 2.
	private static void dispatchPending() {
		Object[] arrayOfObject;
		// Same snapshot scan; events of types 4, 5 and 7 and any entries that are not int[] stay
		// queued.
		for (int m = (arrayOfObject = display.toArray()).length - 1; m >= 0; m--) {
			Object localObject;
			int i;
			if ((localObject = arrayOfObject[m]) instanceof int[]
					&& ((i = ((int[]) localObject)[0]) == 0 || i == 1 || i == 2)) {
				display.remove(localObject);
			}
		}
	}

	/**
	 * Resets both login caches, then refills them from the "Logins" store; each record holds a
	 * name and its string, both read with readString.
	 */
	public static final void loadLogins() {
		cachedNames = new Vector();
		cachedState = new ObjectUtils();
		byte[][] arrayOfByte;
		if ((arrayOfByte = (cacheStore = new RecordRingBuffer("Logins", 10)).takeCache()) != null) {
			String str = null;
			for (int i = 0; i < arrayOfByte.length; i++) {
				DataReader localDataBuffer = null;
				try {
					str = (localDataBuffer = new DataReader(arrayOfByte[i])).readString();
					String str2 = localDataBuffer.readString();
					// false: records are being read from the store, so nothing is written back
					// during loading.
					storeLogin(str, str2, false);
				} catch (Throwable localThrowable) {
				}
				if (localDataBuffer != null) {
					localDataBuffer.close();
				}
			}
			// With exactly one stored record its name becomes current; str keeps that name even if
			// the record's second string failed to read.
			if (arrayOfByte.length == 1) {
				setCurrentLogin(str);
			}
		}
	}

	/**
	 * Always appends the name to cachedNames, even when it is already there, while cachedState
	 * replaces its previous string; paramBoolean rewrites the whole store.
	 */
	private static void storeLogin(String paramString1, String paramString2, boolean paramBoolean) {
		cachedNames.addElement(paramString1);
		cachedState.put(paramString1, paramString2);
		if (paramBoolean) {
			saveLogins();
		}
	}

	/**
	 * Null values are never stored, so a non-null result means the name is present.
	 */
	private static boolean hasLogin(String paramString) {
		if (cachedState.get(paramString) != null) {
			return true;
		}
		return false;
	}

	private static String getLogin(String paramString) {
		return (String) cachedState.get(paramString);
	}

	/**
	 * Writes slot 103, sets boolean slot 125 to whether a login is given, and copies the name into
	 * Channel.defaultTag; null clears all three.
	 */
	private static void setCurrentLogin(String paramString) {
		putValue(103, (Object) paramString);
		putBoolean(125, paramString != null);
		Channel.defaultTag = paramString;
	}

	private static String currentLogin() {
		return (String) getValue(103);
	}

	/**
	 * Deletes the store, then appends one record per name in cachedNames order; only the last
	 * append's result is returned, and true when there are no names.
	 */
	private static boolean saveLogins() {
		boolean bool = true;
		cacheStore.deleteStore();
		Enumeration localEnumeration = cachedNames.elements();
		while (localEnumeration.hasMoreElements()) {
			String str;
			bool = cacheStore
					.append(new ByteWriter().putAsciiString(str = (String) localEnumeration.nextElement())
							.putAsciiString(getLogin(str)).toByteArray());
		}
		return bool;
	}

	/**
	 * Ignored when menuState has an entry for the event's name; events with flag 0x8 or 0x800 are
	 * always queued, others only while boolean slot 83 is true.
	 */
	private static void queueEvent(Message2 paramEvent) {
		if (menuState.get(paramEvent.name) != null) {
			return;
		}
		if (((paramEvent.flags & 0x8) == 0) && ((paramEvent.flags & 0x800) == 0)) {
			if (getBoolean(83)) {
				taskQueue.push(paramEvent);
			}
		} else {
			taskQueue.push(paramEvent);
		}
	}

	/**
	 * Removes the name from cacheState only; cachedNames and cachedState, which saveLogins writes
	 * from, are left as they were.
	 */
	private static void forgetLogin(String paramString) {
		cacheState.remove(paramString);
	}
}

/*
 * Drives the application's screen and network flow as a step function: processState reads the
 * current state id from itemIndex, runs that state's handler and returns the id of the next state,
 * or 0 to stay. When a state yields 0, the same call then retries one queued update from taskQueue
 * and handles one event popped from handler, dispatching on currentScreenId for screen actions.
 * Nearly all data passes through static fields and numbered slots read and written with getInt,
 * getBoolean, getString3, getValue and their put counterparts, so what a state does depends on
 * what earlier states stored. A trailing step can raise a yes/no dialog built from slots 242 to
 * 244.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

/**
 * Keeps its state in static fields shared by every call, so processState acts as one global state
 * machine; each call relies on fields set by earlier calls rather than on arguments.
 */
public final class ObjectUtils {

    private Vector pending = new Vector();

    private static int counter2;
    /**
     * Time, truncated to int milliseconds, of the last length check in state 65; that check runs
     * at most once every 3000 ms.
     */
    private static int count;
    public static SyncQueue display;
    /**
     * Login names: an empty list sends the start state to 48, and states 76 and 77 rename or
     * remove entries by index.
     */
    private static Vector cachedNames; 
    private static ObjectUtils instance;
    private static RecordRingBuffer recordBuffer;
    public static ObjectUtils menuState;
    /**
     * Pending Message2 updates; processState pops one per call and pushes it back when applyUpdate
     * fails.
     */
    public static SyncQueue taskQueue;
    /**
     * Used as a set of names for which an address search was already sent, so a failing update
     * triggers that search only once per name.
     */
    public static ObjectUtils cacheState;
    public static Vector emoticonList;
    public static ObjectUtils cancelForm;
    public static ObjectUtils alertInstance;
    public static ObjectUtils alertState;
    public static ObjectUtils cyrillicCodec;
    public static ObjectUtils detailForm;
    public static ObjectUtils aboutInstance;
    private static int entryCount;
    private static java.lang.String currentUrl;
    private static java.lang.String serverHost;
    private static int[] entryFlags;
    private static int[] entryPositions;
    private static java.lang.String[] contactNames;
    private static int actionCode;
    /**
     * When set, suppresses both the delete shortcut at the start of event handling and the
     * trailing yes/no dialog.
     */
    private static boolean busyFlag;
    /**
     * Queue of Integer events: 0 means a screen action dispatched on currentScreenId, any other
     * value returns topScreenData().
     */
    public static SyncQueue handler;
    public static ObjectUtils drawState;
    /**
     * Screen whose handler runs for event 0; it holds -2 only while the trailing dialog is built
     * and opened.
     */
    private static int currentScreenId;
    /**
     * Id of the state run by the first switch of processState.
     */
    private static int itemIndex;
    /**
     * Read as a flag: nonzero selects 55, 1 and 120 over 56 and 58; state 38 overwrites it with
     * languageIndex.
     */
    private static int cachedCount;
    private static Channel currentItem;
    /**
     * Set by the label chosen on screen 3 and saved to slot 86 by state 38, which also sends it in
     * a status message.
     */
    public static int languageIndex;
    private static java.lang.String selectedName;
    private static int selectedIndex2;
    private static UserProfile currentItem2;
    public static MainCanvas canvas;
    public static char[] charBuffer;
    public static Object lock;
    /**
     * Must be true, with busyFlag false and options 50 and 245 on, for the trailing dialog;
     * cleared once the dialog opens.
     */
    private static boolean busy;
    public static Vector history;
    public static ObjectUtils activeInstance;

    public static ObjectUtils copyMenu;

    public static Vector categories;
    public static ObjectUtils connectionHandler;

    public static TextBox inputBox;

    public static Vector choiceItems;
    /**
     * Follow-up after a screen action returning 0: 200 means none, 121 means the top screen's
     * selected value, any other value is returned as the next state.
     */
    private static int pageIndex;
    private static java.lang.String authPass;
    public static Stack stack;
    private static ScrollMenu currentEntry;
    private static java.lang.String alertTitle;
    private static java.lang.String backupPrimaryLabel;
    /**
     * Created on first use by state 162; a null value on entry tells addFreeEntry that no earlier
     * list existed.
     */
    public static Vector notes;
    private static boolean dirty;
    private static int lastKeyTime; // some time counter used to send
                                    // notifications on typing.
    private static int errorCode2;
    /**
     * Text length at the last typing notice, paired with errorCode2, the int time of that notice;
     * state 63 sends a new one only when the length differs and more than 10000 ms have passed.
     */
    private static int cursor2;
	/**
	 * Returned unchanged by the handler for screen 114.
	 */
	private static int commandCode;
    private static Object[] argsArray;
    private static RecordRingBuffer actionState;
    private static Object editField;
    private static Hashtable cache;
    private static Player audioPlayer;
    public static int bufferSize;
    public static int bufferCount;
    public static int currentView;
    public static int counter;
    public static int selectedIndex;
    private static int errorCode;
    private static ObjectUtils codeLookup;

	/**
	 * Runs one step and returns the next state id, or 0 when nothing changes. A handler result of
	 * -1 returns 0 at once; a nonzero result returns before the queues are touched, so queued
	 * updates and events wait while states chain. Only a result of 0 lets the call try one
	 * taskQueue entry, then one handler event, then the dialog check.
	 */
	private static int processState() {

		int id = itemIndex;
		int resultCode = 0;

		switch (id) {

		case 0: {

			// Cleared first so that slot 125 is true only when the start path reaches a known
			// current login.
			putBoolean(125, false);

			int code;

			// Start choice in order: option 168 gives 2, no logins gives 48, no current login
			// gives 25; otherwise option 88 restores the saved status from slots 86 and 87 and
			// goes to 38, else 1.
			if (getBoolean(168)) {
				code = 2;
			} else if (cachedNames.size() == 0) {
				code = 48;
			} else if (currentLogin() == null) {
				code = 25;
			} else {
				putBoolean(125, true);

				if (getBoolean(88)) {
					languageIndex = getInt(86);
					selectedName = (java.lang.String) getValue(87);
					onStatusLoaded();
					code = 38;
				} else {
					code = 1;
				}
			}

			resultCode = code;

			break;
		}

		case 1: {
			resultCode = 0;
			break;
		}

		case 2: {
			resultCode = 0;
			break;
		}

		case 3: {
			resultCode = 0;
			break;
		}

		// Has no break: after resolveSelection it falls into the 187 branch, so its result is
		// always 0.
		case 4: {
			resolveSelection();
		}

		case 187: {
			resultCode = 0;
			break;
		}

		case 5: {
			resultCode = 0;
			break;
		}

		case 6: {
			resultCode = 0;
			break;
		}

		case 7: {
			resultCode = 0;
			break;
		}

		case 8: {
			resultCode = 0;
			break;
		}

		case 9: {
			resultCode = 0;
			break;
		}

		case 10: {
			resultCode = 0;
			break;
		}

		case 11: {
			resultCode = 0;
			break;
		}

		case 12: {
			resultCode = 0;
			break;
		}

		case 21: {
			resultCode = 0;
			break;
		}

		case 22: {
			resultCode = 0;
			break;
		}

		case 23: {
			resultCode = 0;
			break;
		}

		case 24: {
			resultCode = 0;
			break;
		}

		case 25: {
			resultCode = 0;
			break;
		}

		case 26: {
			resultCode = 0;
			break;
		}

		case 27: {
			resultCode = 0;
			break;
		}

		case 28: {
			resultCode = 0;
			break;
		}

		case 29: {
			resultCode = 0;
			break;
		}

		case 32: {
			resultCode = 0;
			break;
		}

		case 33: {
			resultCode = 0;
			break;
		}

		case 34: {
			resultCode = 0;
			break;
		}

		case 35: {
			resultCode = 0;
			break;
		}

		case 36: {

			Object[] arguments;
			Object resultCode2;

			// Slot 3031 holds an Object[] whose element 1 is the reply, an Integer or a byte[]; a
			// null array or null reply leaves the state unchanged.
			if ((arguments = (Object[]) getValue(3031)) != null && (resultCode2 = arguments[1]) != null) {

				int ret;

				// An Integer reply and a byte[] rejected by isValidBytes both go through
				// storeInt(342, 1065, 9); only valid bytes move to 51.
				if (resultCode2 instanceof Integer)
					ret = storeInt(342, 1065, 9);
				else
					ret = isValidBytes((byte[]) resultCode2) ? 51 : storeInt(342, 1065, 9);

				resultCode = ret;

			} else {
				resultCode = 0;
			}

			break;

		}

		case 37: {
			resultCode = cachedCount != 0 ? 55 : 56;
			break;
		}

		case 38: {

			// Saves the chosen status before sending it, so state 0 can restore it later from
			// slots 86 and 87.
			putIntValue(86, languageIndex);
			putNonNullString(87, selectedName);

			if (getBoolean(89)) {

				long retVal;

				// Slot 63 records the first time this path ran; on that first run retVal is 0, the
				// elapsed time is taken as 0 and the state cannot expire.
				if ((retVal = getLong(63)) == 0L) {
					putLong(63, System.currentTimeMillis());
					saveRecords();
				}

				long x;

				// 604800000 ms is seven days: with option 89 on and more than that elapsed since
				// slot 63 was set, the state moves to 57 without sending. E.g. stored at t and now
				// t + 8 days gives 691200000 > 604800000.
				if ((x = (retVal != 0L) ? (System.currentTimeMillis() - retVal) : 0L) > 604800000L) {
					resultCode = 57;
					break;
				}

			}

			// The status is sent only while cachedCount is nonzero, otherwise 58.
			if (cachedCount != 0) {
				cachedCount = languageIndex;
				enqueueMessage(Packer.createStatusMessage(languageIndex,
						(selectedName)));
				resultCode = 1;
			} else {
				resultCode = 58;
			}

			break;

		}

		case 40: {

			int code2;

			// A nonzero code from resolveSelection takes priority; otherwise the state repeats at
			// 40 as long as currentItem.highlighted holds.
			if ((code2 = resolveSelection()) != 0)
				resultCode = code2;
			else
				resultCode = currentItem.highlighted ? 40 : 0;

			break;
		}

		case 41: {
			resultCode = 0;
			break;
		}

		case 43: {
			resultCode = 0;
			break;
		}

		case 44: {
			resultCode = 0;
			break;
		}

		case 45: {

			// start and readContacts must run before the status check; a nonzero ContactSync
			// status after either step ends in 89, success in 74.
			ContactSync.start();
			ContactSync.readContacts();

			int code2;

			if (ContactSync.instance.status != 0)
				code2 = 89;
			else {

				ContactSync.importEntries(snapshotEntries());

				if (ContactSync.instance.status != 0)
					code2 = 89;
				else {
					code2 = 74;
				}
			}

			resultCode = code2;

			break;

		}

		case 46: {

			ContactSync.start();
			// Imported entries are marked before new contacts are collected; the resulting status
			// picks 75 or 89.
			ContactSync.markImported(snapshotEntries());
			ContactSync.collectNewContacts();

			resultCode = ContactSync.instance.status == 0 ? 75 : 89;

			break;

		}

		case 47: {
			resultCode = 0;
			break;
		}

		case 48: {
			resultCode = 0;
			break;
		}

		case 49: {
			resultCode = 0;
			break;
		}

		case 50: {
			resultCode = 0;
			break;
		}

		case 51: {
			resultCode = 0;
			break;
		}

		case 55: {
			// Only a value of 1 in slot 258 ends here; anything else goes to 56.
			resultCode = getInt(258) != 1 ? 56 : 0;
			break;
		}

		case 56: {
			resultCode = 0;
			break;
		}

		case 57: {
			
			Object resultCode2;
			Object[] result;
			
			// Same reply slot as state 36: an Integer or invalid bytes lead to 58, valid bytes to
			// 59.
			if ((result = (Object[]) getValue(3031)) != null && (resultCode2 = result[1]) != null)
			{
				int returnCode;
				
				if (resultCode2 instanceof Integer)
					returnCode = 58;
				else
					returnCode = isValidBytes((byte[]) resultCode2) ? 59 : 58;
				
				resultCode = returnCode;
				
			} else 
				resultCode = 0;
				
			break;
		}
		
		case 58: {
			
			int returnCode;
			
			// Slot 258 picks the follow-up: 1 goes to 83; 2 to 5 copy string 506, 507, 503 or 509
			// into slot 2817 and go to 78; other values stay.
			switch (getInt(258)) {
				
			case 1: {
				returnCode = 83;
				break;
			}
			case 2: {
				putStringFrom(2817, 506);
				returnCode = 78;
				break;
				}
			case 3: {
				putStringFrom(2817, 507);
				returnCode = 78;
				break;
				}
			case 4: {
				putStringFrom(2817, 503);
				returnCode = 78;
				break;
				}
			case 5: {
				putStringFrom(2817, 509);
				returnCode = 78;
				break;
				}
			default: {
				returnCode = 0;
				break;
				}
			}
			
			resultCode = returnCode;
			break;
		}
		case 59: {
			resultCode = 0;
			break;
		}

		case 63: {

			TextBox obj;
			java.lang.String str = (obj = currentTextBox()).getString();

			// Command type 4 (Command.OK) when option 47 is on, else 2 (Command.BACK).
			int i = getBoolean(47) ? 4 : 2;

			// Empty text uses label 337, non-empty text label 348; the command is replaced and the
			// screen re-shown only when the label differs, so repeated calls with unchanged text
			// do nothing here.
			if (str.length() == 0) {

				java.lang.String s1;

				if (getCurrentLabel().equals(s1 = getString3(337))) {
					;// do nothing
				} else {

					Command cmd1 = getCommand();
					Command cmd2 = new Command(s1, i, 1);

					bindCommands(obj, cmd1, cmd2);
					setCommand(cmd2);
					showScreen(obj);
				}
			} else {

				java.lang.String str2;

				if (getCurrentLabel().equals(str2 = getString3(348))) {
					;// do nothing
				} else {
					Command cmd1 = getCommand();
					Command cmd2 = new Command(str2, i, 1);
					bindCommands(obj, cmd1, cmd2);
					setCommand(cmd2);
					showScreen(obj);
				}
			}

			java.lang.String s2;

			int now, diff;

			// Typing notices are throttled twice: the check runs only after more than 2000 ms
			// since lastKeyTime, and a notice goes out only when the length changed and more than
			// 10000 ms passed since the last one. Differences are absolute values of int-truncated
			// times.
			if (getBoolean(81) && ((diff = (now = (int) System
					.currentTimeMillis())
					- lastKeyTime) >= 0 ? diff : -diff) > 2000) {

				lastKeyTime = now;

				int length;

				if ((length = str.length()) != cursor2
						&& ((diff = now - errorCode2) >= 0 ? diff : -diff) > 10000) {

					s2 = currentItem.name;

					// The notice is a Message2 of type 0x400 addressed to currentItem.name with
					// texts 329 and 330.
					enqueueMessage(Packer.createRaw(new Message2(
							0x400,
							s2,
							getString3(329),
							getString3(330),
							false).toBytes()));

					errorCode2 = now;
					cursor2 = length;
				}
			}

			resultCode = 0;
			break;
		}

		case 64: {
			resultCode = 0;
			break;
		}

		case 65: {

			TextBox obj;

			int now;
			int diff;

			// Runs at most once per 3000 ms; count is updated even when slot 272 holds no TextBox.
			if (((diff = (now = (int) System.currentTimeMillis()) - count) >= 0 ? diff
					: -diff) > 3000) {
				if ((obj = (TextBox) getValue(272)) != null) {
					java.lang.String s2 = obj.getString();
					// Without option 35 the text is cut to a budget of 160 units; with it the text
					// is transliterated and written back only when that changes it.
					if (!getBoolean(35)) {
						java.lang.String s1 = s2;
						int length;
						// Cyrillic letters count as three characters against the limit
						for (int pos = (length = s2.length()) - 1; pos >= 0; pos--) {
							char ch;

							if ((ch = s1.charAt(pos)) >= '\u0410'
									&& ch <= '\u042F' || ch >= '\u0430'
									&& ch <= '\u044F' || ch == '\u0451'
									|| ch == '\u0401') {
								length += 2;
							}
						}
						// E.g. 60 Cyrillic letters count 60 + 120 = 180, diff is 20, and the last
						// 20 characters are removed, leaving 40 letters.
						if ((diff = length - 160) > 0) {
							obj
									.setString(s2.substring(0,
											s2.length() - diff));
						}
					} else {
						java.lang.String s1;
						if (!(s1 = transliterateToLatin(s2)).equals(s2)) {
							obj.setString(s1);
						}
					}
				}

				count = now;
			}

			resultCode = 0;
			break;
		}

		case 66: {
			resultCode = 0;
			break;
		}

		case 67: {
			resultCode = 0;
			break;
		}

		case 68: {
			resultCode = 0;
			break;
		}

		case 69: {
			resultCode = 0;
			break;
		}

		case 70: {
			resultCode = 0;
			break;
		}

		case 71: {
			resultCode = 0;
			break;
		}

		case 72: {
			resultCode = 0;
			break;
		}

		case 73: {
			resultCode = 0;
			break;
		}

		case 74: {

			// A failed saveContact ends in 89, success returns 0.
			if (!ContactSync.saveContact()) {
				resultCode = 89;
			} else {
				resultCode = 0;
			}

			break;
		}

		case 75: {

			UserProfile profile = null;
			boolean resultNonZero = false;

			// Adds one pending profile per call and counts it in added; a null pop result gives
			// 89.
			if ((profile = (UserProfile) ContactSync.instance.pending.pop()) != null) {
				add(profile.nickname, profile.phone);
				ContactSync.instance.added++;
				resultNonZero = true;
			}

			resultCode = !resultNonZero ? 89 : 0;
			break;

		}

		case 76: {
			resultCode = 0;
			break;
		}

		case 77: {
			resultCode = 0;
			break;
		}

		case 78: {
			resultCode = 0;
			break;
		}

		case 83: {
			resultCode = 0;
			break;
		}

		case 84: {
			resultCode = 0;
			break;
		}

		case 85: {
			resultCode = 0;
			break;
		}

		case 86: {
			resultCode = 0;
			break;
		}

		case 87: {
			resultCode = 0;
			break;
		}

		case 88: {
			resultCode = 0;
			break;
		}

		case 89: {
			resultCode = 0;
			break;
		}

		case 92: {
			resultCode = 0;
			break;
		}

		case 93: {
			resultCode = 0;
			break;
		}

		case 94: {
			resultCode = 0;
			break;
		}

		case 95: {
			resultCode = 0;
			break;
		}

		case 96: {
			resultCode = 0;
			break;
		}

		case 98: {
			resultCode = 0;
			break;
		}

		case 99: {
			resultCode = 0;
			break;
		}

		case 101: {
			resultCode = 0;
			break;
		}

		case 102: {

			Object[] obj2;
			Object resultCode2;

			if ((obj2 = (Object[]) getValue(3031)) != null
					&& (resultCode2 = obj2[1]) != null) {

				// An Integer reply stores string 1049 into slot 119 when it equals 1 and 1048
				// otherwise, then goes to 105; any other reply type goes to 106.
				if (resultCode2 instanceof Integer) {
					putStringFrom(119, ((Integer) resultCode2).intValue() == 1 ? 1049
							: 1048);
					resultCode = 105;
				} else {
					resultCode = 106;
				}

			} else {
				resultCode = 0;
			}

			break;
		}

		case 103: {
			resultCode = 0;
			break;
		}

		case 104: {
			resultCode = 0;
			break;
		}

		case 105: {
			resultCode = 0;
			break;
		}

		case 106: {
			resultCode = 0;
			break;
		}

		case 107: {

			Object[] obj3;
			Object resultCode2;

			if ((obj3 = (Object[]) getValue(3031)) != null
					&& (resultCode2 = obj3[1]) != null) {

				// Same decision as state 102, with follow-up states 108 and 109.
				if (resultCode2 instanceof Integer) {
					putStringFrom(119, ((Integer) resultCode2).intValue() == 1 ? 1049
							: 1048);
					resultCode = 108;
				} else {
					resultCode = 109;
				}

			} else {
				resultCode = 0;
			}

			break;
		}

		case 108: {
			resultCode = 0;
			break;
		}

		case 109: {
			resultCode = 0;
			break;
		}

		case 114: {
			resultCode = 0;
			break;
		}

		case 118: {
			resultCode = 0;
			break;
		}

		case 119: {
			resultCode = 0;
			break;
		}

		case 120: {
			resultCode = checkState() != 1 ? 58 : 0;
			break;
		}

		case 123: {
			resultCode = 0;
			break;
		}

		case 124: {
			resultCode = 0;
			break;
		}

		case 125: {
			resultCode = 0;
			break;
		}

		case 126: {
			resultCode = 0;
			break;
		}

		case 127: {
			resultCode = 0;
			break;
		}

		case 128: {
			resultCode = 0;
			break;
		}

		case 129: {
			resultCode = 0;
			break;
		}

		case 131: {
			resultCode = 0;
			break;
		}

		case 132: {
			resultCode = 0;
			break;
		}

		case 133: {

			// Stores a fixed message text under slot 500 and continues with state 137, which
			// itself moves to 41.
			resultCode = storeString(500, "\u0421\u043E\u0431\u0435\u0441\u0435\u0434\u043D\u0438\u043A \u043E\u0442\u043A\u043B\u043E\u043D\u0438\u043B \u043F\u0435\u0440\u0435\u0434\u0430\u0447\u0443 \u0444\u0430\u0439\u043B\u0430.", 137);
			break;
		}

		case 134: {
			resultCode = 0;
			break;
		}

		case 135: {
			resultCode = 0;
			break;
		}

		case 136: {
			resultCode = 0;
			break;
		}

		case 137: {
			resultCode = 41;
			break;
		}

		case 138: {
			resultCode = 0;
			break;
		}

		case 139: {
			resultCode = 0;
			break;
		}

		case 140: {
			resultCode = 0;
			break;
		}

		case 141: {
			resultCode = 0;
			break;
		}

		case 142: {
			resultCode = 0;
			break;
		}

		case 143: {
			resultCode = 0;
			break;
		}

		case 144: {
			resultCode = 0;
			break;
		}

		case 145: {
			resultCode = 0;
			break;
		}

		case 146: {
			resultCode = 0;
			break;
		}

		case 161: {

			// Slots 3418 and 3419 hold the success and error follow-ups: retCode1 is returned on
			// success, retCode2 is passed with the error text to storeInt or storeString.
			int retCode1 = getInt(3418),
			retCode2 = getInt(3419);

			schedulePair(164, retCode2);

			Object[] data;
			int returnVal;

			// No reply taken: 185 is scheduled against retCode2 and the state continues at
			// retCode1. A reply without a cached result keeps the state.
			if ((data = takeResult()) == null) {
				scheduleRange(185, retCode2);
				returnVal = retCode1;
			} else {

				Object[] data2;

				if ((data2 = cachedResult(data)) != null) {

					// Error order: aborted gives text 3034; a failed reply stores its own element
					// 2 as text; success without text in data[6] gives 1051. Only a text reply is
					// kept, in slot 3086.
					if (isAborted(data2)) {
						returnVal = storeInt(3046, 3034, retCode2);
					} else {

						java.lang.String txt = (java.lang.String) data[6];

						if (!isSuccess(data2)) {
							returnVal = storeString(3046, data2[2].toString(),
									retCode2);
						} else {

							if (txt == null) {
								returnVal = storeInt(3046, 1051, retCode2);

							} else {
								putValue(3086, (Object) txt);
								scheduleRange(185, retCode2);
								returnVal = retCode1;
							}
						}
					}
				} else
					returnVal = 0;

			}

			resultCode = returnVal;
			break;

		}

		case 162: {

			int retCode1 = getInt(3425),
			retCode2 = getInt(3426);

			Object[] data, data2;

			if ((data = takeResult()) == null) {
				// No reply: a success target of 185 is returned as-is; any other first sorts with
				// retCode2 and loads through 164.
				if (retCode1 == 185)
					resultCode = 185;
				else {
					cmdSetSort(retCode2);
					resultCode = 164;
				}
			} else if ((data2 = cachedResult(data)) != null) {

				int retVal;

				if ((retVal = checkArgs(data2, retCode2)) != 0) {
					resultCode = retVal;
				} else {

					Object result = takeResult2();

					// notes is created on first use, and hasMessages tells addFreeEntry whether a
					// list existed before this reply.
					dirty = false;
					boolean hasMessages = true;

					if (notes == null) {
						hasMessages = false;
						notes = new Vector();
					}

					getHolder(get2(result, "fList"));
					putValue(3087, (Object) ObjectUtils.getString2(result,
							ObjectUtils.getString3(3052)));
					addFreeEntry(hasMessages);
					// An empty list is an error with text 3039; otherwise records are saved, and a
					// success target of 165 is redirected to 164 after sorting.
					if (countEntries() == 0) {
						resultCode = storeInt(3046, 3039, retCode2);
					} else {
						if (retCode1 != 165) {
							saveRecords2();
							resultCode = retCode1;
						} else
						{
							cmdSetSort(retCode2);
							saveRecords2();
							resultCode = 164;
						}
					}
				}
			} else
				resultCode = 0;

			break;
		}

		case 163: {
			resultCode = 0;
			break;
		}

		case 164: {

			int retCode1 = getInt(3436),
			retCode2 = getInt(3437);

			Object[] data, data2;

			if ((data = takeResult()) == null) {
				resultCode = retCode1;
			} else if ((data2 = cachedResult(data)) != null) {

				int retVal;

				if ((retVal = checkArgs(data2, retCode2)) != 0) {
					resultCode = retVal;
				} else {

					Object data3 = takeResult2();

					MailFolder folder;

					// The folder chosen by slot 3082 is updated in place unless it is lastEntry(),
					// which has the reply's messages added instead.
					if ((folder = findById(getInt(3082))) != lastEntry())
						folder.updateFrom(data3);
					else
						folder.addMessages(data3);
					saveRecords2();
					resultCode = retCode1;
				}
			} else
				resultCode = 0;

			break;
		}

		case 165: {

			java.lang.String ref;
			MailFolder folder;

			// Proceeds only when the folder is not lastEntry(), the selected row name differs from
			// lastMessageId and is, by reference, the folder's last entry id; the folder is then
			// marked loaded, sort set to 165 and state 164 runs.
			if ((ref = topScreenName()) != null
					&& (folder = findById(getInt(3082))) != lastEntry()
					&& !ref.equals(folder.lastMessageId)
					&& ref == folder.getLastEntryId()) {
				folder.setLoaded(true);
				cmdSetSort(165);
				resultCode = 164;
			} else
				resultCode = 0;

			break;

		}

		case 166: {
			resultCode = 0;
			break;
		}

		case 167: {

			int retCode1 = getInt(3453),
			retCode2 = getInt(3454);

			Object[] data, data2;

			if ((data = takeResult()) == null) {
				resultCode = cmdCopyNote(retCode1);
			} else if ((data2 = cachedResult(data)) != null) {

				int retVal;

				if ((retVal = checkArgs(data2, retCode2)) != 0) {

					resultCode = retVal;
				} else {

					MailFolder folder;
					Message msg;
					boolean hasBit;

					// The message named by string 3084 gets the reply as its value; when it
					// carried flag 4, the flag is cleared and the folder's unread count
					// decremented once, so a repeated reply does not count twice.
					if (hasBit = (msg = (folder = findById(getInt(3082)))
							.getMessage(ObjectUtils.getString3(3084)))
							.hasFlag(4)) {
						msg.setValue(takeResult2());
						msg.setFlag(4, false);
						folder.decrementUnread();
					} else
						msg.setValue(takeResult2());

					saveRecords2();
					resultCode = cmdCopyNote(retCode1);
				}
			} else
				resultCode = 0;

			break;

		}

		case 168: {
			resultCode = 0;
			break;
		}

		case 169: {
			resultCode = 0;
			break;
		}

		case 170: {
			resultCode = 0;
			break;
		}

		case 171: {

			int retCode1 = getInt(3475);
			int retCode2 = getInt(3476);

			Object[] obj = takeResult(),
			data;

			// cachedResult is called even when takeResult returned null; a null data keeps the
			// state.
			if ((data = cachedResult(obj)) == null) {
				resultCode = 0;
			} else {

				int val;

				if ((val = checkArgs(data, retCode2)) != 0) {
					resultCode = val;
				} else {

					Object result;

					// A reply equal to getStatus() is an error with text 3038; otherwise the
					// success target is stored in slot 3601, with 168 mapped to 165, and the state
					// moves to 12.
					if ((result = takeResult2()).equals(getStatus())) {
						resultCode = storeInt(3046, 3038, retCode2);
					} else {
						putIntValue(3601,
								retCode1 == 168 ? 165 : retCode1);
						resultCode = 12;
					}

				}
			}

			break;
		}

		case 172: {
			resultCode = 0;
			break;
		}

		case 173: {
			resultCode = 0;
			break;
		}

		case 174: {
			resultCode = 0;
			break;
		}

		case 175: {
			resultCode = 0;
			break;
		}

		case 176: {
			resultCode = 0;
			break;
		}

		case 177: {
			resultCode = cmdDeleteNotes();
			break;
		}

		case 178: {
			resultCode = 0;
			break;
		}

		case 179: {
			resultCode = cmdSaveAll();
			break;
		}

		case 180: {
			resultCode = cmdMoveNotes();
			break;
		}

		case 181: {
			resultCode = 0;
			break;
		}

		case 182: {

			Object[] obj = takeResult();
			Object[] data;

			if ((data = cachedResult(obj)) == null) {
				resultCode = 0;
			} else {

				getInt(3546);
				int retCode2 = getInt(3547);

				int val;

				if ((val = checkArgs(data, retCode2)) != 0) {
					resultCode = val;
				} else {

					// lastEntry() receives the ids; none gives error text 3080, otherwise its
					// folderId goes into slot 3082 so state 164 loads that folder.
					MailFolder folder;

					(folder = lastEntry()).loadIds((Vector) takeResult2());

					if (folder.allIds.size() == 0) {
						resultCode = storeInt(3046, 3080, retCode2);
					} else {
						putIntValue(3082, folder.folderId);
						resultCode = 164;
					}

				}

			}

			break;

		}

		case 183: {
			resultCode = 0;
			break;
		}

		case 184: {
			resultCode = 0;
			break;
		}

		case 185: {
			resultCode = 0;
			break;
		}

		case 186: {
			resultCode = 0;
			break;
		}

		default: {
			break;
		}

		}

		// -1 means handled: return 0 without touching the queues.
		if (resultCode == -1)
			return 0;

		if (resultCode != 0)
			return resultCode;
		// One queued update per call: a failed applyUpdate puts it back on taskQueue and, the
		// first time for that name, sends an address search and records the name in cacheState.
		if (taskQueue.size() > 0) {

			Message2 message;
			java.lang.String name = (message = (Message2) ObjectUtils.taskQueue
					.pop()).name;

			if (!applyUpdate(message, true)) {
				taskQueue.push(message);

				if (cacheState.get3(name) == null) {
					enqueueMessage(Packer.createAddressSearch((name)));
					cacheState.put3(name, name);
				}

			}
		}
		
		ScrollMenu menu;
		
		if (handler.size() > 0) {

			int evt = ((Integer) handler.pop()).intValue();

			if (evt == 0) { // event

				int screenId = currentScreenId;
				java.lang.String title;
				int defaultRetval;

				// instanceof is false for null, so title and default come from the top screen only
				// when canvas is set; otherwise title is null and the default is 200.
				if (canvas instanceof MainCanvas) {
					title = topScreenName();
					defaultRetval = stack.size() > 0 ? (topScreen()).getSelectedValue() : 200;
				} else {
					defaultRetval = 200;
					title = null;
				}

				// A top menu with id -2 that is not type 2 is handled before any screen dispatch:
				// option 245 is cleared and cmdDelete(1) is returned.
				if (!busyFlag && getBoolean(50)
						&& (menu = topScreen()) != null && menu.type != 2
						&& menu.id == -2) {
					putBoolean(245, false);
					return cmdDelete(1);
				}

				resultCode = 0;

				switch (screenId) {

				case 0: {
					resultCode = 0;
					break;
				}

				case 1: {

					java.lang.String str9 = title;

					// Labels are matched by reference, so a branch fires only when title is the
					// same String instance that getString3 returns for that slot.
					if (title == getString3(375))
						flushScreen();
					else if (str9 == getString3(374))
						Display.getDisplay(getMidlet()).setCurrent(null);
					else if (str9 == getString3(378)) {
						cmdDelete(1);
					}

					resultCode = 0;
					break;
				}

				case 2: {
					resultCode = finishStartup();
					break;
				}

				case 3: {

					java.lang.String str15 = title;

					// Each label sets languageIndex, two of them also selectedName from strings
					// 198 and 199; any other label sets 0 and calls resetState.
					if (title == getString3(379))
						languageIndex = 1;
					else if (str15 == getString3(380)) {
						languageIndex = 4;
						selectedName = getString3(198);
					} else if (str15 == getString3(381))
						languageIndex = 2;
					else if (str15 == getString3(382)) {
						languageIndex = 4;
						selectedName = getString3(199);
					} else if (str15 == getString3(383))
						languageIndex = 0x80000001;
					else {
						languageIndex = 0;
						resetState();
					}

					resultCode = 0;
					break;
				}

				case 4: {
					resultCode = resolveState();
					break;
				}

				case 5: {
					resultCode = 0;
					break;
				}

				case 6: {
					resultCode = 0;
					break;
				}

				case 7: {
					resultCode = 0;
					break;
				}

				case 8: {
					resultCode = 0;
					break;
				}

				case 9: {
					resultCode = 0;
					break;
				}

				case 11: {

					Channel item = currentItem;

					updateFlags(item, item.flags | 0x10);

					resultCode = 0;
					break;
				}

				case 12: {
					resultCode = 0;
					break;
				}

				case 21: {
					runScript();
					resultCode = 0;
					break;
				}

				case 22: {
					resultCode = createPage();
					break;
				}

				case 23: {
					resultCode = 0;
					break;
				}

				case 24: {
					resultCode = 0;
					break;
				}

				case 25: {
					resultCode = setTarget(title);
					break;
				}

				case 26: {

					// Applies settings: refreshes display and ordering, flushes every channel's
					// log when slot 43 is nonzero, switches full screen per option 39 and then
					// rebuilds each channel's view.
					runScript();
					resetDisplay();
					resortEntries();

					if (0 != getInt(43)) {
						for (Enumeration e = emoticonList.elements(); e
								.hasMoreElements();) {
							Channel item;
							(item = (Channel) e.nextElement()).flushLog();
						}

					}

					canvas.pauseFrames = 0;
					canvas.setFullScreenMode(getBoolean(39));

					int size = emoticonList.size();

					for (int j = 0; j < size; j++)
						((Channel) emoticonList.elementAt(j)).rebuildView();

					resultCode = 0;
					break;
				}

				case 27: {
					putString(474, title);
					resultCode = 0;
					break;
				}

				case 28: {

					resultCode = runScript();
					break;
				}

				case 29: {

					resultCode = runScript();
					break;
				}

				case 32: {
					resultCode = setTimeout();
					break;
				}

				case 33: {
					resultCode = runScript();
					break;
				}

				case 34: {
					resetTraffic(1);
					resultCode = 0;
					break;
				}

				case 35: {
					resetTraffic(0);
					resultCode = 0;
					break;
				}

				case 36: {

					resultCode = -1;
					break;
				}

				case 37: {

					resultCode = 0;
					break;
				}

				case 38: {

					resultCode = 0;
					break;
				}

				case 40: {
					forwardToParent(41);
					resultCode = applyOptionsA(40);
					break;
				}

				case 41: {

					java.lang.String str21 = title;

					Channel item = currentItem;

					// Label 408 refreshes the channel and shows message 555 when refreshIfStale
					// returns false.
					if (str21 == getString3(408)) {
						if (!item.refreshIfStale()) {
							resultCode = storeIntDefault(500, 555);
						} else {
							resultCode = 0;
						}
					} else if (str21 == getString3(338) ||

							str21 == getString3(1175)) {
						// Slot 110 is cleared before the request reads it back; the UserProfile is
						// tied to the request's sequence number before the request and a user info
						// request are queued.
						putString(110, null);
						Packer request = Packer.createContactAdd(
								0, 0, item.name, item.title, item.modes, getString3(110));
						(new UserProfile(item.state, item.name, item.title, item.modes)).loadFrom(request.getSeq());
						enqueueMessage(request);
						enqueueMessage(Packer.createUserInfo(item.name));
						resultCode = 0;
					} else if (str21 == getString3(415)) {
						enqueueMessage(new Packer(4104, new Message2(
								12, item.name, firstEntry((
								writeStringArray(new java.lang.String[] {
								(java.lang.String) Channel
								.helper
								.get3(
										(Object) "MRIM.NICKNAME"),
								getString3(110) }))
										), getStatus(), false).toBytes()));
						resultCode = 0;
					} else if (str21 == getString3(2439)) {
						java.lang.String status = getStatus();
						buildMessage(getInt(2667), zipCsvPairs(item.name, item.title), status, status, null);
						resultCode = 0;
					} else if (str21 == getString3(403))
					{
						// Label 403 applies option set B for the code in slot 2667 and returns
						// handleCode's result.
						int code = getInt(2667);
						applyOptionsB(code);
						resultCode = handleCode(code);
					} else {
						resultCode = 0;
					}

					break;
				}

				case 43: {

					java.lang.String str3 = title;
					int index = selectedIndex2;

					if (str3 == getString3(374))
						resetFlag(index);
					if (str3 == getString3(438))
						setDefaultFlag(index);
					resultCode = 0;
					break;
				}

				case 44: {

					resultCode = 0;
					break;
				}

				case 45: {

					resultCode = -1;
					break;
				}

				case 46: {

					resultCode = -1;
					break;
				}

				case 47: {

					java.lang.String n;
					saveRecords();

					if (title == getString3(335) &&
							((n = currentLogin()) != null || n != getString3(104))) {
						// On label 335 login 104 becomes current, is saved and reloaded; the state
						// goes to 120 only when cachedCount is nonzero.
						setCurrentLogin(getString3(104));
						saveRecords();
						loadFromStore();
						resultCode = cachedCount == 0 ? 0 : 120;
					} else {
						resultCode = 0;
					}

					break;
				}

				case 48: {

					resultCode = openPage();

					break;

				}

				case 49: {

					resultCode = selectByName(title);

					break;

				}

				case 50: {

					resultCode = runScript();
					break;

				}

				case 51: {

					clearPending();
					resultCode = storeInt(500, 332, 9);
					break;

				}

				case 55: {

					resultCode = -1;
					break;
				}

				case 56: {

					resultCode = 0;
					break;

				}

				case 57: {

					resultCode = -1;
					break;

				}

				case 58: {

					resultCode = -1;
					break;

				}

				case 59: {
		
					clearPending();
					resultCode = storeInt(500, 332, 58);
					break;

				}

				case 63: {

					stack.removeAllElements();
					putString(112, currentTextBox().getString());
					forwardToParent(84);
					resultCode = 84;
					break;

				}

				case 64: {

					java.lang.String str2 = title;
					Channel item = currentItem;

					if (str2 == getString3(403)) {
						handleCode(64);
						applyOptionsB(64);
					} else if (str2 == getString3(417))
						toggleHidden(item);
					else if (str2 == getString3(418))
						toggleLocked(item);
					resultCode = 0;
					break;

				}

				case 65: {

					resultCode = runScript();
					break;

				}

				case 66: {

					runScript();

					UserProfile profile = currentItem2;

					Packer request = Packer.createContactAdd(
							0, 0, profile.login, getString3(109), profile.phone, getString3(110));
					profile.loadFrom(request.getSeq());
					enqueueMessage(request);
					resultCode = 0;
					break;

				}

				case 67: {

					resultCode = renamePage();
					break;

				}

				case 68: {

					Channel item = currentItem;

					// A visible channel without bit 0x10000 only gets bit 1 set; otherwise it is
					// removed and its login forgotten. Both ways lead to state 4.
					if (item.visible && (item.flags & 0x10000) == 0)
						updateFlags(item, item.flags | 1);
					else {
						removeEntry(item, false);
						forgetLogin(item.name);
					}

					resultCode = 4;
					break;

				}

				case 69: {

					runScript();

					java.lang.String str18 = getString3(95);
			
					// Flags combine bit 0x2 with actionCode in the top byte, e.g. actionCode 3
					// gives 0x03000002; the new group's UserProfile is tied to the request's
					// sequence number.
					Packer request = Packer.createContactAdd(
							0x2 | actionCode << 24, 0, str18, "", "", "");
					(new UserProfile(0, "group", str18, "")).loadFrom(request.getSeq());
					enqueueMessage(request);

					resultCode = 0;
					break;

				}

				case 70: {

					runScript();
					addItem(selectedIndex2, 0, getStringOrEmpty(95));

					resultCode = 0;
					break;

				}

				case 71: {

					int data1;
					addItem((data1 = selectedIndex2), 1, nameOf(data1));

					resultCode = 0;
					break;

				}

				case 72: {

					resultCode = 0;
					break;

				}

				case 73: {

					UserProfile profile = findQuery(title);

					putString(109, profile.nickname);
					putString(108, profile.login);
					currentItem2 = profile;

					resultCode = 0;
					break;

				}

				case 74: {

					resultCode = -1;
					break;

				}

				case 75: {

					resultCode = -1;
					break;

				}

				case 76: {

					java.lang.String login;
					runScript();

					// Parse user input data
					java.lang.String username = getString3(105).toLowerCase();
					// The default server suffix is string 566 plus the index in slot 106.
					java.lang.String serverName = getString3(566
							+ getInt(106));
					java.lang.String realName = getString3(107);

					boolean flag;

					// A name containing the marker found by indexOfSmileMarker is used as the
					// whole login and skips isSafeIdentifier.
					if (indexOfSmileMarker(username) != -1) {
						flag = true;
					} else
						flag = false;

					// If the name already contains one of strings 566 to 569, it is cut before
					// that suffix and the suffix replaces the chosen server; e.g. name "ab"
					// followed by string 567 gives "ab" with server 567.
					for (int i = 566; i <= 569; i++) {

						java.lang.String nick;
						int gt;

						if ((gt = username.indexOf((nick = getString3(i)))) != -1) {
							username = username.substring(0, gt);
							serverName = nick;
							break;
						}

					}

					// Checks run in order: empty name 964, unsafe name 967, empty real name 968,
					// and a login already held by an entry other than 104 gives 969.
					if (username.length() == 0)
						resultCode = storeIntDefault(500, 964);
					else if (!flag && !isSafeIdentifier(username))
						resultCode = storeIntDefault(500, 967);
					else if (realName.length() == 0)
						resultCode = storeIntDefault(500, 968);
					else if (hasLogin(login = flag ? username : new java.lang.StringBuffer().append(
							username).append(serverName).toString())
							&& !login
									.equals(getString3(104)))
						resultCode = storeIntDefault(500, 969);
					else {
						// Renames in place: the new login keeps the old one's index in
						// cachedNames, the map entry moves to the new key, and the current login
						// follows when it was the old one; a failed save calls storeInt(500, 970,
						// 25), a successful one reloads from the store.
						java.lang.String oldLogin = getString3(104);
						int index = cachedNames.indexOf(oldLogin);
						java.lang.String current = currentLogin();
						cachedNames.setElementAt(login, index);
						instance.remove((Object) oldLogin);
						instance.put3((Object) login, (Object) realName);
						if (oldLogin.equals(current))
							setCurrentLogin(login);
						if (!saveLogins())
							resultCode = storeInt(500, 970, 25);
						else
							loadFromStore();
					}

					if (cachedCount != 0)
						resetState();
					resultCode = 0;
					break;

				}

				case 77: {

					java.lang.String current, ref;

					int gt;

					// Login 104 must be in cachedNames: removeElementAt throws for the -1 that
					// indexOf returns otherwise.
					gt = cachedNames.indexOf(ref = getString3(104));
					cachedNames.removeElementAt(gt);
					instance.remove((Object) ref);

					if ((current = currentLogin()) != null) {
						if (current.equals(ref))
							setCurrentLogin(null);
					}

					boolean flag = saveLogins();

					// With no current login left the state is reset; a failed save adds message
					// 970 before 25.
					if (currentLogin() == null) {
						resetState();
					}

					resultCode = !flag ? storeInt(500,
							970, 25) : 25;

					break;

				}

				case 78: {
					resultCode = 0;
					break;
				}

				case 83: {

					resultCode = 0;
					break;

				}

				case 84: {

					java.lang.String str12 = title;

					if (title == getString3(348)) {
						createMessage();
						resultCode = 0;
						break;
					}

					java.lang.String msg = getString3(112);

					// Label 427 appends slot 114 to the draft in 112; 428 copies the draft into
					// 114 and sets 115; 433 transliterates the draft.
					if (str12 == getString3(427))
						putString(112, new java.lang.StringBuffer().append(msg).append(getString3(114)).toString());
					else if (str12 == getString3(428)) {
						putString(114, msg);
						putBoolean(115, true);
					} else if (str12 == getString3(433))
						putString(112,
								transliterate(msg));
					else if (str12 == getString3(432)) {
						// Label 432 clears the status and moves to 4 only when the channel's log
						// queue is empty; otherwise the break leaves the 0 set before the switch.
						clearStatus();
						if (currentItem.log.isQueueEmpty(true))
							resultCode = 4;
						break;
					}

					resultCode = 0;
					break;

				}

				case 85: {

					resultCode = -1;
					break;

				}

				case 86: {

					int data2 = parseIndex(title);

					Channel item;

					registerItem(
							(item = currentItem).id,
							item.flags, (data2),
							item.name, item.title, item.modes);
					resultCode = 0;
					break;

				}

				case 87: {

					java.lang.String str9 = title;

					if (title == getString3(348)) {
						java.lang.String msg;
						msg = getStringOrEmpty(112);
						clearStatus();
						if (msg.length() != 0) {
							// Recipient is string 97 plus the index in slot 102. The packet's
							// sequence number is mapped to the channel in copyMenu, the text is
							// logged with prefix 487, message 536 is stored and the packet queued.
							// An empty draft sends nothing, yet both paths go to 40.
							Packer wPack = Packer.createSmsSend(getString3(
									97 + getInt(102)), msg);
							Channel item = currentItem;
							copyMenu.putByHash(wPack.getSeq(), (Object) (item));
							item.log.addMessage(1, System
									.currentTimeMillis(), (new java.lang.StringBuffer()
									.append(getString3(487))
									.append(msg)
									.toString()), true);
							storeInt(500, 536, 40);
							enqueueMessage(wPack);
						}
						resultCode = 40;
						break;
					}

					java.lang.String msg;
					msg = getString3(112);

					if (str9 == getString3(427))
						putString(112,
								new java.lang.StringBuffer().append(msg).append(getString3(114)).toString());
					else if (str9 == getString3(428)) {
						putString(114, msg);
						putBoolean(115, true);
					} else if (str9 == getString3(431))
						putString(112, transliterateToLatin(msg));
					resultCode = 0;
					break;

				}

				case 88: {

					resultCode = 0;
					break;

				}

				case 89: {

					resultCode = 0;
					break;

				}

				case 92: {

					resultCode = 0;
					break;

				}

				case 93: {

					// Appends the string in slot 329 and then the selected title to the draft.
					putString(112,
							(new java.lang.StringBuffer().append(getString3(112))
									.append((java.lang.String) getValue(329))
									.append(title).toString()));

					resultCode = 0;
					break;

				}

				case 94: {

					java.lang.String lbl;
					replaceField(title, (lbl = getString3(112)));
					resultCode = 0;
					break;

				}

				case 95: {

					putString(112, new java.lang.StringBuffer().append(getString3(112)).append(
							title).toString());

					resultCode = 0;
					break;

				}

				case 96: {

					resultCode = 0;
					break;

				}

				case 98: {

					replaceField(title,
							getString3(112));
					resultCode = 0;
					break;

				}

				case 99: {

					putValue(112, (Object) (new java.lang.StringBuffer().append(
							(java.lang.String) getValue(112)).append(
							title).toString()));

					resultCode = 0;
					break;

				}

				case 101: {

					resultCode = 0;
					break;

				}

				case 102: {

					resultCode = -1;
					break;

				}

				case 103: {

					resultCode = 0;
					break;

				}

				case 104: {

					resultCode = -1;
					break;

				}

				case 105: {

					resultCode = 0;
					break;

				}

				case 106: {

					resultCode = 0;
					break;

				}

				case 107: {

					resultCode = -1;
					break;

				}

				case 108: {

					resultCode = 0;
					break;

				}

				case 109: {

					resultCode = 0;
					break;

				}

				case 114: {

					resultCode = commandCode;
					break;

				}

				case 118: {

					resultCode = 0;
					break;

				}

				case 119: {

					resetState();
					resultCode = 0;
					break;

				}

				case 120: {

					resultCode = 0;
					break;

				}

				case 123: {

					putValue(112, (Object) (new java.lang.StringBuffer().append((java.lang.String) getValue(112))
							.append(title).toString()));
					resultCode = 0;
					break;

				}

				case 124: {

					resultCode = 0;
					break;

				}

				case 125: {

					// Null or empty titles are ignored.
					if (title != null && title.length() > 0)

						toggleHidden(findByKey(title));

					resultCode = 0;
					break;

				}

				case 126: {

					if (title != null && title.length() > 0)
						toggleLocked(findByKey(title));
					resultCode = 0;
					break;

				}

				case 127: {

					resultCode = clearFlag(title);
					break;

				}

				case 128: {
					resultCode = flushStore();
					break;
				}

				case 129: {

					clearStores();
					resultCode = 0;
					break;

				}

				case 131: {

					resultCode = 0;
					break;

				}

				case 132: {

					resultCode = 0;
					break;

				}

				case 133: {

					resultCode = 0;
					break;

				}

				case 134: {

					resultCode = 0;
					break;

				}

				case 135: {

					resultCode = 0;
					break;

				}

				case 136: {

					resultCode = 0;
					break;

				}

				case 137: {

					resultCode = 0;
					break;

				}

				case 138: {

					resultCode = 0;
					break;

				}

				case 139: {

					resultCode = 0;
					break;

				}

				case 140: {

					resultCode = 0;
					break;

				}

				case 141: {

					resultCode = 0;
					break;

				}

				case 142: {

					resultCode = 0;
					break;

				}

				case 143: {

					resultCode = 0;
					break;

				}

				case 144: {

					resultCode = 0;
					break;

				}

				case 145: {

					resultCode = 0;
					break;

				}

				case 146: {

					resultCode = 0;
					break;

				}

				case 161: {

					resultCode = 0;
					break;

				}

				case 162: {

					resultCode = -1;
					break;

				}

				case 163: {

					resultCode = cmdSetIndex(title);
					break;

				}

				case 164: {

					resultCode = -1;
					break;

				}

				case 165: {

					resultCode = cmdSetFilter(title);
					break;

				}

				case 166: {

					resultCode = cmdSelectAction(title);
					break;

				}

				case 167: {

					resultCode = -1;
					break;

				}

				case 168: {

					resultCode = 0;
					break;

				}

				case 169: {

					resultCode = cmdClamp();
					break;

				}

				case 170: {

					resultCode = validateAddresses();
					break;

				}

				case 171: {

					resultCode = -1;
					break;

				}

				case 172: {

					resultCode = handleCommand(title);
					break;

				}

				case 173: {

					resultCode = cmdSetText(title);
					break;

				}

				case 174: {

					resultCode = cmdPickRename(title);
					break;

				}

				case 175: {

					resultCode = cmdPickAction(title);
					break;

				}

				case 176: {

					resultCode = 0;
					break;

				}

				case 177: {

					resultCode = -1;
					break;

				}

				case 178: {

					resultCode = cmdSetTitle(title);
					break;

				}

				case 179: {

					resultCode = -1;
					break;

				}

				case 180: {

					resultCode = -1;
					break;

				}

				case 181: {

					resultCode = beginSend();
					break;

				}

				case 182: {

					resultCode = -1;
					break;

				}

				case 183: {

					resultCode = 0;
					break;

				}

				case 184: {

					resultCode = 0;
					break;

				}

				case 185: {

					resultCode = 0;
					break;

				}

				case 186: {

					resultCode = 0;
					break;

				}

				case 187: {

					resultCode = cmdPickClose(title);
					break;

				}

				default: {
					break;

				}

				}

				// -1 skips the pageIndex follow-up; a nonzero result wins; otherwise pageIndex 200
				// means stay, 121 returns the top screen's selected value, and any other value is
				// returned itself.
				if (resultCode != -1) {
					if (resultCode != 0)
						return resultCode;

					if (pageIndex != 200)
						return pageIndex == 121 ? defaultRetval
								: pageIndex;
				}

				return 0;
			}

			// Nonzero events are not dispatched; the top screen's data is returned instead.
			return topScreenData();
		}

		if (busy && !busyFlag && getBoolean(50) && getBoolean(245)) {

			java.lang.String msg, localSettings;

			msg = getString3(244);
			localSettings = getString3(243);
			int number = getInt(242);

			// Needs both strings 244 and 243 or a nonzero count in 242, plus a top menu that is
			// not type 2 and has a positive id or id -2.
			if (((msg != null && localSettings != null) || number != 0)
					&& (menu = topScreen()) != null) {

				if (menu.type != 2 && (menu.id > 0 || menu.id == -2)) {

					int returnResult = 0;

					// A dialog already on top (id -2) is popped and its labels restored;
					// returnResult then adds the count line to the new text.
					if (menu.id == -2) {
						stack.pop();
						restoreLabels();
						returnResult = 1;
					}

					// currentScreenId holds -2 while the dialog is built and opened, then gets its
					// old value back.
					int savedScreen = currentScreenId;
					currentScreenId = -2;

					ScrollMenu menu2 = createMenu(149, getString3(377));

					// Text is string 312, the 243 value, the 244 value in quotes with a period, an
					// optional line of string 313, the count and the suffix from
					// pluralIndex(count), then string 311. E.g. count 3 adds string 313, "3" and
					// getString3(pluralIndex(3)).
					if (msg != null && localSettings != null) {
						menu2.addItem(TextLayout.createRoot()
								.addText(
										-1,
										((new java.lang.StringBuffer()
												.append(getString3(312))
												.append(localSettings)
												.append(' ')
												.append('"')
												.append(msg)
												.append('"')
												.append('.')
												.append('\n')
												.append(returnResult != 0 ? (new java.lang.StringBuffer()
														.append(getString3(313))
														.append(number)
														.append(getString3(pluralIndex(number)))
														.append('\n')
														.toString())
														: "")
												.append(getString3(311))
												.toString())), 0, 0));
					} else {
						menu2.addItem(TextLayout.createRoot()
								.addText(-1,
										(new java.lang.StringBuffer()
												.append(getString3(313))
												.append(number)
												.append(getString3(pluralIndex(number)))
												.toString()),
										0, 0)
								.addText(-1, getString3(311),
										0, 0));
					}

					// busy is cleared before opening, so the dialog is raised once until busy is
					// set again.
					busy = false;
					openScreen(menu2.fitHeight(), 4);
					currentScreenId = savedScreen;
					showYesNoDialog();

				}
			}
		}

		return 0;
	}
}

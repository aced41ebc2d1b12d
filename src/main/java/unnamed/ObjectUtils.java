package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import main.Midlet;

/**
 * Entries are identified only by hashCode, so two different keys with equal hash codes share one
 * slot and the later put replaces the earlier value.
 */
public final class ObjectUtils {

	// Keys (Integer hash codes, kept sorted) and their values at matching positions.


    /**
     * Instance list; createItemsScreen reads it through removedChannels.hashKeys, so every element of
     * that instance's list becomes one candidate row.
     */

	/**
	 * Enumerated by purgeStaleEntries as the Integer keys of the session entries.
	 */
	private Vector hashKeys = new Vector();
	/**
	 * Values, each at the same index as its key in hashKeys; every insert, shift and removal touches
	 * both vectors together so the pairing holds.
	 */

	/**
	 * Only its size is checked here: purgeStaleEntries does nothing while it is empty.
	 */
	private Vector hashValues = new Vector();
	/**
	 * Script position of the current page's item count, set by buildPage and read by runScript,
	 * which pairs it with the rows of the screen on top of the stack.
	 */
	public static int pageItemsPos;
    /**
     * Time, truncated to int milliseconds, of the last length check in state 65; that check runs
     * at most once every 3000 ms.
     */
	private static int lastLengthCheckTime;

	/**
	 * Queue of int[] events whose first element is the event type; the send methods push onto it,
	 * and sendPairEvent and dispatchPending prune it.
	 */
    /**
     * Source of all work for runLoop, polled once per pass; a null result means the pass has
     * nothing to handle. An int[] is an input event whose element 0 gives its kind, a Packer goes
     * to handlePacket, and any other object goes to getEvent.
     */
	public static SyncQueue eventQueue;
	/**
	 * Login names in the order they were added; saveLogins writes its records in this order.
	 */
    /**
     * Login names: an empty list sends the start state to 48, and states 76 and 77 rename or
     * remove entries by index.
     */
	private static Vector loginNames;
	/**
	 * Maps each login name to its stored string; hasLogin and getLogin read it.
	 */
	private static ObjectUtils loginPasswords;
	private static RecordRingBuffer loginStore;
	public static ObjectUtils ignoredNames;
    /**
     * Pending Message2 updates; processState pops one per call and pushes it back when applyUpdate
     * fails.
     */
	public static SyncQueue taskQueue;
    /**
     * Used as a set of names for which an address search was already sent, so a failing update
     * triggers that search only once per name.
     */
	public static ObjectUtils searchedNames;
	public static Vector stateItems;
	public static ObjectUtils contactsByTitle;
	public static ObjectUtils codecTable;
	public static ObjectUtils expandedGroups;
	public static ObjectUtils onlineGroupTitles;
	public static ObjectUtils groupTitles;
	public static ObjectUtils contactsByPhone;
	public static ObjectUtils labelIndex;
	public static ObjectUtils lookupIndex;
	private static int entryCount;
    /**
     * Layout string read from the snapshot header. Its characters from index 2 onward say which
     * extra field follows each entry: 'u' for an int, anything else for a string.
     */
	private static String entryLayout;
    /**
     * Layout string for channel records. Characters from index 7 onward describe optional trailing
     * fields, and its length decides how many of them are read.
     */
	private static String channelLayout;
    /**
     * Per-entry flags. The high byte (flags >> 24) is the entry's kind, and bit value 1 keeps the
     * entry from getting a display position.
     */
	private static int[] entryFlags;
    /**
     * Display position of each entry, or -1 when it has none; positions are handed out in
     * ascending kind order.
     */
	private static int[] entryPositions;
    /**
     * Indexed by the id recovered from a stored request in 4124, but only when that request's flag
     * bit 2 is set and bit 1 is clear.
     */
	private static String[] entryNames;
    /**
     * When set, suppresses both the delete shortcut at the start of event handling and the
     * trailing yes/no dialog.
     */
    /**
     * While set, step() never drops a finished stack entry.
     */
    /**
     * While set, bound key actions other than 11 and 12 yield 0, and unbound key presses and
     * pointer taps are ignored. In this method only bound action 11 clears it.
     */
	private static boolean overlayActive;
    /**
     * Queue of Integer events: 0 means a screen action dispatched on currentScreenId, any other
     * value returns topScreenData().
     */

	/**
	 * Receives Integer 0 (idle) or 1 (back) events, unless overlayActive is set.
	 */
	public static SyncQueue screenEvents;
    /**
     * Table queried with getByHash(screenId); step() casts the result to Integer, so only Integer
     * values may be stored under screen ids.
     */
    /**
     * Maps a screen id to the id that was current when that screen was last entered; it is written
     * on every screen switch.
     */
	public static ObjectUtils previousScreens;
    /**
     * Maps a screen id to the top screen's name, saved when that screen is left or rebuilt.
     * Several page screens remove their own entry just before being shown.
     */

    /**
     * Map of remembered selections: showScreenFrom/B/C read it at targetScreenId, showAccounts writes
     * under currentScreenId, and buildMessage and openChat drop entries so those screens start
     * without a selection.
     */
	public static ObjectUtils savedSelections;
    /**
     * Screen whose handler runs for event 0; it holds -2 only while the trailing dialog is built
     * and opened.
     */
    /**
     * The screen id that step() dispatches on and also uses as the key for the previousScreens lookup.
     */
    /**
     * Selects which screen case in handlePacket sees a packet first. Ids with no case of their own
     * fall to the default and leave result at 0.
     */
    /**
     * Id of the screen built last. Setting it to -1 makes the next comparison with
     * targetScreenId differ, so the target screen is built again even when its id has not
     * changed.
     */

	/**
	 * Id of the screen currently shown; handleKeyEvent branches on it to choose the action code.
	 */
	private static int currentScreenId;
    /**
     * Id of the state run by the first switch of processState.
     */
    /**
     * Target screen id. It survives from pass to pass, so an event that yields 0 leaves it equal
     * to currentScreenId and no switch happens.
     */
	private static int targetScreenId;
    /**
     * Read as a flag: nonzero selects 55, 1 and 120 over 56 and 58; state 38 overwrites it with
     * chosenStatus.
     */
    /**
     * Set from chosenStatus in the settings branch, and only when chosenStatus is not 3.
     */
    /**
     * A value of zero disables several item actions and option bits. Screen 3 reads its sign and
     * the values 0, 1, 2 and 4, and screen 119 resets it to 0.
     */
	private static int ownStatus;
	/**
	 * Channel the account pages check against: createPage uses its title, renamePage its id,
	 * flags, kind, name and title, parseMatch its name.
	 */
    /**
     * The item whose title and split modes screen 67 copies into slots 94 and 97 to 102.
     */
    /**
     * Item that the item screens work on; this loop reads its local, online, status, type, owner,
     * flags, start, end, name and storage data.
     */
    /**
     * Open chat, set by loadSelectedChat and left null when the uid matches no contact; showChat,
     * clearHistory and sendChatMessage dereference it without a check.
     */
	private static Channel currentItem;
    /**
     * Set by the label chosen on screen 3 and saved to slot 86 by state 38, which also sends it in
     * a status message.
     */
    /**
     * Sent with the login packet built for screen 92, together with chosenStatusName.
     */
	public static int chosenStatus;
    /**
     * Compared with values 198 and 199 when screen 3 is built with a count of 4, and sent with the
     * login packet of screen 92.
     */
	private static String chosenStatusName;
    /**
     * Slot whose options screen 43 offers; slots numbered up to 20 can get extra option bits
     * there.
     */
    /**
     * Index from indexOfName for a uid with no chat, or -1; openChat uses it to choose between its
     * return codes.
     */
	private static int selectedGroup;
	/**
	 * Profile picked by parseMatch whose login matched currentItem's name.
	 */
	private static UserProfile contactProfile;
    /**
     * Parsed from the top screen's name when action 6 fires on screen 73; screen 107 later opens
     * its key.
     */
	private static UserProfile selectedProfile;
	public static Form appState;
    /**
     * Only the first twelve entries are compared. The entry at index i binds the action stored
     * under i + 51, so index 0 reads 51 and index 11 reads 62.
     */
	public static int[] keyCodes;
	public static char[] keyChars;
    /**
     * Held while one event is handled and the resulting screen is built. Repainting and sleeping
     * happen outside it, so other code that synchronizes on the same object can run between
     * passes.
     */
	public static Object lock;
    /**
     * Must be true, with overlayActive false and options 50 and 245 on, for the trailing dialog;
     * cleared once the dialog opens.
     */
    /**
     * Set by input kind 7 when the top screen's id is -2; this method never clears it.
     */
	private static boolean noticePending;

	/**
	 * Time of the last alert that got through, used to drop alerts that follow within 1500 ms.
	 */
	private static long lastSoundTime;
	/**
	 * Profiles parsed by parseDispatch when the reply status is 1.
	 */
	public static Vector searchResults;
	public static ObjectUtils pageTable;
	public static ObjectUtils inputTable;
	public static ObjectUtils userTable;
	public static Vector entries;
	public static ObjectUtils entryTable;

	/**
	 * Shared input box reused by obtainTextBox; null until a failed reuse creates one.
	 */
	public static TextBox inputBox;
	public static Vector commandList;
    /**
     * Follow-up after a screen action returning 0: 200 means none, 121 means the top screen's
     * selected value, any other value is returned as the next state.
     */
    /**
     * Set to 40 when screen 63 replaces the canvas with the text box.
     */
	private static int leftAction;
    /**
     * Next screen for any screen that yields 0; the value 122 switches to the fallback table
     * instead.
     */
	private static int rightAction;
    /**
     * Soft key labels drawn by paint; action 11 restores them from savedLeftLabel and
     * savedRightLabel when it lifts the overlay while flag 39 is set.
     */
	private static String leftLabel;
	private static String rightLabel;

	/**
	 * Popped by handleBack when the top item is a chooser option (type 13).
	 */
	public static Stack stack;
	private static ScrollMenu currentEntry;
    /**
     * Labels saved by showOverlay; action 11 either shows them through canvas.setSoftKeys or
     * copies them back into leftLabel and rightLabel when it lifts the overlay.
     */
	private static String savedLeftLabel;
	private static String savedRightLabel;
	private static String yesNoSavedLeftLabel;
	private static String yesNoSavedRightLabel;
	// HTTP connection that is currently open
	private static HttpConnection connection;
    /**
     * When set, screen 162 sends its request even while activeRequests() is non-zero.
     */
    /**
     * Set by setModified.
     */
	private static boolean dirty;
	private static int keyState;
                                    // notifications on typing.
	private static int typingNoticeTime;
    /**
     * Text length at the last typing notice, paired with typingNoticeTime, the int time of that notice;
     * state 63 sends a new one only when the length differs and more than 10000 ms have passed.
     */
	private static int typingNoticeLength;
	/**
	 * Returned unchanged by the handler for screen 114.
	 */
    /**
     * Returned as the next screen when the current screen is 114.
     */
	private static int messageNextScreen;
 /**
  * Defaults for all 3603 keys, filled in order from the /cfgD resource; keys 170 and above live
  * only here, so saveRecords never writes them.
  */
	private static Object[] cachedArgs;
 /**
  * Overrides for keys 0 to 169; a null slot means the default in cachedArgs applies, and only
  * these slots are saved.
  */
	private static Object[] argsArray;
 /**
  * Channel store wrapper set by loadConfig and rewritten by saveRecords.
  */
	private static RecordRingBuffer configStore;
	/**
	 * Shared Boolean objects used as checkbox row data, so runScript reads the state straight from
	 * the row.
	 */
    /**
     * Stored in expandedGroups as per-kind flags. getFlag unboxes the stored value, so every kind
     * queried must first be set by setDefaultFlag or resetFlag.
     */
	/**
	 * readLiteral returns these shared instances, and writeValue matches nullMarker by identity, so
	 * each token maps to one object both ways.
	 */

	/**
	 * Shared Boolean instances that checkbox items switch between.
	 */
	private static Boolean trueValue;
	private static Boolean falseValue;
	private static Object nullMarker;
	private static Hashtable internTable;

	/**
	 * Current alert player and the stream it reads; both are released before the next sound
	 * starts.
	 */
	private static Player audioPlayer;
	private static InputStream inputStream;
	public static int trafficDay;
	public static int totalReceived;
	public static int totalSent;
	public static int dailyReceived;
	public static int dailySent;
	private static int savedTrafficDay;
	private static int savedTotalReceived;
	private static int savedTotalSent;
	private static int savedDailyReceived;
	private static int savedDailySent;
	public static Object sharedValue;

	// ***** fast String methods *****
    public static ObjectUtils lowerCaseSmiles;
    private static RecordRingBuffer recordBuffer;
    /**
     * Channel records kept in compareWith order; binarySearch and removeEntry rely on that order.
     */
    public static Vector sortedChannels;
    /**
     * Keyed by email. The status update (4111) and the 4129 handler look contacts up here.
     */
    public static ObjectUtils contactsByEmail;
    public static ObjectUtils channelsById;
    public static ObjectUtils removedChannels;
    /**
     * Count of entries that hold a position, which is also the next position to hand out.
     */
    private static int positionCount;
    public static Form canvas;
    public static ObjectUtils messageSendTimes;
    /**
     * Holds pending entries keyed by message sequence. A delivery report removes the entry for its
     * sequence.
     */
    public static ObjectUtils smsChannelsBySeq;
    public static Vector expiredKeys;
    /**
     * Looked up by a packet's uniqueId to recover the payload of the request that the reply
     * answers.
     */
    public static ObjectUtils requestsBySeq;

	/**
	 * Commands currently attached to inputBox, kept so they can be removed before the box is
	 * reused.
	 */
    public static Vector inputBoxCommands;
    /**
     * Created on first use by state 162; a null value on entry tells addFreeEntry that no earlier
     * list existed.
     */
    /**
     * MailFolder objects, or null until loadRecords succeeds. The last element is the folder
     * appended by addFreeEntry. saveMailFolders does not write it, and cmdListAll and cmdShowNotes
     * leave it out of their menus.
     */
    public static Vector mailFolders;
    private static int lastKeyTime; // some time counter used to send
    public static ObjectUtils primaryTable;
    public static ObjectUtils secondaryTable;
    public static ObjectUtils tertiaryTable;
    private static String savedText;
    public static Vector pendingList;
    public static Vector eventList;
    public static char[] chars;
    public static ObjectUtils auxTable;
    public static Vector lines;
    public static Vector queue;
    private Vector children = new Vector<>();
    private static int keyRepeat;
    private static RecordRingBuffer store;
    public static ObjectUtils titles;
    public static Vector messages;
    public static ObjectUtils values;
    public static ObjectUtils options;
    public static ObjectUtils attributes;
    public static ObjectUtils texts;
    public static ObjectUtils hints;
    public static ObjectUtils defaults;
    private static String title;
    private static String message;
    private static int mode;
    private static UserProfile pendingEntry;
    public static ObjectUtils captions;
    public static ObjectUtils tooltips;
    public static Vector commands;
    private static String statusText;
    private static int retryCount;
    private static Object[] request;
    private static Boolean autoLogin;
    private static Boolean savePassword;
    private static InputStream input;
    public static int width;
    public static int height;
    private static int scrollOffset;
    private static int scrollLimit;
    private static int selectedRow;
    private static int visibleRows;
    private static int rowHeight;
    public static Object response;
    private static int modeFlags;
    private static int modeStep;
    private static Vector pendingItems;
    private static ObjectUtils defaultTable;
    private static RecordRingBuffer entity;
    public static ObjectUtils rootTable;
    public static ObjectUtils dataTable;
    public static ObjectUtils textTable;
    public static ObjectUtils styleTable;
    public static ObjectUtils layoutTable;
    public static ObjectUtils menuTable;
    public static ObjectUtils formTable;
    public static ObjectUtils cacheTable;
    private static String lastText;
    private static String lastTitle;
    private static int[] offsets;
    private static int[] lengths;
    private static int labelCount;
    public static SyncQueue commandQueue;
    public static ObjectUtils extraTable;
    private static ScrollMenu overlayScreen;
    public static Object trafficLock;
    private static ObjectUtils instance;
    private static RecordRingBuffer ringBuffer;
    public static ObjectUtils pendingMessages;
    private static String requestPath;
    private static String responseBody;
    private static int progressValue;
    private static int progressMax;
    private static Object[] pendingRequest;
    private static Object[] activeRequest;
    private static RecordRingBuffer backupBuffer;
    private static Boolean cachedEnabled;
    private static Boolean cachedVisible;
    private static Object pendingResult;
    private static Hashtable resourceTable;
    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight;
    public static Object currentTarget;
	private static RecordRingBuffer traffic;
	private static int maxCount;
	public static SyncQueue mainScreen;
	public static int position;
	public static int shift;
	public static int extent;

	/*
	 * Instances are a small map from int hash codes to values, kept in two parallel vectors sorted by
	 * key; the static part drives form screens and login data for the application. buildPage reads a
	 * page description of integer operands through getInt and getValue, turns it into rows on a
	 * ScrollMenu, and records in pageItemsPos where the items begin. runScript later walks the same
	 * operands alongside the screen rows and writes the entered values back into their slots.
	 * openPage, createPage, setTimeout and renamePage each call runScript first and then check those
	 * slots. Login names persist in the "Logins" record store through loginNames, loginPasswords and
	 * loginStore, which loadLogins must set up first, while UI requests travel as int[] events pushed
	 * onto eventQueue.
	 */

	/**
	 * Finds the key with a linear indexOf on Integer equality rather than the binary search; an
	 * absent key leaves both vectors unchanged.
	 */
	private synchronized void removeKey(int paramInt) {
		Integer localInteger1 = new Integer(paramInt);
		int i;
		if ((i = this.hashKeys.indexOf(localInteger1)) >= 0) {
			this.hashKeys.removeElementAt(i);
			this.hashValues.removeElementAt(i);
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
			int j = this.hashKeys.size();
			Integer localInteger2 = new Integer(paramInt);
			this.hashKeys.addElement(localInteger2);
			this.hashValues.addElement(paramObject);
			// Set only when something moved; a key larger than all others stays where addElement
			// put it and needs no second write.
			boolean bool = false;
			while (j > 0) {
				Integer localInteger3 = (Integer) this.hashKeys.elementAt(j - 1);
				if (paramInt >= localInteger3.intValue())
					break;
				Object localObject = this.hashValues.elementAt(j - 1);
				this.hashKeys.setElementAt(localInteger3, j);
				this.hashValues.setElementAt(localObject, j);
				bool = true;
				j--;
			}
			if (bool) {
				this.hashKeys.setElementAt(localInteger2, j);
				this.hashValues.setElementAt(paramObject, j);
			}
			return true;
		}
		// Existing key: only the value changes, so the order is untouched.
		this.hashValues.setElementAt(paramObject, i);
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
			return this.hashValues.elementAt(i);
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
			Object localObject = this.hashValues.elementAt(i);
			this.hashKeys.removeElementAt(i);
			this.hashValues.removeElementAt(i);
			return localObject;
		}
		return null;
	}

	public final synchronized void clear() {
		this.hashKeys.setSize(0);
		this.hashValues.setSize(0);
	}

	// Binary search over the sorted key list.
	private final int findIndex(int paramInt) {
		// Bounds are inclusive; an empty list makes j -1, so the loop never runs and -1 comes
		// back. Example with keys [3, 5, 7, 9] looking for 6: k=1 sees 5 so i=2; k=2 sees 7 with
		// i<j so j=2; k=2 again and i>=j gives -1.
		int i = 0;
		int j = this.hashKeys.size() - 1;
		while (j >= 0) {
			// "+" binds tighter than ">>", so this is (i + j) / 2 for these non-negative indexes.
			int k = i + j >> 1;
			// Integer.hashCode returns the int value itself, so this reads the stored key.
			int m = this.hashKeys.elementAt(k).hashCode();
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
	 * error keeps the profiles added before it. Returns 96 with contactProfile set for the first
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
					contactProfile = localCategory1;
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
				searchResults = localVector1;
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
		int i = pageItemsPos;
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
		// createScreenEntry, followed by the item count; setupSoftKeys later receives paramInt + 1.
		int i2 = getInt(paramInt++);
		int i = i2 + 1;
		String str1 = (String) getValue(getInt(i2));
		int i1 = getInt(i++);
		ScrollMenu localObject2;
		// Reference comparison: the image page is recognised only when the title slot holds the
		// very String object stored in slot 350.
		if (str1 == (String) getValue(350)) {
			localObject2 = createScreenEntry(i1, str1, false);
		} else {
			localObject2 = createScreenEntry(i1, str1, true);
		}
		// Saved for runScript, which re-walks the items starting from this count.
		pageItemsPos = i;
		for (int n = getInt(i++); n > 0; n--) {
			int m;
			if ((m = getInt(i++)) == 0) {
				localObject2.addItem(TextLayout.createLabel().addText(-1, (String) getValue(getInt(i++)), 1, 0)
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
					localObject2.addItem(TextLayout.createLabel().addText(-1, str2, 1, 0));
					TextLayout[] arrayOfMenuEntry = new TextLayout[arrayOfString.length];
					Object[] arrayOfObject1 = { internInt(i9), arrayOfMenuEntry };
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
					Object[] arrayOfObject2 = { internInt(i9), arrayOfString, str2 };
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
				// through maskWithStars.
				String str10 = (j == null) || (j.length() == 0) ? null : j;
				TextLayout localMenuEntry3 = new TextLayout(15, str5).addText(-1, str5, 0, 0);
				if (str10 != null) {
					localMenuEntry3.addText(-1, i4 != 65536 ? str10 : maskWithStars(str10), 1, 255);
				} else {
					localMenuEntry3.addItem(TextPart.getLineBreak());
				}
				// 16711935 is 0xFF00FF.
				localMenuEntry3.highlightColor = 16711935;
				// runScript reads element 0, the shown text, back from this array.
				Object[] arrayOfObject3 = { j, internInt(k), internInt(i4), str6, str5 };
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
		replaceScreen(localObject2);
		setupSoftKeys(paramInt);
	}

	private static int openPage() {
		// Copies the form into its slots first so the checks below see the entered text.
		runScript();
		int i = 0;
		int j = 0;
		String str1 = (String) getValue(107);
		String str2 = ((String) getValue(105)).toLowerCase();
		String str3 = (String) getValue(566 + getInt(106));
		// Any of the strings in slots 570 to 572 inside the name sets i, which skips the
		// identifier check and uses the name itself as the login.
		for (int k = 570; k <= 572; k++) {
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
		// With no current login in slot 103 the new one becomes current, chosenStatus is set to 1
		// and 58 is returned; otherwise 25.
		if ((String) getValue(103) == null) {
			setCurrentLogin(str5);
			chosenStatus = 1;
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
		if ((str1 = getStringOrEmpty(186)).length() == 0)
			return storeIntDefault(500, 964);
		if (findByKey(str1) != null)
			return storeIntDefault(500, 965);
		String[] arrayOfString;
		if ((arrayOfString = extractDigitFields(187)).length == 0)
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
		sendSimpleRequest(str1, joinNonEmpty(arrayOfString));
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
		// currentItem must be set, since isPhoneContact is called on it before any other check.
		Channel localForumTopic1 = currentItem;
		String str1;
		if ((str1 = (String) getValue(94)).length() == 0)
			return storeIntDefault(500, 964);
		String[] arrayOfString1 = extractDigitFields(97);
		// Private items need at least one group and check each against the title; others allow
		// none and check against the item's name.
		if (localForumTopic1.isPhoneContact()) {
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
		registerItem(localForumTopic2.id, localForumTopic2.flags, localForumTopic2.group,
				localForumTopic2.name, str1, str3);
		return 0;
	}

	/**
	 * Events are int[] with the type first; this one is type 4 with no arguments.
	 */
	public static final void sendKeyEvent() {
		int[] arrayOfInt = { 4 };
		eventQueue.push(arrayOfInt);
	}

	public static final void sendCommandEvent() {
		int[] arrayOfInt = { 5 };
		eventQueue.push(arrayOfInt);
	}

	/**
	 * Type 0 carries three ints after the type.
	 */
	public static final void sendTripleEvent(int paramInt1, int paramInt2, int paramInt3) {
		int[] arrayOfInt = { 0, paramInt1, paramInt2, paramInt3 };
		eventQueue.push(arrayOfInt);
	}

	public static final void sendBackEvent() {
		int[] arrayOfInt = { 7 };
		eventQueue.push(arrayOfInt);
	}

	// Replaces any queued pair event with the new one.
	public static final void sendPairEvent(int paramInt1, int paramInt2) {
		Object[] arrayOfObject;
		// Scans a toArray snapshot backwards, so removing from the live queue does not disturb the
		// loop; repeated calls leave only the newest type 2 event.
		for (int m = (arrayOfObject = eventQueue.toArray()).length - 1; m >= 0; m--) {
			Object localObject;
			if ((localObject = arrayOfObject[m]) instanceof int[] && ((int[]) localObject)[0] == 2) {
				eventQueue.remove(localObject);
			}
		}
		int[] arrayOfInt = { 2, paramInt1, paramInt2 };
		eventQueue.push(arrayOfInt);
	}

	// Drops queued events of types 0, 1 and 2.
	private static void dispatchPending() {
		Object[] arrayOfObject;
		// Same snapshot scan; events of types 4, 5 and 7 and any entries that are not int[] stay
		// queued.
		for (int m = (arrayOfObject = eventQueue.toArray()).length - 1; m >= 0; m--) {
			Object localObject;
			int i;
			if ((localObject = arrayOfObject[m]) instanceof int[]
					&& ((i = ((int[]) localObject)[0]) == 0 || i == 1 || i == 2)) {
				eventQueue.remove(localObject);
			}
		}
	}

	/**
	 * Resets both login caches, then refills them from the "Logins" store; each record holds a
	 * name and its string, both read with readString.
	 */
	public static final void loadLogins() {
		loginNames = new Vector();
		loginPasswords = new ObjectUtils();
		byte[][] arrayOfByte;
		if ((arrayOfByte = (loginStore = new RecordRingBuffer("Logins", 10)).takeCache()) != null) {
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
	 * Appends the name to loginNames unless it is already there, while loginPasswords replaces its
	 * previous string; paramBoolean rewrites the whole store.
	 */
	private static void storeLogin(String paramString1, String paramString2, boolean paramBoolean) {
		if (!loginNames.contains(paramString1)) loginNames.addElement(paramString1);
		loginPasswords.put(paramString1, paramString2);
		if (paramBoolean) {
			saveLogins();
		}
	}

	/**
	 * Null values are never stored, so a non-null result means the name is present.
	 */
	private static boolean hasLogin(String paramString) {
		if (loginPasswords.get(paramString) != null) {
			return true;
		}
		return false;
	}

	private static String getLogin(String paramString) {
		return (String) loginPasswords.get(paramString);
	}

	/**
	 * Writes slot 103, sets boolean slot 125 to whether a login is given, and copies the name into
	 * Channel.ownLogin; null clears all three.
	 */
	private static void setCurrentLogin(String paramString) {
		putValue(103, (Object) paramString);
		putBoolean(125, paramString != null);
		Channel.ownLogin = paramString;
	}

	private static String currentLogin() {
		return (String) getValue(103);
	}

	/**
	 * Deletes the store, then appends one record per name in loginNames order; only the last
	 * append's result is returned, and true when there are no names.
	 */
	private static boolean saveLogins() {
		boolean bool = true;
		loginStore.deleteStore();
		Enumeration localEnumeration = loginNames.elements();
		while (localEnumeration.hasMoreElements()) {
			String str;
			bool = loginStore
					.append(new ByteWriter().putAsciiString(str = (String) localEnumeration.nextElement())
							.putAsciiString(getLogin(str)).toByteArray());
		}
		return bool;
	}

	/**
	 * Ignored when ignoredNames has an entry for the event's name; events with flag 0x8 or 0x800 are
	 * always queued, others only while boolean slot 83 is true.
	 */
	private static void queueEvent(Message2 paramEvent) {
		if (ignoredNames.get(paramEvent.name) != null) {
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
	 * Removes the name from searchedNames only; loginNames and loginPasswords, which saveLogins writes
	 * from, are left as they were.
	 */
	private static void forgetSearched(String paramString) {
		searchedNames.remove(paramString);
	}

	/*
	 * Drives the application's screen and network flow as a step function: processState reads the
	 * current state id from targetScreenId, runs that state's handler and returns the id of the next state,
	 * or 0 to stay. When a state yields 0, the same call then retries one queued update from taskQueue
	 * and handles one event popped from screenEvents, dispatching on currentScreenId for screen actions.
	 * Nearly all data passes through static fields and numbered slots read and written with getInt,
	 * getBoolean, getString3, getValue and their put counterparts, so what a state does depends on
	 * what earlier states stored. A trailing step can raise a yes/no dialog built from slots 242 to
	 * 244.
	 */
	/**
	 * Keeps its state in static fields shared by every call, so processState acts as one global state
	 * machine; each call relies on fields set by earlier calls rather than on arguments.
	 */

	/**
	 * Runs one step and returns the next state id, or 0 when nothing changes. A handler result of
	 * -1 returns 0 at once; a nonzero result returns before the queues are touched, so queued
	 * updates and events wait while states chain. Only a result of 0 lets the call try one
	 * taskQueue entry, then one event from screenEvents, then the dialog check.
	 */
	private static int processState() {

		int id = targetScreenId;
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
			} else if (loginNames.size() == 0) {
				code = 48;
			} else if (currentLogin() == null) {
				code = 25;
			} else {
				putBoolean(125, true);

				if (getBoolean(88)) {
					chosenStatus = getInt(86);
					chosenStatusName = (java.lang.String) getValue(87);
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

		// Has no break: after purgeStaleEntries it falls into the 187 branch, so its result is
		// always 0.
		case 4: {
			purgeStaleEntries();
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

				// An Integer reply and a byte[] rejected by parseVersionLine both go through
				// storeInt(342, 1065, 9); only valid bytes move to 51.
				if (resultCode2 instanceof Integer)
					ret = storeInt(342, 1065, 9);
				else
					ret = parseVersionLine((byte[]) resultCode2) ? 51 : storeInt(342, 1065, 9);

				resultCode = ret;

			} else {
				resultCode = 0;
			}

			break;

		}

		case 37: {
			resultCode = ownStatus != 0 ? 55 : 56;
			break;
		}

		case 38: {

			// Saves the chosen status before sending it, so state 0 can restore it later from
			// slots 86 and 87.
			putIntValue(86, chosenStatus);
			putNonNullString(87, chosenStatusName);
			saveRecords();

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

			// The status is sent only while ownStatus is nonzero, otherwise 58.
			if (ownStatus != 0) {
				ownStatus = chosenStatus;
				enqueueMessage(Packer.createChangeStatus(chosenStatus,
						(chosenStatusName)));
				resultCode = 1;
			} else {
				resultCode = 58;
			}

			break;

		}

		case 40: {

			int code2;

			// A nonzero code from purgeStaleEntries takes priority; otherwise the state repeats at
			// 40 as long as currentItem.highlighted holds.
			if ((code2 = purgeStaleEntries()) != 0)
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
					returnCode = parseVersionLine((byte[]) resultCode2) ? 59 : 58;
				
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
			java.lang.String str = (obj = getTextBox()).getString();

			// Command type 4 (Command.OK) when option 47 is on, else 2 (Command.BACK).
			int i = getBoolean(47) ? 4 : 2;

			// Empty text uses label 337, non-empty text label 348; the command is replaced and the
			// screen re-shown only when the label differs, so repeated calls with unchanged text
			// do nothing here.
			if (str.length() == 0) {

				java.lang.String s1;

				if (getCurrentLabel().equals(s1 = getString(337))) {
					;// do nothing
				} else {

					Command cmd1 = getCommand();
					Command cmd2 = new Command(s1, i, 1);

					replaceBoxCommand(obj, cmd1, cmd2);
					setCommand(cmd2);
					showScreen(obj);
				}
			} else {

				java.lang.String str2;

				if (getCurrentLabel().equals(str2 = getString(348))) {
					;// do nothing
				} else {
					Command cmd1 = getCommand();
					Command cmd2 = new Command(str2, i, 1);
					replaceBoxCommand(obj, cmd1, cmd2);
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

				if ((length = str.length()) != typingNoticeLength
						&& ((diff = now - typingNoticeTime) >= 0 ? diff : -diff) > 10000) {

					s2 = currentItem.name;

					// The notice is a Message2 of type 0x400 addressed to currentItem.name with
					// texts 329 and 330.
					enqueueMessage(Packer.createRaw(new Message2(
							0x400,
							s2,
							getString(329),
							getString(330),
							false).toBytes()));

					typingNoticeTime = now;
					typingNoticeLength = length;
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

			// Runs at most once per 3000 ms; lastLengthCheckTime is updated even when slot 272 holds no TextBox.
			if (((diff = (now = (int) System.currentTimeMillis()) - lastLengthCheckTime) >= 0 ? diff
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
							if (isCyrillic(s1.charAt(pos))) {
								length += 2;
							}
						}
						// E.g. 60 Cyrillic letters count 60 + 120 = 180, and characters are removed
						// from the end until the count is at most 160: the last 7 go, leaving 53 (159).
						if (length > 160) {
							int end = s2.length();
							for (; length > 160; end--) {
								length -= isCyrillic(s2.charAt(end - 1)) ? 3 : 1;
							}
							obj
									.setString(s2.substring(0,
											end));
						}
					} else {
						java.lang.String s1;
						if (!(s1 = transliterateToLatin(s2)).equals(s2)) {
							obj.setString(s1);
						}
					}
				}

				lastLengthCheckTime = now;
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
				sendSimpleRequest(profile.nickname, profile.phone);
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
			resultCode = getConnectionState() != 1 ? 58 : 0;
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

			schedulePickFolder(164, retCode2);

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

					Object result = takeReplyData();

					// mailFolders is created on first use, and hasMessages tells addFreeEntry whether a
					// list existed before this reply.
					dirty = false;
					boolean hasMessages = true;

					if (mailFolders == null) {
						hasMessages = false;
						mailFolders = new Vector();
					}

					importEntries(getMember(result, "fList"));
					putValue(3087, (Object) ObjectUtils.getStringMember(result,
							ObjectUtils.getString(3052)));
					addFreeEntry(hasMessages);
					// An empty list is an error with text 3039; otherwise records are saved, and a
					// success target of 165 is redirected to 164 after sorting.
					if (entryCount() == 0) {
						resultCode = storeInt(3046, 3039, retCode2);
					} else {
						if (retCode1 != 165) {
							saveMailFolders();
							resultCode = retCode1;
						} else
						{
							cmdSetSort(retCode2);
							saveMailFolders();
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

					Object data3 = takeReplyData();

					MailFolder folder;

					// The folder chosen by slot 3082 is updated in place unless it is lastEntry(),
					// which has the reply's messages added instead.
					if ((folder = findById(getInt(3082))) != lastEntry())
						folder.updateFrom(data3);
					else
						folder.addMessages(data3);
					saveMailFolders();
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
				resultCode = scheduleSwap(retCode1);
			} else if ((data2 = cachedResult(data)) != null) {

				int retVal;

				if ((retVal = checkArgs(data2, retCode2)) != 0) {

					resultCode = retVal;
				} else {

					MailFolder folder;
					MailMessage msg;
					boolean hasBit;

					// The message named by string 3084 gets the reply as its value; when it
					// carried flag 4, the flag is cleared and the folder's unread count
					// decremented once, so a repeated reply does not count twice.
					if (hasBit = (msg = (folder = findById(getInt(3082)))
							.getMessage(ObjectUtils.getString(3084)))
							.hasFlag(4)) {
						msg.setValue(takeReplyData());
						msg.setFlag(4, false);
						folder.decrementUnread();
					} else
						msg.setValue(takeReplyData());

					saveMailFolders();
					resultCode = scheduleSwap(retCode1);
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
					if ((result = takeReplyData()).equals(getStatus())) {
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
			resultCode = cmdClamp();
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

					(folder = lastEntry()).loadIds((Vector) takeReplyData());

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
		// first time for that name, sends an address search and records the name in searchedNames.
		if (taskQueue.size() > 0) {

			Message2 message;
			java.lang.String name = (message = (Message2) ObjectUtils.taskQueue
					.pop()).name;

			if (!applyUpdate(message, true)) {
				taskQueue.push(message);

				if (searchedNames.get(name) == null) {
					enqueueMessage(Packer.createAddressSearch((name)));
					searchedNames.put(name, name);
				}

			} else {
				// Shown now, as an incoming message is (its group was opened).
				sendBackEvent();
			}
		}
		
		ScrollMenu menu;
		
		if (screenEvents.size() > 0) {

			int evt = ((Integer) screenEvents.pop()).intValue();

			if (evt == 0) { // event

				int screenId = currentScreenId;
				java.lang.String title;
				int defaultRetval;

				// instanceof is false for null, so title and default come from the top screen only
				// when canvas is set; otherwise title is null and the default is 200.
				if (canvas instanceof Form) {
					title = topScreenName();
					defaultRetval = stack.size() > 0 ? (topScreen()).getSelectedTarget() : 200;
				} else {
					defaultRetval = 200;
					title = null;
				}

				// A top menu with id -2 that is not type 2 is handled before any screen dispatch:
				// option 245 is cleared and cmdDelete(1) is returned.
				if (!overlayActive && getBoolean(50)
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
					// same String instance that getString returns for that slot.
					if (title == getString(375))
						showOverlay();
					else if (str9 == getString(374))
						Display.getDisplay(getMidlet()).setCurrent(null);
					else if (str9 == getString(378)) {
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

					// Each label sets chosenStatus, two of them also chosenStatusName from strings
					// 198 and 199; any other label sets 0 and calls enqueueReset.
					if (title == getString(379))
						chosenStatus = 1;
					else if (str15 == getString(380)) {
						chosenStatus = 4;
						chosenStatusName = getString(198);
					} else if (str15 == getString(381))
						chosenStatus = 2;
					else if (str15 == getString(382)) {
						chosenStatus = 4;
						chosenStatusName = getString(199);
					} else if (str15 == getString(383))
						chosenStatus = 0x80000001;
					else {
						chosenStatus = 0;
						enqueueReset();
					}

					resultCode = 0;
					break;
				}

				case 4: {
					resultCode = openChat();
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
					resultCode = selectAccount(title);
					break;
				}

				case 26: {

					// Applies settings: refreshes display and ordering, flushes every channel's
					// log when slot 43 is nonzero, switches full screen per option 39 and then
					// rebuilds each channel's view.
					runScript();
					initMenuHeights();
					resortEntries();

					if (0 != getInt(43)) {
						for (Enumeration e = sortedChannels.elements(); e
								.hasMoreElements();) {
							Channel item;
							(item = (Channel) e.nextElement()).flushLog();
						}

					}

					canvas.pauseFrames = 0;
					canvas.setFullScreenMode(getBoolean(39));

					int size = sortedChannels.size();

					for (int j = 0; j < size; j++)
						((Channel) sortedChannels.elementAt(j)).rebuildView();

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
					loadTitles(41);
					resultCode = openContactMenu(40);
					break;
				}

				case 41: {

					java.lang.String str21 = title;

					Channel item = currentItem;

					// Label 408 refreshes the channel and shows message 555 when refreshIfStale
					// returns false.
					if (str21 == getString(408)) {
						if (!item.refreshIfStale()) {
							resultCode = storeIntDefault(500, 555);
						} else {
							resultCode = 0;
						}
					} else if (str21 == getString(338) ||

							str21 == getString(1175)) {
						// Slot 110 is cleared before the request reads it back; the UserProfile is
						// tied to the request's sequence number before the request and an authorization
						// request are queued.
						putString(110, null);
						Packer request = Packer.createContactAdd(
								0, 0, item.name, item.title, item.phones, getString(110));
						(new UserProfile(item.status, item.name, item.title, item.phones)).store(request.getSeq());
						enqueueMessage(request);
						enqueueMessage(Packer.createAuthorize(item.name));
						resultCode = 0;
					} else if (str21 == getString(415)) {
						enqueueMessage(new Packer(4104, new Message2(
								12, item.name, base64Encode((
								writeStringArray(new java.lang.String[] {
								(java.lang.String) Channel
								.serverInfo
								.get(
										(Object) "MRIM.NICKNAME"),
								getString(110) }))
										), getStatus(), false).toBytes()));
						resultCode = 0;
					} else if (str21 == getString(2439)) {
						java.lang.String status = getStatus();
						buildMessage(getInt(2667), zipCsvPairs(item.name, item.title), status, status, null);
						resultCode = 0;
					} else if (str21 == getString(403))
					{
						// Label 403 makes the code in slot 2667 the contact info's back target and returns
						// handleCode's result.
						int code = getInt(2667);
						setContactInfoBack(code);
						resultCode = handleCode(code);
					} else {
						resultCode = 0;
					}

					break;
				}

				case 43: {

					java.lang.String str3 = title;
					int index = selectedGroup;

					if (str3 == getString(374))
						resetFlag(index);
					if (str3 == getString(438))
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

					if (title == getString(335) &&
							((n = currentLogin()) != null || n != getString(104))) {
						// On label 335 login 104 becomes current, is saved and reloaded; the state
						// goes to 120 only when ownStatus is nonzero.
						setCurrentLogin(getString(104));
						saveRecords();
						loadFromStore();
						resultCode = ownStatus == 0 ? 0 : 120;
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

					tryPlatformRequest();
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
		
					tryPlatformRequest();
					resultCode = storeInt(500, 332, 58);
					break;

				}

				case 63: {

					stack.removeAllElements();
					putString(112, getTextBox().getString());
					loadTitles(84);
					resultCode = 84;
					break;

				}

				case 64: {

					java.lang.String str2 = title;
					Channel item = currentItem;

					if (str2 == getString(403)) {
						handleCode(64);
						setContactInfoBack(64);
					} else if (str2 == getString(417))
						toggleHidden(item);
					else if (str2 == getString(418))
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

					UserProfile profile = selectedProfile;

					Packer request = Packer.createContactAdd(
							0, 0, profile.login, getString(109), profile.phone, getString(110));
					profile.store(request.getSeq());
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
					// removed and its name dropped from searchedNames. Both ways lead to state 4.
					if (item.visible && (item.flags & 0x10000) == 0)
						updateFlags(item, item.flags | 1);
					else {
						removeEntry(item, false);
						forgetSearched(item.name);
					}

					resultCode = 4;
					break;

				}

				case 69: {

					runScript();

					java.lang.String str18 = getString(95);
			
					// Flags combine bit 0x2 with positionCount in the top byte, e.g. positionCount 3
					// gives 0x03000002; the new group's UserProfile is tied to the request's
					// sequence number.
					Packer request = Packer.createContactAdd(
							0x2 | positionCount << 24, 0, str18, "", "", "");
					(new UserProfile(0, "group", str18, "")).store(request.getSeq());
					enqueueMessage(request);

					resultCode = 0;
					break;

				}

				case 70: {

					runScript();
					addItem(selectedGroup, 0, getStringOrEmpty(95));

					resultCode = 0;
					break;

				}

				case 71: {

					int data1;
					addItem((data1 = selectedGroup), 1, nameOf(data1));

					resultCode = 0;
					break;

				}

				case 72: {

					resultCode = 0;
					break;

				}

				case 73: {

					UserProfile profile = findProfileByLogin(title);

					putString(109, profile.nickname);
					putString(108, profile.login);
					selectedProfile = profile;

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
					java.lang.String username = getString(105).toLowerCase();
					// The default server suffix is string 566 plus the index in slot 106.
					java.lang.String serverName = getString(566
							+ getInt(106));
					java.lang.String realName = getString(107);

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

						if ((gt = username.indexOf((nick = getString(i)))) != -1) {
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
									.equals(getString(104)))
						resultCode = storeIntDefault(500, 969);
					else {
						// Renames in place: the new login keeps the old one's index in
						// loginNames, the map entry moves to the new key, and the current login
						// follows when it was the old one; a failed save calls storeInt(500, 970,
						// 25), a successful one reloads from the store.
						java.lang.String oldLogin = getString(104);
						int index = loginNames.indexOf(oldLogin);
						java.lang.String current = currentLogin();
						loginNames.setElementAt(login, index);
						loginPasswords.remove((Object) oldLogin);
						loginPasswords.put((Object) login, (Object) realName);
						if (oldLogin.equals(current))
							setCurrentLogin(login);
						if (!saveLogins())
							resultCode = storeInt(500, 970, 25);
						else
							loadFromStore();
					}

					if (ownStatus != 0)
						enqueueReset();
					break;

				}

				case 77: {

					java.lang.String current, ref;

					int gt;

					// Login 104 must be in loginNames: removeElementAt throws for the -1 that
					// indexOf returns otherwise.
					gt = loginNames.indexOf(ref = getString(104));
					loginNames.removeElementAt(gt);
					loginPasswords.remove((Object) ref);

					if ((current = currentLogin()) != null) {
						if (current.equals(ref))
							setCurrentLogin(null);
					}

					boolean flag = saveLogins();

					// With no current login left the state is reset; a failed save adds message
					// 970 before 25.
					if (currentLogin() == null) {
						enqueueReset();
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

					if (title == getString(348)) {
						sendChatMessage();
						resultCode = 0;
						break;
					}

					java.lang.String msg = getString(112);

					// Label 427 appends slot 114 to the draft in 112; 428 copies the draft into
					// 114 and sets 115; 433 transliterates the draft.
					if (str12 == getString(427))
						putString(112, new java.lang.StringBuffer().append(msg).append(getString(114)).toString());
					else if (str12 == getString(428)) {
						putString(114, msg);
						putBoolean(115, true);
					} else if (str12 == getString(433))
						putString(112,
								transliterate(msg));
					else if (str12 == getString(432)) {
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
							item.name, item.title, item.phones);
					resultCode = 0;
					break;

				}

				case 87: {

					java.lang.String str9 = title;

					if (title == getString(348)) {
						java.lang.String msg;
						msg = getStringOrEmpty(112);
						clearStatus();
						if (msg.length() != 0) {
							// Recipient is string 97 plus the index in slot 102. The packet's
							// sequence number is mapped to the channel in smsChannelsBySeq, the text is
							// logged with prefix 487, message 536 is shown (then 40) and the packet
							// queued. An empty draft sends nothing and goes to 40.
							Packer wPack = Packer.createSmsSend(getString(
									97 + getInt(102)), msg);
							Channel item = currentItem;
							smsChannelsBySeq.putByHash(wPack.getSeq(), (Object) (item));
							item.log.addMessage(1, System
									.currentTimeMillis(), (new java.lang.StringBuffer()
									.append(getString(487))
									.append(msg)
									.toString()), true);
							resultCode = storeInt(500, 536, 40);
							enqueueMessage(wPack);
							break;
						}
						resultCode = 40;
						break;
					}

					java.lang.String msg;
					msg = getString(112);

					if (str9 == getString(427))
						putString(112,
								new java.lang.StringBuffer().append(msg).append(getString(114)).toString());
					else if (str9 == getString(428)) {
						putString(114, msg);
						putBoolean(115, true);
					} else if (str9 == getString(431))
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
							(new java.lang.StringBuffer().append(getString(112))
									.append((java.lang.String) getValue(329))
									.append(title).toString()));

					resultCode = 0;
					break;

				}

				case 94: {

					java.lang.String lbl;
					replaceValue(title, (lbl = getString(112)));
					resultCode = 0;
					break;

				}

				case 95: {

					putString(112, new java.lang.StringBuffer().append(getString(112)).append(
							title).toString());

					resultCode = 0;
					break;

				}

				case 96: {

					resultCode = 0;
					break;

				}

				case 98: {

					replaceValue(title,
							getString(112));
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

					resultCode = messageNextScreen;
					break;

				}

				case 118: {

					resultCode = 0;
					break;

				}

				case 119: {

					enqueueReset();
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
					resultCode = clearHistory();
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

					resultCode = cmdPickAction(title);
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

					resultCode = cmdPickRename();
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

					resultCode = cmdSelectionAction(title);
					break;

				}

				case 175: {

					resultCode = cmdMessageAction(title);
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

					resultCode = cmdFolderListAction(title);
					break;

				}

				default: {
					break;

				}

				}

				// -1 skips the leftAction follow-up; a nonzero result wins; otherwise leftAction 200
				// means stay, 121 returns the top screen's selected value, and any other value is
				// returned itself.
				if (resultCode != -1) {
					if (resultCode != 0)
						return resultCode;

					if (leftAction != 200)
						return leftAction == 121 ? defaultRetval
								: leftAction;
				}

				return 0;
			}

			// Nonzero events (back or cancel) are not dispatched; step() picks the next screen instead.
			return step();
		}

		if (noticePending && !overlayActive && getBoolean(50) && getBoolean(245)) {

			java.lang.String msg, localSettings;

			msg = getString(244);
			localSettings = getString(243);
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

					ScrollMenu menu2 = createInfoScreen(149, getString(377));

					// Text is string 312, the 243 value, the 244 value in quotes with a period, an
					// optional line of string 313, the count and the suffix from
					// pluralForm(count), then string 311. E.g. count 3 adds string 313, "3" and
					// getString(pluralForm(3)).
					if (msg != null && localSettings != null) {
						menu2.addItem(TextLayout.createLabel()
								.addText(
										-1,
										((new java.lang.StringBuffer()
												.append(getString(312))
												.append(localSettings)
												.append(' ')
												.append('"')
												.append(msg)
												.append('"')
												.append('.')
												.append('\n')
												.append(returnResult != 0 ? (new java.lang.StringBuffer()
														.append(getString(313))
														.append(number)
														.append(getString(pluralForm(number)))
														.append('\n')
														.toString())
														: "")
												.append(getString(311))
												.toString())), 0, 0));
					} else {
						menu2.addItem(TextLayout.createLabel()
								.addText(-1,
										(new java.lang.StringBuffer()
												.append(getString(313))
												.append(number)
												.append(getString(pluralForm(number)))
												.toString()),
										0, 0)
								.addText(-1, getString(311),
										0, 0));
					}

					// noticePending is cleared before opening, so the dialog is raised once until
					// noticePending is set again.
					noticePending = false;
					showScreenAligned(menu2.fitHeight(), 4);
					currentScreenId = savedScreen;
					showYesNoDialog();

				}
			}
		}

		return 0;
	}

	/**
	 * Loads the folder under 3082 through state 164: 165 (the message list) is its success target
	 * and i its failure target, in the same pair of slots that state 164 reads. Returns 164.
	 */
	private static int cmdSetSort(int i) {
		putIntValue(3436, 165);
		putIntValue(3437, i);
		return 164;
	}

	/**
	 * The status restored into chosenStatus and chosenStatusName by state 0 needs nothing more here:
	 * state 38, which follows, saves it and sends it, or lets the login in 58 carry it.
	 */
	private static void onStatusLoaded() {
	}

	/*
	 * Runs one step of a screen state machine: it reads the current screen id, performs that screen's
	 * side effects and returns the id of the next screen, with 0 meaning nothing follows. A finished
	 * entry on top of the shared stack is dropped before the switch is reached. Most screens yield 0,
	 * which hands the choice to rightAction or, when rightAction is 122, to a per-screen Integer looked up
	 * in the previousScreens table. Other state lives in keyed slots read and written through
	 * getValue/putValue, getInt/putIntValue and getBoolean/putBoolean, so the key numbers used here
	 * must agree with their readers.
	 */

    // Picks the string id of the plural form that fits the given count.
    private static final int pluralForm(int n)
    {
        // Only the last digit and the last two digits matter: 21 gives 314, while 11 has last
        // digit 1 but falls through because n % 100 is 11.
        int n1 = n % 10;
        if(n1 == 1 && n % 100 != 11)
            return 314;
        // 5 to 9, 0 and the teens 11 to 19 give 316 (13 gives 316), leaving 2 to 4 for 315 (23
        // gives 315); a negative count has a negative remainder and ends at 315.
        return n1 > 4 || n1 == 0 || n % 100 > 10 && n % 100 < 20 ? 316 : 315;
    }

    private static final int step()
    {
        int n = currentScreenId;
        ScrollMenu entry;
        // A finished entry on top of the stack is dropped and the screen below is shown again.
        if(!overlayActive && getBoolean(50) && (entry = topScreen()) != null && entry.type != 2 && entry.id == -2)
        {
            // Slots 245 and 242 are cleared before the pop and refresh, and 0 is returned at once,
            // so no screen case runs in this call.
            putBoolean(245, false);
            putIntValue(242, 0);
            stack.pop();
            restoreLabels();
            return 0;
        }
        int n1;
        // Each case sets n1 to an explicit next screen, to 0 to let rightAction or the previousScreens
        // table decide, or to -1 to end with 0 and skip that decision.
        switch(n)
        {
        default:
            n1 = 0;
            break;

        case 0: // '\0'
            n1 = 0;
            break;

        case 1: // '\001'
            // Screen 1 moves on to screen 1 only while flag 125 is false; once it is set, the
            // default decision applies.
            n1 = !getBoolean(125) ? 1 : 0;
            break;

        case 2: // '\002'
            // Whatever finishStartup returns becomes the next screen; a 0 still goes through the
            // rightAction decision.
            n1 = finishStartup();
            break;

        case 3: // '\003'
            n1 = 0;
            break;

        case 4: // '\004'
            loadSelectedChat();
            n1 = 0;
            break;

        case 5: // '\005'
            n1 = 0;
            break;

        case 6: // '\006'
            n1 = 0;
            break;

        case 7: // '\007'
            n1 = 0;
            break;

        case 8: // '\b'
            n1 = 0;
            break;

        case 9: // '\t'
            n1 = 0;
            break;

        case 10: // '\n'
            n1 = 0;
            break;

        case 11: // '\013'
            n1 = 0;
            break;

        case 12: // '\f'
            n1 = 0;
            break;

        case 21: 
            n1 = 0;
            break;

        case 22: 
            n1 = 0;
            break;

        case 23: 
            n1 = 0;
            break;

        case 24: 
            n1 = 0;
            break;

        case 25: 
            n1 = 0;
            break;

        case 26: 
            n1 = 0;
            break;

        case 27: 
            n1 = 0;
            break;

        case 28: 
            n1 = 0;
            break;

        case 29: 
            n1 = 0;
            break;

        case 32: 
            n1 = 0;
            break;

        case 33: 
            n1 = 0;
            break;

        case 34: 
            n1 = 0;
            break;

        case 35: 
            n1 = 0;
            break;

        case 36: 
            n1 = 0;
            break;

        case 37: 
            n1 = 0;
            break;

        case 38: 
            n1 = 0;
            break;

        case 40: 
            n1 = 0;
            break;

        case 41: 
            n1 = 0;
            break;

        case 43: 
            n1 = 0;
            break;

        case 44: 
            n1 = 0;
            break;

        case 47: 
            n1 = 0;
            break;

        case 48: 
            n1 = 0;
            break;

        case 49: 
            n1 = 0;
            break;

        case 50: 
            n1 = 0;
            break;

        case 51: 
            n1 = 0;
            break;

        case 45: 
            // Screens 45 and 46 both stop ContactSync and then defer to the default decision.
            ContactSync.stop();
            n1 = 0;
            break;

        case 46: 
            ContactSync.stop();
            n1 = 0;
            break;

        case 55: 
            // -1 makes step() return 0 without consulting rightAction or the previousScreens table.
            n1 = -1;
            break;

        case 56: 
            n1 = 0;
            break;

        case 57: 
            n1 = 0;
            break;

        case 58: 
            // enqueueReset is called only on screens 58, 83, 92, 101, 104 and 119.
            enqueueReset();
            n1 = 0;
            break;

        case 59: 
            n1 = 0;
            break;

        case 63: 
            // The stack is emptied before the text box contents go to slot 112 and sendChatMessage
            // runs, then screen 40 is chosen explicitly.
            stack.removeAllElements();
            putValue(112, getTextBox().getString());
            sendChatMessage();
            n1 = 40;
            break;

        case 64: 
            n1 = 0;
            break;

        case 65: 
            n1 = 0;
            break;

        case 66: 
            n1 = 0;
            break;

        case 67: 
            // Slots 97, 98 and 99 always get a value; modes the item lacks are filled from slot
            // 330, and only the first three modes are ever stored.
            Channel mailitem = currentItem;
            putValue(94, mailitem.title);
            String as[] = mailitem.splitPhones();
            for(int i = 0; i < 3; i++)
            {
                String s = i < as.length ? as[i] : (String)getValue(330);
                putValue(97 + i, s);
            }

            putIntValue(100, 97);
            // Slot 100 holds the first mode key and slot 101 the last real one, e.g. with two
            // modes 97 and 98 get them, 99 gets slot 330's value and 101 becomes 98; with three or
            // more it is 99.
            putIntValue(101, (97 + Math.min(as.length, 3)) - 1);
            putIntValue(102, 0);
            n1 = 0;
            break;

        case 68: 
            n1 = 0;
            break;

        case 69: 
            n1 = 0;
            break;

        case 70: 
            n1 = 0;
            break;

        case 71: 
            n1 = 0;
            break;

        case 72: 
            n1 = 0;
            break;

        case 73: 
            n1 = 0;
            break;

        case 74: 
            n1 = 0;
            break;

        case 75: 
            n1 = 0;
            break;

        case 76: 
            n1 = 0;
            break;

        case 77: 
            n1 = 0;
            break;

        case 78: 
            n1 = 0;
            break;

        case 83: 
            enqueueReset();
            n1 = 0;
            break;

        case 84: 
            n1 = 0;
            break;

        case 85: 
            n1 = 0;
            break;

        case 86: 
            n1 = 0;
            break;

        case 87: 
            n1 = 0;
            break;

        case 88: 
            n1 = 0;
            break;

        case 89: 
            n1 = 0;
            break;

        case 92: 
            enqueueReset();
            n1 = 0;
            break;

        case 93: 
            n1 = 0;
            break;

        case 94: 
            n1 = 0;
            break;

        case 95: 
            n1 = 0;
            break;

        case 96: 
            n1 = 0;
            break;

        case 98: 
            n1 = 0;
            break;

        case 99: 
            n1 = 0;
            break;

        case 101: 
            enqueueReset();
            n1 = 0;
            break;

        case 102: 
            // Screens 102, 107, 161, 162, 164, 167, 171, 177, 179, 180 and 182 only store null in
            // slot 3031 before deferring.
            putValue(3031, null);
            n1 = 0;
            break;

        case 103: 
            n1 = 0;
            break;

        case 104: 
            enqueueReset();
            n1 = 0;
            break;

        case 105: 
            n1 = 0;
            break;

        case 106: 
            n1 = 0;
            break;

        case 107: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 108: 
            n1 = 0;
            break;

        case 109: 
            n1 = 0;
            break;

        case 125: 
            n1 = 0;
            break;

        case 126: 
            n1 = 0;
            break;

        case 127: 
            n1 = 0;
            break;

        case 128: 
            n1 = 0;
            break;

        case 131: 
            n1 = 0;
            break;

        case 129: 
            n1 = 0;
            break;

        case 132: 
            n1 = 0;
            break;

        case 133: 
            n1 = 0;
            break;

        case 135: 
            n1 = 0;
            break;

        case 136: 
            n1 = 0;
            break;

        case 137: 
            n1 = 0;
            break;

        case 134: 
            n1 = 0;
            break;

        case 138: 
            n1 = 0;
            break;

        case 139: 
            n1 = 0;
            break;

        case 140: 
            n1 = 0;
            break;

        case 141: 
            n1 = 0;
            break;

        case 142: 
            n1 = 0;
            break;

        case 143: 
            n1 = 0;
            break;

        case 118: 
            n1 = 0;
            break;

        case 119: 
            enqueueReset();
            n1 = 0;
            break;

        case 120: 
            n1 = 0;
            break;

        case 123: 
            n1 = 0;
            break;

        case 124: 
            n1 = 0;
            break;

        case 144: 
            n1 = 0;
            break;

        case 145: 
            n1 = 0;
            break;

        case 146: 
            n1 = 0;
            break;

        case 161: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 162: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 163: 
            // Screen 163 passes 164 and 1 to schedulePickFolder; screen 164 itself only clears slot
            // 3031.
            schedulePickFolder(164, 1);
            n1 = 0;
            break;

        case 164: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 165: 
            n1 = 0;
            break;

        case 166: 
            n1 = 0;
            break;

        case 167: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 168: 
            n1 = 0;
            break;

        case 169: 
            n1 = 0;
            break;

        case 170: 
            // runScript runs first, so the check below sees slot 3117 as runScript leaves it; a
            // non-empty string copies slot 3469 into 3565 and leads to screen 186.
            runScript();
            if(getStringOrEmpty(3117).length() > 0)
            {
                putIntValue(3565, getInt(3469));
                n1 = 186;
            } else
            {
                n1 = 0;
            }
            break;

        case 171: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 172: 
            n1 = 0;
            break;

        case 173: 
            n1 = 0;
            break;

        case 174: 
            n1 = 0;
            break;

        case 175: 
            n1 = 0;
            break;

        case 176: 
            n1 = 0;
            break;

        case 177: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 178: 
            n1 = 0;
            break;

        case 179: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 180: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 181: 
            // Slot 3540 is copied into 3082 and 185 is written to 3441 and passed to cmdSetSort
            // before the store is cleared, then the default decision applies.
            putIntValue(3082, getInt(3540));
            putIntValue(3441, 185);
            cmdSetSort(185);
            lastEntry().clearAll();
            n1 = 0;
            break;

        case 182: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 183: 
            n1 = 0;
            break;

        case 184: 
            n1 = 0;
            break;

        case 185: 
            n1 = 0;
            break;

        case 186: 
            n1 = 0;
            break;

        case 187: 
            n1 = 0;
            break;

        case 114: 
            // Screen 114 takes its next screen from messageNextScreen, so a messageNextScreen of 0 falls to
            // the default decision and -1 ends with 0.
            n1 = messageNextScreen;
            break;
        }
        int i1 = n1;
        // Only an explicit -1 is turned into 0; any other non-zero n1 is returned as the next
        // screen unchanged.
        if(i1 == -1)
            return 0;
        if(i1 != 0)
            return i1;
        // With rightAction 122 the next screen comes from the previousScreens entry for this screen id,
        // e.g. screen 5 with no entry gives 4.
        if(rightAction == 122)
        {
            Integer integer = (Integer)previousScreens.getByHash(n);
            i1 = integer == null ? 200 : integer.intValue();
            // 200 stands for no entry, so both a missing key and a stored 200 become screen 4.
            if(i1 == 200)
                i1 = 4;
        } else
        {
            // Any other rightAction, including 0, is returned as it stands.
            i1 = rightAction;
        }
        return i1;
    }

	/*
	 * Processes incoming protocol packets. handlePacket first lets the screen selected by
	 * currentScreenId consume a packet by its command code, then passes it to a command switch that
	 * updates contacts, messages and lists held in shared static tables. The static fields are state
	 * shared by every caller, so currentScreenId must match the active screen before a packet arrives.
	 * The returned integer is a screen id to switch to, and 0 means stay on the current screen. A
	 * packet that throws while parsing is dropped, and the reader is closed on every path out.
	 */

    /**
     * Returns the next screen id, or 0 to stay. The screen switch runs first, and only a result of
     * 0 lets the generic command switch run.
     */
    private static int handlePacket(Packer packet) {
        DataReader reader = null;
        try {
            int kind = packet.command;
            byte[] payload;
            // reader stays null for a packet with no payload. Any branch that then reads throws,
            // the catch below handles it, and the method returns 0.
            if ((payload = packet.payload) != null) {
                reader = new DataReader(payload);
            }

            // screen specific handling comes first
            int result = 0;
            // A nonzero result from a screen case ends processing here, and -1 also ends it but
            // becomes 0. Only a 0 result lets the command switch below see the packet.
            switch (currentScreenId) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 40:
                case 41:
                case 43:
                    result = 0;
                    break;
                case 44:
                    result = parseDispatch(kind, reader);
                    break;
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                    result = 0;
                    break;
                case 83:
                    // On screen 83, command 4098 carries a little-endian dword in seconds that is
                    // converted to milliseconds, so 1500 becomes 1500000. That value is stored
                    // under key 263 and the local clock under 264, then the screen moves to 92.
                    if (kind == 4098) {
                        long time = (long) reader.readIntLE() * 1000;
                        putLong(264, System.currentTimeMillis());
                        putLong(263, time);
                        result = 92;
                    } else {
                        result = 0;
                    }
                    break;
                case 84:
                    result = 0;
                    break;
                case 85:
                    result = parseMatch(kind, reader);
                    break;
                case 86:
                case 87:
                case 88:
                case 89:
                    result = 0;
                    break;
                case 92:
                    // On screen 92, 4100 moves to screen 101. 4101 resets the session and returns
                    // whatever storeInt yields.
                    if (kind == 4100) {
                        result = 101;
                    } else if (kind == 4101) {
                        enqueueReset();
                        result = storeInt(504, 1051, 1);
                    } else {
                        result = 0;
                    }
                    break;
                case 93:
                case 94:
                case 95:
                case 96:
                case 98:
                case 99:
                    result = 0;
                    break;
                case 101:
                    if (kind == 4117) {
                        // Reads name/value string pairs until the stream is exhausted and stores
                        // each pair in Channel.serverInfo. When a name equals the value under key 299
                        // and its value is non-null, the value is parsed as an int for
                        // updateNotice. A non-numeric value throws, so the catch drops the
                        // remaining pairs and returns 0 instead of 104.
                        while (reader.input.available() > 0) {
                            String name = reader.readString();
                            String value = reader.readString();

                            Channel.serverInfo.put((Object) name, (Object) value);

                            if (((String) getValue(299)).equals(name) && (value != null)) {
                                updateNotice(Integer.parseInt(value), null, null);
                            }
                        }
                        result = 104;
                    } else {
                        result = 0;
                    }
                    break;
                case 102:
                case 103:
                    result = 0;
                    break;
                case 104:
                    if (kind == 4151) {
                        loadState(reader, true);
                        // Settings are read with true. A chosenStatus of 3 leaves ownStatus and
                        // flag 191 unchanged, and either way the screen moves to 4.
                        if (chosenStatus != 3) {
                            ownStatus = chosenStatus;
                            putBoolean(191, true);
                        }
                        result = 4;
                    } else {
                        result = 0;
                    }
                    break;
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 114:
                case 118:
                case 119:
                case 120:
                case 123:
                case 124:
                case 125:
                case 126:
                case 127:
                case 128:
                case 129:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                case 140:
                case 141:
                case 142:
                case 143:
                case 144:
                case 145:
                case 146:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178:
                case 179:
                case 180:
                case 181:
                case 182:
                case 183:
                case 184:
                case 185:
                case 186:
                case 187:
                    result = 0;
                    break;
                default:
                    break;
            }

            // -1 means a screen handler consumed the packet without asking for a screen change.
            if (result == -1) {
                return 0;
            }
            if (result != 0) {
                return result;
            }

            // parse protocol messages
            switch (kind) {
                case 4105: {
                    int sequence = reader.readIntLE();
                    Message2 message = new Message2(reader);

                    int flags = message.flags;

                    // Bits 0x800 and 0x2000 both replace the sender login with a fixed address.
                    // Bit 4 suppresses the acknowledgement. For example, flags 0x2004 give a
                    // report that gets no acknowledgement and uses the fixed login.
                    boolean isSms = ((flags & 0x800) != 0);
                    boolean isReport = ((flags & 0x2000) != 0);
                    String login = (!isReport && !isSms) ? message.name : "mrim_sms@mail.ru";

                    // acknowledge unless told not to
                    if ((flags & 4) == 0) {
                        enqueueMessage(Packer.createMessageAck(login, sequence));
                    }

                    // The pending entry for this sequence is removed as it is read, so a repeated
                    // report for the same sequence finds nothing and is ignored.
                    if (isReport) {
                        Channel panel;
                        if ((panel = (Channel) smsChannelsBySeq.removeByHash(sequence)) != null) {
                            panel.handleMessage(2, message);
                        }
                        return 0;
                    }

                    // With bit 8 set, a known channel whose kind is not 102 only triggers an
                    // authorization and stops here. Otherwise selectSound(3) fires and processing
                    // continues.
                    if ((flags & 8) != 0) {
                        Channel channel;
                        if ((channel = findByKey(message.name)) != null && channel.group != 102) {
                            enqueueMessage(Packer.createAuthorize(message.name));
                            return 0;
                        }
                        selectSound(3);
                    }

                    // If applyUpdate does not take the message, flags 0x400 or 0x4000 drop it
                    // without a screen update. Any other message is queued through queueEvent.
                    if (!applyUpdate(message, false)) {
                        if ((message.flags & 0x400) != 0 || (message.flags & 0x4000) != 0) {
                            return 0;
                        }
                        queueEvent(message);
                    }
                    sendBackEvent();
                    return 0;
                }
                case 4111: {
                    int status = reader.readIntLE();
                    String statusId = reader.readString();
                    String statusTitle = reader.readString();
                    String statusDescription = reader.readString();
                    String email = reader.readString();
                    int features = reader.readIntLE();
                    String clientInfo = reader.readString();

                    // For an unknown email the new status is discarded, but the screen is still
                    // updated. A known channel is taken off the list under its kind before its
                    // fields change and added back afterwards. Status 0 replaces the title with
                    // the string under key 384.
                    Channel channel = (Channel) contactsByEmail.get((Object) email);
                    int oldStatus = -1;
                    if (channel != null) {
                        unindexItem(channel.group, channel);
                        oldStatus = channel.status;
                        channel.status = status;
                        if (status == 0) {
                            statusTitle = (String) getValue(384);
                        }
                        channel.statusId = statusId;
                        channel.statusTitle = statusTitle;
                        channel.statusText = statusDescription;
                        channel.features = features;
                        channel.clientInfo = clientInfo;
                        channel.updateView();
                        indexItem(channel.group, channel, channel.isOnline());
                        resortEntries();
                    }
                    // contact came online
                    if (oldStatus == 0 && status != 0) {
                        selectSound(1);
                    }
                    sendBackEvent();
                    return 0;
                }
                case 4114:
                    handleSessionUpdate(packet.seq, reader);
                    return 0;
                // Resets the session and moves to screen 118.
                case 4115:
                    enqueueReset();
                    return 118;
                case 4122: {
                    // The pending profile is removed by the packet's seq before the reply
                    // status is read. On status 0 an id follows; another status shows its error
                    // text. A login equal to the value under key 247 only appends the nickname.
                    int sequence = packet.seq;
                    UserProfile profile = UserProfile.fromId(new Integer(sequence));
                    int status;
                    if ((status = reader.readIntLE()) == 0 || profile != null) {
                        int id = status == 0 ? reader.readIntLE() : 0;
                        if (profile != null) {
                            if (status != 0) {
                                return storeStringDefault(542, new StringBuffer().append((String) getValue(543)).append(profile.login).append((String) getValue(544)).append((String) getValue(status + 545)).toString());
                            }
                            if (profile.login.equals((String) getValue(247))) {
                                appendItem(profile.nickname);
                            } else {
                                Channel channel;
                                // A new channel gets kind 103 if its name matches the value under
                                // key 246, otherwise kind 101. An existing channel becomes
                                // visible, is re-indexed by the new id in channelsById and is
                                // moved from list 102 to list 101.
                                if ((channel = findByKey(profile.login)) == null) {
                                    Channel created;
                                    if ((created = new Channel(id, profile, true, true)).name.equals((String) getValue(246))) {
                                        created.group = 103;
                                    } else {
                                        created.group = 101;
                                    }
                                    addEntry(created);
                                } else {
                                    channel.visible = true;
                                    channel.group = 101;
                                    channel.authFlags = 1;
                                    channel.id = id;
                                    channelsById.putByHash(id, (Object) channel);
                                    unindexItem(102, channel);
                                    indexItem(101, channel, true);
                                }
                            }
                        }
                    }
                    sendBackEvent();
                    return 0;
                }
                case 4124: {
                    int sequence = packet.seq;
                    // The reply carries only a status. The id, flags, group, name, title and modes
                    // come from the stored request that has the same seq.
                    Packer request = (Packer) requestsBySeq.getByHash(sequence);
                    DataReader data = new DataReader(request.payload);
                    int id = data.readIntLE();
                    int flags = data.readIntLE();
                    int group = data.readIntLE();
                    String name = data.readString();
                    String title = data.readString();
                    String modes = data.readString();

                    int status;
                    // A nonzero status shows an error whose last part is the string under key
                    // status + 545. For example, status 2 uses key 547.
                    if ((status = reader.readIntLE()) != 0) {
                        return storeStringDefault(539, new StringBuffer().append((String) getValue(540)).append(name).append((String) getValue(541)).append((String) getValue(status + 545)).toString());
                    }

                    // With request bit 2 clear, the channel is found by id, and a channel of kind
                    // 101 forces the group to 101. Bit 0x10 marks it removed. A channel that had
                    // 0x10 and no longer does is restored from removedChannels with the bit cleared.
                    // Bit 1 unregisters it.
                    if ((flags & 2) == 0) {
                        Channel channel;
                        if ((channel = (Channel) channelsById.getByHash(id)) != null) {
                            if (channel.group == 101) {
                                group = 101;
                            }
                            if ((flags & 0x10) != 0) {
                                markRemoved(channel);
                            } else if ((channel.flags & 0x10) != 0 && (flags & 0x10) == 0) {
                                Channel removed = (Channel) removedChannels.remove((Object) name);
                                removed.flags &= ~0x10;
                                addEntry(removed);
                                indexItem(channel.group, channel, channel.isOnline());
                            } else if ((flags & 1) != 0) {
                                removeEntry(channel, false);
                            } else {
                                // In the remaining case the channel is unregistered before its
                                // flags, kind, title and modes are rewritten, then rebuilt,
                                // registered again and added under the new group.
                                removeEntry(channel, false);
                                channel.flags = flags;
                                channel.group = group;
                                channel.title = title;
                                channel.phones = modes;
                                channel.rebuildView();
                                addEntry(channel);
                                indexItem(group, channel, channel.isOnline());
                            }
                            resortEntries();
                        }
                    } else if ((flags & 1) != 0) {
                        removeItemAt(id);
                    } else {
                        entryNames[id] = name;
                    }
                    // Asks for the current screen again, unless another one is already on its way.
                    return targetScreenId == currentScreenId ? currentScreenId : 0;
                }
                // After the list update, control leaves the switch and reaches the final return 0.
                case 4125:
                    parseMessageBody(reader);
                    break;
                case 4129: {
                    String email = reader.readString();
                    Channel channel;
                    // A non-service contact loses authFlags bit 1, and one in group 101 moves to group
                    // 0. The email is authorized whether or not the contact is known.
                    if ((channel = (Channel) contactsByEmail.get((Object) email)) != null && !channel.isPhoneContact()) {
                        channel.authFlags &= ~1;
                        if (channel.group == 101) {
                            channel.group = 0;
                            unindexItem(101, channel);
                            indexItem(0, channel, channel.isOnline());
                        }
                        channel.rebuildView();
                        resortEntries();
                    }
                    enqueueMessage(Packer.createAuthorize(email));
                    return 0;
                }
                case 4134:
                    return 0;
                case 4135:
                    return 0;
                case 4136:
                    // The screen id to move to comes from handleMailEntries.
                    return handleMailEntries(reader);
                case 4168:
                    // Java evaluates arguments left to right, so the dword is read before the two
                    // strings, in the order they appear in the payload.
                    updateNotice(reader.readIntLE(), reader.readString(), reader.readString());
                    return 0;
                default:
                    return 0;
            }
            return 0;
        } catch (Throwable e) {
            // a packet that fails to parse is dropped
            return 0;
        } finally {
            // Runs for every return above, including early returns and the catch, so each reader
            // that was opened gets closed.
            if (reader != null) {
                reader.close();
            }
        }
    }

	/*
	 * Keeps shared static state for a list of Channel records and the numbered kinds they belong to.
	 * loadState parses a snapshot: a header, a table of entries (flags, name and extra fields), then
	 * channel records until the input runs out. The records fill sortedChannels, which is kept sorted,
	 * and several keyed tables. Helpers map a kind to a display position, build its header label, and
	 * send contact update packets through requestsBySeq and enqueueMessage. dispatchCommand
	 * refreshes dependent menu items when a choice changes on the current screen.
	 */
	/**
	 * All members are static. Instances of this type serve as tables keyed by string (put3/get3) or by
	 * int (putByHash/getByHash), as the fields below use them.
	 */

    /**
     * Reacts to a choice on the current screen. Screen 21 refreshes linked menu items and returns
     * 0, screen 28 may apply the selection and returns 0, and screens 84 and 40 return their own
     * id. Tags are compared with ==, so a match needs the very String object getValue returned,
     * not merely equal text.
     */
    public static int dispatchCommand(Object o1) {
        int screenId;
        if ((screenId = currentScreenId) == 21) {
            ScrollMenu menu = topScreen();
            Object[] args;
            // An item's data is Object[]{Integer chosen index, String[] options, String tag}, the
            // same shape the items rebuilt below are given.
            int intValue = (Integer) (args = (Object[]) ((TextLayout) o1).data)[0];
            String selected = (String) args[2];
            String tagA = (String) getValue(599);
            String tagB = (String) getValue(613);
            String tagC = (String) getValue(583);
            String tagD = (String) getValue(944);
            String tagE = (String) getValue(928);
            TextLayout itemB = null;
            TextLayout itemC = null;
            TextLayout itemD = null;
            TextLayout itemE = null;
            // Locates the type-9 items by the tag held in data[2]. An item whose tag is absent
            // stays null.
            Enumeration entries = menu.items.elements();
            while (entries.hasMoreElements()) {
                TextLayout entry;
                if ((entry = (TextLayout) entries.nextElement()).type == 9) {
                    String tag;
                    if ((tag = (String) ((Object[]) entry.data)[2]) == tagC) itemC = entry;
                    if (tag == tagB) itemB = entry;
                    if (tag == tagD) itemD = entry;
                    if (tag == tagE) itemE = entry;
                }
            }
            if (selected == tagA) {
                int first;
                int last;
                // The chosen index selects a range of value ids. For example, choice 3 gives ids
                // 808..834, so 27 options.
                switch (intValue) {
                    case 1:
                        first = 614;
                        last = 621;
                        break;
                    case 2:
                        first = 629;
                        last = 718;
                        break;
                    case 3:
                        first = 808;
                        last = 834;
                        break;
                    case 4:
                        first = 861;
                        last = 877;
                        break;
                    case 5:
                        first = 894;
                        last = 908;
                        break;
                    default:
                        first = 158;
                        last = 158;
                        break;
                }

                // Array size is last - first + 1, so the default range 158..158 yields a single
                // option.
                String[] names = new String[last - first + 1];
                int idx = 0;
                for (int i = first; i <= last; i++) {
                    names[idx++] = (String) getValue(i);
                }

                String firstName = names[0];
                // Relabels the item with its tag and first option, and resets its stored index to
                // 0.
                itemB.clear().addText(-1, tagB, 0, 0).addText(-1, firstName, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names, tagB};
                menu.rebuild();
            }

            if (selected == tagE) {
                int last;
                // Index 0 selects ids 2..33, which is 32 options, the same range the tagC branch
                // below uses.
                last = intValue == 0 ? 33 : 2 + getInt(intValue + 946 - 1);

                String[] names = new String[(last - 2) + 1];
                int idx = 0;
                for (int i = 2; i <= last; i++) {
                    names[idx++] = (String) getValue(i);
                }

                String firstName = names[0];
                itemD.clear().addText(-1, tagD, 0, 0).addText(-1, firstName, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names, tagD};
                menu.rebuild();
            }

            if (selected == tagC) {
                String[] names = new String[32];
                int idx = 0;
                for (int i = 2; i <= 33; i++) {
                    names[idx++] = (String) getValue(i);
                }

                String firstName = names[0];
                itemD.clear().addText(-1, tagD, 0, 0).addText(-1, firstName, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names, tagD};
                String[] names1 = new String[13];
                idx = 0;
                for (int i = 929; i <= 941; i++) {
                    names1[idx++] = (String) getValue(i);
                }

                String firstName1 = names1[0];
                itemE.clear().addText(-1, tagE, 0, 0).addText(-1, firstName1, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names1, tagE};
                menu.rebuild();
            }

            // Choosing either tag resets itemC to ids 584..596, which is 13 options.
            if (selected == tagD || selected == tagE) {
                String[] names = new String[13];
                int idx = 0;
                for (int i = 584; i <= 596; i++) {
                    names[idx++] = (String) getValue(i);
                }

                String firstName = names[0];
                itemC.clear().addText(-1, tagC, 0, 0).addText(-1, firstName, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names, tagC};
                menu.rebuild();
            }

            return 0;
        } else if (screenId == 28) {
            Object[] args;
            int intValue = (Integer) (args = (Object[]) ((TextLayout) o1).data)[0];
            String selected;
            // Screen 28 applies the selection only when the item's tag is one of the six ids 1008
            // through 1013.
            if ((selected = (String) args[2]) == (String) getValue(1008)
                || selected == (String) getValue(1009)
                || selected == (String) getValue(1010)
                || selected == (String) getValue(1011)
                || selected == (String) getValue(1012)
                || selected == (String) getValue(1013)
            ) {
                vibrateAndPlay(intValue, false);
            }
            return 0;
        } else if (screenId == 84) {
            return 84;
        } else {
            if (screenId == 40)
                return 40;

            return 0;
        }
    }

    /**
     * Empties every table and array. Flag 190 is cleared so the state reads as not loaded until
     * loadState sets it again, and kinds 101-103 start collapsed to false.
     */
    private static final void resetState() {
        putBoolean(190, false);
        positionCount = 0;
        entryFlags = null;
        entryPositions = null;
        entryNames = null;
        sortedChannels.removeAllElements();
        contactsByEmail.clear();
        channelsById.clear();
        contactsByTitle.clear();
        removedChannels.clear();
        expandedGroups.clear();
        onlineGroupTitles.clear();
        groupTitles.clear();
        contactsByPhone.clear();
        resetFlag(101);
        resetFlag(102);
        resetFlag(103);
    }

    /**
     * Rebuilds all state from a snapshot. Order: an ignored int, entryCount, the two layout
     * strings, entryCount entries, then channel records. Any exception is swallowed, leaving flag
     * 190 false and whatever was parsed so far in place. When save is true, the parsed data is
     * written back to the login's record buffer.
     */
    private static void loadState(DataReader reader, boolean save) {
        resetState();
        try {
            reader.readIntLE();
            entryCount = reader.readIntLE();
            entryLayout = reader.readString();
            channelLayout = reader.readString();
            DataReader reader2 = reader;
            entryFlags = new int[entryCount];
            entryNames = new String[entryCount];
            entryPositions = new int[entryCount];
            // A copy of each entry's kind, sorted below so positions can be handed out in
            // ascending kind order.
            int[] kinds = new int[entryCount];
            int length = entryLayout.length();
            for (int i = 0; i < entryCount; i++) {
                entryFlags[i] = reader2.readIntLE();
                kinds[i] = entryFlags[i] >> 24;
                entryPositions[i] = -1;
                entryNames[i] = reader2.readString();
                // Every loaded entry starts with its flag set to true.
                setDefaultFlag(i);
                // layout string: 'u' marks an int field, anything else a string field
                int k = 2;
                // For example, a layout of length 5 with 'u' only at index 2 reads one int and
                // then two strings after each entry's name.
                for (; k < length; k++) {
                    if (entryLayout.charAt(k) == 'u') reader2.readIntLE();
                    else reader2.readString();
                }
            }

            // Exchange sort into ascending order. A repeated kind is visited more than once by the
            // loop below, but the -1 test keeps any entry from being numbered twice.
            for (int i = 0; i < entryCount - 1; i++)
                for (int k = i + 1; k < entryCount; k++) {
                    if (kinds[i] > kinds[k]) {
                        int tmp = kinds[i];
                        kinds[i] = kinds[k];
                        kinds[k] = tmp;
                    }
                }

            positionCount = 0;
            // Numbers entries kind by kind. For example, visible entries with kinds [2,0,1] get
            // positions [2,0,1], and positionCount ends at 3. Entries with bit 1 set stay at -1.
            for (int i0 = 0; i0 < entryCount; i0++) {
                int kind = kinds[i0];
                for (int k = 0; k < entryCount; k++) {
                    if (entryPositions[k] == -1 && (entryFlags[k] >> 24) == kind && (entryFlags[k] & 1) == 0) {
                        entryPositions[k] = positionCount++;
                    }
                }
            }

            DataReader reader3 = reader;
            // Incremented before each record, so the first channel gets id 20, above the entry
            // range below 20 that mapIndex and nameOf treat specially.
            int rowId = 19;
            int length1 = channelLayout.length();
            try {
                // Reads until no input is left. A truncated record throws into the inner catch,
                // which keeps the records already added.
                while (reader3.input.available() > 0) {
                    int pos = 0;
                    rowId++;
                    int flags = reader3.readIntLE();
                    int kind = reader3.readIntLE();
                    String name = reader3.readString();
                    String title = reader3.readString();
                    int kindFlags = reader3.readIntLE();
                    int level = reader3.readIntLE();
                    String modes = reader3.readString();
                    // Seven fixed fields have been read. Layout positions 7 to 11, when present,
                    // supply nick, topic, notes, count and hint in that order.
                    pos += 7;
                    int spare = 0;
                    String hint;
                    // Optional fields not present in the layout default to value 330.
                    String nick = hint = (String) getValue(330);
                    String topic = hint;
                    String notes = hint;
                    int count = 0;

                    if (7 < length1) {
                        nick = reader3.readString();
                        pos += 1;
                    }

                    if (pos < length1) {
                        topic = reader3.readString();
                        pos += 1;
                    }

                    if (pos < length1) {
                        notes = reader3.readString();
                        pos += 1;
                    }

                    if (pos < length1) {
                        count = reader3.readIntLE();
                        pos += 1;
                    }

                    if (pos < length1) {
                        hint = reader3.readString();
                        pos += 1;
                    }

                    // Kind overrides: kindFlags bit 1 gives 101 and flags bit 1048576 gives 103,
                    // with the latter winning. Any other kind at or above entryCount falls back to
                    // 0.
                    if ((kindFlags & 1) != 0) {
                        kind = 101;
                    }

                    if ((flags & 1048576) != 0) {
                        kind = 103;
                    }

                    if ((kind >= entryCount) && (kind != 101) && (kind != 103) && (kind != 102)) {
                        kind = 0;
                    }
                    // skip any trailing fields this version does not know
                    char ch;
                    for (; pos < length1; pos++) {
                        if ((ch = channelLayout.charAt(pos)) == 's') reader3.readString();
                        else if (ch == 'u') reader3.readIntLE();
                    }

                    // Records with flag bit 1 are not added. Those with bit 16 are added and then
                    // moved to the removed table.
                    if ((flags & 1) == 0) {
                        Channel channel;
                        (channel = new Channel(rowId, flags, kind, name, title, kindFlags, level, modes, true, false)).statusId = nick;
                        channel.statusTitle = topic;
                        channel.features = count;
                        channel.clientInfo = hint;
                        channel.statusText = notes;
                        channel.updateView();
                        addEntry(channel);
                        if ((flags & 16) != 0) markRemoved(channel);
                    }
                }
            } catch (Throwable ex) {
            }

            // Rewrites a snapshot: the same header and entry table, then one record per channel
            // currently in the list.
            if (save) {
                ByteWriter writer = new ByteWriter().putIntLittleEndian(0).putIntLittleEndian(entryCount).putAsciiString(entryLayout).putAsciiString(channelLayout);
                ByteWriter writer2 = writer;
                for (int i = 0; i < entryCount; i++) {
                    writer2.putIntLittleEndian(entryFlags[i]).putAsciiString(entryNames[i]);
                }

                ByteWriter writer3 = writer;
                int size = sortedChannels.size();
                int length2 = channelLayout.length();
                for (int i = 0; i < size; i++) {
                    Channel channel = (Channel) sortedChannels.elementAt(i);
                    writer3.putIntLittleEndian(channel.flags).putIntLittleEndian(channel.group).putAsciiString(channel.name).putAsciiString(channel.title).putIntLittleEndian(channel.authFlags).putIntLittleEndian(0).putAsciiString(channel.phones);
                    for (int k = 7; k < length2; k++) {
                        char ch;
                        if ((ch = channelLayout.charAt(k)) == 's') writer3.putIntLittleEndian(0);
                        else if (ch == 'u') writer3.putIntLittleEndian(0);
                    }
                }

                // Stored under the current login in slot 1, the same slot loadFromStore reads.
                new RecordRingBuffer(currentLogin(), 1).append(writer.toByteArray());
            }

            // Reached only when every step above completed without throwing.
            putBoolean(190, true);
            return;
        } catch (Throwable ex) {
        }
    }

    /**
     * Resets state and, when a login exists, parses the cached snapshot for it. It passes save as
     * false, so nothing is written back. Channel.ownLogin is set to the login, or null, before
     * anything else.
     */
    public static final void loadFromStore() {
        resetState();
        try {
            String login;
            Channel.ownLogin = login = currentLogin();

            if (login != null) {
                byte[][] bs;

                if ((bs = new RecordRingBuffer(login, 1).takeCache()) != null) {
                    DataReader reader;
                    loadState(reader = new DataReader(bs[0]), false);
                    reader.close();
                }
            }
            return;
        } catch (Throwable ex) {
        }
    }

    /**
     * Appends the channel and resorts the whole list, then indexes it by name, by title and by
     * each of its non-empty phones. It is also indexed by id when visible and not of kind
     * 102, and its title is added under its kind.
     */
    private static void addEntry(Channel channel) {
        sortedChannels.addElement(channel);
        resortEntries();
        contactsByEmail.put(channel.name, channel);
        contactsByTitle.put(channel.title, channel);
        String[] phones;
        if (channel.phones != null) {
            phones = splitThreeFields(channel.phones);
            for (int i = 0; i < phones.length; i++) {
                if ((phones[i] != null) && (phones[i].length() > 0)) {
                    contactsByPhone.put(phones[i], channel);
                }
            }
        }

        if (channel.visible) {
            if (channel.group != 102) {
                channelsById.putByHash(channel.id, (Object) channel);
            }
        }

        indexItem(channel.group, channel, channel.isOnline());
    }

    /**
     * Number of distinct titles recorded for a kind, or 0 when none was ever indexed.
     */
    private static int getEntryCount(int index) {
        Vector list;
        return (list = (Vector) groupTitles.getByHash(index)) != null ? list.size() : 0;
    }

    /**
     * True only when the key maps to a channel whose name or title differs from the given one. A
     * null name or title skips that part of the check.
     */
    private static boolean hasMismatch(String key, String name, String title) {
        Channel channel;
        if ((key == null) || (key.length() <= 0)) return false;
        if ((channel = (Channel) contactsByPhone.get(key)) == null) return false;
        else if ((name != null) && (!channel.name.equals(name))) return true;
        else return (title != null) && (!channel.title.equals(title));
    }

    /**
     * Flips bit 8 and always clears bit 4, so at most one of the two is set. For example, flags 4
     * becomes 4|8 = 12, then 12 & -5 = 8.
     */
    private static void toggleHidden(Channel channel) {
        int flags;
        updateFlags(channel, (((flags = channel.flags) & 8) == 0 ? flags | 8 : flags & -9) & -5);
    }

    /**
     * Mirror of toggleHidden. For example, flags 8 becomes 12, then 12 & -9 = 4.
     */
    private static void toggleLocked(Channel channel) {
        int flags;
        updateFlags(channel, (((flags = channel.flags) & 4) == 0 ? flags | 4 : flags & -5) & -9);
    }

    /**
     * Sends a create packet with bit 2 set and the id's display position in the high byte. The
     * packet is kept in requestsBySeq under its seq before it is queued.
     */
    private static void addItem(int id, int flags, String text) {
        Packer packet = Packer.createContactUpdate(id, flags | 2 | (mapIndex(id) << 24), 0, text, text, (String) getValue(330));
        requestsBySeq.putByHash(packet.seq, packet);
        enqueueMessage(packet);
    }

    /**
     * Finds the target channel in one of three ways. Flag 8192 looks up the raw name in
     * contactsByPhone, flag 2048 looks up the name's digits only, and otherwise the lookup is by name.
     * A kind-102 channel is skipped unless allowBlocked is true. Flag 1024 suppresses expanding
     * the kind and resorting. A name found only in the removed table still counts as handled.
     */
    private static boolean applyUpdate(Message2 update, boolean allowBlocked) {
        Object unused = null;
        Channel channel;
        String name;
        int flags = update.flags;
        name = update.name;
        if ((flags & 8192) != 0) {
            channel = (Channel) contactsByPhone.get(name);
        } else if ((flags & 2048) != 0) {
            StringBuffer buffer = new StringBuffer();
            int length = name.length();
            for (int i = 0; i < length; i++) {
                char charAt;
                // Keeps only '0' through '9'. For example, "+7 (12) 3" becomes "7123".
                if ((charAt = name.charAt(i)) >= '0') {
                    if (charAt <= '9') {
                        buffer.append(charAt);
                    }
                }
            }

            // phone numbers may be stored with either a leading 7 or 8
            String digits = buffer.toString();
            if ((channel = (Channel) contactsByPhone.get(digits)) == null) {
                // For example, "7123" is retried as "8123", and "8123" as "7123".
                if (digits.startsWith("7")) digits = new StringBuffer().append("8").append(digits.substring(1)).toString();
                else if (digits.startsWith("8")) digits = new StringBuffer().append("7").append(digits.substring(1)).toString();
                channel = (Channel) contactsByPhone.get(digits);
            }
        } else {
            channel = (Channel) contactsByEmail.get(update.name);
        }

        if (channel != null) {
            int kind;
            if ((kind = channel.group) == 102 && !allowBlocked) return false;
            channel.handleMessage(2, update);
            if ((flags & 1024) == 0) {
                if (!getFlag(kind)) setDefaultFlag(kind);
                resortEntries();
            }

            return true;
        } else if (removedChannels.get(name) != null) return true;
        else return false;
    }

    /**
     * True as soon as any channel is highlighted, and false for an empty list.
     */
    private static boolean anyPending() {
        Enumeration entries = sortedChannels.elements();
        do {
            if (!entries.hasMoreElements()) return false;
        } while (!((Channel) entries.nextElement()).highlighted);

        return true;
    }

    /**
     * A key containing '@' (code 64) is looked up by name, and anything else by title.
     */
    private static Channel findByKey(String key) {
        if (key == null) return null;
        else if (key.lastIndexOf(64) != -1) return (Channel) contactsByEmail.get(key);
        else return (Channel) contactsByTitle.get(key);
    }

    /**
     * Copies the list while holding its monitor, so callers can iterate without seeing concurrent
     * changes.
     */
    private static Vector snapshotEntries() {
        synchronized (sortedChannels) {
            int size = sortedChannels.size();
            Vector list = new Vector<>(size);

            for (int i = 0; i < size; i++) {
                list.addElement(sortedChannels.elementAt(i));
            }

            return list;
        }
    }

    /**
     * Ids below 20 use the loaded entry names, 103 and 101 have their own labels, and every other
     * id gets value 471.
     */
    private static String nameOf(int index) {
        if (index < 20) return entryNames[index];
        else if (index == 103) return (String) getValue(473);
        else if (index == 101) return (String) getValue(472);

        return (String) getValue(471);
    }

    /**
     * Grows the three entry arrays by one. The new entry's kind equals the old entryCount, it has
     * bit 2 set, and it takes position positionCount, which then moves on by one. Its flag starts
     * false.
     */
    private static void appendItem(String text) {
        int newCount;
        int[] newFlags = new int[newCount = entryCount + 1];
        int[] newPositions = new int[newCount];
        String[] newNames = new String[newCount];
        int i = 0;

        for (; i < entryCount; i++) {
            newFlags[i] = entryFlags[i];
            newPositions[i] = entryPositions[i];
            newNames[i] = entryNames[i];
        }

        newFlags[entryCount] = (entryCount << 24) | 2;
        newNames[entryCount] = text;
        newPositions[entryCount] = positionCount++;
        entryFlags = newFlags;
        entryNames = newNames;
        entryPositions = newPositions;
        resetFlag(entryCount);
        entryCount = newCount;
    }

    /**
     * Closes the gap left by the removed position. For example, positions [0,1,2] with index 1
     * removed become [0,-1,1], and positionCount drops from 3 to 2.
     */
    private static void removeItemAt(int index) {
        int position = mapIndex(index);
        for (int i = 0; i < entryCount; i++) {
            if (entryPositions[i] > position) entryPositions[i]--;
        }

        entryPositions[index] = -1;
        positionCount--;
    }

    private static boolean getFlag(int id) {
        return (Boolean) expandedGroups.getByHash(id);
    }

    private static void setDefaultFlag(int id) {
        expandedGroups.putByHash(id, trueValue);
    }

    private static void resetFlag(int id) {
        expandedGroups.putByHash(id, falseValue);
    }

    /**
     * Ids below 20 go through entryPositions, while larger ids map to themselves. Returns -1 if
     * the array is null or the id is negative.
     */
    public static final int mapIndex(int index) {
        try {
            if (index < 20) return entryPositions[index];
            return index;
        } catch (Throwable ex) {
        }
        return -1;
    }

    /**
     * Builds a kind's header label, or returns null when the kind has no position or building
     * fails. For example, a kind below 20 with 5 titles, 2 of them also in onlineGroupTitles and
     * ownStatus nonzero, reads "title (2/5)". The shown count is clamped to the total.
     */
    private static TextLayout buildLabel(int index) {
        int position = mapIndex(index);
        int counter = 0;
        if (position == -1) return null;
        else {
            TextLayout label;
            try {
                int layoutType = index < 20 ? 43 : 4;
                // The label's id is the prefix "+[г]+" followed by the index, which parseIndex
                // reads back.
                label = TextLayout.create(new StringBuffer().append("+[г]+").append(Integer.toString(index)).toString(), layoutType);
                String title = nameOf(index);
                int total = getEntryCount(index);
                Vector list;
                int shown;
                if ((shown = ownStatus != 0 && (list = (Vector) onlineGroupTitles.getByHash(index)) != null ? list.size() : 0) > total) shown = total;
                // Symbol 154 or 155 is chosen by the kind's flag.
                label.addText(getFlag(index) ? 154 : 155, title, 1, 0);
                label.addItem(new TextPart("(", 1, 0, true));
                if (index < 20) {
                    label.addItem(new TextPart(Integer.toString(shown), 1, 30464, true));
                    label.addItem(new TextPart(new StringBuffer().append("/").append(total).append(")").toString(), 1, 0, true));
                } else {
                    label.addItem(new TextPart(new StringBuffer().append(total).append(")").toString(), 1, 0, true));
                }
            } catch (Throwable ex) {
                return null;
            }
            return label;
        }
    }

    /**
     * Drops the five-character prefix. For example, "+[г]+12" gives 12.
     */
    private static int parseIndex(String text) {
        return Integer.parseInt(text.substring(5));
    }

    /**
     * Empties every channel's log, then deletes record stores named 'b' followed by a number. For
     * example, "b12" is deleted, while "bx" throws on parsing and is skipped.
     */
    private static void clearStores() {
        for (int i = sortedChannels.size() - 1; i >= 0; i--) {
            Channel channel;
            (channel = (Channel) sortedChannels.elementAt(i)).log.reset();
            channel.updateView();
        }

        // delete record stores named 'b' followed by a number
        String[] stores;
        for (int i = (stores = RecordStore.listRecordStores()).length - 1; i >= 0; i--) {
            try {
                String name;
                Integer.parseInt((name = stores[i]).substring(1));
                if (name.charAt(0) == 'b') {
                    RecordStore.deleteRecordStore(name);
                }
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Records the title under its kind, skipping duplicates. When online is true (addEntry
     * passes isOnline), the title is also recorded in onlineGroupTitles, which feeds the shown count
     * in buildLabel.
     */
    private static final void indexItem(int kind, Channel channel, boolean online) {
        String title = channel.getTitle();
        Vector list;
        if ((list = (Vector) groupTitles.getByHash(kind)) == null)
            groupTitles.putByHash(kind, list = new Vector());
        if (!list.contains(title)) list.addElement(title);
        if (online) {
            Vector onlineList;
            if ((onlineList = (Vector) onlineGroupTitles.getByHash(kind)) == null)
                onlineGroupTitles.putByHash(kind, onlineList = new Vector());
            if (!onlineList.contains(title)) onlineList.addElement(title);
        }
    }

    /**
     * Removes the title from both per-kind lists when they exist.
     */
    private static final void unindexItem(int kind, Channel channel) {
        String title = channel.getTitle();
        Vector list;
        if ((list = (Vector) groupTitles.getByHash(kind)) != null) list.removeElement(title);
        Vector onlineList;
        if ((onlineList = (Vector) onlineGroupTitles.getByHash(kind)) != null) onlineList.removeElement(title);
    }

    /**
     * Sort direction comes from boolean setting 38, the same value binarySearch must use.
     */
    public static void resortEntries() {
        quickSort(0, sortedChannels.size() - 1, getBoolean(38));
    }

    /**
     * Recursive partition sort around the middle element, swapping elements in place in
     * sortedChannels.
     */
    private static final void quickSort(int from, int to, boolean descending) {
        if (from >= to) return;
        int low = from;
        int high = to;
        int mid = (from + to) / 2;
        Channel pivot = (Channel) sortedChannels.elementAt(mid);
        while (true) {
            if (((Channel) sortedChannels.elementAt(low)).compareWith(pivot, descending) >= 0 || ++low == to) {
                while (pivot.compareWith((Channel) sortedChannels.elementAt(high), descending) < 0 && --high != from) {
                }
                if (low <= high) {
                    Object swap = sortedChannels.elementAt(low);
                    sortedChannels.setElementAt(sortedChannels.elementAt(high), low);
                    sortedChannels.setElementAt(swap, high);
                    low++;
                    high--;
                }

                if (low >= high) {
                    quickSort(from, high, descending);
                    quickSort(low, to, descending);
                    return;
                }
            }
        }
    }

    /**
     * Returns an index whose element compareWith reports as equal, or -1. It needs the list sorted
     * in the same direction.
     */
    private static final int binarySearch(Channel key, int from, int to, boolean descending) {
        if (to < 0) return -1;

        int mid = from + to >> 1;
        int cmp;
        if ((cmp = key.compareWith((Channel) sortedChannels.elementAt(mid), descending)) == 0) return mid;
        else if (from >= to) return -1;
        else if (cmp < 0) return binarySearch(key, from, mid, descending);
        else return binarySearch(key, mid + 1, to, descending);
    }

    /**
     * Resends the channel's current fields with only the flags changed.
     */
    private static final void updateFlags(Channel channel, int newFlags) {
        registerItem(channel.id, newFlags, channel.group, channel.name, channel.title, channel.phones);
    }

    /**
     * Kind 101 is sent as 0. The packet is stored by seq in requestsBySeq and then queued.
     */
    private static final void registerItem(int id, int flags, int kind, String name, String title, String modes) {
        if (kind == 101) kind = 0;

        Packer packet = Packer.createContactUpdate(id, flags, kind, name, title, modes);
        requestsBySeq.putByHash(packet.seq, packet);
        enqueueMessage(packet);
    }

    /**
     * Sets bit 16 and keeps the channel in the removed table under its name. It is taken out of
     * the list, while its token and id index entries stay.
     */
    private static final void markRemoved(Channel channel) {
        channel.flags |= 16;
        removedChannels.put(channel.name, channel);
        removeEntry(channel, true);
    }

    /**
     * The channel must be in the sorted list, because its index is found by binarySearch. When
     * keepLists is true, contactsByPhone and channelsById keep their entries.
     */
    private static void removeEntry(Channel channel, boolean keepLists) {
        Object unused = null;
        int index = binarySearch(channel, 0, sortedChannels.size() - 1, getBoolean(38));
        sortedChannels.removeElementAt(index);
        contactsByEmail.remove((Object) channel.name);
        contactsByTitle.remove((Object) channel.title);
        unindexItem(channel.group, channel);
        String[] phones;
        if (!keepLists) {
            if (channel.phones != null) {
                phones = splitThreeFields(channel.phones);
                for (int i = 0; i < phones.length; i++) {
                    if ((phones[i] != null) && (phones[i].length() > 0)) {
                        contactsByPhone.remove((Object) phones[i]);
                    }
                }
            }

            channelsById.removeByHash(channel.id);
        }

        forgetSearched(channel.name);
    }

	/*
	 * Runs the application's main loop. On each pass the calling thread takes at most one event from
	 * eventQueue while holding the shared lock and turns it into a requested screen id. When that id
	 * differs from the current screen, the loop builds the new screen: it fills numbered values, then
	 * shows a menu, page, message, question, progress view or text box, or sends a network request.
	 * Key presses are first matched against twelve configurable bindings and then handed to
	 * handleItem, while pointer taps go to the top ScrollMenu. Screen state lives in static fields
	 * shared with the methods called here. After each pass the canvas is repainted, garbage is
	 * collected now and then while idle, and the thread sleeps 50 ms.
	 */
	/**
	 * Holds the static state that the loop and its helper methods read and write. Instances such as
	 * savedScreens and previousScreenIds also serve as keyed tables through updateEntry and removeKey,
	 * keyed here by screen id.
	 */

    /**
     * Never returns normally. Any Throwable thrown during a pass leaves the inner loop, is
     * swallowed by the outer catch, and the outer loop starts the inner one again. Leaving the
     * synchronized block releases lock, so the failing event is dropped, but any state it already
     * changed stays changed.
     */
    public static final void runLoop()
    {
        // Time of the last idle garbage collection. It is declared outside both loops, so a
        // swallowed exception does not reset it.
        long currentTimeMillis = System.currentTimeMillis();
        while (true) {
            try {
                while (true) {
                    // Every event is handled and every screen is built while holding lock; the
                    // later steps of the pass run without it.
                    synchronized (lock) {
                        int nextId;
                        // Every path through this block assigns nextId, the screen requested by
                        // the event, where 0 means no change. A break out of resolve jumps to the
                        // switching logic that follows the block.
                        resolve: {
                            Object event;
                            if ((event = eventQueue.pop()) != null) {
                                if (!(event instanceof int[])) {
                                    // Result objects are not user input. The id they return is
                                    // treated like any other request, so handlePacket and getEvent
                                    // can move the user to another screen.
                                    nextId = event instanceof Packer ? handlePacket((Packer) event) : getEvent(event);
                                } else {
                                    int[] data;
                                    // Element 0 selects the input kind. Any break out of this
                                    // switch, whether labelled dispatch or plain, reaches the
                                    // assignment of 0 after it.
                                    dispatch: switch ((data = (int[]) event)[0]) {
                                        case 0:
                                            {
                                                // Key event layout: element 1 is the key code,
                                                // element 2 the game action, and element 3 is
                                                // non-zero for a long press.
                                                int[] keyData = data;
                                                int keyCode = data[1];
                                                int gameAction = keyData[2];
                                                boolean longPress;
                                                // Long presses skip the bindings entirely and go
                                                // straight to handleKeyEvent.
                                                if (!(longPress = keyData[3] != 0)) {
                                                    // Keys bound to configured actions
                                                    for (int index = 11; index >= 0; index--) {
                                                        // The scan runs from index 11 down to 0, so a key
                                                        // code bound several times tries its highest index
                                                        // first. A result of 0 lets the scan go on to lower
                                                        // indexes, -1 ends all handling of the key, and any
                                                        // other value becomes the requested screen.
                                                        if (keyCode == keyCodes[index]) {
                                                            int action = getInt(index + 51);
                                                            // Fetched once per matching binding and may be null;
                                                            // only actions 7 to 10 use it, and they check it
                                                            // first.
                                                            ScrollMenu screen = topScreen();
                                                            int result;
                                                            // Each action returns 0 for no screen change, -1 for
                                                            // handled in place, or a screen id. Every action
                                                            // except 0, 11, 12 and the default checks overlayActive
                                                            // first and returns 0 while it is set.
                                                            switch (action) {
                                                                case 0:
                                                                    result = 0;
                                                                    break;
                                                                case 1:
                                                                    if (!overlayActive) {
                                                                        result = 1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 2:
                                                                    if (!overlayActive) {
                                                                        // Action 2 requests screen 4 only while flag 125 is
                                                                        // set. Action 3 uses the same flag but returns
                                                                        // whatever id cmdDelete(1) yields.
                                                                        result = getBoolean(125) ? 4 : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 3:
                                                                    if (!overlayActive) {
                                                                        result = getBoolean(125) ? cmdDelete(1) : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 4:
                                                                    if (!overlayActive) {
                                                                        result = 7;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 5:
                                                                    if (!overlayActive) {
                                                                        // Action 5 flips flag 80 on every screen. Only off
                                                                        // screen 114 does it store, under 500, value 443
                                                                        // followed by value 534 when the flag is now true or
                                                                        // value 535 when it is false. The id returned by
                                                                        // storeStringDefault becomes the result.
                                                                        boolean toggled = toggleBoolean(80);
                                                                        result = currentScreenId != 114
                                                                                ? storeStringDefault(500,
                                                                                new StringBuffer()
                                                                                .append((String) getValue(443))
                                                                                .append((String) getValue(toggled ? 534 : 535))
                                                                                .toString()) : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 6:
                                                                    if (!overlayActive) {
                                                                        // On screen 73 the top screen's name is parsed into
                                                                        // selectedProfile, its name and key are published
                                                                        // under 109 and 108, and screen 103 is requested.
                                                                        if (currentScreenId == 73) {
                                                                            selectedProfile = findProfileByLogin(topScreenName());
                                                                            putValue(109, (Object) selectedProfile.nickname);
                                                                            putValue(108, (Object) selectedProfile.login);
                                                                            result = 103;
                                                                            break;
                                                                        }
                                                                        // On screen 4, loadCurrent runs before the checks
                                                                        // below read ownStatus and currentItem.
                                                                        if (currentScreenId == 4) {
                                                                            loadSelectedChat();
                                                                        }
                                                                        // Screen 85 is requested only from screens 4, 40,
                                                                        // 41, 93 and 64, and only with a non-zero
                                                                        // ownStatus and a current item that exists and is
                                                                        // not local; any failed condition yields 0. Before
                                                                        // returning 85, the current screen is prepared and
                                                                        // its options are applied.
                                                                        if (currentScreenId != 4 && currentScreenId != 40
                                                                                && currentScreenId != 41 && currentScreenId != 93
                                                                                && currentScreenId != 64 || ownStatus == 0
                                                                                || currentItem == null || currentItem.isPhoneContact()) {
                                                                            result = 0;
                                                                            break;
                                                                        }
                                                                        handleCode(currentScreenId);
                                                                        setContactInfoBack(currentScreenId);
                                                                        result = 85;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 7:
                                                                    if (!overlayActive) {
                                                                        // Actions 7 to 10 move the selection or page of the
                                                                        // top screen, if there is one. They return -1, so
                                                                        // the screen is kept and the key goes nowhere else.
                                                                        if (screen != null) {
                                                                            screen.moveUp(false);
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 8:
                                                                    if (!overlayActive) {
                                                                        if (screen != null) {
                                                                            screen.moveDown(false);
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 9:
                                                                    if (!overlayActive) {
                                                                        if (screen != null) {
                                                                            screen.pageUp();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 10:
                                                                    if (!overlayActive) {
                                                                        if (screen != null) {
                                                                            screen.pageDown();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 11:
                                                                    // Action 11 also works while overlayActive. It clears
                                                                    // overlayActive and then either copies the saved labels
                                                                    // back into leftLabel and rightLabel (flag
                                                                    // 39 set) or shows them on the canvas. When not
                                                                    // overlayActive it calls showOverlay instead. In both
                                                                    // cases it returns -1.
                                                                    if (overlayActive) {
                                                                        overlayActive = false;
                                                                        if (getBoolean(39)) {
                                                                            leftLabel = savedLeftLabel;
                                                                            rightLabel = savedRightLabel;
                                                                        } else {
                                                                            canvas.setSoftKeys(savedLeftLabel, savedRightLabel);
                                                                        }
                                                                    } else {
                                                                        showOverlay();
                                                                    }
                                                                    result = -1;
                                                                    break;
                                                                case 12:
                                                                    // Action 12 ignores overlayActive and passes null to
                                                                    // Display.setCurrent, which MIDP treats as a request
                                                                    // to move the application to the background; the
                                                                    // screen id does not change.
                                                                    Display.getDisplay(getMidlet()).setCurrent(null);
                                                                    result = 0;
                                                                    break;
                                                                case 13:
                                                                    if (!overlayActive) {
                                                                        // Action 13 flips flag 36. On screen 4 it returns 4,
                                                                        // the current id, which makes the switching logic
                                                                        // below build screen 4 again; elsewhere it yields 0.
                                                                        toggleBoolean(36);
                                                                        result = currentScreenId == 4 ? 4 : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 14:
                                                                    if (!overlayActive) {
                                                                        // Action 14 requests screen 3, whose menu depends on
                                                                        // ownStatus.
                                                                        result = 3;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                default:
                                                                    result = 0;
                                                                    break;
                                                            }
                                                            int actionResult = result;
                                                            // -1: the action was handled without changing the screen
                                                            if (result == -1) {
                                                                break dispatch;
                                                            }
                                                            // A result of 0 falls through to the next lower
                                                            // binding for the same key.
                                                            if (actionResult != 0) {
                                                                nextId = actionResult;
                                                                break resolve;
                                                            }
                                                        }
                                                    }
                                                }
                                                // No binding gave a result. Unless overlayActive, the key
                                                // goes to handleKeyEvent with its game action and
                                                // long-press flag, and that method's return value is
                                                // the requested screen. While overlayActive, the plain
                                                // break leaves the dispatch switch and nextId
                                                // becomes 0.
                                                if (!overlayActive) {
                                                    nextId = handleKeyEvent(gameAction, longPress);
                                                    break resolve;
                                                }
                                                break;
                                            }
                                        // Kinds 1 and 3 only end the pass without a screen change.
                                        case 1:
                                            nextId = 0;
                                            break resolve;
                                        case 2:
                                            // Pointer event layout: element 1 is x and element 2
                                            // is y. The whole tap is ignored while overlayActive.
                                            if (!overlayActive) {
                                                int px = data[1];
                                                int py = data[2];
                                                int pointerX = px;
                                                int handled;
                                                // Taps below the content area act as the soft keys in full screen mode
                                                if (getBoolean(39) && py > getCount()) {
                                                    // Example: if value 203 holds 240, taps with x below
                                                    // 120 call refreshTopScreen and all others call handleBack.
                                                    // Taps handled here never reach the top screen.
                                                    if (pointerX < getInt(203) >> 1) {
                                                        refreshTopScreen();
                                                    } else {
                                                        handleBack();
                                                    }
                                                    handled = 1;
                                                } else {
                                                    handled = 0;
                                                }
                                                ScrollMenu screen;
                                                // Taps not taken by the paging area go to the top
                                                // screen's handlePointer, whose return value is the
                                                // requested id. With no top screen the result is 0.
                                                if (handled == 0 && (screen = topScreen()) != null) {
                                                    nextId = screen.handlePointer(data[1], data[2]);
                                                    break resolve;
                                                }
                                            }
                                            nextId = 0;
                                            break resolve;
                                        case 3:
                                            nextId = 0;
                                            break resolve;
                                        // Kinds 4 and 5, the soft keys, act without checking overlayActive and then
                                        // fall through to nextId 0.
                                        case 4:
                                            refreshTopScreen();
                                            break;
                                        case 5:
                                            handleBack();
                                            break;
                                        // Kind 6 always requests screen 119, which also sets
                                        // ownStatus to 0 when it is built.
                                        case 6:
                                            nextId = 119;
                                            break resolve;
                                        // Kind 7 sets noticePending when the top screen's id is -2. On
                                        // screen 4 or 40 it requests the current id, which
                                        // rebuilds that screen; on any other screen it yields 0.
                                        case 7:
                                            {
                                                ScrollMenu screen;
                                                if ((screen = topScreen()) != null && screen.id == -2) {
                                                    noticePending = true;
                                                }
                                                nextId = currentScreenId != 4 && currentScreenId != 40 ? 0 : currentScreenId;
                                                break resolve;
                                            }
                                        default:
                                            break;
                                    }
                                    // Reached by every break out of the dispatch switch: keys
                                    // handled in place, scrolls, ignored input and unknown kinds.
                                    nextId = 0;
                                }
                            } else {
                                nextId = 0;
                            }
                        }
                        // A non-zero request becomes the new target. A request of 0 keeps the old
                        // target, which normally equals the current id, so nothing is rebuilt.
                        int requested = nextId;
                        if (nextId != 0) {
                            targetScreenId = requested;
                        }
                        // Asking for the screen already shown saves its top screen name under its
                        // own id and sets currentScreenId to -1, so the check below differs and
                        // the screen is built again. Example: on screen 4, action 13 returns 4;
                        // the name is saved under 4, currentScreenId becomes -1, the target stays
                        // 4, and screen 4 is rebuilt.
                        if (requested == currentScreenId && requested != 0) {
                            savedSelections.putByHash(currentScreenId, (Object) topScreenName());
                            currentScreenId = -1;
                            targetScreenId = requested;
                        }
                        int target = targetScreenId;
                        // Switch to the requested screen
                        if (currentScreenId != target) {
                            // Pending work is dispatched before the screen being left gives up its
                            // name and its id is recorded as the target's predecessor. Both
                            // records use currentScreenId, so they must come before it is
                            // overwritten.
                            dispatchPending();
                            savedSelections.putByHash(currentScreenId, (Object) topScreenName());
                            previousScreens.putByHash(target, new Integer(currentScreenId));
                            // Only screens 40, 41 and 93 leave TextPart.emojiEnabled set; every other
                            // switch clears it.
                            TextPart.emojiEnabled = target == 40 || target == 41 || target == 93;
                            currentScreenId = target;
                            // Each case fills the numbered values its screen reads and then shows
                            // it. Ids without a case change only currentScreenId.
                            switch (targetScreenId) {
                                case 1:
                                    updateFlags();
                                    break;
                                // Screen 2 shows its menu, sets Form.firstStart, clears flag 168, and
                                // replaces loginNames and loginPasswords with new empty objects. It
                                // then clears the current login and calls saveLogins.
                                case 2:
                                    {
                                        showScreenFrom(2537);
                                        Form.firstStart = true;
                                        putBoolean(168, false);
                                        loginNames = new Vector<>();
                                        loginPasswords = new ObjectUtils();
                                        setCurrentLogin(null);
                                        saveLogins();
                                        break;
                                    }
                                case 3:
                                    {
                                        // Screen 3 publishes flags from ownStatus before its
                                        // menu: 130 when the sign bit is set, 126 for 1, 128 for
                                        // 2, 131 for 0. For a count of 4 it sets 127 or 129 when
                                        // chosenStatusName equals value 198 or value 199.
                                        int count = ownStatus;
                                        putBoolean(130, (count & 0x80000000) != 0);
                                        putBoolean(126, count == 1);
                                        putBoolean(128, count == 2);
                                        putBoolean(131, count == 0);
                                        String name = chosenStatusName;
                                        putBoolean(127, count == 4 && name.equals((String) getValue(198)));
                                        putBoolean(129, count == 4 && name.equals((String) getValue(199)));
                                        showScreenFrom(2542);
                                        break;
                                    }
                                case 4:
                                    {
                                        // Screen 4 saves value 366 as the name for screen 1,
                                        // submits a freshly built set of menu items, and shows the
                                        // list.
                                        savedSelections.putByHash(1, (Object) (String) getValue(366));
                                        showScreen(buildContactList());
                                        setupSoftKeys(2547);
                                        break;
                                    }
                                case 5:
                                    replaceScreenFrom(2551);
                                    break;
                                case 6:
                                    replaceScreenFrom(2556);
                                    break;
                                case 7:
                                    {
                                        // Screen 7's menu mask is 1663 when ownStatus is 0.
                                        // Otherwise it is 1919, which adds bit 256, or 2047 when
                                        // flag 192 is also set, which adds bit 128 as well.
                                        int mask = 1663;
                                        if (ownStatus != 0) {
                                            mask = 1919;
                                            if (getBoolean(192)) {
                                                mask = 2047;
                                            }
                                        }
                                        setFlagsAndShow(2561, mask);
                                        break;
                                    }
                                case 8:
                                    showScreenFrom(2566);
                                    break;
                                case 9:
                                    // The collection and the 50 ms wait come before totalMemory
                                    // and freeMemory are read, so the figures stored as decimal
                                    // strings under 238 and 239 are taken after a collection has
                                    // had a chance to run.
                                    System.gc();
                                    try {
                                        Thread.sleep(50L);
                                    } catch (Throwable ignored) {}
                                    putValue(238, (Object) Long.toString(Runtime.getRuntime().totalMemory()));
                                    putValue(239, (Object) Long.toString(Runtime.getRuntime().freeMemory()));
                                    showScreenFrom(2571);
                                    break;
                                case 10:
                                    showScreenAlignedFrom(2576);
                                    break;
                                case 11:
                                    // Screen 11 joins value 465, value 94 and a closing "'?" into
                                    // value 122, the text its question shows. Screens 68, 71 and
                                    // 77 build the same kind of text from other values.
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(465)).append((String) getValue(94))
                                            .append("'?").toString());
                                    showScreenAlignedFrom(2582);
                                    break;
                                case 12:
                                    showScreenFrom(3598);
                                    break;
                                case 21:
                                    {
                                        // Screen 21 resets the index under 179 to 0. It then
                                        // stores a pair of bounds under 159 and 160 chosen by the
                                        // value under 178, from 0 to 5. Any other value leaves the
                                        // old bounds in place.
                                        int category = getInt(178);
                                        putIntValue(179, 0);
                                        switch (category) {
                                            case 0:
                                                putIntValue(159, 158);
                                                putIntValue(160, 158);
                                                break;
                                            case 1:
                                                putIntValue(159, 614);
                                                putIntValue(160, 621);
                                                break;
                                            case 2:
                                                putIntValue(159, 629);
                                                putIntValue(160, 718);
                                                break;
                                            case 3:
                                                putIntValue(159, 808);
                                                putIntValue(160, 834);
                                                break;
                                            case 4:
                                                putIntValue(159, 861);
                                                putIntValue(160, 877);
                                                break;
                                            case 5:
                                                putIntValue(159, 894);
                                                putIntValue(160, 908);
                                                break;
                                            default:
                                                break;
                                        }
                                        int index;
                                        // Value 34 becomes the value under 946 + (value 183 - 1),
                                        // plus 2; a value of 0 or less under 183 uses 31 instead
                                        // of the lookup. Example: 0 under 183 gives 33, and 3
                                        // under 183 gives the value at 948 plus 2.
                                        putIntValue(34, ((index = getInt(183) - 1) < 0 ? 31 : getInt(index + 946)) + 3 - 1);
                                        // Page screens drop the name saved for their own id in
                                        // savedSelections just before being shown; menus, messages
                                        // and questions keep theirs.
                                        savedSelections.removeKey(21);
                                        buildPage(2588);
                                        break;
                                    }
                                case 22:
                                    savedSelections.removeKey(22);
                                    buildPage(2593);
                                    break;
                                case 23:
                                    showScreenFrom(2598);
                                    break;
                                case 24:
                                    showScreenFrom(2603);
                                    break;
                                case 25:
                                    showAccounts();
                                    break;
                                case 26:
                                    savedSelections.removeKey(26);
                                    buildPage(2612);
                                    break;
                                case 27:
                                    buildMenuItems();
                                    break;
                                case 28:
                                    savedSelections.removeKey(28);
                                    buildPage(2621);
                                    break;
                                case 29:
                                    savedSelections.removeKey(29);
                                    buildPage(2626);
                                    break;
                                case 32:
                                    {
                                        // The price is a count of hundredths. For 1234 the text is
                                        // "12", then value 297, then twoDigits(34).
                                        int price = getInt(84);
                                        putValue(193, (Object) new StringBuffer().append(price / 100).append((String) getValue(297))
                                                .append(twoDigits(price % 100)).toString());
                                        savedSelections.removeKey(32);
                                        buildPage(2631);
                                        break;
                                    }
                                case 33:
                                    savedSelections.removeKey(33);
                                    buildPage(2636);
                                    break;
                                case 34:
                                    {
                                        // Screens 34 and 35 differ only in the first argument
                                        // passed to getTraffic (1 here, 0 there) and in the value
                                        // copied to 399. The counts for second argument 1 and 0
                                        // are formatted under 91 and 92.
                                        int sentBytes = getTraffic(1, 1);
                                        putValue(91, (Object) formatByteSize(sentBytes));
                                        int receivedBytes = getTraffic(1, 0);
                                        putValue(92, (Object) formatByteSize(receivedBytes));
                                        // Value 85 is multiplied by 1024 here; a non-positive
                                        // result turns off the rounding below.
                                        int blockSize = getInt(85) << 10;
                                        int price = getInt(84);
                                        long total = sentBytes + receivedBytes;
                                        long remainder;
                                        // Round the traffic up to whole billing blocks
                                        if (blockSize > 0 && (remainder = total % blockSize) > 0L) {
                                            // Example: 10 under 85 gives a block of 10240; a total
                                            // of 15000 leaves 4760, so 5480 is added and the total
                                            // becomes 20480.
                                            total += blockSize - remainder;
                                        }
                                        // Cost is the rounded byte total times the price, divided
                                        // by 1048576 and truncated. Continuing the example with
                                        // price 100: 20480 × 100 / 1048576 = 1 (1.95 cut down),
                                        // shown as "0", value 297, "01".
                                        int cost = (int) (total * price / 1048576L);
                                        putValue(93, (Object) new StringBuffer().append(cost / 100).append((String) getValue(297))
                                                .append(twoDigits(cost % 100)).toString());
                                        putStringFrom(399, 397);
                                        showScreenFrom(2641);
                                        break;
                                    }
                                case 35:
                                    {
                                        int sentBytes = getTraffic(0, 1);
                                        putValue(91, (Object) formatByteSize(sentBytes));
                                        int receivedBytes = getTraffic(0, 0);
                                        putValue(92, (Object) formatByteSize(receivedBytes));
                                        int blockSize = getInt(85) << 10;
                                        int price = getInt(84);
                                        long total = sentBytes + receivedBytes;
                                        long remainder;
                                        if (blockSize > 0 && (remainder = total % blockSize) > 0L) {
                                            total += blockSize - remainder;
                                        }
                                        int cost = (int) (total * price / 1048576L);
                                        putValue(93, (Object) new StringBuffer().append(cost / 100).append((String) getValue(297))
                                                .append(twoDigits(cost % 100)).toString());
                                        putStringFrom(399, 398);
                                        showScreenFrom(2646);
                                        break;
                                    }
                                case 36:
                                    // Screens 36 and 57 show their progress view and then call
                                    // showAlertDialog.
                                    execute(2651);
                                    showAlertDialog();
                                    break;
                                case 40:
                                    showChat();
                                    break;
                                case 41:
                                    {
                                        // Mask for screen 41, when ownStatus is non-zero. A
                                        // non-local item starts at 34, becomes 1058 when online,
                                        // and 1066 when online with a status longer than two
                                        // characters. Online items of type 101 then add 64 or 128
                                        // depending on whether owner equals currentLogin(). Other
                                        // online items add 256 when unsynced. Offline items add
                                        // 64. Online items with changes add 4. A local item starts
                                        // at 5128.
                                        int mask = 0;
                                        Channel item = currentItem;
                                        if (ownStatus != 0) {
                                            if (!item.isPhoneContact()) {
                                                mask = 34;
                                                if (item.visible) {
                                                    mask = 1058;
                                                    if (item.phones != null && item.phones.length() > 2) {
                                                        mask = 1066;
                                                    }
                                                }
                                                if (item.visible) {
                                                    if (item.group == 101) {
                                                        mask |= item.name.equals(currentLogin()) ? 64 : 128;
                                                    } else if (!item.isAuthorized()) {
                                                        mask |= 0x100;
                                                    }
                                                } else {
                                                    mask |= 0x40;
                                                }
                                                if (item.visible && item.isOnline()) {
                                                    mask |= 4;
                                                }
                                            } else {
                                                mask = 5128;
                                            }
                                        }
                                        // These bits apply whatever ownStatus is. Non-local
                                        // items add 0x810 (2064); local items whose log is not
                                        // empty add 0x6000. A value other than 40
                                        // under 2667 adds 1. Example: an online type-101 item
                                        // owned by the current login, status "abc", no changes:
                                        // 1066 | 64 = 1130, | 2064 = 3194, | 1 = 3195.
                                        if (!item.isPhoneContact()) {
                                            mask |= 0x810;
                                        } else if (!item.log.isQueueEmpty(true)) {
                                            mask |= 0x6000;
                                        }
                                        if (getInt(2667) != 40) {
                                            mask |= 1;
                                        }
                                        // An empty mask is replaced by 32768, so setFlagsAndShowAligned
                                        // always receives at least one bit.
                                        if (mask == 0) {
                                            mask = 32768;
                                        }
                                        setFlagsAndShowAligned(2662, mask);
                                        break;
                                    }
                                case 43:
                                    {
                                        int slot;
                                        // Screen 43 starts from 2 for a used slot or 1 for a free
                                        // one. A non-zero ownStatus adds 4, slots up to 20 then
                                        // add 8, and such a slot with getEntryCount 0 adds 16.
                                        // Example: used slot 5, state 0, with cached items gives
                                        // 2|4|8|16 = 30.
                                        int mask = getFlag(slot = selectedGroup) ? 2 : 1;
                                        if (ownStatus != 0) {
                                            mask |= 4;
                                            if (slot <= 20) {
                                                mask |= 8;
                                                if (getEntryCount(slot) == 0) {
                                                    mask |= 0x10;
                                                }
                                            }
                                        }
                                        setFlagsAndShowAligned(2668, mask);
                                        break;
                                    }
                                case 44:
                                    {
                                        execute(2674);
                                        // Screen 44 fills up to 16 request fields, leaves the
                                        // unset ones null, and submits them through
                                        // Packer.createSearchFields. Slots 6 and 10 stay null on both
                                        // paths.
                                        String[] fields = new String[16];
                                        String query;
                                        // Non-empty text under 172 takes the quick path, where
                                        // only fields 0 and 1 are set.
                                        if ((query = getStringOrEmpty(172)).length() > 0) {
                                            // The default suffix is the value under 566 plus the
                                            // index under 173, without its first character. If
                                            // indexOfSeparator finds a position in the query, the
                                            // text after it replaces the suffix and the query
                                            // keeps only the text before it.
                                            String suffix = getString(566 + getInt(173)).substring(1);
                                            int separator;
                                            if ((separator = indexOfSeparator(query)) != -1) {
                                                suffix = query.substring(separator + 1);
                                                query = query.substring(0, separator);
                                            }
                                            fields[0] = query;
                                            fields[1] = suffix;
                                        } else {
                                            // Otherwise each non-empty text under 180 to 182 fills
                                            // slots 2 to 4. Numbers under 174, 177, 183 and 184
                                            // are sent only when above 0, and -1 marks an unset
                                            // bound under 175 and 176.
                                            String first;
                                            if ((first = getStringOrEmpty(180)).length() > 0) {
                                                fields[2] = first;
                                            }
                                            String second;
                                            if ((second = getStringOrEmpty(181)).length() > 0) {
                                                fields[3] = second;
                                            }
                                            String third;
                                            if ((third = getStringOrEmpty(182)).length() > 0) {
                                                fields[4] = third;
                                            }
                                            int minValue;
                                            if ((minValue = getInt(174)) > 0) {
                                                fields[5] = Integer.toString(minValue);
                                            }
                                            int lowerBound;
                                            if ((lowerBound = getInt(175)) != -1) {
                                                fields[7] = Integer.toString(lowerBound);
                                            }
                                            int upperBound;
                                            if ((upperBound = getInt(176)) != -1) {
                                                fields[8] = Integer.toString(upperBound);
                                            }
                                            int category;
                                            // The category code is the value at 607 plus the
                                            // category under 178; for example, category 3 reads
                                            // 610. Category 0 sends nothing.
                                            fields[15] = (category = getInt(178)) != 0 ? Integer.toString(getInt(category + 608 - 1)) : null;
                                            int subcategory;
                                            String subcategoryCode;
                                            // The subcategory code is the value at base plus
                                            // subcategory minus 1. Base is 719, 835, 878 or 909
                                            // for categories 2 to 5, and 622 for any other
                                            // category. Example: category 2 with subcategory 4
                                            // reads 722.
                                            if ((subcategory = getInt(179)) != 0) {
                                                int selectedCategory = getInt(178);
                                                int base = 622;
                                                if (selectedCategory == 2) {
                                                    base = 719;
                                                } else if (selectedCategory == 3) {
                                                    base = 835;
                                                } else if (selectedCategory == 4) {
                                                    base = 878;
                                                } else if (selectedCategory == 5) {
                                                    base = 909;
                                                }
                                                subcategoryCode = Integer.toString(getInt(base + subcategory - 1));
                                            } else {
                                                subcategoryCode = null;
                                            }
                                            fields[11] = subcategoryCode;
                                            // A subcategory replaces its category
                                            if (fields[11] != null && fields[15] != null) {
                                                fields[15] = null;
                                            }
                                            int limit;
                                            if ((limit = getInt(177)) > 0) {
                                                fields[12] = Integer.toString(limit);
                                            }
                                            int period;
                                            if ((period = getInt(183)) > 0) {
                                                fields[13] = Integer.toString(period);
                                            }
                                            int sorting;
                                            if ((sorting = getInt(184)) > 0) {
                                                fields[14] = Integer.toString(sorting);
                                            }
                                            // Flag 185 sends "1" in slot 9; otherwise the slot
                                            // stays null.
                                            if (getBoolean(185)) {
                                                fields[9] = Integer.toString(1);
                                            }
                                        }
                                        enqueueMessage(Packer.createSearchFields(fields));
                                        break;
                                    }
                                // Screens 45 and 46 show the same progress view and send nothing
                                // here.
                                case 45:
                                    execute(2681);
                                    break;
                                case 46:
                                    execute(2681);
                                    break;
                                case 47:
                                    showScreenAlignedFrom(2688);
                                    break;
                                case 48:
                                    savedSelections.removeKey(48);
                                    buildPage(2694);
                                    break;
                                case 49:
                                    {
                                        // The saved name comes from a two-step lookup:
                                        // indexOfSelected gives a binding index, the value under
                                        // 51 plus that index gives its action, and the value under
                                        // 449 plus the action gives the id of the text.
                                        savedSelections.putByHash(49, (Object) (String) getValue(getInt(449 + getInt(51 + indexOfSelected()))));
                                        replaceScreenFrom(2699);
                                        break;
                                    }
                                case 50:
                                    savedSelections.removeKey(50);
                                    buildPage(2704);
                                    break;
                                case 51:
                                    replaceScreenFrom(2709);
                                    break;
                                case 55:
                                    execute(2714);
                                    enqueueReset();
                                    break;
                                case 56:
                                    // Screen 56 calls destroyApp(true) on the midlet.
                                    getMidlet().destroyApp(true);
                                    break;
                                case 57:
                                    execute(2721);
                                    showAlertDialog();
                                    break;
                                case 58:
                                    execute(2728);
                                    // Screen 58 clears values 2817 and 118, resets the cursor to
                                    // 0, and appends Integer 0 to getEventQueue().
                                    putValue(2817, (Object) null);
                                    putValue(118, (Object) null);
                                    setConnectionState(0);
                                    getEventQueue().push(new Integer(0));
                                    break;
                                case 59:
                                    replaceScreenFrom(2735);
                                    break;
                                case 63:
                                    {
                                        // Screen 63 swaps the canvas for a TextBox titled with the
                                        // current item's name. The box is prefilled with at most
                                        // the first 1000 characters of text 112, matching the 1000
                                        // limit passed alongside, and stack is emptied first.
                                        stack.removeAllElements();
                                        String text = getString(112);
                                        TextBox box = obtainTextBox(currentItem.title, text.length() > 1000 ? text.substring(0, 1000) : text, 1000,
                                                2097152);
                                        // setInitialInputMode may throw on some devices, and the
                                        // catch ignores that so the box still opens. 1 under 46
                                        // selects value 1411, 2 selects 1410, and any other value
                                        // keeps the device default.
                                        try {
                                            int inputMode;
                                            if ((inputMode = getInt(46)) == 1) {
                                                box.setInitialInputMode((String) getValue(1411));
                                            } else if (inputMode == 2) {
                                                box.setInitialInputMode((String) getValue(1410));
                                            }
                                        } catch (Throwable ignored) {}
                                        // In MIDP, command type 2 is BACK and 4 is OK, so flag 47
                                        // swaps which command is the OK one. The second command is
                                        // labelled with value 348 when there is text and 337 when
                                        // there is none.
                                        boolean swapCommands = getBoolean(47);
                                        addBoxCommand(box, new Command((String) getValue(347), swapCommands ? 2 : 4, 0));
                                        Command command;
                                        addBoxCommand(box, command = new Command((String) getValue(text.length() > 0 ? 348 : 337),
                                                swapCommands ? 4 : 2, 1));
                                        ((Displayable) box).setCommandListener(new CommandHandler());
                                        putValue(276, command);
                                        putValue(275, box);
                                        Display.getDisplay(getMidlet()).setCurrent(box);
                                        leftAction = 40;
                                        break;
                                    }
                                case 64:
                                    {
                                        // Mask for screen 64 starts at 24. A non-zero ownStatus
                                        // makes it 88, an online item 120, and a synced online
                                        // item 127. Offline items add 64, which 88 already
                                        // contains. Example: an offline item with no cache gives
                                        // 24|64 = 88.
                                        int mask = 24;
                                        Channel item = currentItem;
                                        if (ownStatus != 0) {
                                            mask = 88;
                                            if (item.visible) {
                                                mask = 120;
                                                if (item.isAuthorized()) {
                                                    mask = 127;
                                                }
                                            }
                                        }
                                        if (!item.visible) {
                                            mask |= 0x40;
                                        }
                                        // The item's status icon goes into value 2186.
                                        // Flag bit 8 chooses 32 or 31 for value 2191, and bit 4
                                        // does the same for 2196.
                                        putValue(2186, statusIconValue(item.status, item.statusId));
                                        int itemFlags = item.flags;
                                        putIntValue(2191, (itemFlags & 8) != 0 ? 32 : 31);
                                        putIntValue(2196, (itemFlags & 4) != 0 ? 32 : 31);
                                        setFlagsAndShowAligned(2740, mask);
                                        break;
                                    }
                                case 65:
                                    savedSelections.removeKey(65);
                                    buildPage(2746);
                                    break;
                                case 66:
                                    savedSelections.removeKey(66);
                                    buildPage(2751);
                                    break;
                                case 67:
                                    savedSelections.removeKey(67);
                                    buildPage(2756);
                                    break;
                                case 68:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(466)).append((String) getValue(94))
                                            .append("'?").toString());
                                    showScreenAlignedFrom(2761);
                                    break;
                                case 69:
                                    savedSelections.removeKey(69);
                                    buildPage(2767);
                                    break;
                                case 70:
                                    savedSelections.removeKey(70);
                                    buildPage(2772);
                                    break;
                                case 71:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(467)).append((String) getValue(95))
                                            .append("'?").toString());
                                    showScreenAlignedFrom(2777);
                                    break;
                                case 72:
                                    replaceScreenFrom(2783);
                                    break;
                                case 73:
                                    buildRecordList();
                                    break;
                                case 74:
                                    execute(2792);
                                    break;
                                case 75:
                                    execute(2799);
                                    break;
                                case 76:
                                    savedSelections.removeKey(76);
                                    buildPage(2806);
                                    break;
                                case 77:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(466)).append((String) getValue(105))
                                            .append("'?").toString());
                                    showScreenAlignedFrom(2811);
                                    break;
                                case 78:
                                    // Screens 78, 114, 118 and 119 call selectSound(5) before their
                                    // message, and 119 also zeros ownStatus.
                                    selectSound(5);
                                    replaceScreenFrom(2834);
                                    break;
                                case 83:
                                    execute(2839);
                                    enqueueMessage(Packer.createHello());
                                    break;
                                case 84:
                                    // Screens 84 and 87 set flag 113 only when text 112 is
                                    // non-empty; screen 84 also applies flag 39 to the canvas's
                                    // full screen mode.
                                    putBoolean(113, ((String) getValue(112)).length() > 0);
                                    canvas.setFullScreenMode(getBoolean(39));
                                    showScreenFrom(2846);
                                    break;
                                case 85:
                                    execute(2851);
                                    // Screen 85 submits a packet for the current item's owner, the
                                    // screen that action 6 requests.
                                    enqueueMessage(Packer.createAddressSearch(currentItem.name));
                                    break;
                                case 86:
                                    buildPanel();
                                    break;
                                case 87:
                                    putBoolean(113, ((String) getValue(112)).length() > 0);
                                    showScreenAlignedFrom(2862);
                                    break;
                                case 88:
                                    replaceScreenFrom(2868);
                                    break;
                                case 89:
                                    // Screen 89 shows the phone book sync result: the status into
                                    // 1073 and the processed, added and duplicate counts into 238
                                    // to 240, each prefixed with value 1076, 1077 or 1078. The
                                    // status text goes to 241.
                                    putValue(1073, internInt(ContactSync.instance.status));
                                    putValue(238, (Object) new StringBuffer().append((String) getValue(1076)).append(ContactSync.instance.processed).toString());
                                    putValue(239, (Object) new StringBuffer().append((String) getValue(1077)).append(ContactSync.instance.added).toString());
                                    putValue(240, (Object) new StringBuffer().append((String) getValue(1078)).append(ContactSync.instance.duplicates).toString());
                                    putNonNullString(241, ContactSync.instance.statusText);
                                    showScreenFrom(2873);
                                    break;
                                case 92:
                                    {
                                        execute(2878);
                                        String login = currentLogin();
                                        // Screen 92 submits the current login, the password
                                        // returned for it, chosenStatus and chosenStatusName in one
                                        // packet.
                                        enqueueMessage(Packer.createLogin(login, getLogin(login), chosenStatus, chosenStatusName));
                                        break;
                                    }
                                case 93:
                                    showScreenFrom(2885);
                                    break;
                                case 94:
                                    replaceScreenFrom(2890);
                                    break;
                                case 95:
                                    replaceScreenFrom(2895);
                                    break;
                                case 96:
                                    replaceScreenFrom(2900);
                                    break;
                                case 98:
                                    replaceScreenFrom(2905);
                                    break;
                                case 99:
                                    replaceScreenFrom(2910);
                                    break;
                                case 101:
                                    execute(2920);
                                    break;
                                case 102:
                                    execute(2927);
                                    // Screens 102 and 107 open an item by key: the current item's
                                    // owner here, and the key of selectedProfile for 107.
                                    requestUrl(currentItem.name);
                                    break;
                                case 103:
                                    replaceScreenFrom(2934);
                                    break;
                                case 104:
                                    execute(2939);
                                    break;
                                case 105:
                                    replaceScreenFrom(2946);
                                    break;
                                case 106:
                                    savedSelections.removeKey(106);
                                    buildPage(2951);
                                    break;
                                case 107:
                                    execute(2956);
                                    requestUrl(selectedProfile.login);
                                    break;
                                case 108:
                                    replaceScreenFrom(2963);
                                    break;
                                case 109:
                                    savedSelections.removeKey(109);
                                    buildPage(2968);
                                    break;
                                case 114:
                                    selectSound(5);
                                    replaceScreenFrom(2973);
                                    break;
                                case 118:
                                    selectSound(5);
                                    replaceScreenFrom(2978);
                                    break;
                                case 119:
                                    ownStatus = 0;
                                    selectSound(5);
                                    replaceScreenFrom(2983);
                                    break;
                                case 120:
                                    execute(2988);
                                    enqueueReset();
                                    break;
                                case 123:
                                    buildListMenu();
                                    break;
                                case 124:
                                    replaceScreenFrom(2999);
                                    break;
                                case 125:
                                    replaceScreenFrom(3004);
                                    break;
                                case 126:
                                    replaceScreenFrom(3009);
                                    break;
                                case 127:
                                    replaceScreenFrom(3014);
                                    break;
                                case 128:
                                    putValue(122, (Object) (String) getValue(469));
                                    showScreenAlignedFrom(3019);
                                    break;
                                case 129:
                                    putValue(122, (Object) (String) getValue(470));
                                    showScreenAlignedFrom(3025);
                                    break;
                                case 161:
                                    putValue(3031, (Object) null);
                                    startMailLogin();
                                    break;
                                case 162:
                                    {
                                        Object pending = null;
                                        putValue(3031, (Object) null);
                                        // Screen 162 clears value 3031 and then sends nothing
                                        // while entryCount() is non-zero, unless dirty
                                        // is set; the screen id changes either way. The URL joins
                                        // value 3055, '?', values 3060, 3061, 334 and 3070, and
                                        // the encoded, serialized parameters 0, value 330 and 1.
                                        if (entryCount() != 0 && !dirty) {
                                            break;
                                        }
                                        execute(3420);
                                        Vector params;
                                        addInt(params = new Vector(), 0);
                                        add((Object) params, (Object) (String) getValue(330));
                                        addInt(params, 1);
                                        threadOf(createTextPacket(new StringBuffer((String) getValue(3055)).append('?').append((String) getValue(3060))
                                                .append((String) getValue(3061)).append((String) getValue(334))
                                                .append((String) getValue(3070)).append(urlEncode((Object) toJson(params)))));
                                        break;
                                    }
                                case 163:
                                    cmdListAll();
                                    break;
                                case 164:
                                    {
                                        // Screen 164 cancels pending requests and, only when the
                                        // folder chosen by the value under 3082 is dirty (its
                                        // content is stale or missing), requests its content.
                                        cancelPending();
                                        putValue(3031, (Object) null);
                                        MailFolder folder;
                                        MailFolder current = folder = findById(getInt(3082));
                                        Object pending = null;
                                        if (current.dirty) {
                                            execute(3431);
                                            MailFolder target1 = folder;
                                            Vector params = new Vector<>();
                                            Object[] requestData;
                                            // The default folder is sent as a POST carrying "0"
                                            // and all its keys. Any other folder goes as a GET
                                            // carrying its id, a count, "1", value 330 and its
                                            // pending keys.
                                            if (target1 == lastEntry()) {
                                                add((Object) params, (Object) Integer.toString(0));
                                                addAll(params, target1.missingIds);
                                                requestData = createBinaryPacket((String) getValue(3055),
                                                        new StringBuffer((String) getValue(3060)).append((String) getValue(3069))
                                                        .append((String) getValue(334)).append((String) getValue(3070))
                                                        .append(urlEncode((Object) toJson(params))));
                                            } else {
                                                add((Object) params, (Object) Integer.toString(target1.folderId));
                                                MailFolder counted = target1;
                                                int pageSize = getInt(142);
                                                int size;
                                                // The count is the number of items held plus one
                                                // page when loaded (more to load) is set, and never less than one
                                                // page. Example: a page of 20 under 142, 35 items
                                                // with more gives 55; 5 items without more gives 5,
                                                // which is raised to 20.
                                                add((Object) params,
                                                        (Object) Integer.toString((size = counted.messagesById.size() + (counted.loaded ? pageSize : 0))
                                                        > pageSize ? size : pageSize));
                                                add((Object) params, (Object) Integer.toString(1));
                                                add((Object) params, (Object) (String) getValue(330));
                                                addAll(params, target1.getMessageIds());
                                                requestData = createTextPacket(new StringBuffer((String) getValue(3055)).append('?')
                                                        .append((String) getValue(3060)).append((String) getValue(3062))
                                                        .append((String) getValue(334)).append((String) getValue(3070))
                                                        .append(urlEncode((Object) toJson(params))));
                                            }
                                            threadOf(requestData);
                                        }
                                        break;
                                    }
                                case 165:
                                    cmdRefresh();
                                    break;
                                case 166:
                                    {
                                        // Screen 166 publishes flags for the key under 3084. 3085
                                        // means a key is present, 3089 and 3090 tell whether it is
                                        // selected, 3092 and 3093 give the read state of
                                        // its message, 3091 means a non-empty selection, and 3095
                                        // means a folder other than the default one.
                                        String key = (String) getValue(3084);
                                        putBoolean(3085, key != null);
                                        MailFolder folder;
                                        boolean contained = (folder = findById(getInt(3082))).isPending(key);
                                        putBoolean(3089, key != null && contained);
                                        putBoolean(3090, key != null && !contained);
                                        MailMessage found = folder.getMessage(key);
                                        putBoolean(3092, key != null && !found.isRead());
                                        putBoolean(3093, key != null && found.isRead());
                                        int size = folder.pendingIds.size();
                                        putBoolean(3091, size != 0);
                                        putBoolean(3095, folder != lastEntry());
                                        // Value 306 becomes value 307, the selection size, then
                                        // value 308, for example value 307 + "3" + value 308 with
                                        // three selected.
                                        putValue(306, (Object) new StringBuffer().append((String) getValue(307)).append(size)
                                                .append((String) getValue(308)).toString());
                                        showScreenAlignedFrom(3442);
                                        break;
                                    }
                                case 167:
                                    {
                                        Object pending = null;
                                        putValue(3031, (Object) null);
                                        String key = (String) getValue(3084);
                                        MailFolder folder = findById(getInt(3082));
                                        String lookupKey = key;
                                        Object loaded = null;
                                        MailMessage found;
                                        // Request the message only while its body is missing
                                        if ((((found = (MailMessage) folder.messagesById.get(lookupKey)).body != null ? 1 : 0) != 0 ? found : null) == null) {
                                            // The lookup yields the message only when its body is
                                            // present, so a request goes out only when the body is
                                            // still null. It carries the key, value 330 and value
                                            // 3071 to the base in value 3056.
                                            execute(3448);
                                            Vector params;
                                            add((Object) (params = new Vector()), (Object) key);
                                            add((Object) params, (Object) (String) getValue(330));
                                            add((Object) params, (Object) (String) getValue(3071));
                                            threadOf(createTextPacket(new StringBuffer((String) getValue(3056)).append('?').append((String) getValue(3060))
                                                    .append((String) getValue(3063)).append((String) getValue(334))
                                                    .append((String) getValue(3070)).append(urlEncode((Object) toJson(params)))));
                                        }
                                        break;
                                    }
                                case 168:
                                    showMessage();
                                    break;
                                case 169:
                                    buildPage(3460);
                                    break;
                                case 170:
                                    selectLast();
                                    break;
                                case 171:
                                    prepareMail();
                                    break;
                                case 172:
                                    showScreenAlignedFrom(3477);
                                    break;
                                case 173:
                                    showScreenAlignedFrom(3483);
                                    break;
                                case 174:
                                    showScreenAlignedFrom(3489);
                                    break;
                                case 175:
                                    showScreenAlignedFrom(3495);
                                    break;
                                case 176:
                                    putStringFrom(122, 3047);
                                    showScreenAlignedFrom(3501);
                                    break;
                                case 177:
                                    {
                                        execute(3507);
                                        // Screen 177 POSTs the value under 3083 followed by the
                                        // selected ids.
                                        Vector selected = takeQueue();
                                        Vector params;
                                        addInt(params = new Vector(), getInt(3083));
                                        addAll(params, selected);
                                        threadOf(createBinaryPacket((String) getValue(3055),
                                                new StringBuffer((String) getValue(3060)).append((String) getValue(3065))
                                                .append((String) getValue(334)).append((String) getValue(3070))
                                                .append(urlEncode((Object) toJson(params)))));
                                        break;
                                    }
                                case 178:
                                    putStringFrom(122, 3251);
                                    showScreenAlignedFrom(3514);
                                    break;
                                case 179:
                                    {
                                        execute(3520);
                                        Vector selected = takeQueue();
                                        // Screen 179 POSTs the selected ids followed by 1 or 0
                                        // from flag 3088 to the base in value 3058. The encoded
                                        // parameters are attached through appendSegment instead of
                                        // the usual chain of values.
                                        int flag = getBoolean(3088) ? 1 : 0;
                                        Vector params;
                                        addAll(params = new Vector(), selected);
                                        addInt(params, flag);
                                        threadOf(createBinaryPacket((String) getValue(3058),
                                                appendSegment(new StringBuffer((String) getValue(3060)).append((String) getValue(3066)),
                                                urlEncode((Object) toJson(params)))));
                                        break;
                                    }
                                case 180:
                                    execute(3527);
                                    // Screen 180 passes the selected ids and the value under 3534
                                    // to showNoteList.
                                    showNoteList(takeQueue(), getInt(3534));
                                    break;
                                case 181:
                                    savedSelections.removeKey(181);
                                    buildPage(3535);
                                    break;
                                case 182:
                                    {
                                        execute(3541);
                                        Vector params;
                                        // The first parameter is value 3102 when flag 3111 is set
                                        // and value 330 otherwise. It is followed by the folder id
                                        // under 3082 and the texts under 3107 to 3110. Only this
                                        // request is encoded with encodeCyrillic.
                                        add((Object) (params = new Vector()), (Object) (String) getValue(getBoolean(3111) ? 3102 : 330));
                                        addInt(params, getInt(3082));
                                        add((Object) params, (Object) getString(3107));
                                        add((Object) params, (Object) getString(3108));
                                        add((Object) params, (Object) getString(3109));
                                        add((Object) params, (Object) getString(3110));
                                        threadOf(createBinaryPacket((String) getValue(3055),
                                                new StringBuffer((String) getValue(3060)).append((String) getValue(3068))
                                                .append((String) getValue(334)).append((String) getValue(3070))
                                                .append(encodeCyrillic((Object) toJson(params)))));
                                        break;
                                    }
                                case 185:
                                    cmdShowNotes();
                                    break;
                                case 186:
                                    putStringFrom(122, 3556);
                                    showScreenAlignedFrom(3561);
                                    break;
                                case 187:
                                    showScreenAlignedFrom(3583);
                                    break;
                                default:
                                    break;
                            }
                        }
                        int next;
                        // After building, processState() can chain another screen. Asking for the
                        // current id saves its name and sets currentScreenId to -1, so the next
                        // pass rebuilds it. Any non-zero id becomes the target, and the next pass
                        // switches to it even when no event arrives.
                        if ((next = processState()) == currentScreenId) {
                            savedSelections.putByHash(currentScreenId, (Object) topScreenName());
                            currentScreenId = -1;
                        }
                        if (next != 0) {
                            targetScreenId = next;
                        }
                    }
                    // Repainting runs outside the lock and only while the canvas is the
                    // displayable being shown; a text box or other screen is left alone.
                    if (((Displayable) canvas).isShown()) {
                        ((Canvas) canvas).repaint();
                    }
                    long now;
                    // Collect garbage now and then while there is no user input
                    if ((now = System.currentTimeMillis()) - currentTimeMillis > 10000L
                            && now - Form.lastInputTime > 3000L) {
                        // The timer restarts only when a collection runs, so the loop collects at
                        // most once every 10 seconds, and only after 3 seconds without input.
                        currentTimeMillis = System.currentTimeMillis();
                        System.gc();
                    }
                    try {
                        // The 50 ms pause limits the loop to about 20 passes a second, and since
                        // each pass takes one event, a burst of queued events is handled one per
                        // pass.
                        Thread.sleep(50L);
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Handles a queued event that is neither input nor a packet. The Integer that Form queues
     * after a size change rebuilds the current screen at the new size; the signal ChatHistory
     * queues when a sent message is settled rebuilds the chat screen 40 while it is shown.
     */
    private static int getEvent(Object event) {
        if (event instanceof Integer) {
            // A resize rebuilds the screen shown, unless another one is already on its way.
            return targetScreenId == currentScreenId ? currentScreenId : 0;
        }
        return currentScreenId == 40 ? 40 : 0;
    }

    /**
     * Position of the '@' that splits a typed address into login and domain, or -1.
     */
    private static int indexOfSeparator(String text) {
        return text.indexOf('@');
    }

    /**
     * The status icon for a contact's state and status id, boxed for the value table.
     */
    private static Object statusIconValue(int state, String statusId) {
        return internInt(statusIcon(state, statusId));
    }

    /**
     * Reads the folders cached in store <login>_n (once), shows the progress view of screen 161
     * and sends the mail login for the current login; the request goes into slot 3031, where
     * state 161 takes the session cookie from its reply. The request is built as the one sync
     * sends before repeating a refused request.
     */
    private static void startMailLogin() {
        loadRecords();
        execute(3413);
        Object[] packet = createTextPacket(new StringBuffer((String) getValue(3053)).
            append(currentLogin()).
            append((String) getValue(3054)).
            append(getLogin(currentLogin())).
            append((String) getValue(334)));
        packet[9] = packet;
        threadOf(packet);
    }

    /**
     * Closes the HTTP connection of the request still running, if any.
     */
    private static void cancelPending() {
        try {
            connection.close();
        } catch (Throwable ignored) {}
    }

    /**
     * Appends every element of source to target.
     */
    private static void addAll(Vector target, Vector source) {
        Enumeration elements = source.elements();
        while (elements.hasMoreElements()) {
            target.addElement(elements.nextElement());
        }
    }


    // =========================================================================
    // Screen stack and painting
    // =========================================================================

    private static int getResolvedInt(int paramInt) {
        int i = getInt(paramInt);

        if (i == 221) {
            i = -1;
        }

        if (i == 222) {
            i = statusIcon(ownStatus, chosenStatusName);
        }

        return i;
    }

    private static ScrollMenu topScreen() {
        return (stack.size() > 0)
            ? (ScrollMenu) stack.lastElement()
            : null;
    }

    private static void forwardToTopScreen(String paramString) {
        if (stack.size() > 0) {
            topScreen().selectKey(paramString);
        }
    }

    private static String topScreenName() {
        return (stack.size() > 0)
            ? topScreen().getSelectedText()
            : null;
    }

    private static TextLayout topScreenData() {
        return (stack.size() > 0)
            ? topScreen().getSelectedItem()
            : null;
    }

    public static final void paint(SpriteCanvas graphics) {
        int screenWidth = getInt(203);
        int screenHeight = getInt(204);
        graphics.setClip(0, 0, screenWidth, screenHeight);

        if (!overlayActive) {
            int size = stack.size();

            if (size > 0) {
                // Find the topmost screen that covers the whole display
                int first = size - 1;

                while (first >= 0) {
                    ScrollMenu screen = (ScrollMenu) stack.elementAt(first);
                    if (screen.originX == 0 && screen.originY == 0 && screen.type != 2) {
                        break;
                    }
                    first--;
                }

                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);

                if (first < 0) {
                    first = 0;
                }

                for (; first < size; first++) {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    ((ScrollMenu) stack.elementAt(first)).paint(graphics);
                }

                if (getBoolean(39)) {
                    int width = getInt(203);
                    int contentHeight = getCount();
                    graphics.setClip(0, 0, width, contentHeight + 1000);
                    graphics.setFont(getHolder(0));
                    graphics.setColor(0);

                    if (leftLabel != null) {
                        graphics.drawText(leftLabel, 1, contentHeight, 20);
                    }

                    if (rightLabel != null) {
                        graphics.drawText(rightLabel, width - 1, contentHeight, 24);
                    }
                }
            } else if (currentScreenId == 0) {
                graphics.setColor(18060);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }
        } else {
            graphics.setColor(18060);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            overlayScreen.paint(graphics);
        }

        // Blinking status icons in the top right corner
        if (System.currentTimeMillis() % 1500L < 750L) {
            graphics.setClip(0, 0, 1000, 1000);
            int iconX = getInt(203) - 17;

            if (!isSpecialScreenOpen() && anyPending()) {
                graphics.drawIcon(9, iconX, 1);
                iconX -= 16;
            }

            if (!isSpecialScreenOpen() && getInt(242) > 0 && getBoolean(49)) {
                graphics.drawIcon(149, iconX, 1);
                iconX -= 16;
            }

            if (getInt(258) > 1) {
                graphics.drawIcon(158, iconX, 1);
            }
        }
    }

    private static boolean isSpecialScreenOpen() {
        if (overlayActive) {
            return false;
        }

        boolean found = false;
        int size = stack.size();

        for (int i = 0; i < size; i++) {
            ScrollMenu screen = (ScrollMenu) stack.elementAt(i);
            if (screen.id == 4 || screen.id == 185) {
                found = true;
            }
        }

        return found;
    }

    private static void showScreen(ScrollMenu screen) {
        stack.removeAllElements();
        stack.push(screen);
        canvas.setFullScreenMode(getBoolean(39));
        Display.getDisplay(getMidlet()).setCurrent(canvas);
    }

    // Removes the current screen and everything above it, then pushes the new one
    private static void replaceScreen(ScrollMenu screen) {
        int targetId = currentScreenId;
        boolean removedCurrent = false;
        int index = 0;

        while (index < stack.size()) {
            ScrollMenu entry = (ScrollMenu) stack.elementAt(index);

            if (!removedCurrent && entry.type != 2) {
                if (entry.id == targetId) {
                    stack.removeElementAt(index);
                    removedCurrent = true;
                    continue;
                }

                index++;
                continue;
            }

            stack.removeElementAt(index);
        }

        stack.push(screen);
        canvas.setFullScreenMode(getBoolean(39));
        Display.getDisplay(getMidlet()).setCurrent(canvas);
    }

    // alignment / 3 selects the column, alignment % 3 the row (0 = start, 1 = centre, 2 = end)
    private static void showScreenAligned(ScrollMenu screen, int alignment) {
        if (alignment == 2 || alignment == 4) {
            screen.fitHeight();
        }

        int column = alignment / 3;
        int x = column == 0 ? 0 : (getInt(203) - screen.width) >> (2 - column);
        int row = alignment % 3;
        int y = row == 0 ? 0 : (getCount() - screen.height) >> (2 - row);
        screen.setLocation(x, y);
        replaceScreen(screen);
    }

    private static void loadTitles(int index) {
        savedSelections.removeKey(index);
    }

    // =========================================================================
    // Soft keys
    // =========================================================================

    private static void setupSoftKeys(int base) {
        int leftId = getInt(base++);

        if (leftId == 1) {
            leftId = -1;
        }

        int rightId = getInt(base++);

        if (rightId == 1) {
            rightId = -1;
        }

        leftLabel = leftId >= 0 ? (String) getValue(leftId) : null;
        rightLabel = rightId >= 0 ? (String) getValue(rightId) : null;

        if (!getBoolean(39)) {
            canvas.setSoftKeys(leftLabel, rightLabel);
        }

        leftAction = getInt(base++);
        rightAction = getInt(base);
        forwardToTopScreen((String) savedSelections.getByHash(currentScreenId));
    }

    private static void showOverlay() {
        overlayActive = true;
        overlayScreen = wrapScreenText(new StringBuffer().append((String) getValue(1059)).append(findCharByFlag()).append('\'').toString());

        savedLeftLabel = leftLabel;
        savedRightLabel = rightLabel;

        if (getBoolean(39)) {
            leftLabel = null;
            rightLabel = null;
        } else {
            canvas.setSoftKeys(null, null);
        }
    }

    private static void showYesNoDialog() {
        yesNoSavedLeftLabel = leftLabel;
        yesNoSavedRightLabel = rightLabel;

        if (getBoolean(39)) {
            leftLabel = "Да";
            rightLabel = "Нет";
        } else {
            canvas.setSoftKeys("Да", "Нет");
        }
    }

    private static void restoreLabels() {
        if (getBoolean(39)) {
            leftLabel = yesNoSavedLeftLabel;
            rightLabel = yesNoSavedRightLabel;
        } else {
            canvas.setSoftKeys(yesNoSavedLeftLabel, yesNoSavedRightLabel);
        }
    }

    // =========================================================================
    // Connection lifecycle
    // =========================================================================

    public static final void startSession() {
        putValue(0x109, new SyncQueue());
        closeConnections();
        new BackgroundTask(1);
    }

    public static final void enqueueMessage(Packer packet) {
        getEventQueue().push(packet.toBytes());
    }

    private static void enqueueReset() {
        ownStatus = 0;
        getEventQueue().push(new Integer(1));
    }

    public static final void runNetworkLoop() {
        while (true) {
            try {
                while (true) {
                    Object queueItem = getEventQueue().pop();

                    if (queueItem == null || !(queueItem instanceof Integer)) {
                        byte[] outgoingMessage = (byte[]) queueItem;

                        if (getInt(258) == 1) {
                            try {
                                long lastSent = getLong(264);
                                long heartbeatInterval = getLong(263);
                                DataOutputStream output = (DataOutputStream) getValue(261);

                                if (lastSent != 0L && heartbeatInterval != 0L) {
                                    long now = System.currentTimeMillis();

                                    if (now - lastSent >= heartbeatInterval) {
                                        if (now - lastSent > 3L * heartbeatInterval) {
                                            setConnectionState(6);
                                        } else {
                                            Packer heartbeat = Packer.createKeepAlive();
                                            output.write(heartbeat.toBytes());
                                            output.flush();
                                            putLong(264, now);
                                            accumulateTraffic(1, 44 + heartbeat.payloadSize);
                                            reportTraffic();
                                        }
                                    }
                                }

                                if (outgoingMessage != null) {
                                    output.write(outgoingMessage);
                                    output.flush();
                                    accumulateTraffic(1, outgoingMessage.length);
                                }
                            } catch (Throwable t) {
                                setConnectionState(6);
                            }
                        }

                        if (getInt(258) == 1) {
                            try {
                                Object[] streamPack = getStreamPair();
                                int availableBytes = availableBytes(streamPack);

                                if (availableBytes > 0) {
                                    byte[] buffer = new byte[availableBytes];
                                    Object syncLock = streamPack[0];

                                    if (syncLock != null) {
                                        synchronized (syncLock) {
                                            int requestedSize = buffer.length;
                                            byte[] pendingBuffer = (byte[]) streamPack[2];
                                            int pendingSize = ((Integer) streamPack[3]).intValue();
                                            System.arraycopy(pendingBuffer, 0, buffer, 0, requestedSize);

                                            if (requestedSize == pendingSize) {
                                                streamPack[2] = null;
                                                streamPack[3] = new Integer(0);
                                            } else {
                                                int remaining = pendingSize - requestedSize;
                                                byte[] newBuffer = new byte[remaining];
                                                System.arraycopy(pendingBuffer, requestedSize, newBuffer, 0, remaining);
                                                streamPack[2] = newBuffer;
                                                streamPack[3] = new Integer(remaining);
                                            }
                                        }
                                    } else {
                                        DataInputStream inputStream = (DataInputStream) streamPack[1];
                                        inputStream.readFully(buffer);
                                    }

                                    accumulateTraffic(0, availableBytes);
                                    byte[] existingInput = getPendingBytes();
                                    byte[] mergedInput;

                                    if (existingInput == null) {
                                        mergedInput = buffer;
                                    } else {
                                        int existingLength = existingInput.length;
                                        mergedInput = new byte[existingLength + availableBytes];
                                        System.arraycopy(existingInput, 0, mergedInput, 0, existingLength);
                                        System.arraycopy(buffer, 0, mergedInput, existingLength, availableBytes);
                                    }

                                    putValue(262, mergedInput);
                                }

                                byte[] inputBytes = getPendingBytes();
                                int inputLength = inputBytes == null ? 0 : inputBytes.length;

                                // Every packet starts with the 0xDEADBEEF magic
                                if (inputLength >= 4) {
                                    int remotePublicKey = readIntLittleEndian(inputBytes, 0);

                                    if (remotePublicKey != -559038737) {
                                        throw new Throwable();
                                    }
                                }

                                // 44-byte header, payload length at offset 16
                                if (inputLength >= 44) {
                                    int payloadLength = readIntLittleEndian(inputBytes, 16);

                                    if (payloadLength < 0 || payloadLength > Integer.MAX_VALUE - 44) {
                                        throw new Throwable();
                                    }

                                    int packetLength = 44 + payloadLength;

                                    if (inputLength >= packetLength) {
                                        Packer packet = new Packer(inputBytes);
                                        eventQueue.push(packet);
                                        byte[] remainingBytes = null;

                                        if (inputLength != packetLength) {
                                            int remainingLength = inputLength - packetLength;
                                            remainingBytes = new byte[remainingLength];
                                            System.arraycopy(inputBytes, packetLength, remainingBytes, 0, remainingLength);
                                        }

                                        putValue(262, remainingBytes);
                                    }
                                }
                            } catch (Throwable t) {
                                setConnectionState(7);
                            }
                        }
                    } else if (((Integer) queueItem).intValue() == 0) {
                        try {
                            String host = (String) getValue(267);

                            for (int connectionPass = 0; connectionPass < 2; connectionPass++) {
                                StringBuffer urlBuffer = new StringBuffer();
                                putValue(259, Connector.open(urlBuffer.append((String) getValue(266)).append(host).toString(), 3));
                                int protocolMode = getInt(161);
                                boolean useSecurePlaintext = getBoolean(167) && connectionPass == 1;

                                if (protocolMode == 0) {
                                    SocketConnection socket = (SocketConnection) getValue(259);

                                    try {
                                        int sndBuf = getInt(162);
                                        if (sndBuf >= 0) socket.setSocketOption((byte) 0, sndBuf);
                                    } catch (Throwable throwable) {}
                                    try {
                                        int rcvBuf = getInt(163);
                                        if (rcvBuf >= 0) socket.setSocketOption((byte) 1, rcvBuf);
                                    } catch (Throwable throwable) {}
                                    try {
                                        int keepAlive = getInt(164);
                                        if (keepAlive >= 0) socket.setSocketOption((byte) 2, keepAlive);
                                    } catch (Throwable throwable) {}
                                    try {
                                        int sndQueue = getInt(165);
                                        if (sndQueue >= 0) socket.setSocketOption((byte) 3, sndQueue);
                                    } catch (Throwable throwable) {}
                                    try {
                                        int rcvQueue = getInt(166);
                                        if (rcvQueue >= 0) socket.setSocketOption((byte) 4, rcvQueue);
                                    } catch (Throwable throwable) {}

                                    putValue(260, wrapInput(((InputConnection) socket).openDataInputStream(), useSecurePlaintext));
                                    putValue(261, ((OutputConnection) socket).openDataOutputStream());
                                } else {
                                    StreamConnection streamConnection = (StreamConnection) getValue(259);
                                    OutputConnection outputStream = streamConnection;
                                    putValue(260, wrapInput(((InputConnection) streamConnection).openDataInputStream(), useSecurePlaintext));
                                    putValue(261, outputStream.openDataOutputStream());
                                }

                                if (connectionPass == 0) {
                                    try {
                                        Object[] streamPack = getStreamPair();
                                        int handshakeSize = 100;
                                        byte[] handshakeBytes = new byte[handshakeSize];
                                        DataInputStream inputStream = null;
                                        int bytesRead = ((DataInputStream) streamPack[1]).read(handshakeBytes);
                                        StringBuffer branchBuffer = new StringBuffer();

                                        for (int index = 0; (index < bytesRead); index++) {
                                            char currentChar = (char) handshakeBytes[index];
                                            if ((currentChar >= '0' && currentChar <= '9') || currentChar == '.' || currentChar == ':') {  branchBuffer.append(currentChar); }
                                        }

                                        host = branchBuffer.toString();
                                    } catch (Throwable throwable) {
                                        putNonNullString(118, throwable.getMessage());
                                        setConnectionState(6);
                                    } finally {
                                        closeConnections();
                                    }
                                } else {
                                    setConnectionState(1);
                                }
                            }
                        } catch (IllegalArgumentException iae) {
                            putNonNullString(118, iae.getMessage());
                            setConnectionState(4);
                        } catch (ConnectionNotFoundException cnf) {
                            putNonNullString(118, cnf.getMessage());
                            setConnectionState(2);
                        } catch (IOException ioe) {
                            putNonNullString(118, ioe.getMessage());
                            setConnectionState(5);
                        } catch (SecurityException se) {
                            putNonNullString(118, se.getMessage());
                            setConnectionState(4);
                        } catch (Throwable throwable) {
                            putNonNullString(118, throwable.getMessage());
                            setConnectionState(4);
                        }
                    } else {
                        closeConnections();
                        setConnectionState(0);
                    }

                    Thread.yield();
                    Thread.sleep(50L);
                    Thread.yield();
                }
            } catch (Throwable throwable) {}
        }
    }

    private static final void closeConnections() {
        try {
            closeInput(getStreamPair());
        } catch (Throwable throwable) {}
        putValue(260, (Object) null);
        try {
            ((DataOutputStream) getValue(261)).close();
        } catch (Throwable throwable) {}
        putValue(261, (Object) null);
        try {
            ((Connection) getValue(259)).close();
        } catch (Throwable throwable) {}
        putValue(259, (Object) null);
        putLong(264, 0L);
        putLong(263, 0L);
        putValue(262, (Object) null);
    }

    public static final int readIntLittleEndian(byte[] data, int offset) {
        return data[offset++] & 0xFF
             | (data[offset++] & 0xFF) << 8
             | (data[offset++] & 0xFF) << 16
             | (data[offset] & 0xFF) << 24;
    }

    private static final void setConnectionState(int state) {
        if (state != 1) {
            ownStatus = 0;
        }

        putIntValue(258, state);
    }

    private static int getConnectionState() {
        return getInt(258);
    }

    private static final Object[] getStreamPair() {
        return (Object[]) getValue(260);
    }

    private static final SyncQueue getEventQueue() {
        return (SyncQueue) getValue(265);
    }

    private static final byte[] getPendingBytes() {
        return (byte[]) getValue(262);
    }

    private static Object[] wrapInput(DataInputStream paramDataInputStream, boolean paramBoolean) {
        if (paramBoolean) {
            Object[] arrayOfObject = {
                new Object(),
                paramDataInputStream,
                null,
                new Integer(0)
            };

            new BackgroundTask(5, arrayOfObject);
            return arrayOfObject;
        }

        return new Object[] { null, paramDataInputStream };
    }

    private static int availableBytes(Object[] packet) throws IOException {
        Object syncLock = packet[0];

        if (syncLock != null) {
            synchronized (syncLock) {
                return ((Integer) packet[3]).intValue();
            }
        }

        DataInputStream inputStream = (DataInputStream) packet[1];
        return inputStream.available();
    }

    public static final void closeInput(Object[] packet) throws IOException {
        Object syncLock = packet[0];

        if (syncLock != null) {
            synchronized (syncLock) {
                try {
                    ((DataInputStream) packet[1]).close();
                } catch (Throwable t) {
                }

                packet[1] = null;
                packet[2] = null;
                packet[3] = null;
            }
        } else {
            ((DataInputStream) packet[1]).close();
        }
    }

    public static final Object[] readRecordArray(DataReader reader) {
        try {
            int count = reader.readIntLE();
            if (count == 0) return null;

            Object[] entries = new Object[count];
            for (int i = 0; i < count; i++) {
                String[] entry = new String[6];
                for (int field = 0; field < 6; field++) {
                    entry[field] = reader.readString();
                }
                entries[i] = entry;
            }
            return entries;
        } catch (Throwable t) {
            return null;
        }
    }

    public static final Object buildHashtable(String[] data) {
        Hashtable table = new Hashtable();

        for (int i = 287; i <= 292; i++) {
            putMember(table, (String) getValue(i), data[i - 287]);
        }

        return table;
    }

    public static final Vector readStringPairs(DataReader reader) {
        try {
            int count = reader.readIntLE();
            Vector pairs = new Vector();

            for (int i = 0; i < count; i++) {
                String key = reader.readString();
                String value = reader.readString();
                pairs.addElement(new String[] { key, value });
            }

            return pairs;
        } catch (Throwable t) {
            return null;
        }
    }

    // =========================================================================
    // Collection utilities
    // =========================================================================

    private static void writeStringPairs(Vector pairs, ByteWriter stream) {
        if (pairs == null) {
            stream.putIntLittleEndian(0);
        } else {
            int size = pairs.size();
            stream.putIntLittleEndian(size);

            for (int i = 0; i < size; i++) {
                String[] entry = (String[]) pairs.elementAt(i);
                stream.putAsciiString(entry[0]);
                stream.putAsciiString(entry[1]);
            }
        }
    }

    private static Vector copyVector(Vector source) {
        Vector copy = new Vector();

        if (source != null) {
            Enumeration elements = source.elements();

            while (elements.hasMoreElements()) {
                copy.addElement(elements.nextElement());
            }
        }

        return copy;
    }

    private static Vector mergeVectors(Vector target, Vector source) {
        if (source != null) {
            String[] entry;

            for (Enumeration elements = source.elements(); elements.hasMoreElements(); addEntryIfAbsent(target, entry)) {
                entry = (String[]) elements.nextElement();
            }
        }

        return target;
    }

    private static Vector copyFirstElement(Vector source) {
        Vector copy = new Vector();

        if (source != null) {
            Enumeration elements = source.elements();

            if (elements.hasMoreElements()) {
                copy.addElement(elements.nextElement());
            }
        }

        return copy;
    }

    private static Vector removeEntryByKey(Vector target, String key) {
        for (Enumeration elements = target.elements(); elements.hasMoreElements();) {
            String[] entry = (String[]) elements.nextElement();

            if (key.equals(entry[0])) {
                target.removeElement(entry);
                break;
            }
        }

        return target;
    }

    public static final Vector addEntryIfAbsent(Vector vector, String[] entry) {
        String key = entry[0];

        if (key.indexOf('@') == -1) {
            return vector;
        }

        boolean found = false;
        Enumeration elements = vector.elements();

        while (elements.hasMoreElements()) {
            String[] existing = (String[]) elements.nextElement();
            if (key.equals(existing[0])) found = true;
        }

        if (!found) {
            vector.addElement(entry);
        }

        return vector;
    }

    public static final Vector zipCsvPairs(String keys, String values) {
        Vector pairs = new Vector();
        Vector keyList = splitCsv(keys);
        Vector valueList = splitCsv(decodeEntities(values));
        int size = keyList.size();

        for (int i = 0; i < size; i++) {
            String key = (String) keyList.elementAt(i);
            String value = (String) valueList.elementAt(i);
            addEntryIfAbsent(pairs, new String[] { key, value });
        }

        return pairs;
    }

    public static final String[] firstEntry(Vector entries) {
        return entries != null && entries.size() > 0
            ? (String[]) entries.elementAt(0)
            : null;
    }

    // Splits on commas; the character right after each comma is skipped
    private static final Vector splitCsv(String text) {
        Vector result = new Vector();
        StringBuffer current = new StringBuffer();
        int length = text.length();
        boolean pendingComma = true;

        for (int i = 0; i <= length; i++) {
            char ch = i < length ? text.charAt(i) : ',';

            if (pendingComma) {
                if (ch == ',') {
                    result.addElement(current.toString());
                    current.setLength(0);
                    pendingComma = false;
                } else {
                    current.append(ch);
                }
            } else {
                pendingComma = true;
            }
        }

        return result;
    }

    public static final String joinEntries(Vector entries, boolean wrapInQuotes) {
        StringBuffer buffer = new StringBuffer();
        String quote = (String) getValue(330);

        if (entries != null) {
            String key;

            for (Enumeration elements = entries.elements(); elements.hasMoreElements(); buffer.append(quote).append(key).append(quote)) {
                String[] entry = (String[]) elements.nextElement();
                key = entry[0];

                buffer.append(buffer.length() > 0 ? (String) getValue(296) : quote);
            }
        }

        return buffer.toString();
    }

    // =========================================================================
    // Packet construction
    // =========================================================================

    private static Object[] createTextPacket(StringBuffer text) {
        Object[] packet = new Object[10];
        packet[0] = new Integer(0);
        packet[2] = text.toString();
        return packet;
    }

    private static Object[] createBinaryPacket(String filePath, StringBuffer mimeType) {
        Object[] packet = new Object[10];
        packet[0] = new Integer(1);
        packet[2] = filePath;
        packet[3] = mimeType.toString().getBytes();
        return packet;
    }

    private static Object[] stampPacket(Object[] packet) {
        packet[7] = new Long(System.currentTimeMillis());
        packet[8] = new BackgroundTask(4, packet);
        return packet;
    }

	/*
	 * Sends HTTP requests described by Object[] request arrays and turns each reply into an Object[]
	 * of error code, HTTP status, status text and body bytes. It also reads and writes a JSON-like
	 * text built from Hashtable, Vector, String, Integer and Boolean values. Control runs sync → fetch
	 * → send → receive, and each stage that fails maps to its own error code. Only one HttpConnection
	 * is kept in a static, so a new fetch first closes the one before it. The parser shares one
	 * StringBuffer as a push-back stack across its recursive readers, and several helpers pass values
	 * through getValue/putValue slots.
	 */
	/**
	 * Request slots used here: 0 is the method flag, 2 a path suffix, 3 the body, 4 the result, 5
	 * a full URL, 6 a captured header value, 7 the start time, 8 the task and 9 the repeat marker;
	 * any throwable is swallowed, leaving data[4] unset.
	 */
	public static final void sync(Object input){
	try
	{
		Object[] data = (Object[]) input;
		Object[] response = fetch(data);
		// A repeated request keeps whatever it got
		if(data[9] != null){
			data[4] = response;
			return;
		}
		// A reply is accepted only with error code 0, status 200 and a body that parses to a list
		// whose first two elements match the expected strings; a body that is not such a list
		// throws and ends sync with data[4] unset.
		if(isSuccess(response)){
			Object value = readValue(new DataReader((byte[]) response[3]));
			boolean main = isSuccessRecord(value);
			if(main){
				data[4] = response;
				return;
			}
		}
		// Otherwise sends a packet built from the current login, keeps the
		// header value it got back and repeats the request
		data[9] = data;
		Object[] packet = createTextPacket(new StringBuffer((String) getValue(3053)).
			append(currentLogin()).
			append((String) getValue(3054)).
			append(getLogin(currentLogin())).
			append((String) getValue(334)));
		packet[9] = packet;
		((BackgroundTask) stampPacket(packet)[8]).thread.join();
		putValue(3086, (Object) (String) packet[6]);
		data[4] = fetch(data);
	} catch (Throwable _ex)
	{ }
}
	private static final Object[] fetch(Object[] data){
		Object[] response = null;
		Connection connection = null;
		try
		{
			String url = (String) data[5];
			// Closing the previous connection if it exists
			try{
				ObjectUtils.connection.close();
			}catch (Throwable _ex){
			}
			// A full URL in data[5] wins; otherwise the table prefix is joined with data[2].
			HttpConnection httpConnection = url == null ? (HttpConnection) Connector.open((new StringBuffer()).append((String)getValue(3051)).append(data[2]).toString()) : (HttpConnection) Connector.open(url);
			connection = httpConnection;
			ObjectUtils.connection = httpConnection;
			response = send(data, httpConnection);
		} catch (ConnectionNotFoundException e){
			response = error(1, 506, e);
		} catch (SecurityException e) {
			response = error(4, 503, e);
		} catch (IllegalArgumentException e) {
			response = error(2, 507, e);
		} catch (Throwable e) {
			response = error(3, 509, e);
		} finally {
			try{
				// connection is still null if open failed, and the NullPointerException is
				// swallowed.
				connection.close();
			}catch (Throwable _ex){
			}
			// Clearing the static stops the next fetch from closing this connection a second time.
			ObjectUtils.connection = null;
		}
		return response;
	}
	private static final Object[] send(Object[] data, HttpConnection connection){
		DataOutputStream output = null;
		Object[] response = null;
		try
		{
			// Any value other than 0 in data[0] selects POST.
			String s = ((Integer) data[0]).intValue() == 0 ? "GET" : "POST";
			connection.setRequestMethod(s);
			s = (String) getValue(277);
			String s1 = (String) getValue(278);
			connection.setRequestProperty(s, s1);
			s = (String) getValue(279);
			s1 = (String) getValue(280);
			connection.setRequestProperty(s, s1);
			String md5 = (String) getValue(3086);
			if(md5 != null){
				s = (String) getValue(281);
				s1 = md5;
				connection.setRequestProperty(s, s1);
			}
			byte outputBytes[] = (byte[]) data[3];
			// A content header and a body are sent only when data[3] holds bytes; the count goes
			// to the sent-traffic counter (kind 1).
			if(outputBytes != null){
				s = (String) getValue(282);
				s1 = (String) getValue(284);
				connection.setRequestProperty(s, s1);
				output = ((OutputConnection) connection).openDataOutputStream();
				output.write(outputBytes, 0, outputBytes.length);
				accumulateTraffic(1, outputBytes.length);
			}
			response = receive(data, connection);
		} catch (Throwable e)	{
			response = error(5, 511, e);
		} finally	{
			try{
				// output is null when no body was sent, and that failure is ignored.
				output.close();
			}catch (Throwable _ex){
			}
		}
		return response;
	}
	private static final Object[] receive(Object[] data, HttpConnection connection){
		byte response[] = null;
		DataInputStream inputStream = null;
		try
		{
			String status;
			// getResponseCode is the call that sends the request and waits for the reply.
			int code = connection.getResponseCode();
			try
			{
				// Header fields are walked by index until both key and value are null; when
				// several match, the last one wins.
				int i = 0;
				do
				{
					String name = connection.getHeaderFieldKey(i);
					String value = connection.getHeaderField(i);
					if(name == null && value == null){
						break;
					}
					if(name != null && value != null && 
						value.startsWith((String) getValue(285))
						&& name.toLowerCase().equals((String) getValue(286)))
					{
						// Keeps the text before the first ';', so "abc; x" gives "abc"; with no
						// ';', substring throws and the inner catch ends the header scan.
						data[6] = value.substring(0, value.indexOf(59));
					}
					i++;
				} while(true);
			} catch (Throwable _ex){
			}
			StringBuffer message = new StringBuffer();
			// Gives, for example, "200 OK".
			status = message.append(Integer.toString(code)).append(' ').append(connection.getResponseMessage()).toString();
			inputStream = ((InputConnection) connection).openDataInputStream();
			response = readAllBytes(inputStream);
			accumulateTraffic(0, response.length);
			return result(0, status, code, response);
		} catch (Throwable e)	{
			return error(6, 512, e);
		} finally	{
			try{
				inputStream.close();
			}catch (Throwable _ex){
			}
		}
	}
	/**
	 * A non-null data[4] is returned as is; null means still pending until 120000 ms have passed
	 * since data[7], after which the code -1 timeout result is returned, the one isAborted checks
	 * for.
	 */
	private static Object[] cachedResult(Object[] data){
		Object result;
		if((result = (Object[]) data[4]) != null){
			return (Object[]) result;
		}
		// Gives up after two minutes without a result
		if(System.currentTimeMillis() - ((Long) data[7]).longValue() > 120000){
			return error(-1, 330, (Object) (String) getValue(330));
		} else {
			return null;
		}
	}
	/**
	 * Results always have four slots: error code, HTTP status, status text and body.
	 */
	private static final Object[] result(int errorCode, Object message, int statusCode, byte responseBody[]){
		return new Object[] {
			internInt(errorCode),
			internInt(statusCode),
			message.toString(),
			responseBody
		};
	}
	/**
	 * Error results carry status 0 and a null body, so isSuccess rejects them.
	 */
	private static final Object[] error(int errorCode, int textIndex, Object ex){
		return result(errorCode, (new StringBuffer()).
			append((String)getValue(textIndex)).
			append((String)getValue(514)).
			append(ex), 0, null);
	}
	private static boolean isSuccess(Object[] data)
	{
		return ((Integer) data[0]).intValue() == 0 && ((Integer) data[1]).intValue() == 200;
	}
	private static boolean isAborted(Object[] data){
		return ((Integer) data[0]).intValue() == -1;
	}
	/**
	 * Any parse failure returns null; the close on a null reader throws, and that is caught.
	 */
	private static Object parseBody(Object data[]){
		Object value = null;
		DataReader input = null;
		try
		{
			value = readValue(input = new DataReader((byte[]) data[3]));
		} catch (Throwable _ex){
		} finally{
			try{
				input.close();
			}catch (Throwable _ex){
			}
		}
		return value;
	}
	private static Object readValue(DataReader input)
		throws IOException {
		return readToken(input, new StringBuffer());
	}
	private static Object readToken(DataReader input, StringBuffer buffer)
		throws IOException{
		char ch = readChar(input, buffer);
		// 65535 is the char cast of read()'s -1 at end of stream.
		if(ch == 65535){
			throw new IOException();
		}
		// A delimiter is pushed back and null returned, so the caller's loop reads it next; "[]"
		// gives an empty Vector this way, but "{}" throws because its key is null.
		if(ch == '}' || ch == ']' || ch == ',')	{
			buffer.append(ch);
			return null;
		}
		if(ch == '{'){
			Hashtable object = new Hashtable();
			Object key;
			do
			{
				key = readToken(input, buffer);
				if(!(key instanceof String)){
					throw new IllegalArgumentException();
				}
				if(readChar(input, buffer) != ':'){
					throw new IllegalArgumentException();
				}
				String keyString = (String) internValue(key);
				object.put(keyString, readToken(input, buffer));
				ch = readChar(input, buffer);
				if(ch == '}'){
					return object;
				}
			} while(ch == ',');
			throw new IllegalArgumentException();
		}
		if(ch == '['){
			Vector array = new Vector();
			do
			{
				Object element = readToken(input, buffer);
				if(element != null){
					array.addElement(element);
				}
				ch = readChar(input, buffer);
				if(ch == ']'){
					return array;
				}
			} while(ch == ',');
			throw new IllegalArgumentException();
		}
		if(ch == '"'){
			return readString(input, buffer);
		} else {
			// Pushing the first character back lets readLiteral read the whole token.
			buffer.append(ch);
			return readLiteral(input, buffer);
		}
	}
	private static String readString(DataReader input, StringBuffer buffer)
		throws IOException {
		StringBuffer s = new StringBuffer();
		do
		{
			char ch = readChar(input, buffer);
			// Bytes are read as Windows-1251 text
			int code = (ch > 127 ? (byte) (ch - 256) : (byte) ch) & 255;
			ch = (char) code;
			// Example: byte 192 maps to 1040 (U+0410) and 255 to 1103; bytes below 128, such as
			// the quote, stay unchanged.
			if(code >= 192 && code <= 255){
				ch = (char) (1040 + (code - 192));
			}else if(code == 168){
				ch = '\u0401';
			}else if(code == 184){
				ch = '\u0451';
			}
			if(ch == '"'){
				return s.toString();
			}
			// The character after a backslash is not remapped, and an unknown escape drops both
			// characters.
			if(ch == '\\') {
				switch(readChar(input, buffer)) {
					case 98: // 'b'
						s.append('\b');
						break;
					case 102: // 'f'
						s.append('\f');
						break;
					case 110: // 'n'
						s.append('\n');
						break;
					case 114: // 'r'
						s.append('\r');
						break;
					case 116: // 't'
						s.append('\t');
						break;
					case 34: // '"'
						s.append('"');
						break;
					case 47: // '/'
						s.append('/');
						break;
					case 92: // '\\'
						s.append('\\');
						break;
					default:
						break;
				}
			}else{
				s.append(ch);
			}
		} while(true);
	}
	/**
	 * Reads up to the next ',', '}' or ']', which it pushes back; known tokens return shared
	 * objects, and anything else goes to Integer.parseInt, which throws on other text such as
	 * decimals.
	 */
	private static Object readLiteral(DataReader input, StringBuffer buffer)
		throws IOException {
		StringBuffer s = new StringBuffer();
		char ch;
		while((ch = readChar(input, buffer)) != ',' && ch != '}' && ch != ']')
			s.append(ch);
		buffer.append(ch);
		String literal = s.toString();
		if(literal.equals(getValue(3102)))
			return trueValue;
		if(literal.equals(getValue(3103)))
			return falseValue;
		if(literal.equals(getValue(3104)))
			return nullMarker;
		else
			return internInt(Integer.parseInt(literal));
	}
	// Takes back a pushed-back character first, then reads from the stream
	private static char readChar(DataReader input, StringBuffer buffer)
		throws IOException {
		// The buffer acts as a stack, so the character pushed back last comes out first.
		int index = buffer.length() - 1;
		if(index >= 0){
			char ch = buffer.charAt(index);
			buffer.setLength(index);
			return ch;
		} else {
			return (char) input.input.read();
		}
	}
	public static final void putMember(Object object, String key, Object value)
	{
		((Hashtable) object).put(key, value);
	}
	private static void putByKey(Object object, int keyIndex, Object value)
	{
		((Hashtable) object).put((String) getValue(keyIndex), value);
	}
	public static final void putInt(Object object, String key, int value)
	{
		((Hashtable) object).put(key, internInt(value));
	}
	public static final Object getMember(Object object, String key)
	{
		return ((Hashtable) object).get(key);
	}
	/**
	 * Throws NullPointerException when the key is missing, and ClassCastException when the value
	 * is not an Integer.
	 */
	public static final int getInt(Object object, String key)
	{
		return ((Integer) getMember(object, key)).intValue();
	}
	public static final String getStringMember(Object object, String key)
	{
		return (String) getMember(object, key);
	}
	public static final String getByKey(Object object, int keyIndex)
	{
		return (String) getMember(object, (String) getValue(keyIndex));
	}
	public static final void add(Object object, Object value)
	{
		((Vector) object).addElement(value);
	}
	private static void addInt(Object object, int value)
	{
		((Vector) object).addElement(internInt(value));
	}
	public static final Object objectAt(Object object, int index)
	{
		return ((Vector) object).elementAt(index);
	}
	private static String stringAt(Object object, int index)
	{
		return (String) ((Vector) object).elementAt(index);
	}
	private static String toJson(Object obj)
	{
		return writeValue(obj, new StringBuffer()).toString();
	}
	private static final StringBuffer writeValue(Object obj, StringBuffer buffer)
	{
		// null and nullMarker both write the same token, which readLiteral turns back into
		// nullMarker, not null.
		if(obj == null || obj == nullMarker){
			buffer.append((String) getValue(3104));
		} else if(obj instanceof Boolean || obj instanceof Integer){
			buffer.append(obj);
		} else if(obj instanceof String){
			buffer.append('"');
			String s = (String) obj;
			int length = s.length();
			for(int i = 0; i < length; i++){
				char ch = s.charAt(i);
				switch(ch)
				{
					case 34: // '"'
						buffer.append("\\\"");
						break;
					case 92: // '\\'
						buffer.append("\\\\");
						break;
					case 10: // '\n'
						buffer.append("\\n");
						break;
					case 9: // '\t'
						buffer.append("\\t");
						break;
					case 8: // '\b'
						buffer.append("\\b");
						break;
					case 13: // '\r'
						buffer.append("\\r");
						break;
					case 12: // '\f'
						buffer.append("\\f");
						break;
					// '/' becomes "\/", which readString decodes back to '/'.
					case 47: // '/'
						buffer.append("\\/");
						break;
					default:
						buffer.append(ch);
						break;
				}
			}
			buffer.append('"');
		} else if(obj instanceof Vector){
			Vector array = (Vector) obj;
			buffer.append('[');
			int length = array.size();
			for(int i = 0; i < length; i++){
				if(i > 0){
					buffer.append(',');
				}
				writeValue(array.elementAt(i), buffer);
			}
			buffer.append(']');
		}else{
			// Any type not matched above is cast to Hashtable and throws if it is something else.
			Hashtable object = (Hashtable) obj;
			buffer.append('{');
			boolean first = true;
			Object key;
			// Keys come out in Hashtable enumeration order, and the update clause writes each
			// value after its key and colon.
			for(Enumeration e = object.keys(); e.hasMoreElements();
				writeValue(object.get(key), buffer)){
				key = e.nextElement();
				if(!first){
					buffer.append(',');
				}
				writeValue(key, buffer);
				buffer.append(':');
				first = false;
			}
			buffer.append('}');
		}
		return buffer;
	}
	/**
	 * obj must be a Vector of at least two elements, or the cast or index throws.
	 */
	private static boolean isSuccessRecord(Object obj)
	{
		return ((String) getValue(3105)).equals(stringAt(obj, 1)) &&
			((String) getValue(3106)).equals(objectAt(obj, 0));
	}
	private static final String recordStoreName(){
		return (new StringBuffer()).append(currentLogin()).append("_n").toString();
	}
	/**
	 * Opens the store without creating it and reads record 1; a missing store, a missing record or
	 * an empty record all give null.
	 */
	private static byte[] readStore(){
		String name = recordStoreName();
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore(name, false);
			byte record[] = store.getRecord(1);
			return record.length != 0 ? record : null;
		} catch (Throwable _ex){
		} finally{
			try{
				store.closeRecordStore();
			}catch (Throwable _ex){
			}
		}
		return null;
	}
	private static StringBuffer appendSegment(StringBuffer buffer, String segment){
		return buffer.
			append((String) getValue(334)).
			append((String) getValue(3070)).
			append(segment);
	}
	/**
	 * Reads three table entries starting at field but uses only the first; the dialog labels then
	 * start three slots later, so field 10 takes the screen from 10 and the labels from 13.
	 */
	private static void execute(int field){
		String screen = (String) getValue(getInt(field++));
		getInt(field++);
		getInt(field++);
		ScrollMenu menu = wrapScreenText(screen);
		showScreen(menu);
		setupSoftKeys(field);
	}
	/**
	 * The stamped packet becomes the pending request in slot 3031, and its thread is returned for
	 * the caller to join or poll.
	 */
	private static Thread threadOf(Object data[])
	{
		Object packet[] = (Object[]) stampPacket(data);
		putValue(3031, packet);
		return ((BackgroundTask) packet[8]).thread;
	}
	/**
	 * Returns the pending request even if it is unfinished, but empties the slot once it has a
	 * result or has timed out, so the next call returns null.
	 */
	private static Object[] takeResult(){
		Object result[] = (Object[]) getValue(3031);
		if(result != null && cachedResult(result) != null){
			putValue(3031, (Object) null);
		}
		return result;
	}
	/**
	 * Read-and-clear: a second call returns null until something is enqueued again.
	 */
	private static Vector takeQueue(){
		Vector queued = (Vector) getValue(3032);
		putValue(3032, (Object) null);
		return queued;
	}
	/**
	 * Replaces any queue already held with a new one-element Vector instead of appending to it.
	 */
	private static void enqueue(String item){
		Vector list = new Vector();
		list.addElement(item);
		putValue(3032, list);
	}

	/*
	 * Keeps the mail client's folder list in memory, saves it to a single record store, and holds the
	 * command handlers that read or change folders and messages. The handlers share state through a
	 * keyed store (getValue, putValue, putIntValue, getInt). The schedule* methods and
	 * cmdOpenEditor/confirmDelete write a return code and parameters under fixed keys and return a
	 * code of their own. Result handlers such as cmdSaveAll, cmdMoveNotes and cmdClamp later read
	 * those keys back, check the reply with checkArgs, update folder counters and call saveMailFolders.
	 * Most methods use mailFolders without a null check, so loadRecords must have filled it first. Its last
	 * element is a folder that saving skips and loading recreates.
	 */

    /**
     * Checks a reply in a fixed order: aborted, not successful, body that cannot be parsed, record
     * that is not a success. The first check that fails stores its error under key 3046, passing
     * index along, and that store call's result is returned. A return of 0 means the parsed record
     * now sits under 3033, ready for takeReplyData.
     */
    private static int checkArgs(Object[] args, int index) {
        Object obj = null;
        // Clears 3033 first, so a failed check leaves no earlier record behind for takeReplyData to
        // pick up.
        putValue(3033, obj);
        if (isAborted(args)) {
            return storeInt(3046, 3034, index);
        }
        if (!isSuccess(args)) {
            return storeString(3046, new StringBuffer().append((String) getValue(3035)).append(args[2].toString()).toString(), index);
        }
        if ((obj = parseBody(args)) == null) {
            return storeInt(3046, 3036, index);
        }
        if (!isSuccessRecord(obj)) {
            return storeInt(3046, 3037, index);
        }
        putValue(3033, obj);
        return 0;
    }

    /**
     * Must follow a checkArgs call that returned 0. It takes the record and clears the key, so a
     * second call no longer sees the same record.
     */
    private static Object takeReplyData() {
        Object obj = getValue(3033);
        putValue(3033, (Object) null);
        return objectAt(obj, 2);
    }

    // Serializes every folder except the last one and rewrites the record store with it
    private static void saveMailFolders() {
        // Does nothing while mailFolders is null, so calling it before loadRecords cannot replace the
        // stored data with an empty list.
        if (mailFolders != null) {
            Object obj = null;
            try {
                ByteWriter byteWriter = new ByteWriter();
                int size = mailFolders.size();
                // The count is size minus one because the loop skips lastEntry(). This only
                // matches what is written while the trailing folder is the last element.
                byteWriter.putIntLittleEndian(size - 1);
                for (int i = 0; i < size; i++) {
                    MailFolder note = (MailFolder) mailFolders.elementAt(i);
                    if (note != lastEntry()) {
                        ByteWriter byteWriter3 = byteWriter;
                        MailFolder mailFolder2 = note;
                        // An exception while writing one folder is swallowed, and the loop goes on
                        // with the next folder.
                        try {
                            byteWriter3.putAsciiString(mailFolder2.name);
                            byteWriter3.putIntLittleEndian(mailFolder2.messageCount);
                            byteWriter3.putIntLittleEndian(mailFolder2.folderId);
                            byteWriter3.putIntLittleEndian(mailFolder2.unreadCount);
                            byteWriter3.putAsciiString(mailFolder2.lastMessageId);
                            // At most the first 20 ids in allIds order that have a fetched message
                            // are written, each followed by that message.
                            int i2 = min(mailFolder2.getMessageIds().size(), 20);
                            byteWriter3.putIntLittleEndian(i2);
                            for (int i3 = 0; i3 < i2; i3++) {
                                String str = (String) mailFolder2.getMessageIds().elementAt(i3);
                                byteWriter3.putAsciiString(str);
                                MailMessage message = mailFolder2.getMessage(str);
                                Object obj2 = null;
                                ByteWriter byteWriter4 = byteWriter3;
                                MailMessage mailMessage = message;
                                // The 64-bit date is written as two ints, high half first. For
                                // example, 0x100000002 is written as 1, then 2.
                                byteWriter4.putIntLittleEndian((int) (mailMessage.date >> 32));
                                byteWriter4.putIntLittleEndian((int) mailMessage.date);
                                writeStringPairs(mailMessage.senders, byteWriter4);
                                writeStringPairs(mailMessage.recipients, byteWriter4);
                                byteWriter4.putIntLittleEndian(mailMessage.flags);
                                byteWriter4.putIntLittleEndian(mailMessage.size);
                                // putAsciiString always receives a string here, since a null subject
                                // becomes an empty one.
                                byteWriter4.putAsciiString(mailMessage.subject != null ? mailMessage.subject : "");
                                // Bodies longer than 3072 characters are not stored
                                if (mailMessage.body == null || mailMessage.body.length() > 3072) {
                                    byteWriter4.putIntLittleEndian(0);
                                    byteWriter4.putIntLittleEndian(0);
                                } else {
                                    // The fixed ints 123, 345 and 12345 mark section boundaries in
                                    // the record. The code that reads the record back must expect
                                    // the same values in the same places.
                                    byteWriter4.putIntLittleEndian(123);
                                    byteWriter4.putAsciiString(mailMessage.body);
                                    byteWriter4.putIntLittleEndian(345);
                                    Object[] objArr = mailMessage.attachments;
                                    ByteWriter byteWriter5 = byteWriter4;
                                    Object[] objArr2 = objArr;
                                    if (objArr != null) {
                                        byteWriter5.putIntLittleEndian(objArr2.length);
                                        for (int i4 = 0; i4 < objArr2.length; i4++) {
                                            String[] strArr = (String[]) objArr2[i4];
                                            // Each attachment is cast to a String array, and
                                            // exactly its first six entries are written. A shorter
                                            // array throws and ends this folder's write.
                                            for (int i5 = 0; i5 < 6; i5++) {
                                                byteWriter5.putAsciiString(strArr[i5]);
                                            }
                                        }
                                    } else {
                                        byteWriter5.putIntLittleEndian(0);
                                    }
                                }
                                byteWriter4.putIntLittleEndian(12345);
                            }
                            byteWriter3.putIntLittleEndian(12345);
                        } catch (Throwable th) {
                        }
                    }
                }
                // The string held under 3087 goes after all folders. loadRecords reads it back
                // into the same key.
                byteWriter.putAsciiString((String) getValue(3087));
                byte[] byteArray = byteWriter.toByteArray();
                String recordStoreName = recordStoreName();
                RecordStore recordStore = null;
                try {
                    // The old store is deleted first, so the store ends up holding only the one
                    // new record. A failed delete, such as when no store exists yet, is ignored.
                    RecordStore.deleteRecordStore(recordStoreName);
                } catch (Throwable th) {
                }
                try {
                    recordStore = RecordStore.openRecordStore(recordStoreName, true);
                    recordStore.addRecord(byteArray, 0, byteArray.length);
                } catch (Throwable th) {
                } finally {
                    try {
                        // If opening failed, recordStore is still null. The NullPointerException
                        // this raises is swallowed by the inner catch.
                        recordStore.closeRecordStore();
                    } catch (Throwable th) {
                    }
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Loads the folders at most once: while mailFolders is non-null, the method returns without reading
     * anything.
     */
    private static void loadRecords() {
        if (mailFolders == null) {
            DataReader byteReader = null;
            try {
                mailFolders = new Vector();
                byteReader = new DataReader(readStore());
                int readIntLE = byteReader.readIntLE();
                for (int i = 0; i < readIntLE; i++) {
                    MailFolder note = new MailFolder(byteReader);
                    mailFolders.addElement(note);
                }
                putValue(3087, (Object) byteReader.readString());
                // Recreates the trailing folder that saveMailFolders left out, so the next save's
                // size-minus-one count is right again.
                addFreeEntry(false);
            } catch (Throwable th) {
                // Any failure, such as a missing store or truncated data, leaves mailFolders null and
                // 3087 cleared, so a later call starts over. If readStore threw, byteReader is
                // null and the close in finally fails silently.
                mailFolders = null;
                putValue(3087, (Object) null);
            } finally {
                try {
                    byteReader.close();
                } catch (Throwable th) {
                }
            }
        }
    }

    private static void setModified() {
        dirty = true;
        // Besides setting the flag, it calls removeKey on savedSelections with 165, the same code many
        // handlers here store as their return target.
        savedSelections.removeKey(165);
    }

    // Appends a new folder with the smallest positive id not yet taken
    private static void addFreeEntry(boolean z) {
        // Only false does anything. Passing true adds nothing.
        if (!z) {
            int i = 0;
            // Tries ids 1, 2, 3 and so on. With existing ids 1, 2 and 4, it finds 1 and 2 taken
            // and appends new MailFolder(3).
            while (true) {
                i++;
                boolean z2 = false;
                Enumeration elements = mailFolders.elements();
                while (elements.hasMoreElements()) {
                    if (((MailFolder) elements.nextElement()).folderId == i) {
                        z2 = true;
                    }
                }
                if (!z2) {
                    mailFolders.addElement(new MailFolder(i));
                    return;
                }
            }
        }
    }

    /**
     * Returns 0 while the folders are not loaded, instead of failing like the other lookups.
     */
    private static int entryCount() {
        if (mailFolders == null) {
            return 0;
        }
        return mailFolders.size();
    }

    private static MailFolder findTrash() {
        // Looks for the localized title first, then "Trash". It returns null if neither title is
        // present, and callers then dereference that null.
        MailFolder findByTitle = findByTitle("Корзина");
        if (findByTitle != null) {
            return findByTitle;
        }
        return findByTitle("Trash");
    }

    /**
     * Throws NullPointerException before loading, and NoSuchElementException from Vector when the
     * list is empty.
     */
    public static final MailFolder lastEntry() {
        return (MailFolder) mailFolders.lastElement();
    }

    /**
     * obj must be a Vector of records. Each is matched to a folder by its "ID" field: an existing
     * folder has its fields refreshed, otherwise a new folder is added before the trailing one, or
     * appended while the list is empty.
     */
    private static final void importEntries(Object obj) {
        Object obj2 = null;
        int size = ((Vector) obj).size();
        int at = mailFolders.size() - 1;
        for (int i = 0; i < size; i++) {
            Object entry = objectAt(obj, i);
            MailFolder findById = findById(getInt(entry, "ID"));
            MailFolder mailFolder = findById;
            if (findById == null) {
                mailFolders.insertElementAt(new MailFolder(entry), at < 0 ? mailFolders.size() : at++);
            } else {
                mailFolder.readFields(entry);
            }
        }
    }

    /**
     * Returns the first folder with that id, or null.
     */
    public static final MailFolder findById(int i) {
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder.folderId == i) {
                return mailFolder;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on name. The first match wins.
     */
    private static MailFolder findByTitle(String str) {
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder.name.equals(str)) {
                return mailFolder;
            }
        }
        return null;
    }

    /**
     * Returns the first folder whose containsId reports the message id, or null if none does.
     */
    private static MailFolder findByMessageId(String str) {
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder.containsId(str)) {
                return mailFolder;
            }
        }
        return null;
    }

    /**
     * Checks every folder, not just the first match. The id is removed from allIds, pendingIds and
     * messagesById alike.
     */
    private static void removeKey(String str) {
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder.containsId(str)) {
                MailFolder mailFolder2 = mailFolder;
                mailFolder2.allIds.removeElement(str);
                mailFolder2.pendingIds.removeElement(str);
                mailFolder2.messagesById.remove(str);
                // Blanks lastMessageId so that saveMailFolders never writes an id that is no longer
                // held.
                if (str.equals(mailFolder2.lastMessageId)) {
                    mailFolder2.lastMessageId = "";
                }
            }
        }
    }

    /**
     * Stores 165 as the code cmdSaveAll returns on success, and i as the index cmdSaveAll passes
     * to checkArgs. Returns 179.
     */
    private static int cmdOpenEditor(int i) {
        putIntValue(3525, 165);
        putIntValue(3526, i);
        return 179;
    }

    /**
     * Handles the reply for the request set up by cmdOpenEditor. A null cached result means there
     * is no reply yet, and 0 is returned without touching any folder.
     */
    private static int cmdSaveAll() {
        Object[] takeResult = takeResult();
        Object obj = null;
        Object[] cachedResult = cachedResult(takeResult);
        if (cachedResult != null) {
            int i = getInt(3525);
            int checkArgs = checkArgs(cachedResult, getInt(3526));
            if (checkArgs != 0) {
                return checkArgs;
            }
            Object replyData = takeReplyData();
            Object obj2 = ((Hashtable) replyData).get((String) getValue(3075));
            // Ids are removed only when the field named by 3078 equals 1. Otherwise folders stay
            // as they are but are still saved.
            if (((Integer) getMember(replyData, (String) getValue(3078))).intValue() == 1) {
                Object obj3 = null;
                // Counters are adjusted before removeKey, because getMessage can no longer find
                // the message once its id is removed. A flagged (4) message also lowers
                // unreadCount. Removing one from a folder at 3 unread of 10 leaves 2 of 9.
                for (int size = ((Vector) obj2).size() - 1; size >= 0; size--) {
                    String stringAt = stringAt(obj2, size);
                    MailFolder found = findByMessageId(stringAt);
                    MailFolder mailFolder = found;
                    if (found != null) {
                        MailMessage message = mailFolder.getMessage(stringAt);
                        MailMessage mailMessage = message;
                        if (message != null) {
                            if (mailMessage.hasFlag(4)) {
                                mailFolder.decrementUnread();
                            }
                            mailFolder.decrementCount();
                        }
                    }
                    removeKey(stringAt);
                }
            }
            saveMailFolders();
            return i;
        }
        return 0;
    }

    /**
     * Stores i under 3519 and returns 178.
     */
    private static int confirmDelete(int i) {
        putIntValue(3519, i);
        return 178;
    }

    private static int cmdSetTitle(String str) {
        // Choices are matched with ==, by reference. str must be the same String object that
        // getValue returns for 3252.
        if (str == getValue(3252)) {
            putBoolean(3088, true);
            return 0;
        }
        putBoolean(3088, false);
        return 0;
    }

    private static int cmdDelete(int i) {
        savedSelections.removeKey(185);
        resetStatusFields();
        putIntValue(3419, i);
        return 161;
    }

    /**
     * Works on the message whose id is under 3084, in the folder under 3082. Both must exist. The
     * new body is set in memory only and not saved here.
     */
    private static int cmdSetText(String str) {
        String str2 = (String) getValue(3084);
        MailFolder findById = findById(getInt(3082));
        Object obj = null;
        MailMessage message = findById.getMessage(str2);
        String str3 = message.body;
        String str4;
        if (str == getValue(3254)) {
            // Replace each character found in the first table by the one at the same position in the second
            String from = (String) getValue(1089);
            String to = (String) getValue(1090);
            StringBuffer buffer = new StringBuffer();
            int length = str3.length();
            for (int i = 0; i < length; i++) {
                char charAt = str3.charAt(i);
                int indexOf = from.indexOf(charAt);
                // Characters not in the first table are kept as they are. With tables "ab" and
                // "xy", "abc" becomes "xyc". The second table must be at least as long as the
                // first.
                buffer.append(indexOf < 0 ? charAt : to.charAt(indexOf));
            }
            str4 = buffer.toString();
        } else {
            str4 = mapChars(str3);
        }
        message.body = str4;
        return 0;
    }

    private static void cmdRefresh() {
        MailFolder findById = findById(getInt(3082));
        MailFolder mailFolder = findById;
        // The trailing folder shows its bare name. Any other folder shows its display name with
        // counts, such as "X [2/10]" for 2 unread of 10.
        String str = findById == lastEntry() ? mailFolder.name : new StringBuffer().append(mailFolder.getDisplayName()).append(' ').append('[').append(mailFolder.unreadCount).append('/').append(mailFolder.messageCount).append(']').toString();
        int i = 0;
        ScrollMenu addItem = createScreenEntry(-1, str, true);
        Enumeration messages = findById.getMessages();
        while (messages.hasMoreElements()) {
            addItem.addItem(((MailMessage) messages.nextElement()).toItem(findById));
        }
        if (addItem.items.size() == 0) {
            // Adds a placeholder row, so the menu is never empty.
            addItem.addItem(TextLayout.createRow().addItem(new TextPart((String) getValue(3081), 0, 0, false)));
        }
        addItem.circular = true;
        replaceScreen(addItem);
        setupSoftKeys(3438);
    }

    private static int cmdSetFilter(String str) {
        // The string under 330 means no selection and is stored as null. Flag 3096 is true only
        // when something was chosen.
        if (str == getValue(330)) {
            str = null;
        }
        putBoolean(3096, str != null);
        putValue(3084, (Object) str);
        return 0;
    }

    private static int cmdSelectAction(String str) {
        String str2 = (String) getValue(3084);
        int folderId = getInt(3082);
        MailFolder mailFolder = findById(folderId);
        if (str == getValue(305)) {
            // Option 305 appends the message id to pendingIds without checking for duplicates.
            // Option 304 takes it out again through removePending.
            mailFolder.pendingIds.addElement(str2);
        } else if (str == getValue(304)) {
            mailFolder.removePending(str2);
        } else if (str == getValue(303)) {
            String str3 = (String) getValue(330);
            buildMessage(165, new Vector(), str3, str3, null);
        } else if (str == getValue(306)) {
            // Stores the folder's own pendingIds vector under 3032, not a copy, so later changes
            // to it show through.
            putValue(3032, mailFolder.pendingIds);
        } else {
            if (str == getValue(351)) {
                // Remembers the folder under 3540, then hands over to scheduleToggle with return
                // code 165.
                putIntValue(3540, folderId);
                return scheduleToggle(165, false);
            }
            if (str == getValue(310)) {
                // Option 310 marks the folder not loaded and schedules the range 165 to 166. The
                // code scheduleRange returns is dropped, and 0 is returned.
                setModified();
                mailFolder.setLoaded(false);
                scheduleRange(165, 166);
            }
        }
        return 0;
    }

    /**
     * cmdPickAction reads 3429 to choose between 164 and 177. 3430 holds the code to come back to.
     */
    private static int schedulePickFolder(int i, int i2) {
        putIntValue(3429, i);
        putIntValue(3430, i2);
        return 163;
    }

    private static void cmdListAll() {
        String str = (String) getValue(3048);
        Object obj = null;
        ScrollMenu addItem = createScreenEntry(-1, str, true);
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            MailFolder mailFolder2 = mailFolder;
            if (mailFolder != lastEntry()) {
                // Each row is keyed by the folder name, which cmdPickAction later resolves with
                // findByTitle, and carries the "(unread/total)" counts.
                addItem.addItem(TextLayout.create(mailFolder2.name, 164).addText(143, new StringBuffer().append(mailFolder2.getDisplayName()).append(' ').append('(').append(mailFolder2.unreadCount).append('/').append(mailFolder2.messageCount).append(')').toString(), 0, 0));
            }
        }
        showScreenAligned(addItem.fitHeight(), 4);
        setupSoftKeys(3427);
    }

    private static int cmdPickAction(String str) {
        int i = getInt(3429);
        // str must be the name of an existing folder, or findByTitle returns null and this line
        // throws.
        int i2 = findByTitle(str).folderId;
        if (i == 164) {
            // Kind 164 makes the picked folder the one under 3082, which the message commands use.
            // Kind 177 stores it under 3083, the destination cmdClamp reads.
            putIntValue(3082, i2);
        }
        if (i == 177) {
            putIntValue(3083, i2);
        }
        return 0;
    }

    private static int cmdCopyNote(int i) {
        putIntValue(3437, i);
        return 164;
    }

    private static int scheduleRange(int i, int i2) {
        putIntValue(3425, i);
        putIntValue(3426, i2);
        return 162;
    }

    /**
     * Stores 170 under 3453 (the code scheduleSwap acts on), i under 3454 and the case selector i2
     * under 3094. Returns 167.
     */
    private static int scheduleMove(int i, int i2) {
        putIntValue(3453, 170);
        putIntValue(3454, i);
        putIntValue(3094, i2);
        return 167;
    }

    /**
     * Acts only when given 170. It builds a new message from the selected message according to the
     * selector scheduleMove stored under 3094. Any other code, or a selector outside 0 to 3,
     * returns i unchanged.
     */
    private static final int scheduleSwap(int i) {
        if (i == 170) {
            String str = (String) getValue(3084);
            MailFolder findById = findById(getInt(3082));
            Object obj = null;
            MailMessage message = findById.getMessage(str);
            Vector list = message.getSenders();
            Vector other = message.getRecipients();
            firstEntry(list);
            String name = message.getSubject();
            String str2 = message.body;
            String str3 = (String) getValue(3074);
            String str4 = (String) getValue(3073);
            // Cases 0 to 2 use this body: the text under 3079, a newline, then the quoted
            // original. Case 3 keeps the original body unquoted and the name without a prefix.
            String stringBuffer = new StringBuffer().append((String) getValue(3079)).append("\n").append(quoteLines(str2)).toString();
            switch (getInt(3094)) {
                case 0:
                    // Case 0: the first element of list with prefix 3074. Case 1: list merged with
                    // other minus the account's own name. Case 2: no addresses, prefix 3073, and
                    // the message id passed along.
                    return buildMessage(165, copyFirstElement(list), new StringBuffer().append(str3).append(name).toString(), stringBuffer, null);
                case 1:
                    return buildMessage(165, removeEntryByKey(mergeVectors(copyVector(list), other), currentLogin()), new StringBuffer().append(str3).append(name).toString(), stringBuffer, null);
                case 2:
                    return buildMessage(165, new Vector(), new StringBuffer().append(str4).append(name).toString(), stringBuffer, str);
                case 3:
                    return buildMessage(165, copyVector(other), name, str2, null);
                default:
                    break;
            }
        }
        return i;
    }

    private static int cmdMessageAction(String str) {
        String messageId;
        // The message id is queued through enqueue before any option is checked, so every choice
        // queues it.
        enqueue(messageId = (String) getValue(3084));
        MailFolder findById = findById(getInt(3082));
        Object obj = null;
        MailMessage message = findById.getMessage(messageId);
        String name = message.getSubject();
        Vector list = message.getSenders();
        Vector other = message.getRecipients();
        firstEntry(list);
        // When flag 141 is false, the message is built at once with the body under 330. When it is
        // true, scheduleMove defers the work: scheduleSwap later builds it with the quoted body,
        // using case 0, 1 or 2 for options 3244, 3245 and 3246.
        boolean z = getBoolean(141);
        String str2 = (String) getValue(3074);
        String str3 = (String) getValue(3073);
        String str4 = (String) getValue(330);
        // Code 165 is stored under 3469 whichever option is taken.
        putIntValue(3469, 165);
        if (str == getValue(3244)) {
            if (!z) {
                return buildMessage(165, copyFirstElement(list), new StringBuffer().append(str2).append(name).toString(), str4, null);
            }
            scheduleMove(175, 0);
        } else if (str == getValue(3245)) {
            if (!z) {
                return buildMessage(165, removeEntryByKey(mergeVectors(copyVector(list), other), currentLogin()), new StringBuffer().append(str2).append(name).toString(), str4, null);
            }
            scheduleMove(175, 1);
        } else if (str == getValue(3246)) {
            if (!z) {
                return buildMessage(165, new Vector(), new StringBuffer().append(str3).append(name).toString(), str4, messageId);
            }
            scheduleMove(175, 2);
        } else if (str == getValue(3331)) {
            scheduleReadMarks(2);
        } else if (str == getValue(3332)) {
            scheduleReadMarks(1);
        } else if (str == getValue(3248)) {
            // The folder picker runs with kind 177, so cmdPickAction writes the chosen folder to
            // 3083 for cmdClamp to move into.
            scheduleMoveMessages(175);
            schedulePickFolder(177, 175);
        } else if (str == getValue(3249)) {
            cmdOpenEditor(175);
            confirmDelete(175);
        } else if (str == getValue(3250)) {
            // Puts the trash folder under 3083 as cmdClamp's destination. findTrash must find one,
            // or this line throws.
            putIntValue(3083, findTrash().folderId);
            scheduleMoveMessages(175);
            confirmTrash(175);
        }
        return 0;
    }

    /**
     * Stores 165 both as the success code and as the checkArgs index read by cmdMoveNotes, and i
     * under 3534. Returns 180.
     */
    private static int scheduleReadMarks(int i) {
        putIntValue(3532, 165);
        putIntValue(3533, 165);
        putIntValue(3534, i);
        return 180;
    }

    private static int cmdMoveNotes() {
        int i = getInt(3532);
        int i2 = getInt(3533);
        Object[] takeResult = takeResult();
        Object obj = null;
        Object[] cachedResult = cachedResult(takeResult);
        if (cachedResult != null) {
            int checkArgs = checkArgs(cachedResult, i2);
            if (checkArgs != 0) {
                return checkArgs;
            }
            Object replyData = takeReplyData();
            int size = ((Vector) replyData).size();
            for (int i3 = 0; i3 < size; i3++) {
                Object element = objectAt(replyData, i3);
                // Each element holds an integer status under 3076 and a message id under 3077, the
                // same shape showNoteList builds. A non-numeric status throws
                // NumberFormatException.
                int parseInt = Integer.parseInt(getByKey(element, 3076));
                String byKey = getByKey(element, 3077);
                MailFolder found = findByMessageId(byKey);
                MailFolder mailFolder = found;
                MailMessage message = found != null ? found.getMessage(byKey) : null;
                if (mailFolder != null) {
                    mailFolder.removePending(byKey);
                }
                // Status 1 sets flag 4 and raises unreadCount, but only when the flag was clear.
                // Any other status clears a set flag and lowers the count. These guards stop a
                // repeated reply from counting the same message twice.
                if (parseInt == 1) {
                    if (message != null && mailFolder != null && !message.hasFlag(4)) {
                        message.setFlag(4, true);
                        mailFolder.incrementUnread();
                    }
                } else if (message != null && mailFolder != null && message.hasFlag(4)) {
                    message.setFlag(4, false);
                    mailFolder.decrementUnread();
                }
            }
            saveMailFolders();
            return i;
        }
        return 0;
    }

    /**
     * Pairs every id in vector with the same Integer status i, wraps the list in an outer Vector,
     * converts it to JSON and URL-encodes it. The result is appended to the concatenated strings
     * from 3060, 3067, 334 and 3070 before being shown.
     */
    private static final void showNoteList(Vector vector, int i) {
        Integer internInt = internInt(i);
        Vector vector2 = new Vector();
        Object obj = null;
        int size = ((Vector) vector).size();
        for (int i2 = 0; i2 < size; i2++) {
            Hashtable hashtable = new Hashtable();
            putByKey(hashtable, 3077, objectAt(vector, i2));
            putByKey(hashtable, 3076, internInt);
            add(vector2, hashtable);
        }
        Vector vector3 = new Vector();
        add(vector3, vector2);
        threadOf(createBinaryPacket((String) getValue(3059), new StringBuffer((String) getValue(3060)).append((String) getValue(3067)).append((String) getValue(334)).append((String) getValue(3070)).append(urlEncode((Object) toJson(vector3)))));
    }

    private static int cmdSelectionAction(String str) {
        int i2 = getInt(3082);
        MailFolder mailFolder = findById(i2);
        Object obj = null;
        // Every option works on the current folder's whole pending set, which is published under
        // 3032 before the options are checked.
        putValue(3032, mailFolder.pendingIds);
        if (str == getValue(3301)) {
            scheduleReadMarks(2);
        } else if (str == getValue(3302)) {
            scheduleReadMarks(1);
        } else if (str == getValue(3300)) {
            // Option 3300 only clears the pending set. It schedules nothing.
            mailFolder.pendingIds.removeAllElements();
        } else if (str == getValue(3248)) {
            scheduleMoveMessages(174);
            schedulePickFolder(177, 174);
        } else if (str == getValue(3249)) {
            cmdOpenEditor(174);
            confirmDelete(174);
        } else if (str == getValue(3250)) {
            putIntValue(3083, findTrash().folderId);
            scheduleMoveMessages(174);
            confirmTrash(174);
        }
        return 0;
    }

    /**
     * Stores 165 as cmdClamp's success return and i as its checkArgs index. Returns 177.
     */
    private static int scheduleMoveMessages(int i) {
        putIntValue(3512, 165);
        putIntValue(3513, i);
        return 177;
    }

    /**
     * Moves messages into the folder under 3083. Each key of each reply hashtable is a message id
     * whose current folder is found with findByMessageId.
     */
    private static int cmdClamp() {
        int i = getInt(3512);
        int i2 = getInt(3513);
        Object[] takeResult = takeResult();
        Object obj = null;
        Object[] cachedResult = cachedResult(takeResult);
        if (cachedResult != null) {
            int checkArgs = checkArgs(cachedResult, i2);
            if (checkArgs != 0) {
                return checkArgs;
            }
            Object replyData = takeReplyData();
            int size = ((Vector) replyData).size();
            for (int i3 = 0; i3 < size; i3++) {
                Object element = objectAt(replyData, i3);
                Object obj2 = null;
                Enumeration keys = ((Hashtable) element).keys();
                while (keys.hasMoreElements()) {
                    String str = (String) keys.nextElement();
                    MailFolder mailFolder = findByMessageId(str);
                    MailFolder mailFolder2 = findById(getInt(3083));
                    MailMessage mailMessage;
                    // Counters change only when the source folder, the message and the destination
                    // are all found. Moving a flagged message into the trash also clears its flag
                    // and lowers the source's unread count.
                    if (mailFolder != null && (mailMessage = mailFolder.getMessage(str)) != null && mailFolder2 != null) {
                        if (mailMessage.hasFlag(4)) {
                            if (mailFolder2 == findTrash()) {
                                mailMessage.setFlag(4, false);
                            }
                            mailFolder.decrementUnread();
                        }
                        mailFolder.decrementCount();
                        if (!mailMessage.isRead()) {
                            // The destination's unread count rises for every message still
                            // unread, so one whose flag was cleared for the trash is not counted.
                            mailFolder2.incrementUnread();
                        }
                        mailFolder2.messageCount++;
                    }
                    // Only when source and destination differ is the id removed from every folder
                    // and the destination marked not loaded.
                    if (mailFolder != mailFolder2) {
                        removeKey(str);
                        mailFolder2.setLoaded(false);
                    }
                }
            }
            saveMailFolders();
            return i;
        }
        return 0;
    }

    /**
     * Runs runScript, then raises the int under 142 to at least 5. A value of 3 becomes 5, and 7
     * stays 7.
     */
    private static int cmdPickRename() {
        runScript();
        if (getInt(142) < 5) {
            putIntValue(142, 5);
        }
        return 0;
    }

    private static int confirmTrash(int i) {
        putIntValue(3506, i);
        return 176;
    }

    private static void cmdShowNotes() {
        // Writes 164 under 3539, the same key scheduleToggle uses for its return code.
        putIntValue(3539, 164);
        String str = (String) getValue(3048);
        Object obj = null;
        ScrollMenu addItem = createScreenEntry(1, str, true);
        Enumeration elements = mailFolders.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder != lastEntry()) {
                // Highlight the unread count when there are unread messages
                int highlight = mailFolder.unreadCount > 0 ? 1 : 0;
                TextLayout item = TextLayout.create(mailFolder.name, 164);
                // The counts are split across three TextParts, so that only the unread number
                // takes the highlight style.
                item.addText(143, new StringBuffer().append(mailFolder.getDisplayName()).append(' ').toString(), 0, 0);
                item.addItem(new TextPart("(", 0, 0, true));
                item.addItem(new TextPart(Integer.toString(mailFolder.unreadCount), highlight, 0, true));
                item.addItem(new TextPart(new StringBuffer().append('/').append(Integer.toString(mailFolder.messageCount)).append(')').toString(), 0, 0, true));
                addItem.addItem(item);
            }
        }
        replaceScreen(addItem);
        setupSoftKeys(3557);
    }

    /**
     * Handles the same 351, 303 and 310 options as cmdSelectAction, but with 185 as the code and
     * no folder involved. Any other choice returns 0.
     */
    private static int cmdFolderListAction(String str) {
        if (str == getValue(351)) {
            return scheduleToggle(185, true);
        }
        if (str == getValue(303)) {
            String str2 = (String) getValue(330);
            return buildMessage(185, new Vector(), str2, str2, null);
        }
        if (str != getValue(310)) {
            return 0;
        }
        setModified();
        return 0;
    }

    /**
     * Records i under 3539 as the code to come back to. Mode 4 also sets flag 3111, while mode 5
     * leaves it alone. Both paths return 181.
     */
    private static int scheduleToggle(int i, boolean z) {
        putIntValue(3539, i);
        if (z) {
            putIntValue(3385, 4);
            putBoolean(3111, true);
            return 181;
        }
        putIntValue(3385, 5);
        return 181;
    }

	/*
	 * Builds and drives the screens of a mail and chat client from a shared table of script values
	 * addressed by integer slots (read and written through getValue, getInt, getBool, setValue and
	 * setInt). Mail goes from buildMessage, which fills the draft slots, through validateAddresses,
	 * which checks the recipient field, to prepareMail, which splits the recipients and builds and
	 * starts the request. Screens come either from createScreen for a few special positions or from
	 * buildMenu, which walks a script record of items with visibility predicates; showScreenFrom,
	 * replaceScreenFrom and showScreenAlignedFrom display the result, restore the remembered selection and then run
	 * the script that follows. Chat goes from openChat through loadSelectedChat, which sets
	 * currentItem, to showChat for display and sendChatMessage for sending. State is shared only
	 * through static fields, chiefly currentItem and savedSelections, which keeps the selected item per
	 * screen.
	 */

    /**
     * Stores 181 in slot 3441 and as the return of the folder load (cmdSetSort) and empties the
     * search folder, then returns whatever code the script run yields.
     */
    private static int beginSend() {
        putIntValue(3441, 181);
        cmdSetSort(181);
        lastEntry().clearAll();
        return runScript();
    }

    private static void prepareMail() {
        String field = getString(3219);
        Vector res = new Vector();
        StringBuffer sb = new StringBuffer();
        // splits the recipient field on ';' and ','
        for (int i = 0, length = field.length(); i <= length; i++) {
            char tchar = i == length ? ';' : field.charAt(i);
            if (tchar != ' ') {
                if (tchar == ';' || tchar == ',') {
                    if (sb.length() > 0) {
                        String addr = sb.toString();
                        // Each recipient is stored as a pair holding the same string twice, the
                        // same shape validateAddresses produces.
                        res.addElement(new String[]{addr, addr});
                    }
                    sb.setLength(0);
                } else {
                    sb.append(tchar);
                }
            }
        }
        String subject = getString(3115);
        String content = getString(3117);
        String uid = null;
        String oldMsgId = (String) getValue(3118);
        MailMessage msg = new MailMessage(res, subject, content);
        execute(3470);
        Object record = msg.toRecord();

        Vector fields = new Vector();
        add(fields, record);
        String requestName = (String) getValue(3057);
        StringBuffer body = new StringBuffer((String) getValue(3060));
        body.append((String) getValue(3064));
        // With a previous message id in slot 3118 the body gets the text at 3072 followed by that
        // id; otherwise the value at 330 is appended twice.
        body.append((String) getValue(oldMsgId != null ? 3072 : 330));
        body.append(oldMsgId != null ? oldMsgId : (String) getValue(330));
        // The request is named by slot 3057, and its body is the assembled prefix plus the encoded
        // record fields.
        threadOf(createBinaryPacket(requestName, appendSegment(body, urlEncode((Object) toJson(fields)))));
    }

    /**
     * Commands are compared by reference against the strings in slots 3244 to 3250, so cmd must be
     * the very object stored there; every branch returns 0.
     */
    private static int handleCommand(String cmd) {
        String curAcc = (String) getValue(3084);
        MailFolder curFolder = findById(getInt(3082));
        MailMessage curMsg = null;
        curMsg = curFolder.getMessage(curAcc);
        Vector files = curMsg.getSenders();
        Vector uids = curMsg.getRecipients();
        String curUid = curMsg.getSubject();
        String RE = (String) getValue(3074);
        String FWD = (String) getValue(3073);
        enqueue(curAcc);
        if (cmd == getValue(3244)) {
            // Addresses are copied from getSenders and the subject is prefixed with the text in
            // slot 3074; screen 168 is passed as the reply id.
            buildMessage(168, copyFirstElement(files), new StringBuffer().append(RE).append(curUid).toString(),
                    quoteLines(curMsg.body), null);
        } else if (cmd == getValue(3245)) {
            // Recipients and senders are merged and the address from selectedAddress is removed
            // from the result, keeping the same subject prefix as the branch above.
            buildMessage(168, removeEntryByKey(mergeVectors(copyVector(uids), files), currentLogin()),
                    new StringBuffer().append(RE).append(curUid).toString(),
                    quoteLines(curMsg.body), null);
        } else if (cmd == getValue(3246)) {
            // Starts with no recipients, prefixes the subject with slot 3073 and passes curAcc as
            // the previous message id, so prepareMail later adds it to the request body.
            buildMessage(168, new Vector(), new StringBuffer().append(FWD).append(curUid).toString(),
                    quoteLines(curMsg.body), curAcc);
        } else if (cmd == getValue(3248)) {
            scheduleMoveMessages(172);
            schedulePickFolder(177, 172);
        } else if (cmd == getValue(3249)) {
            cmdOpenEditor(172);
            confirmDelete(172);
        } else if (cmd == getValue(3250)) {
            // The current account id is saved in slot 3083 before screen 172 is closed and
            // reloaded.
            putIntValue(3083, findTrash().folderId);
            scheduleMoveMessages(172);
            confirmTrash(172);
        } else {
            return 0;
        }
        return 0;
    }

    private static void showMessage() {
        String uid = (String) getValue(3084);
        MailMessage msg = null;
        MailFolder curFolder = currentFolder(uid);
        msg = curFolder.getMessage(uid);
        int ft = curFolder.getFolderType();
        String name = null;
        // For a folder of type 2 the name comes from the recipient, otherwise from the sender;
        // when firstEntry returns null the value at slot 330 is used instead.
        String[] parts = ft == 2 ? firstEntry(msg.getRecipients())
                : firstEntry(msg.getSenders());
        name = parts != null ? parts[1] : (String) getValue(330);
        putValue(238, (Object) name);
        putValue(240, (Object) msg.getSubject());
        putValue(241, (Object) msg.body);
        // The screen is built while slots 238 to 241 hold this message's values, and the slots are
        // cleared right afterwards so later screens do not see them.
        showScreenFrom(3455);

        putValue(238, null);
        putValue(239, null);
        putValue(240, null);
        putValue(241, null);
        ScrollMenu blocks = topScreen();
        int i = 0;

        // Each element of msg.attachments is a String array whose second element becomes one extra row;
        // rebuild runs only after all rows are added.
        Object[] els = msg.attachments;
        if (els != null) {
            for (i = 0; i < els.length; i++) {
                blocks.addItem(TextLayout.createRow().addText(130, ((String[]) els[i])[1],
                        1, 0));
            }
        }
        blocks.rebuild();
    }

    /**
     * The uid is not used; the folder always comes from the index in slot 3082.
     */
    private static MailFolder currentFolder(String uid) {
        return findById(getInt(3082));
    }

    private static int buildMessage(int replyId, Vector replyAddrs, String subject, String content, String preMsgUid) {
        // The draft is cleared and the remembered selection of screen 170 is dropped, so the
        // compose screen opens without a previous selection.
        clearDraft();
        savedSelections.removeKey(170);
        // The reply id is kept in slot 3469; validateAddresses later copies it into slot 3475.
        putIntValue(3469, replyId);

        Vector addrs = replyAddrs;
        StringBuffer sb = new StringBuffer();
        String to = (String) getValue(330);
        if (addrs != null) {
            Enumeration en = addrs.elements();
            while (en.hasMoreElements()) {
                String[] whole = (String[]) en.nextElement();
                String addr = whole[0];
                // The first address is preceded by the value at slot 330 and every later one by
                // the separator at slot 295.
                sb.append(sb.length() > 0 ? (String) getValue(295) : to)
                        .append(addr);
            }
        }

        putValue(3219, (Object) sb.toString());
        putValue(3115, (Object) subject);

        String empty = (String) getValue(330);
        String signature = empty;
        String privacy = empty;

        if (getBoolean(137)) {
            privacy = new StringBuffer().append((String) getValue(138)).append("\n")
                    .toString();
        }
        if (getBoolean(139)) {
            signature = new StringBuffer().append((String) getValue(140)).append("\n")
                    .toString();
        }
        // The body is the privacy text (enabled by flag 137), then the signature (flag 139), then
        // the content, then a fixed footer line; each enabled part ends with a newline.
        putValue(3117, (Object) new StringBuffer().append(privacy).append(signature).append(content)
                .append("\n-----\nОтправлено с помощью Мобильного Агента")
                .toString());
        putValue(3118, (Object) preMsgUid);
        // 170 is the id of the screen to open next.
        return 170;
    }

    private static void selectLast() {
        buildPage(3465);
        ScrollMenu item = topScreen();
        TextLayout last = null;
        // Walks the whole enumeration and keeps only its final element, which is then given a
        // fixed height.
        Enumeration en = item.items.elements();
        while (en.hasMoreElements()) {
            last = (TextLayout) en.nextElement();
        }
        last.fixedHeight = true;
    }

    private static int validateAddresses() {
        // The pending script runs before slot 3219 is read; an emptied field holds null.
        runScript();

        String res = getStringOrEmpty(3219);
        Vector addrs = new Vector();
        StringBuffer email = new StringBuffer();
        // Same sentinel split as prepareMail: spaces are dropped and ';' or ',' ends an address.
        for (int i = 0, length = res.length(); i <= length; i++) {
            char tchar = i == length ? ';' : res.charAt(i);
            if (tchar != ' ') {
                if (tchar == ';' || tchar == ',') {
                    if (email.length() > 0) {
                        addrs.addElement(email.toString());
                    }
                    email.setLength(0);
                } else {
                    email.append(tchar);
                }
            }
        }

        if (addrs.size() == 0) {
            // With no addresses at all, slot 3046 gets the code 3555 and that result is returned.
            return storeIntDefault(3046, 3555);
        }

        boolean found = false;
        for (int i = 0, size = addrs.size(); i < size; i++) {
            String addr = (String) addrs.elementAt(i);
            addrs.setElementAt(new String[]{addr, addr}, i);
            if (!(addr.indexOf('@') > 0 && addr.indexOf('.') > 0
                    && addr.indexOf(' ') < 0
                    && addr.indexOf('@') == addr.lastIndexOf('@')
                    && addr.indexOf(',') < 0)) {
                found = true;
            }
        }

        if (found) {
            return storeIntDefault(3046, 333);
        }

        // On success the reply id from slot 3469 moves to slot 3475, slot 3476 gets 170, and 171
        // is returned.
        putIntValue(3475, getInt(3469));
        putIntValue(3476, 170);
        return 171;
    }

    private static void showScreenFrom(int action) {
        // creates and displays
        int screen = getInt(action++);
        // A type of 8 at that position selects the special builder createScreen, which recognises
        // positions 2524 to 2529; anything else is built by buildMenu.
        showScreen(getInt(screen) == 8 ? createScreen(screen)
                : buildMenu(screen));
        // Restores the remembered selection from savedSelections before the following script runs.
        forwardToTopScreen((String) savedSelections.getByHash(targetScreenId));
        setupSoftKeys(action);
    }

    private static void replaceScreenFrom(int action) {
        // creates and displays on top
        int screen = getInt(action++);
        // Same steps as showScreenFrom, but replaceScreen puts the screen in place of the current one
        // instead of clearing the whole stack.
        replaceScreen(getInt(screen) == 8 ? createScreen(screen)
                : buildMenu(screen));
        forwardToTopScreen((String) savedSelections.getByHash(targetScreenId));
        setupSoftKeys(action);
    }

    private static void showScreenAlignedFrom(int action) {
        // creates and displays
        showScreenAligned(buildMenu(getInt(action++)), getInt(action++));
        forwardToTopScreen((String) savedSelections.getByHash(targetScreenId));
        setupSoftKeys(action);
    }

    private static void setFlagsAndShow(int action, int flags) {
        // Unpacks all 32 bits of flags into boolean slots 206 to 237; flags 5 sets slots 206 and
        // 208 true and clears the others, and buildMenu predicates 0 and 1 can then test those
        // slots.
        for (int t = 0; t < 32; t++) {
            putBoolean(t + 206, (flags & (1 << t)) != 0);
        }
        showScreenFrom(action);
    }

    private static void setFlagsAndShowAligned(int action, int flags) {
        for (int t = 0; t < 32; t++) {
            putBoolean(t + 206, (flags & (1 << t)) != 0);
        }
        showScreenAlignedFrom(action);
    }

    private static final ScrollMenu createScreen(int type) {
        ScrollMenu screen;
        SyncQueue param;
        int i;

        if (type == 2524) {
            screen = new ScrollMenu(
                    1,
                    93,
                    getInt(203),
                    getCount(),
                    true);
            screen.setHeader(55, (String) getValue(425));
            // Adds the options from slot 1108 up to slot 1171 first and then slots 1098 to 1107,
            // so offsets 10 to 73 are listed before 0 to 9.
            for (i = 10; i < 74; i++) {
                screen.addTextResource(i + 1098, 63);
            }
            for (i = 0; i < 10; i++) {
                screen.addTextResource(i + 1098, 63);
            }
        } else if (type == 2525) {
            Channel contact = findByKey(contactProfile.login);
            param = contactProfile.getParams();
            // The extra rows are skipped when the contact is not found, or when the details
            // already end with the status description label, so a list that already has those rows
            // is not extended again.
            boolean nodetails = contact == null
                    || ((i = param.size()) > 2 && "описание статуса:"
                            .equals(param.get(i - 2)));

            if (!nodetails) {
                String features = contact.clientInfo;
                int start, end;
                // The client id is the text between client=" and the next quote; 8 is the length
                // of client=" and so skips past it.
                if ((start = features.indexOf("client=\"")) != -1
                        && (end = features.indexOf("\"", start + 8)) != -1) {
                    String key = features.substring(start + 8, end);
                    // The id is compared with slots 1176 to 1179 to pick a platform name, and any
                    // other id gets the unknown label.
                    param.pushPair(
                            "Платформа:",
                            key.equals((String) getValue(1176)) ? "Windows" : key
                            .equals((String) getValue(1177)) ? "Windows Mobile"
                            : key.equals((String) getValue(1179)) ? "J2ME" : key
                            .equals((String) getValue(1178)) ? "Web" : "Неизвестно");
                }

                int status = contact.status;
                // A set sign bit selects text 383, and status 1, 2 or 0 select 379, 381 or 384;
                // any other status falls back to the contact's own statusText.
                i = (status & 0x80000000) != 0 ? 383 : status == 1 ? 379
                        : status == 2 ? 381 : status == 0 ? 384 : -1;
                param.pushPair("статус:",
                        i != -1 ? (String) getValue(i)
                        : contact.statusTitle);
                param.pushPair("описание статуса:", contact.statusText);
            }

            screen = buildScreen(param);
        } else if (type == 2526) {
            param = selectedProfile.getParams();
            screen = buildScreen(param);
        } else if (type == 2527) {
            screen = createItemsScreen(0);
        } else if (type == 2528) {
            screen = createItemsScreen(1);
        } else if (type == 2529) {
            screen = createItemsScreen(2);
        } else {
            screen = null;
        }
        return screen;
    }

    private static final ScrollMenu buildScreen(SyncQueue src) {
        ScrollMenu screen = createScreenEntry(24, (String) getValue(403), false);
        // The source alternates label and value, so each pass consumes two elements and adds one
        // row.
        for (int i = 0, space = src.size(); i < space;) {
            screen.addEntry((String) src.get(i++), (String) src.get(i++));
        }
        return screen;
    }

    private static final ScrollMenu createItemsScreen(int type) {
        int i;

        Vector items = null;
        if (type == 2) {
            items = new Vector();
            // Type 2 lists the entries of removedChannels mapped through get3; types 0 and 1 list
            // the contacts.
            for (Enumeration en = removedChannels.hashKeys.elements(); en.hasMoreElements();) {
                Object obj = en.nextElement();
                items.addElement(removedChannels.get(obj));
            }
        } else {
            items = snapshotEntries();
        }

        // Title and empty text are picked by offset: slot 421 plus type and slot 417 plus type.
        int titleId = getInt(type + 421);
        String noCotacts = (String) getValue(type + 417);

        ScrollMenu screen = createScreenEntry(titleId, noCotacts, true);

        int cnt = 0;
        Channel item = null;
        for (int j = 0, space = items.size(); j < space;) {
            item = (Channel) items.elementAt(j++);
            i = item.flags;
            // Type 0 needs flag 0x8 and type 1 needs flag 0x4, while flag 0x10 admits an item for
            // any type; flags 0x14 therefore show in all three lists.
            if ((type == 0 && (i & 0x0008) != 0)
                    || (type == 1 && (i & 0x0004) != 0) || (i & 0x0010) != 0) {
                screen.addItem(item.getView());
                cnt++;
            }
        }
        // A list with no matching item gets a single placeholder row so it is never empty.
        if (cnt == 0) {
            screen.addItem(emptyItem());
        }
        return screen;
    }

    private static TextLayout emptyItem() {
        // Placeholder row showing the text at slot 402.
        return TextLayout.createRow().addItem(
                new TextPart(
                        (String) getValue(402), 0,
                        0x0000, false));
    }

    // builds a menu from the script data that starts at the given position
    private static final ScrollMenu buildMenu(int type) {
        int i = 0;
        int j = 0;
        boolean en = false;
        int idx = 0;
        int name;
        ScrollMenu screen;
        TextLayout item;
        // Header layout: kind, item count, icon, title slot; kinds 0 and 2 give plain menus, 4 a
        // choice menu and 6 a list menu, while 3 and any other kind give no menu.
        int len = getInt(type++);
        int cnt = getInt(type++);
        int flags = getInt(44);
        getInt(flags + 353);

        // Icon id 119 means no icon and is stored as -1; the same holds for every item below.
        if ((name = getResolvedInt(type++)) == 119) {
            name = -1;
        }

        // get the title
        int titleId = getInt(type++);
        String title = (String) getValue(titleId);

        // A trailing "->" marker is cut from the title.
        if (title.endsWith("->")) {
            title = title.substring(0, title.indexOf("->"));
        }

        // scroll menu creation depending on its type
        if (len == 0) {
            screen = createScreenEntry(name, title, true);
        } else if (len == 2) {
            screen = createScreenEntry(name, title, false);
        } else if (len == 3) {
            screen = null;
        } else if (len == 4) {
            screen = createDialogScreen(name, title);
        } else if (len == 6) {
            screen = createInfoScreen(name, title);
        } else {
            screen = null;
        }

        int predicate = 0;

        // Each item reads its predicate, then an argument slot when the predicate uses one, then
        // font size, icon and text slot; predicate 5 shows the item only when getLinkedInt returns
        // 0, and predicate 12 only when it is non-zero.
        for (int z = 0; z < cnt; z++) {
            predicate = getInt(type++);

            if (predicate == 0) { // shown when the setting is on
                en = getBoolean(getInt(type++));
            } else if (predicate == 1) { // shown when the setting is off
                en = !getBoolean(getInt(type++));
            } else if (predicate == 3) { // never shown
                en = false;
            } else if (predicate == 5) {
                en = (0 == getLinkedInt(type++));
            } else if (predicate == 6) {
                en = (1 == getLinkedInt(type++));
            } else if (predicate == 7) {
                en = (2 == getLinkedInt(type++));
            } else if (predicate == 8) {
                en = (3 == getLinkedInt(type++));
            } else if (predicate == 9) {
                en = (4 == getLinkedInt(type++));
            } else if (predicate == 10) {
                en = (5 == getLinkedInt(type++));
            } else if (predicate == 12) {
                en = (0 != getLinkedInt(type++));
            } else {
                en = true;
            }
            boolean flag = en;

            int fontSize = getInt(type++);
            if ((name = getResolvedInt(type++)) == 119) {
                name = -1;
            }

            int scrollId = getInt(type++);
            String s = (String) getValue(scrollId);
            if (s == null) {
                // Items whose text slot holds null are skipped, past predicate 4's extra slot too.
                if (predicate == 4) type++;
                continue;
            }

            // Predicate 4 reads one more slot and adds a label and value row, using the value at
            // slot 330 when that slot is null, and suppresses the normal item.
            if (predicate == 4) {
                j = getInt(type++);
                String v2 = (String) getValue(j);
                screen.addEntry(s,
                        ((v2 == null) ? (String) getValue(330) : v2));
                flag = false;
            }

            item = TextLayout.create(s, fontSize);

            if (flag) {
                // Text ending in "->" loses the marker and gets marker 0x0099 instead.
                boolean alt = s.endsWith("->");
                if (alt) {
                    s = s.substring(0, s.indexOf("->"));
                }

                // On screen 168, the item whose text is the same object as slot 240 is added with
                // style 1 instead of 0.
                if (currentScreenId == 168
                        && s == (String) getValue(240)) {
                    item.addText(name, s, 1, 0);
                } else {
                    item.addText(name, s, 0, 0);
                }

                if (alt) {
                    item.addSymbol(0x0099);
                }
                screen.addItem(item);
            }

        }

        // Choice and list menus start with their default entry selected.
        if ((len == 4) || (len == 6)) {
            screen.resetSelection();
        }

        return screen;
    }

    private static void replaceValue(String part1, String part2) {
        // Scans slots 157 down to 143 and replaces only the first slot whose value is the same
        // object as part1; nothing changes when none matches.
        for (int j = 14; j >= 0; j--) {
            if (((String) getValue(j + 143)) == part1) {
                putValue(j + 143, (Object) part2);
                break;
            }
        }
    }

    private static void sendChatMessage() {
        String msg = (String) getValue(112);

        // Null or empty input sends nothing.
        if (msg == null) {
            return;
        }
        if (msg.length() == 0) {
            return;
        }

        // message sending
        Channel curContact = currentItem;
        // Bit 2 of the contact's features sets the last constructor flag.
        Message2 curMsg = new Message2(0, curContact.name, msg, (String) getValue(330),
                (curContact.features & 2) != 0);
        Packer pp = Packer.createRaw(curMsg.toBytes());
        // The message is kept under the packet id, and its send time is recorded in
        // messageSendTimes.
        pendingMessages.putByHash(pp.seq, curMsg);
        messageSendTimes.put(curMsg, new Long(System
                .currentTimeMillis()));

        // adds the message to the chat window
        curContact.handleMessage(0, curMsg);
        sendBackEvent();
        resortEntries();

        enqueueMessage(pp);
        // The sent text leaves the draft, as the SMS send does.
        clearStatus();
        // Sound kind 4 is played after the send.
        selectSound(4);
    }

    private static void showAccounts() {
        // Lists the cached names followed by the option at slot 396 for a new entry.
        ScrollMenu screen = createScreenFromRes(18, 385);

        // saved names
        for (Enumeration en = loginNames.elements(); en
                .hasMoreElements();) {
            screen.addLine((String) en.nextElement());
        }
        // add new item
        screen.addTextResource(396, 48);

        // initial selected item set
        String name = currentLogin();
        if (name != null) {
            // The current address is stored in savedSelections under this screen's id, the map the show
            // methods read selections from.
            savedSelections.putByHash(currentScreenId, (Object) name);
        }

        // shows screen
        showScreen(screen);
        setupSoftKeys(2608);
    }

    private static int selectAccount(String name2) {
        int i = 0;

        // A reference match with the new-entry option clears the name, login and host slots 104,
        // 105 and 107.
        if (name2 == getValue(396)) {
            putValue(104, null);
            putValue(105, null);
            putValue(107, null);
        } else {
            putValue(104, (Object) name2);

            // With no known domain the login in slot 105 is the part before the last '@', and i
            // counts up to the first suffix in slots 566 to 568 that the name ends with, staying 3
            // if none match; with a domain the whole name is the login and i stays 0.
            if (indexOfSmileMarker(name2) == -1) {
                putValue(105, (Object) name2.substring(0, name2.lastIndexOf('@')));
                for (; i < 3; i++) {
                    if (name2.endsWith((String) getValue(i + 566))) {
                        break;
                    }
                }
            } else {
                putValue(105, (Object) name2);
            }
            putValue(107, (Object) getLogin(name2));
        }

        // MailFolder state is reset for the new account: folder index 0, no cached folders, and a
        // reload flagged; slot 106 gets the suffix index.
        putValue(3086, null);
        putIntValue(3082, 0);
        mailFolders = null;
        dirty = true;
        putIntValue(106, i);
        return 0;
    }

    private static void showChat() {
        Channel conv;
        // A chat marked unread is cleared and the list refreshed once before the chat opens.
        if ((conv = currentItem).highlighted) {
            conv.highlighted = false;
            conv.updateView();
            resortEntries();
        }

        conv.updateView();

        // header set
        String hstr = conv.getTitle();
        int type = conv.getIconKind();
        // menu creation and shows
        ScrollMenu menu = createScreenEntry(type, hstr, false);
        SyncQueue messages = conv.log.getMessages();
        int limit = getInt(43);
        // The stored history itself is trimmed to the limit in slot 43 by removing the oldest
        // entries; with a limit of 50 and 53 entries, three are dropped.
        for (; messages.size() > limit;) {
            messages.pop();
        }
        int cnt = messages.size();
        for (int i = 0; i < cnt; i++) {
            menu.addItem(
                    (TextLayout) messages.get(i));
        }

        // no messages
        if (cnt == 0) {
            // An empty chat shows the text at slot 401 in colour 0x77AA00.
            menu.addItem(TextLayout.createRow()
                    .addItem(
                            new TextPart(
                                    (String) getValue(401), 0,
                                    0x77AA00, false)));
        }

        // Scrolling to the end puts the newest message in view.
        menu.scrollToEnd();

        showScreen(menu);
        setupSoftKeys(2658);
    }

    private static int clearHistory() {
        ChatHistory ph;
        (ph = currentItem.log).reset();
        ph.flushStorage();
        return 0;
    }

    private static int openChat() {
        // The remembered selection of screen 41 is dropped before the lookup.
        savedSelections.removeKey(41);
        loadSelectedChat();
        if (currentItem != null) {
            // A found chat opens via openContactMenu(4); a uid that only matched a name gives 43; otherwise
            // 0.
            return openContactMenu(4);
        } else if (selectedGroup != -1) {
            return 43;
        } else {
            return 0;
        }
    }

    private static void loadSelectedChat() {
        // reads the uid field and looks it up in the contact list
        String uid = topScreenName();
        Channel conv = null;
        conv = findByKey(uid);
        selectedGroup = -1;
        currentItem = null;

        if (conv != null) {
            currentItem = conv;
            // cursor position
            putIntValue(96, conv.log.isQueueEmpty(
                    true) ? 1 : 0);
            // chat id
            putValue(94, (Object) conv.title);
            // up to three member names
            String[] str = conv.splitPhones();
            int max = str.length;
            // Slots 97 to 99 get up to three member names, padded with the value at slot 330.
            for (int i = 0, len = 3; i < len; i++) {
                putValue(
                        i + 97,
                        i < max ? (Object) str[i] : (Object) (String) getValue(330));
            }
            // Slots 100 and 101 mark the first and last filled member slots; with two members slot
            // 101 is 98, with three or more 99.
            putIntValue(100, 97);
            putIntValue(101, Math.min(max, 3) - 1 + 97);
            putIntValue(102, 0);
        } else if (uid != getValue(330)) {
            selectedGroup = parseIndex(uid);
            putValue(95, (Object) nameOf(selectedGroup));
        }
    }

    // contact list
    private static final ScrollMenu buildContactList() {
        int i;
        Channel conv = null;
        Vector items = snapshotEntries();
        ScrollMenu menu = createScreenEntry(statusIcon(ownStatus, chosenStatusName), (String) getValue(330), true);

        boolean draw = false;
        // Slot 38 turns on grouped drawing and slot 36 hides offline contacts.
        boolean sorted = getBoolean(38);
        boolean hideOffline = getBoolean(36);
        int currentGroup = -1;
        int prevRow = 0, nextRow = 0;
        boolean active = true;
        // Used as a set of group ids whose header is already in the menu, so no header is added
        // twice.
        ObjectUtils disabled = new ObjectUtils();
        String pnull = (String) getValue(330);

        Object obj;
        for (int j = 0, space = items.size(); j < space;) {
            conv = (Channel) items.elementAt(j++);

            // draw groups
            if (sorted) {
                // When the group changes, headers are first added for groups positioned strictly
                // between the previous group and the new one; a new group with no position (-1)
                // uses 20, the upper bound of the range.
                if (currentGroup != conv.group) {
                    prevRow = mapIndex(currentGroup);
                    nextRow = mapIndex(conv.group);
                    if (nextRow == -1) {
                        nextRow = 20;
                    }

                    for (i = 0, draw = false; i < 20; i++) {
                        obj = null;
                        int row;
                        if (
                        // correctly positioned
                        (((row = mapIndex(i)) > prevRow) && (row < nextRow))
                        // not already drawn
                        && (disabled.getByHash(i) == null)
                        // group has an item
                        && ((obj = buildLabel(i)) != null)) {
                            // add group
                            menu.addItem((TextLayout) obj);
                            disabled.putByHash(i, (Object) pnull);
                        }
                    }

                    currentGroup = conv.group;
                    if ((obj = buildLabel(currentGroup)) != null) {
                        menu.addItem((TextLayout) obj);
                        disabled
                                .putByHash(currentGroup, (Object) pnull);
                    }
                    // Contacts of a collapsed group are not drawn, although their header is.
                    active = getFlag(currentGroup);
                }
                draw = active;
            } else {
                draw = true;
            }

            if (draw) {
                // With ownStatus 0 every drawn contact has its status forced to 0 and is
                // updated; otherwise offline contacts that are read and in a group below 20 are
                // skipped when hiding is on.
                if ((ownStatus == 0) && (conv.status != 0)) {
                    conv.status = 0;
                    conv.updateView();
                } else if (hideOffline && !conv.isOnline()
                        && !conv.highlighted
                        && conv.group < 20) {
                    continue;
                }
                menu.addItem(conv.getView());
            }
        }

        // Headers for groups that received no contact are added after the loop.
        if (getBoolean(38)) {
            // draw empty groups
            for (i = 0; i < 20; i++) {
                obj = null;
                // not already drawn
                if ((disabled.getByHash(i) == null)
                        && ((obj = buildLabel(i)) != null)) {
                    menu.addItem((TextLayout) obj);
                    disabled
                            .putByHash(i, (Object) pnull);
                }
            }
        }

        // An empty contact list shows the shared placeholder row.
        if (menu.items.size() == 0) {
            menu.addItem(emptyItem());
        }
        return menu;
    }

    private static final TextBox getTextBox() {
        // The text box is kept in slot 275.
        return (TextBox) getValue(275);
    }

    private static final void setCommand(Command cmd) {
        // The command is kept in slot 276, which getCommand reads back.
        putValue(276, cmd);
    }

    private static final Command getCommand() {
        return (Command) getValue(276);
    }

    /**
     * Empties the compose slots: recipients 3219, subject 3115, body 3117 and the original message
     * id 3118.
     */
    private static void clearDraft() {
        putValue(3219, null);
        putValue(3115, null);
        putValue(3117, null);
        putValue(3118, null);
    }

	/*
	 * Keeps the program's settings and texts in one table keyed by number, and builds several menu
	 * screens from that table. loadConfig must run before anything else. It fills cachedArgs with
	 * defaults read in order from the /cfgD resource, then lays the key/value pairs saved in the cfgD
	 * record store over them in argsArray. init then records platform and version data. getValue and
	 * putValue handle nearly all reads and writes, and saveRecords writes every override back in the
	 * tagged byte format that readValue parses. The remaining helpers escape text for URLs, remap
	 * characters and decode entities using strings stored in the table.
	 */

 private static final String getCurrentLabel() {
  return getCommand().getLabel();
 }

 /**
  * Builds twelve rows whose titles come from keys 475 to 486; each second line takes two lookups:
  * key 51+count holds an offset into the key table at 449 to 463, so if key 53 holds 4, row 2
  * shows the string stored under the key held at 453.
  */
 private static void buildMenuItems() {
  ScrollMenu menu= createScreenFromRes(21, 389);
  for (int count= 0; count < 12; count++) {
   String title= (String) getValue(count + 475);
   menu.addItem(TextLayout.create(title, 49)
     .addItems(TextPart.wrapText(title, 0, 0, true))
     .addItems(TextPart.wrapText(
       (String) getValue(getInt(449 + getInt(count + 51))), 0, 255,
       true)));
  }
  showScreen(menu);
  setupSoftKeys(2617);
 }

 /**
  * Clears bit 16 of the named channel's flags, since -17 has every bit set but 16; a null or empty
  * key changes nothing, and the result is always 0.
  */
 private static int clearFlag(String key) {
  if (key != null && key.length() > 0) {
   Channel item= (Channel) removedChannels.get(key);
   updateFlags(item, item.flags & -17);
  }
  return 0;
 }

 /**
  * Builds a flag word from stored booleans: with a nonzero connection state, a nonzero ownStatus and
  * keys 125 and 132 false, the result is 738 | 8 = 746.
  */
 private static void updateFlags() {
  // Key 191 is written first so the test on it below reflects ownStatus.
  putBoolean(191, (ownStatus != 0));
  int flags= 736;
  if (getConnectionState() != 0) {
   flags= 738;
  }
  if (getBoolean(125)) {
   flags|= 21;
  }
  if (getBoolean(191)) {
   flags|= 8;
  }
  if (getBoolean(132)) {
   flags|= 256;
  }
  setFlagsAndShow(2532, flags);
  // Keys 3, 5, 7 and 8 are dropped from savedSelections only after the new flags are set.
  savedSelections.removeKey(3);
  savedSelections.removeKey(5);
  savedSelections.removeKey(7);
  savedSelections.removeKey(8);
 }

 /**
  * Takes the log items of currentItem, pops until no more than the count at key 43 remain, then
  * adds rows from the last item to the first.
  */
 private static void buildListMenu() {
  ScrollMenu menu= createScreenFromRes(-1, 430);
  Channel ref= currentItem;
  SyncQueue values= ref.log.getMessages();
  int maxValues= getInt(43);
  while (values.size() > maxValues) {
   values.pop();
  }
  int size= values.size();
  for (int index= size - 1; index >= 0; index--) {
   TextLayout value= (TextLayout) values.get(index);
   TextLayout textLayout= value;
   TextLayout outer= value;
   TextLayout internal= new TextLayout(1, outer.toString());
   int count= textLayout.items.size();
   int p;
   // Show at most eight parts of each entry.
   for (p= 0; p < 8 && p < count; p++) {
    internal.addItem((TextPart) textLayout.items.elementAt(p));
   }
   // p stops at 8 when an entry has more parts, so a single "..." part marks the cut.
   if (p < count) {
    internal.addItem(new TextPart("...", 0));
   }
   menu.addItem(internal);
  }
  // With nothing to show, one spacer row carries the text at key 401.
  if (size == 0) {
   TextLayout noResults= TextLayout.createRow();
   noResults.addItems(TextPart.wrapText(
     (String) getValue(401), 0, 7842304, false));
   menu.addItem(noResults);
  }
  menu.pageDown();
  showScreen(menu);
  setupSoftKeys(2995);
 }

 /**
  * Writes one value to three option keys and returns the fixed code 41 whatever the value.
  */
 private static int openContactMenu(int value) {
  putIntValue(2667, value);
  putIntValue(3023, value);
  putIntValue(3029, value);
  return 41;
 }

 private static int setContactInfoBack(int value) {
  putIntValue(2904, value);
  return 96;
 }

 /**
  * Collects labels for indices 0 to 19, skipping those for which buildLabel returns null, adds
  * them in the same order and shows the menu at the height fitHeight gives.
  */
 private static void buildPanel() {
  TextLayout label= null;
  ScrollMenu menu= createDialogScreen(43, (String) getValue(440));
  Vector items= new Vector();
  for (int index= 0; index < 20; index++) {
   if ((label= buildLabel(index)) != null) {
    items.addElement(label);
   }
  }
  Enumeration enumeration= items.elements();
  while (enumeration.hasMoreElements()) {
   menu.addItem((TextLayout) enumeration.nextElement());
  }
  showScreenAligned(menu.fitHeight(), 4);
  setupSoftKeys(2858);
 }

 /**
  * Finds the slot among keys 449 to 463 whose string is the very object passed in (== compares
  * references, so equal text in another object never matches), stores its offset under key 51 plus
  * the selected row and saves; a match at 452 with row 3 selected puts 3 into key 54.
  */
 private static int selectByName(String name) {
  for (int i0= 449; i0 <= 463; i0++) {
   if ((String) getValue(getInt(i0)) == name) {
    putIntValue(51 + indexOfSelected(), i0 - 449);
    saveRecords();
    break;
   }
  }
  return 0;
 }

 /**
  * Returns the offset 0 to 11 of the title among keys 475 to 486 that is the same object as the
  * string at key 474, or -1 when none is.
  */
 private static final int indexOfSelected() {
  for (int i0= 475; i0 <= 486; i0++) {
   if ((String) getValue(i0) == (String) getValue(474)) {
    return i0 - 475;
   }
  }
  return -1;
 }

 /**
  * Copies the string stored under key into 116 and value into 117; messageNextScreen changes only when
  * flag is not 114, and 114 is always returned, so passing 114 keeps the current command.
  */
 private static int storeString(int key, String value, int flag) {
  putStringFrom(116, key);
  putValue(117, value);
  if (flag != 114) {
   messageNextScreen= flag;
  }
  return 114;
 }

 /**
  * Same as storeString, except that value is used as a key: the string stored under it goes into
  * 117.
  */
 private static int storeInt(int key, int value, int flag) {
  putStringFrom(116, key);
  putStringFrom(117, value);
  if (flag != 114) {
   messageNextScreen= flag;
  }
  return 114;
 }

 /**
  * Both defaults pass currentScreenId as the command code.
  */
 private static int storeStringDefault(int key, String value) {
  return storeString(key, value, currentScreenId);
 }

 private static int storeIntDefault(int key, int value) {
  return storeInt(key, value, currentScreenId);
 }

 /**
  * Shows one info row per searchResults entry, so searchResults must hold only UserProfile objects.
  */
 private static void buildRecordList() {
  ScrollMenu menu= createScreenFromRes(24, 434);
  Enumeration enumeration= searchResults.elements();
  while (enumeration.hasMoreElements()) {
   menu.addItem(((UserProfile) enumeration.nextElement()).getInfoItem());
  }
  showScreen(menu);
  setupSoftKeys(2788);
 }

 /**
  * When key 169 is false, clears key 39, sets keys 167 and 161, stops frame pausing and leaves
  * full-screen mode; in every case the settings are then saved and Form.firstStart is cleared.
  */
 private static int finishStartup() {
  if (! getBoolean(169)) {
   putBoolean(39, false);
   String obj= (String) getValue(248);
   String obj2= (String) getValue(249);
   StringBuffer stringBuffer= new StringBuffer();
   stringBuffer.append(obj).append(obj2);
   putBoolean(167, true);
   putIntValue(161, 1);
   canvas.pauseFrames= 0;
   canvas.setFullScreenMode(false);
  }
  saveRecords();
  Form.firstStart= false;
  return 0;
 }

 private static String getStringOrEmpty(int key) {
  String value;
  if ((value= (String) getValue(key)) != null) {
   return value;
  }
  return "";
 }

 public static String getString(int key) {
  return (String) getValue(key);
 }

 /**
  * Returns 0 when the key has no value or holds anything but an Integer, because the failed cast
  * or unboxing is caught.
  */
 public static final int getInt(int key) {
  try {
   return ((Integer) getValue(key)).intValue();
  } catch (Throwable throwable) {
   return 0;
  }
 }

 /**
  * The int at key names a second key: a linked key of 1 yields -1, and if key 10 holds 300,
  * getLinkedInt(10) returns getInt(300).
  */
 private static int getLinkedInt(int key) {
  key= getInt(key);
  if (key == 1) {
   return -1;
  }
  return getInt(key);
 }

 /**
  * Unlike getInt there is no fallback, so a missing or non-Long value throws.
  */
 private static long getLong(int key) {
  return ((Long) getValue(key)).longValue();
 }

 /**
  * Missing or non-Boolean values read as false.
  */
 public static final boolean getBoolean(int key) {
  try {
   return ((Boolean) getValue(key)).booleanValue();
  } catch (Throwable throwable) {
   return false;
  }
 }

 private static void putString(int key, String value) {
  putValue(key, value);
 }

 /**
  * Copies the string stored under getKey into key.
  */
 private static void putStringFrom(int key, int getKey) {
  putValue(key, (String) getValue(getKey));
 }

 /**
  * null is stored as an empty string.
  */
 private static void putNonNullString(int key, String value) {
  putValue(key, (value != null) ? value : "");
 }

 public static final void putIntValue(int key, int value) {
  putValue(key, internInt(value));
 }

 /**
  * thisKey holds the number of the key that receives value.
  */
 private static void putIntAt(int thisKey, int value) {
  putIntValue(getInt(thisKey), value);
 }

 private static void putLong(int key, long value) {
  putValue(key, internLong(value));
 }

 /**
  * Always stores one of the two shared Boolean objects.
  */
 public static final void putBoolean(int key, boolean value) {
  putValue(key, value ? ((Object) trueValue)
    : ((Object) falseValue));
 }

 /**
  * A missing value reads as false, so the first toggle stores true.
  */
 private static boolean toggleBoolean(int key) {
  boolean newValue= ! getBoolean(key);
  putBoolean(key, newValue);
  return newValue;
 }

 // Keys below argsArray.length keep only values that differ from the defaults.
 public static final void putValue(int key, Object value) {
  // Keys 170 and above have no override slot, so their default is replaced directly.
  if (key >= argsArray.length) {
   cachedArgs[key]= value;
   return;
  }
  Object obj;
  // With no default, any non-null value becomes the override.
  if ((obj= cachedArgs[key])== null && value != null) {
   argsArray[key]= value;
   return;
  }
  if (obj != null && ! obj.equals(value)) {
   argsArray[key]= value;
   return;
  }
  // A value equal to the default, or null, clears the override, so getValue falls back to the
  // default.
  argsArray[key]= null;
 }

 /**
  * An override wins for keys below 170; otherwise the default is returned, so null means neither
  * is set.
  */
 public static final Object getValue(int key) {
  Object obj;
  if (key < 170 && (obj= argsArray[key]) != null) {
   return obj;
  }
  return cachedArgs[key];
 }

 /**
  * Allocates both tables, so no get or put may come before it; resource defaults load first and
  * saved overrides second, so a saved value wins.
  */
 public static void loadConfig() {
  cachedArgs= new Object[3603];
  argsArray= new Object[170];
  InputStream stream;
  if ((stream= (new Object())
    .getClass().getResourceAsStream("/cfgD")) != null) {
   DataReader reader= new DataReader(new DataInputStream(stream));
   readRecords(reader, true);
   reader.close();
  }
  RecordRingBuffer wrapper= new RecordRingBuffer("cfgD", 1);
  configStore= wrapper;
  byte[][] cache;
  // Only the first cached record is read; saveRecords leaves just one record in the store.
  if ((cache= wrapper.takeCache()) != null) {
   DataReader reader2= new DataReader(cache[0]);
   readRecords(reader2, false);
   reader2.close();
  }
 }

 /**
  * Needs loadConfig first; takes property names from keys 253 to 256 and stores their values at
  * 248 to 251.
  */
 public static void init(MIDlet mIDlet) {
  String systemProperty;
  String systemProperty2;
  putValue(248, systemProperty
    = getSystemProperty(253));
  putValue(249, systemProperty2
    = getSystemProperty(254));
  putValue(250, getSystemProperty(255));
  putValue(251, getSystemProperty(256));
  putBoolean(134, true);
  putBoolean(192,
    (((String) getValue(251)).length() > 0));
  // The two platform strings are searched in lower case to set device flags.
  String lowerCase= (systemProperty + systemProperty2).toLowerCase();
  putBoolean(132, (lowerCase
   .indexOf("sonyericsson") != -1));
  putBoolean(133, ((lowerCase
   .indexOf("intent") != -1) || (lowerCase
    .indexOf("jbed-fastdac") != -1)));
  Boolean bool;
  // Keys 171 and 167 are written straight into the defaults, bypassing putValue, so they are never
  // saved, and a saved override at 167 still wins in getValue.
  cachedArgs[171]= bool= new Boolean(
   (lowerCase.indexOf("nokian") >= 0));
  Boolean bool2;
  cachedArgs[167]= bool2= new Boolean(
   ((lowerCase.indexOf("nokia") < 0) && (lowerCase
    .indexOf("sonyericsson") < 0)));
  String str;
  // MIDlet-Version must contain a dot: "1.2.3" gives key 135 = "1.2" and key 136 = "3".
  int lastDot= (str= mIDlet.getAppProperty("MIDlet-Version"))
   .lastIndexOf('.');
  putValue(135, str.substring(0, lastDot));
  putValue(136, str.substring(lastDot + 1));
  cachedArgs[324]= str;
  String str3;
  cachedArgs[325] = str3= new String(readResource("/id.txt"));
  cachedArgs[323]= mIDlet;
  putValue(334, "&id="
   + str3 + "&ver=" + buildVersionId(str));
  // Key 3104 must already hold a string, or toLowerCase throws.
  putValue(3104,
    ((String) getValue(3104)).toLowerCase());
 }

 /**
  * The property name comes from key getKey; a missing property or any exception gives an empty
  * string.
  */
 private static final String getSystemProperty(int getKey) {
  Object obj= null;
  try {
   obj= System.getProperty((String) getValue(getKey));
  } catch (Throwable throwable) {
   obj= "";
  }
  return (String) ((obj != null) ? ((Object) obj) : "");
 }

 // Turns "a.b.c" into a zero-padded "aabbcccc".
 private static final String buildVersionId(String version) {
  // Each dot moves to the next of three parts, so at most two dots are allowed; "1.2.3" pads to
  // "01", "02" and "0003", giving "01020003", and longer parts are kept whole.
  String[] str= {"", "", ""};
  int index3= 0;
  for (int i0= 0; i0 < version.length(); i0++) {
   char c;
   if ((c= version.charAt(i0)) == '.') {
    index3++;
   } else {
    str[index3] = str[index3] + c;
   }
  }
  while (str[0].length() < 2) {
   str[0]= '0' + str[0];
  }
  while (str[1].length() < 2) {
   str[1]= '0' + str[1];
  }
  while (str[2].length() < 4) {
   str[2]= '0' + str[2];
  }
  return str[0] + str[1] + str[2];
 }

 public static final Midlet getMidlet() {
  return (Midlet) getValue(323);
 }

 private static String readAppProperty(
   int getKey) {
  return ((MIDlet) getMidlet()).getAppProperty((String) getValue(getKey));
 }

 private static void showScreen(Displayable next) {
  Display.getDisplay(getMidlet()).setCurrent(next);
 }

 /**
  * Key 204 minus key 205, subtracting only when key 39 is true: with 10 and 3 this gives 7, or 10.
  */
 public static final int getCount() {
  return getInt(204)
   - (getBoolean(39)
     ? getInt(205) : 0);
 }

 /**
  * Resets key 112 to the string at key 330.
  */
 private static void clearStatus() {
  putValue(112, (String) getValue(330));
 }

 private static String getStatus() {
  return (String) getValue(330);
 }

 /**
  * Holders start at key 269, so index 0 reads key 269.
  */
 public static final SpriteCanvas getHolder(int index) {
  return (SpriteCanvas) getValue(index + 269);
 }

 /**
  * Deletes every record store of the suite, cfgD included; the first failure ends the loop
  * silently.
  */
 private static final void deleteAllRecordStores() {
  try {
   String[] strArray= RecordStore.listRecordStores();
   for (int i0= 0; i0 < strArray.length; i0++) {
    RecordStore.deleteRecordStore(strArray[i0]);
   }
   return;
  } catch (Throwable throwable) {
   return;
  }
 }

 // Reads values until the stream ends: defaults in order, or saved key/value pairs.
 private static void readRecords(DataReader reader,
   boolean fromResource) {
  int moveIndex= 0;
  try {
   StringBuffer stringBuffer= new StringBuffer();
   int nonNull= 0;
   // The loop has no exit of its own: reading past the end throws, and the catch ends it.
   do {
    if (! fromResource) {
     int id= ((Integer) readValue(reader, stringBuffer))
      .intValue();
     argsArray[id]= readValue(reader, stringBuffer);
     // The value of the first saved pair must be 12351; any other value deletes all record stores
     // and stops reading.
     if (nonNull == 0 && ! new Integer(12351)
      .equals(argsArray[id])) {
      argsArray[0]= new Integer(12351);
      deleteAllRecordStores();
      return;
     }
     argsArray[0]= new Integer(12351);
     nonNull++;
    } else {
     cachedArgs[moveIndex++]= readValue(reader,
       stringBuffer);
    }
   } while (true);
  } catch (Throwable throwable) {
   // Key 0 gets the marker when reading ends, and saveRecords loops from key 0, so the marker is
   // the first pair written.
   argsArray[0]= new Integer(12351);
   return;
  }
 }

 // The tag byte selects string, small int, int, long or boolean.
 private static final Object readValue(DataReader reader,
   StringBuffer stringBuffer) throws IOException {
  byte b0;
  // Bit 128 marks a string: with bit 64 its length is the low six bits, otherwise the low five
  // bits and the next byte form a length of up to 8191.
  if (((b0= reader.input.readByte()) & 128) != 0) {
   byte[] bArray;
   if ((b0 & 64) != 0) {
    bArray= new byte[b0 & 63];
   } else {
    bArray= new byte[((b0 & 31) << 8)
      +
      (reader.input.readByte() & 255)];
   }
   reader.input.readFully(bArray);
   stringBuffer.setLength(0);
   for (int i0= 0; i0 < bArray.length; i0++) {
    stringBuffer.append(cp1251ToChar(bArray[i0]));
   }
   String str;
   // The text "null" is read back as a null value.
   if ((str= stringBuffer.toString())
    .equals("null")) {
    return null;
   }
   return str;
  }
  // Bit 64 alone holds an int from 0 to 63, and bit 32 holds a 13-bit int: 0x21 then 0x05 gives (1
  // << 8) + 5 = 261.
  if ((b0 & 64) != 0) {
   return internInt(b0 & 63);
  }
  if ((b0 & 32) != 0) {
   return internInt(((b0 & 31) << 8)
     + (reader.input.readByte() & 255));
  }
  // Bits 16 and 8 give a count of big-endian bytes for a long or an int; a four-byte int whose top
  // bit is set comes back negative.
  if ((b0 & 16) != 0) {
   long longValue= 0L;
   int length= b0 & 0xF;
   for (int i0= 0; i0 < length; i0++) {
    longValue= (longValue << 8)
      | (reader.input.readByte()
       & 255);
   }
   return internLong(longValue);
  }
  if ((b0 & 8) != 0) {
   int intValue= 0;
   int length= b0 & 7;
   for (int i0= 0; i0 < length; i0++) {
    intValue= (intValue << 8)
      | (reader.input.readByte()
       & 255);
   }
   return internInt(intValue);
  }
  // Any other tag is a boolean taken from bit 0.
  if ((b0 & 1) != 0) {
   return trueValue;
  }
  return falseValue;
 }

 /**
  * Writes each non-null override as a key followed by a tagged value, in key order.
  */
 private static void saveRecords() {
  ByteWriter byteWriter= new ByteWriter();
  for (int i0= 0; i0 < 170; i0++) {
   Object obj;
   if ((obj= argsArray[i0]) != null) {
    writeInt(byteWriter, i0);
    if (obj instanceof String) {
     String str= (String) obj;
     if (str == null) {
      str= "null";
     }
     int length= str.length();
     byte[] bArray= new byte[length];
     for (int i1= 0; i1 < length; i1++) {
      bArray[i1]= charToCp1251(
       str.charAt(i1));
     }
     // Strings of 1 to 63 characters use the one-byte length form; empty and longer strings use
     // two length bytes.
     if (length > 0 && length < 64) {
      byteWriter.putByte(192 | length);
     } else {
      byteWriter.putByte(128 | length >> 8);
      byteWriter.putByte(length & 255);
     }
     byteWriter.putBytes(bArray);
    } else if (obj instanceof Integer) {
     writeInt(byteWriter,
       ((Integer) obj).intValue());
    } else if (obj instanceof Long) {
     long longValue= ((Long) obj).longValue();
     ByteWriter digits= new ByteWriter();
     int[] parts= new int[8];
     int shift= 56;
     int first= -1;
     for (int i1= 0; i1 < 8; i1++) {
      parts[i1]= (int) (longValue >> shift) & 255;
      shift-= 8;
      if (first == -1 && parts[i1] != 0) {
       first= i1;
      }
     }
     // A zero long still writes one zero byte, so its tag is 16 | 1 = 17.
     if (first < 0) {
      first= 7;
     }
     // Leading zero bytes are dropped.
     for (int i1= first; i1 < 8; i1++) {
      digits.putByte(parts[i1]);
     }
     byte[] bytes= digits.toByteArray();
     byteWriter.putByte(16 | bytes.length);
     byteWriter.putBytes(bytes);
    } else {
     // Booleans are the single bytes 1 or 0, which readValue treats as tags with no type bit.
     byteWriter.putByte(((Boolean) obj)
      .booleanValue() ? 1 : 0);
    }
   }
  }
  // The store is cleared before the append, so it holds just the new record, the one loadConfig
  // reads.
  configStore.deleteStore();
  byte[] byteArray;
  if ((byteArray= byteWriter.toByteArray())
   .length > 0) {
   configStore.append(byteArray);
  }
  reportTraffic();
 }

 /**
  * Values 0 to 63 fit in the one byte 64 | value; other values drop leading zero bytes after a tag
  * of 8 | count, so 300 (0x0000012C) becomes 10, 1, 44, while a negative value keeps all four
  * bytes.
  */
 private static final void writeInt(ByteWriter byteWriter,
   int value) {
  if (value < 0 || value > 63) {
   ByteWriter digits= new ByteWriter();
   int[] parts= new int[8];
   int shift= 24;
   int first= -1;
   for (int i0= 0; i0 < 4; i0++) {
    parts[i0]= value >> shift & 255;
    shift-= 8;
    if (first == -1 && parts[i0] != 0) {
     first= i0;
    }
   }
   if (first < 0) {
    first= 3;
   }
   // Leading zero bytes are dropped.
   for (int i0= first; i0 < 4; i0++) {
    digits.putByte(parts[i0]);
   }
   byte[] bytes= digits.toByteArray();
   byteWriter.putByte(8 | bytes.length);
   byteWriter.putBytes(bytes);
  } else {
   byteWriter.putByte(64 | value);
  }
 }

 /**
  * Replaces each character found in the string at key 1090 with the character at the same index in
  * the string at key 1089, so that string must be at least as long; other characters pass through.
  */
 private static String mapChars(String text) {
  String targets= (String) getValue(1089);
  String sources= (String) getValue(1090);
  StringBuffer buffer= new StringBuffer();
  int length= text.length();
  for (int i0= 0; i0 < length; i0++) {
   char ch= text.charAt(i0);
   int p= sources.indexOf(ch);
   buffer.append((p < 0) ? ch : targets.charAt(p));
  }
  return buffer.toString();
 }

 /**
  * Characters up to 40, from 128 up, and square brackets become % plus unpadded lower-case hex: a
  * space gives %20, a tab %9 and character 1040 gives %410.
  */
 private static String urlEncode(Object obj) {
  String text= obj.toString().toString();
  StringBuffer stringBuffer= new StringBuffer();
  int length= text.length();
  for (int i0= 0; i0 < length; i0++) {
   char c;
   if ((c= text.charAt(i0))<= 40 || c >= 128) {
    stringBuffer.append('%')
     .append(Integer.toHexString(c));
   } else if (c == '[' || c == ']') {
    stringBuffer.append('%')
     .append(Integer.toHexString(c));
   } else {
    stringBuffer.append(c);
   }
  }
  return stringBuffer.toString();
 }

 private static String encodeCyrillic(Object obj) {
  String text= obj.toString();
  StringBuffer stringBuffer= new StringBuffer();
  String firstPrefix= (String) getValue(1093);
  String secondPrefix= (String) getValue(1094);
  String upperYoCode= (String) getValue(1095);
  String lowerYoCode= (String) getValue(1096);
  int length= text.length();
  // For letters 1040 to 1103, the hex after the prefix is the second byte of the letter's UTF-8
  // form (1040 gives 90, 1072 gives b0, 1088 gives 80); the prefix comes from key 1093 up to 1087
  // and from key 1094 after that.
  for (int i0= 0; i0 < length; i0++) {
   char c;
   if ((c= text.charAt(i0)) == 1025) {
    stringBuffer.append(upperYoCode);
   } else if (c == 1105) {
    stringBuffer.append(lowerYoCode);
   } else if (c >= 1040 && c <= 1071) {
    stringBuffer.append(firstPrefix).append(
     Integer.toHexString(c - 1040 + 144));
   } else if (c >= 1072 && c <= 1087) {
    stringBuffer.append(firstPrefix).append(
     Integer.toHexString(c - 1072 + 176));
   } else if (c >= 1088 && c <= 1103) {
    stringBuffer.append(secondPrefix).append(
     Integer.toHexString(c - 1088 + 128));
   } else if (c > 44 && c < 128 && (c < 58 || c > 63)) {
    if (c == '[' || c == '\\' || c == ']') {
     stringBuffer.append('%').append(
      Integer.toHexString(c));
    } else {
     stringBuffer.append(c);
    }
   } else if (c == '%' && i0 < length - 5
     && text.charAt(i0 + 1) == 'u' && isHexDigit(
       text.charAt(i0 + 2))
     && isHexDigit(text.charAt(i0 + 3))
     && isHexDigit(text.charAt(i0 + 4))
     && isHexDigit(text.charAt(i0 + 5))) {
    // An already escaped %uXXXX sequence is copied as is.
    stringBuffer.append(text.substring(i0, i0 + 6));
    i0+= 5;
   } else {
    // Everything else becomes % with at least two hex digits: a space gives %20, a newline %0a and
    // 8364 gives %20ac.
    stringBuffer.append('%');
    String str;
    if ((str= Integer.toHexString(c)).length()
     == 1) {
     stringBuffer.append('0');
    }
    stringBuffer.append(str);
   }
  }
  return stringBuffer.toString();
 }

 private static final boolean isHexDigit(char c) {
  if ((c < '0' || c > '9') && (c < 'a' || c > 'f')
    && (c < 'A' || c > 'F')) {
   return false;
  }
  return true;
 }

 /**
  * Left-pads with zeros to two characters: 5 gives "05", while 12 and -5 are already two long;
  * reserved is never read.
  */
 public static String padTwoDigits(int n,
   int reserved) {
  String digits= Integer.toString(n);
  int length;
  if ((length= digits.length()) < 2) {
   StringBuffer stringBuffer= new StringBuffer();
   while (length < 2) {
    stringBuffer.append('0');
    length++;
   }
   stringBuffer.append(digits);
   return stringBuffer.toString();
  }
  return digits;
 }

 public static final String decodeEntities(String text) {
  // Entity names and their replacements are parallel lists split from the strings at keys 1091 and
  // 1092, and only the first four names are tried at each '&'.
  Vector names= splitOnDot((String) getValue(1091));
  Vector values= splitOnDot((String) getValue(1092));
  StringBuffer stringBuffer= new StringBuffer();
  int length= text.length();
  for (int i0= 0; i0 < length; i0++) {
   char c;
   if ((c= text.charAt(i0)) == '&') {
    boolean flag= false;
    try {
     for (int i1= 0; i1 < 4 && (! flag); i1++) {
      String str;
      if (text.startsWith(
        str= (String) names.elementAt(i1), i0)) {
       // On a match, i0 moves to the entity's last character, so the loop goes on right after it.
       i0+= str.length() - 1;
       stringBuffer.append(values.elementAt(i1));
       flag= true;
      }
     }
     if (flag) {
      continue;
     }
    } catch (Throwable throwable) {}
   }
   stringBuffer.append(c);
  }
  return stringBuffer.toString();
 }

	// String transliteration, base64 conversion, smile tag handling, traffic counters and small
	// text helpers.

	public static final void initCaches() {
		internTable = new Hashtable();

		trueValue = (Boolean) internValue(new Boolean(true));
		falseValue = (Boolean) internValue(new Boolean(false));

		nullMarker = new Object();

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
		if ((objResult = internTable.get(objValue)) != null)
			return objResult;

		internTable.put(objValue, objValue);
		return objValue;
	}

	private static final Object findInterned(Object objValue) {
		if (objValue == null) return null;

		final Object objResult;
		if ((objResult = internTable.get(objValue)) != null)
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
			hLatinHashtable.put(vLatinAlphavet.elementAt(i),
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

			hUpperCase.put(strKey, 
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
							(String) hLatinHashtable.get(strItem.toLowerCase());
					if (strSubstring != null) {
						if (bIsUpperCase) {
							int iLength = strSubstring.length();
							String strCapitalize =
									(String) hUpperCase
											.get(strSubstring.substring(0, 1));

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
	 * Add to the traffic counters dailyReceived and totalReceived.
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
	 *            1 - add to dailySent and totalSent, otherwise add to
	 *            dailyReceived and totalReceived
	 * @param cb
	 *            the bytes to add
	 */
	private static final void accumulateTraffic(int iSent, int cb) {
		synchronized (trafficLock) {
			if (iSent == 1) {
				dailySent += cb;
				totalSent += cb;
			} else {
				dailyReceived += cb;
				totalReceived += cb;
			}

			// Reset dailyReceived and dailySent if the day key has changed.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(System.currentTimeMillis()));
			int dayMonth = c.get(Calendar.MONTH) * 32 + c.get(Calendar.DATE);
			if (dayMonth != trafficDay) {
				resetTraffic(1);
				trafficDay = dayMonth;
			}
		}
	}

	/**
	 * Get the traffic sizes.
	 * 
	 * @param typeDaily
	 *            1 for dailyReceived/dailySent, otherwise totalReceived/totalSent
	 * @param dir
	 *            0 for the first of the pair, otherwise the second
	 */
	private static int getTraffic(int typeDaily, int dir) {
		synchronized (trafficLock) {
			accumulateTraffic(0, 0); // use a dummy accumulate to ensure
			// correct sizes
			if (typeDaily == 1)
				return (dir == 0 ? dailyReceived : dailySent);
			else
				return (dir == 0 ? totalReceived : totalSent);
		}
	}

	/**
	 * Reset the traffic counters and save them.
	 * 
	 * @param option
	 *            0 to reset all counters, otherwise only dailyReceived and
	 *            dailySent
	 */
	private static void resetTraffic(int option) {
		synchronized (trafficLock) {
			dailyReceived = 0;
			dailySent = 0;
			if (option == 0) {
				totalReceived = 0;
				totalSent = 0;
			}
			reportTraffic(); // store the data
		}
	}

	/**
	 * Save the traffic counters under "traffic" when they have changed.
	 */
	private static void reportTraffic() {
		synchronized (trafficLock) {
			if ((savedTrafficDay != trafficDay)
					|| (savedTotalReceived != totalReceived)
					|| (savedTotalSent != totalSent)
					|| (savedDailyReceived != dailyReceived)
					|| (savedDailySent != dailySent)) {
				// save the values
				RecordRingBuffer recTraffic = new RecordRingBuffer("traffic",
						1);

				recTraffic.deleteStore();

				recTraffic.append(new ByteWriter().putInt(savedTrafficDay = trafficDay)
						.putInt(savedTotalReceived = totalReceived).putInt(savedTotalSent = totalSent)
						.putInt(savedDailyReceived = dailyReceived)
						.putInt(savedDailySent = dailySent).toByteArray());
			}
		}

	}
	public static final void buildLowerCaseIndex() {
		lowerCaseSmiles = new ObjectUtils();
		for (int i = 0; i < 74; i++) {
			int j = 0;
			String s = (String) getValue(1098 + i);
			lowerCaseSmiles.put(s, s.toLowerCase());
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

	/** The Russian letters А to я, Ё and ё, which an SMS counts as three units each. */
	private static boolean isCyrillic(char ch) {
		return ch >= '\u0410' && ch <= '\u042F' || ch >= '\u0430' && ch <= '\u044F' || ch == '\u0451'
				|| ch == '\u0401';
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
				// s counts kilobytes, so it is scaled to hundredths of a megabyte first.
				String sTemp = Integer.toString(s * 100 / 1024);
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
					|| (str.indexOf((String) lowerCaseSmiles.get(s), ich) == ich)) {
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
				list.push(sb.toString());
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

	/*
	 * Static helpers for a screen-based messaging client. They route key presses to the item or screen
	 * on top of the display and turn them into numeric action codes. They also play throttled sound
	 * and vibration alerts, and expire or complete pending outgoing sessions. Incoming packets
	 * (message bodies with mail-style headers, delivery statuses, mail tables) are parsed here, and
	 * one shared TextBox is reused. The status-bar tabs are drawn here, along with version checks and
	 * screen builders. Application state lives in static fields and in numbered settings read with
	 * getInt, getBoolean and getValue. Events go out as Integer codes pushed onto the screenEvents queue.
	 */
	/**
	 * Instances act as small keyed collections, queried with get3, put3 and getByHash; the parsed
	 * message headers are one such collection.
	 */

	public ObjectUtils() {
		hashKeys = new Vector();
		hashValues = new Vector();
	}

	/**
	 * Runs the action of the top screen item, or signals idle when it does
	 * not handle it.
	 */
	private static void refreshTopScreen() {
		TextLayout layout;
		// A runAction result of 0 means the item handled it; any other result or a missing item
		// falls through to the idle event.
		if ((layout = topScreenData()) != null
				&& layout.runAction() == 0) {
			return;
		}
		notifyIdle();
	}

	/**
	 * Handles the back or cancel gesture for the top screen.
	 */
	private static void handleBack() {
		TextLayout layout;
		int i = -1;
		if ((layout = topScreenData()) != null) {
			// Type 13 items are options of a chooser popup, so back closes the chooser without
			// sending a back event.
			if (layout.type == 13) {
				stack.pop();
				i = 0;
			}
			if (i == 0) {
				return;
			}
		}
		if (!overlayActive) {
			screenEvents.push(new Integer(1));
		}
	}

	/**
	 * Pushes the idle event (0) unless overlayActive is set.
	 */
	private static void notifyIdle() {
		if (!overlayActive) {
			screenEvents.push(new Integer(0));
		}
	}

	/**
	 * Handles keys in the current top screen.
	 * 
	 * @param key key code
	 * @param isLong whether the key was held
	 * @return the action to perform
	 */
	public static final int handleKeyEvent(int key, boolean isLong) {
		ScrollMenu menu;
		if ((menu = topScreen()) != null) {
			// Keys 1 and 6 move by one row, 2 and 5 move by a page, and 8 selects; a held key 8
			// does nothing.
			if (key == 1) {
				menu.moveUp(false);
			} else if (key == 6) {
				menu.moveDown(false);
			} else if (key == 2) {
				// With setting 0x2a on, key 2 on screen 185 returns action 4 instead of paging.
				if ((currentScreenId == 185)
						&& (getBoolean(0x2a))) {
					return 4;
				}
				menu.pageUp();
			} else if (key == 5) {
				if ((currentScreenId == 4)
						&& (getBoolean(0x2a))) {
					return cmdDelete(currentScreenId);
				}
				menu.pageDown();
			} else if ((key == 8) && (!isLong)) {
				TextLayout item = topScreenData();
				if ((menu != null) && (item != null)) {
					int i;
					// Checkbox: flips between the shared Boolean values and shows icon 0x20 when
					// on, 0x1f when off.
					if (item.type == 2) {
						item.data = ((Boolean) item.data).booleanValue() ? falseValue
								: trueValue;
						item.setItem(0, new TextPart(((Boolean) item.data)
								.booleanValue() ? 0x20 : 0x1f));
						i = 0;
					} else if (item.type == 10) {
						// Radio group: data[0] holds the chosen index and data[1] all options.
						// Choosing the middle of three sets data[0] to 1, gives it icon 0x91 and
						// gives the others 0x90.
						Object[] data = (Object[]) item.data;
						TextLayout[] options = (TextLayout[]) data[1];
						for (int index = options.length - 1; index >= 0; index--) {
							if (item == options[index]) {
								data[0] = internInt(index);
								item.setItem(0, new TextPart(0x91));
							} else {
								options[index].setItem(0, new TextPart(0x90));
							}
						}
						i = 0;
					} else if (item.type == 15) {
						new TextInputHandler(menu, item);
						i = 0;
					} else if (item.type == 9) {
						// Drop-down: builds a popup inset by 12 pixels. Each option is a type 13
						// item carrying {data, item, menu}, so its action can write the choice
						// back. The current label is preselected.
						ScrollMenu chooser = new ScrollMenu(0, 0, getInt(0xcb) - 24,
								getCount() - 24, true);
						chooser.setLocation(12, 12);
						Object[] data = (Object[]) item.data;
						String[] labels = (String[]) data[1];
						int selected = ((Integer) data[0]).intValue();
						Object[] context = new Object[] { data, item, menu };
						for (int index = 0; index < labels.length; index++) {
							TextLayout option = new TextLayout(13, labels[index])
									.addText(-1, labels[index], 0, 0);
							option.data = context;
							chooser.addItem(option);
						}
						chooser.fitHeight();
						chooser.selectKey(labels[selected]);
						int savedScreenId = currentScreenId;
						// showScreenAligned runs with screen id 0 for the popup; the real id is restored
						// afterwards.
						currentScreenId = 0;
						showScreenAligned(chooser, 4);
						currentScreenId = savedScreenId;
						i = 0;
					} else {
						// Other item types run their action only if they are type 13; -1 means not
						// handled.
						i = item.type == 13 ? item.runAction() : -1;
					}
					// 0 means fully handled. Any other code is passed to dispatchCommand and also
					// returned as the action.
					if (i == 0) {
						return 0;
					}
					if (i != -1) {
						dispatchCommand(item);
						return i;
					}
				}
				if ((menu != null) && (menu.type != 2)
						&& (menu.id == -2)) {
					return cmdDelete(currentScreenId);
				}
				// Screen 4 on select: a public channel yields 63 when its log queue is empty and
				// ownStatus is nonzero, and 40 otherwise. A private channel defers to
				// openChat. With no channel, the flag at selectedGroup is toggled and 4
				// redraws.
				if (currentScreenId == 4) {
					savedSelections.removeKey(0x29);

					loadSelectedChat();
					Channel channel;
					if ((channel = currentItem) != null && !channel.isPhoneContact()) {
						if (channel.log.isQueueEmpty(true) && ownStatus != 0) {
							return 63;
						}
						return 40;
					}
					if ((channel != null) && (channel.isPhoneContact())) {
						return openChat();
					}
					if (selectedGroup >= 0) {
						int index = selectedGroup;
						expandedGroups.putByHash(index, getFlag(index) ? falseValue
								: trueValue);
						return 4;
					}
					return 0;
				}
				if (currentScreenId == 183) {
					return 0;
				}
				if ((currentScreenId == 40)
						&& (ownStatus != 0) && (!currentItem.isPhoneContact())) {
					return 63;
				}
				// Screen 165 stores the selected name. Draft folders, matched by either of the two
				// literal names, go to scheduleMove. Any other folder stores 168 and 165 and
				// returns 167.
				if (currentScreenId == 165) {
					putValue(3084, topScreenName());
					MailFolder folder = findById(getInt(3082));
					if (folder.name.equals("Drafts")
							|| folder.name.equals("Черновики")) {
						return scheduleMove(165, 3);
					}
					putIntValue(3453, 168);
					putIntValue(3454, 165);
					return 167;
				}
				if (currentScreenId == 185) {
					// Records the folder id of the chosen title in 3082 before sorting.
					putIntValue(3082, findByTitle(item.text).folderId);
					return cmdSetSort(185);
				}
				notifyIdle();
			}
		}
		return 0;
	}

	/**
	 * Returns the character of the first of the 12 slots whose setting is 11,
	 * or '\0' when there is none.
	 * 
	 * @return the character
	 */
	private static char findCharByFlag() {
		// Scans the twelve settings 51..62; slot i maps to keyChars[i].
		for (int i = 0; i < 12; i++) {
			if (getInt(51 + i) == 11)
				return keyChars[i];
		}
		return '\0';
	}

	/**
	 * Chooses the sound settings for an event and plays the sound.
	 * 
	 * @param result event kind
	 */
	public static final void selectSound(int result) {
		int mode = 0;

		// Maps event kinds to pairs of settings: 1→2, 0→4, 3→6, 4→8, 5→10, anything else 0. Kind 3
		// therefore reads sound getInt(72) and vibration getBoolean(73).
		if (result == 1) {
			mode = 2;
		} else if (result == 0) {
			mode = 4;
		} else if (result == 3) {
			mode = 6;
		} else if (result == 4) {
			mode = 8;
		} else if (result == 5) {
			mode = 10;
		}

		vibrateAndPlay(getInt(66 + mode), getBoolean(67 + mode));
	}

	/**
	 * Plays the selected sound, optionally vibrating; ignored when called
	 * again within 1.5 seconds.
	 * 
	 * @param index sound index, 0 for none
	 * @param vibrate whether vibration is enabled for the sound
	 */
	private static void vibrateAndPlay(int index, boolean vibrate) {
		long now;

		// Calls at t=1000 and t=2200 ms: the second is dropped because 1200 < 1500, and
		// lastSoundTime keeps 1000.
		if ((now = System.currentTimeMillis()) - lastSoundTime < 1500L) {
			return;
		}
		lastSoundTime = now;
		if (vibrate) {
			Display.getDisplay(getMidlet()).vibrate(250);
		}
		// Setting 80 mutes sound but still allows vibration.
		if ((index != 0) && (!getBoolean(80))) {
			// Resource path is "/" plus the name stored at 1014+index, plus ".mid".
			String path = "" + '/' + (String) getValue(index + 1014) + ".mid";
			// Each release step is guarded on its own, so a null or failed player still lets the
			// stream be closed.
			try {
				audioPlayer.stop();
			} catch (Throwable e) {
			}
			try {
				audioPlayer.close();
			} catch (Throwable e) {
			}
			audioPlayer = null;

			try {
				inputStream.close();
			} catch (Throwable e) {
			}
			inputStream = null;

			if ((inputStream = new Object().getClass().getResourceAsStream(path)) != null) {
				try {
					// If the player cannot be created the method returns and the opened stream
					// stays referenced until the next call.
					audioPlayer = Manager.createPlayer(inputStream, "audio/midi");
				} catch (Throwable e) {
					return;
				}
				// Realize, volume, prefetch and start are each guarded, so a failure in one step
				// still lets the others run.
				try {
					audioPlayer.realize();
				} catch (Throwable e) {
				}
				// Volume from setting 79 is applied only when setting 78 is on.
				if (getBoolean(78)) {
					try {
						((VolumeControl) audioPlayer.getControl("VolumeControl"))
								.setLevel(getInt(79));
					} catch (Throwable e) {
					}
				}
				try {
					audioPlayer.prefetch();
				} catch (Throwable e) {
				}
				try {
					audioPlayer.start();
				} catch (Throwable e) {
				}
			}
		}
	}

	private static int updateNotice(int wFlags, String message, String context) {

		noticePending = true;

		// Nothing is stored unless setting 49 or 50 is on.
		if ((getBoolean(49)) || (getBoolean(50))) {
			// Any flag, message or context also marks settings modified and raises flag 245.
			if ((wFlags > 0) || (message != null) || (context != null)) {
				setModified();
				putBoolean(245, true);
			}
			putIntValue(242, wFlags);
			if (message != null) {
				// Messages over 30 chars with a '<' past index 1 are cut before the char preceding
				// '<'. "…long note <b>" therefore loses " <b>".
				int lastIndexOf = message.lastIndexOf('<');
				putValue(243,
						message.length() > 30 && lastIndexOf > 1 ? message.substring(0,
								lastIndexOf - 1) : message);
				selectSound(0);
			}
			// Stored even when null, which clears the previous context.
			putValue(244, context);
		}

		return 0;
	}

	/**
	 * Completes and removes sessions older than 30 seconds.
	 * 
	 * @return the action to perform
	 */
	private static int purgeStaleEntries() {
		// expiredKeys is cleared and reused on each pass. Entries are removed only
		// after enumeration ends, so the vector being walked is not changed.
		if (pendingMessages.hashValues.size() > 0) {
			expiredKeys.removeAllElements();
			long now = System.currentTimeMillis();
			Enumeration keys = pendingMessages.hashKeys.elements();
			while (keys.hasMoreElements()) {
				Integer key = (Integer) keys.nextElement();
				Message2 message = (Message2) pendingMessages.get(key);
				// messageSendTimes maps each session message to its start time as a Long; older than
				// 30000 ms counts as expired.
				if (now
						- ((Long) messageSendTimes
								.get(message)).longValue() > 30000L) {
					Channel channel;
					ChatHistory log;
					if ((channel = (Channel) contactsByEmail.get(message.name)) != null
							&& !(log = channel.log).isQueueEmpty(false)) {
						log.postStatus(0, message);
					}
					expiredKeys.addElement(key);
				}
			}
			int size = expiredKeys.size();
			for (int i = 0; i < size; i++) {
				ChatHistory.clearPendingMark(removeSession(((Integer) expiredKeys
						.elementAt(i)).intValue()));
			}
			// Expiry while screen 40 is shown returns 40 so it is redrawn.
			if ((size > 0) && (currentScreenId == 40)) {
				return 40;
			}
		}
		return 0;
	}

	/**
	 * Removes the message from both session maps; returns null and changes nothing when the id is
	 * unknown.
	 */
	private static Message2 removeSession(int ePublish) {
		Message2 message;
		if ((message = (Message2) pendingMessages
				.getByHash(ePublish)) != null) {
			messageSendTimes.remove(message);
			pendingMessages.removeByHash(ePublish);
		}
		return message;
	}

	/**
	 * Linear scan of searchResults; returns the first profile whose login matches, or null.
	 */
	private static UserProfile findProfileByLogin(String login) {
		Enumeration profiles = searchResults.elements();
		UserProfile profile;
		do {
			if (!profiles.hasMoreElements()) {
				return null;
			}
			profile = (UserProfile) profiles.nextElement();
		} while (!profile.login.equals(login));
		return profile;
	}

	private static void sendSimpleRequest(String login, String name) {
		// Uses the own login stored at 246. The new profile is keyed by the packet's sequence
		// number so a reply can be matched later.
		Packer packet = Packer.createContactAdd(1048576, 103,
				(String) getValue(246), login, name, null);

		new UserProfile(0, (String) getValue(246), login, name)
				.store(packet.seq);

		enqueueMessage(packet);
	}

	/**
	 * Processes a status or delivery update packet.
	 * 
	 * @param pId session id
	 * @param data packet source
	 * @return the response code
	 */
	private static int handleSessionUpdate(int pId, DataReader data) {
		try {
			int code;
			// A code of 0 or a failed read falls through to the final removal and completion.
			if ((code = data.readIntLE()) != 0) {
				Message2 msg;
				if ((msg = (Message2) pendingMessages.getByHash(pId)) != null) {
					Channel channel;
					ChatHistory log;
					if ((channel = (Channel) contactsByEmail.get(msg.name)) != null
							&& !(log = channel.log).isQueueEmpty(false)) {
						int[] statusCodes = new int[] { 0, 32769, 32771,
								32772, 32773, 32774 };
						int status;
						// Looks the code up in the table. 32771 gives status 2, and an unknown
						// code leaves status at 6.
						for (status = 0; status < 6
								&& statusCodes[status] != code; status++) {
						}
						log.postStatus(status, msg);
					}

					removeSession(pId);
				}

				// Called with null when the id has no session.
				ChatHistory.clearPendingMark(msg);
				return 0;
			}
		} catch (Throwable th) {
		}
		ChatHistory.clearPendingMark(removeSession(pId));

		return 0;
	}

	/**
	 * Parses a message body packet and enqueues received messages.
	 * 
	 * @param r packet source
	 * @return the response code
	 */
	private static int parseMessageBody(DataReader r) throws IOException {

		// The first two ints are passed to createDeleteOffline and that packet is enqueued before the
		// body is parsed.
		enqueueMessage(Packer.createDeleteOffline(r.readIntLE(),
				r.readIntLE()));
		String text = r.readString();
		String header = null;
		ObjectUtils headers = new ObjectUtils();
		int length = text.length();
		StringBuffer buffer = new StringBuffer();
		int m = 0;
		int j = 0;
		// state 0 reads a header name, state 1 its value, state 2 ends the headers
		while ((j < length) && (m != 2)) {
			char c = text.charAt(j);
			switch (m) {
			case 0:
				// A newline with an empty name buffer is the blank line that ends the headers.
				if ((c == '\n') && (buffer.length() == 0)) {
					m = 2;
				} else if (c == ':') {
					header = buffer.toString();
					buffer.setLength(0);
					m = 1;
					// Also skips the char after the colon, so "From: a" yields "a".
					j++;
				} else {
					buffer.append(c);
				}
				break;
			case 1:
				if (c == '\n') {
					headers.put(header, buffer.toString());
					buffer.setLength(0);
					m = 0;
				} else {
					buffer.append(c);
				}
				break;
			case 2:
			}
			j++;
		}
		buffer.setLength(0);
		buffer.append("--");
		buffer.append(headers.get("Boundary"));
		String boundary = buffer.toString();
		buffer.setLength(0);
		// The body runs until "--" plus the Boundary header. In "…\n\nhi\n--X" with Boundary X,
		// the body is "hi\n".
		while ((j < length) && (!text.startsWith(boundary, j))) {
			buffer.append(text.charAt(j++));
		}
		// X-MRIM-Flags is read as hexadecimal.
		int wFlags = Integer.parseInt((String) headers
				.get("X-MRIM-Flags"), 16);
		Message2 message;
		// The message is queued only when applyUpdate does not consume it.
		if (!applyUpdate(
				message = new Message2(wFlags, (String) headers
						.get("From"), buffer.toString(), "",
						true), false)) {
			queueEvent(message);
		}
		return 0;
	}

	/**
	 * Clears the values that updateNotice sets.
	 */
	private static void resetStatusFields() {
		putBoolean(245, false);
		putIntValue(242, 0);
		putValue(243, null);
		putValue(244, null);
	}

	private static int handleMailEntries(DataReader r) {
		Vector mailEntries = new Vector();
		try {
			// A leading 1 means a table follows. Read errors are swallowed, keeping any rows
			// already read.
			if (r.readIntLE() == 1) {
				readMailEntries(r, mailEntries);
			}
		} catch (Throwable localThrowable) {
		}
		if (mailEntries.size() > 0) {
			// Only the first entry is used. It is added as a type 102 channel with bit 0x10000
			// unless its login is already listed.
			UserProfile entry = (UserProfile) mailEntries.elementAt(0);
			mailEntries.removeElementAt(0);
			if (findByKey(entry.login) == null) {
				Channel mailChannel = new Channel(102, entry, false, false);
				mailChannel.flags |= 0x10000;
				addEntry(mailChannel);
				// Returns 4 so the list screen is redrawn when it is showing.
				if (currentScreenId == 4) {
					return 4;
				}
			}
		}
		return 0;
	}

	private static final void readMailEntries(DataReader r, Vector accounts)
			throws IOException {
		// Layout: column count, row count, mail type, column names, then row count × column count
		// strings.
		int columnCount = r.readIntLE();
		int messagesCount = r.readIntLE();
		int wMailType = r.readIntLE();
		SyncQueue columns = new SyncQueue();
		for (int i = 0; i < columnCount; i++) {
			columns.push(r.readString());
		}
		SyncQueue row = new SyncQueue();
		for (int i = 0; i < messagesCount; i++) {
			// The same row queue is cleared and refilled for each record.
			row.clear();
			for (int j = 0; j < columnCount; j++) {
				row.push(r.readString());
			}
			accounts.addElement(new UserProfile(wMailType, columns, row));
		}
	}

	/**
	 * Adds a UI command to a text box.
	 * 
	 * @param box UI object
	 * @param command UI command
	 */
	public static final void addBoxCommand(TextBox box, Command command) {
		box.addCommand(command);
		// Only the shared box is tracked, so obtainTextBox can strip its commands later.
		if (box == inputBox) {
			inputBoxCommands.addElement(command);
		}
	}

	private static void replaceBoxCommand(TextBox box, Command command, Command replacement) {
		box.removeCommand(command);
		box.addCommand(replacement);
		// Keeps inputBoxCommands matching the shared box's commands.
		if (box == inputBox) {
			inputBoxCommands.removeElement(command);
			inputBoxCommands.addElement(replacement);
		}
	}

	/**
	 * Prepares a TextBox to hold a string.
	 * 
	 * @param title text box heading
	 * @param text text box default string value
	 * @param maxSize maximum size for the text box to accept
	 * @param constraints kind of text box wanted
	 */
	public static final TextBox obtainTextBox(String title, String text,
			int maxSize, int constraints) {
		// Without a shared box every call returns a new box, which is not stored.
		if (inputBox == null) {
			return new TextBox(title, text, maxSize, constraints);
		}
		try {
			TextBox box;
			(box = inputBox).setString(null);
			box.setCommandListener(null);
			box.setConstraints(constraints);
			box.setTitle(title);
			box.setString(text);
			box.setMaxSize(maxSize);
			box.setInitialInputMode(null);

			// Removes commands left by the previous user of the box.
			Vector commands = inputBoxCommands;
			while (commands.size() > 0) {
				box.removeCommand((Command) commands.firstElement());
				commands.removeElementAt(0);
			}
			return box;
		} catch (Throwable e) {
			// Any failure while reconfiguring replaces the shared box with a new one and forgets
			// its commands.
			inputBoxCommands.removeAllElements();

			return inputBox = new TextBox(title, text, maxSize, constraints);
		}
	}

	/**
	 * Draws the summary status bar.
	 * 
	 * @param g target canvas
	 * @param turn screen mode; 4 highlights the first tab
	 */
	public static final void drawStatusBar(SpriteCanvas g, int turn) {
		// Left tab shows the login with a status icon, and the right tab shows value 377 with icon
		// 149.
		String notice = currentLogin();

		String status = (String) getValue(377);
		int width = getInt(203);
		int noticeWidth = measureLabel(status);
		int statusWidth;
		// The left tab shrinks when both don't fit. With width 240, right 80 and left 170: 250 >
		// 231, so the left tab gets 151.
		if ((statusWidth = measureLabel(notice)) + noticeWidth > width - 9)
			statusWidth = width - 9 - noticeWidth;
		// Mode 4 highlights the left tab; otherwise the right tab is highlighted.
		boolean notifyMode = turn == 4;
		drawLabelBox(g, false, statusIcon(ownStatus, chosenStatusName), notice,
				notifyMode, 8, statusWidth);
		drawLabelBox(g, true, 149, status, notifyMode ? false : true,
				8 + statusWidth + 1, noticeWidth);
	}

	private static final int measureLabel(String text) {
		// Adds 21 pixels for the icon and borders.
		return getHolder(1).textWidth(text) + 21;

	}

	private static final void drawLabelBox(SpriteCanvas g, boolean flag,
			int icon, String textString, boolean notifyMode, int offset,
			int width) {
		// Clipped to the tab so a shortened tab cuts its label.
		g.setClip(offset, 0, width, 100);

		SpriteCanvas visual = getHolder(1);

		String label = textString;

		int fontHeight;
		// Tabs are at least 16 pixels tall to fit the icon.
		if ((fontHeight = visual.font.getHeight()) <= 16) {
			fontHeight = 16;
		}
		int offsetBottom = fontHeight + 3;

		int left = offset;

		int currOffset;
		// Setting 44 selects the color set; border and fill are read at offsets 0x161 and 0x166
		// from it.
		int borderColor = getInt((currOffset = getInt(44)) + 0x161);

		int fillColor = getInt(currOffset + 0x166);

		g.setColor(borderColor);
		g.drawLine(offset, offsetBottom, offset, 6);
		left += 4;
		// A diagonal from (offset,6) to (offset+4,2) forms the tab's slanted top-left corner.
		g.drawLine(offset, 6, left, 2);

		int square = visual.textWidth(label) + 16 - 1;

		g.drawLine(left, 2, left + square, 2);
		g.drawLine(left + square + 1, 2, left + square + 1, offsetBottom);

		g.setColor(notifyMode ? 16777215 : fillColor);
		// The first four fill rows start further right each row, following the slant.
		for (int t = 1; t <= 4; t++) {
			g.drawLine(left - t + 1, t + 2, left + square, t + 2);
		}

		for (int i = 4; i < fontHeight + 2; i++) {
			g.drawLine(left - 3, i + 2, left + square, i + 2);
		}
		// A highlighted tab has no bottom line, so it joins the area below.
		if (!notifyMode) {
			g.setColor(borderColor);
			g.drawLine(offset, offsetBottom, left + square, offsetBottom);
		}

		boolean showIcon = true;
		// True during the second 750 ms of each 1500 ms cycle.
		boolean periodicBlink = System.currentTimeMillis() % 1500L >= 750L;

		// Right tab icon blinks while 242 is positive and setting 49 is on.
		if ((flag) && (getInt(242) > 0) && (periodicBlink)
				&& (getBoolean(49))) {
			showIcon = false;
		}
		// Left tab alternates between hidden and icon 9 while anything is pending.
		if ((!flag) && (anyPending())) {
			if (periodicBlink) {
				showIcon = false;
			} else {
				icon = 9;
			}
		}
		if (showIcon) {
			g.drawIcon(icon, offset + 1, offsetBottom - 15);
		}
		g.setColor(0);
		g.setFont(visual);
		g.drawText(label, offset + 16 + 1, 3, 20);
	}

	private static void showAlertDialog() {
		// The array is passed to the background task and also stored at 3031; the current time
		// goes to 63 and the records are saved.
		Object[] data = new Object[] { readAppProperty(327), null };

		new BackgroundTask(3, data);

		putValue(3031, data);
		putLong(63, System.currentTimeMillis());

		saveRecords();
	}

	/**
	 * Asks the platform to open the stored request.
	 * 
	 * @return always <code>false</code>
	 */
	private static boolean tryPlatformRequest() {
		try {
			((MIDlet) getMidlet()).platformRequest((String) getValue(65));
			throw new Throwable();
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	private static boolean parseVersionLine(byte[] href) {
		try {
			int n = href.length;
			String[] params = new String[3];
			if (n > 0) {
				int qi = 0;
				StringBuffer textBuffer = new StringBuffer();
				char ch;
				// Bytes are decoded as cp1251. The first two space-terminated fields go to
				// params[0] and params[1], and after two fields spaces are kept.
				for (int j = 0; j < n; j++)
					if (((ch = cp1251ToChar(href[j])) == ' ')
							&& (qi != 2)) {
						params[qi++] = textBuffer.toString();
						textBuffer.setLength(0);
					} else {
						textBuffer.append(ch);
					}
			}
			// A line "2.10 U " gives version "2.10" and request "U". It returns true only if 2.10
			// is newer than the own version from property 257.
			int oldVersion = parseVersionNumber(readAppProperty(257));

			int newVersion = parseVersionNumber(params[0]);

			putValue(64, params[0]);

			putValue(65, params[1]);

			// 531 receives the prefix stored at 530 followed by the new version.
			putValue(531, (String) getValue(530) + params[0]);

			if (newVersion > oldVersion) {
				return true;
			}
			return false;
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	private static final int parseVersionNumber(String ver) {
		int value = 0;
		int batch = 0;
		// Each dot-separated group is a base-100 digit, so groups must stay below 100. "2.10.3"
		// becomes 21003, and non-digits are ignored.
		for (int i = 0; i < ver.length(); i++) {
			char ch;
			if ((ch = ver.charAt(i)) == '.') {
				value = value * 100 + batch;
				batch = 0;
			} else if ((ch >= '0') && (ch <= '9')) {
				batch = batch * 10 + ch - 48;
			}
		}
		return value * 100 + batch;
	}

	/**
	 * Initialize contact list depending on settings.
	 */
	public static final void initMenuHeights() {
		int mode;
		// Setting 0x2d: 0 gives margin 8, 1 gives 0, anything else 16.
		int margin = (mode = getInt(0x2d)) == 0 ? 8 : mode == 1 ? 0 : 16;
		SpriteCanvas k;
		putValue(269, k = new SpriteCanvas(0, margin));
		putValue(270, new SpriteCanvas(1, margin));
		// The third canvas reuses the first unless setting 37 is on.
		putValue(271, getBoolean(37) ? new SpriteCanvas(2, margin) : k);
		
		// Row height is the first font's height plus 2.
		putIntValue(205, k.font.getHeight() + 2);
	}

	/**
	 * Returns the icon for the given status.
	 * 
	 * @param status status
	 * @param statusId the status's id string
	 * @return the icon index
	 */
	public static final int statusIcon(int status, String statusId) {
		// High bit gives 6; 1→4, 2→5, 0→3. Other values except 4 give 7. For 4 the status id picks
		// 120 or 121 when it matches value 198 or 199, else 4.
		if ((status & 0x80000000) != 0)
			return 6;
		if (status == 1) {
			return 4;
		}
		if (status == 2) {
			return 5;
		}
		if (status == 0) {
			return 3;
		}
		if (status != 4) {
			return 7;
		}
		if (((String) getValue(198)).equals(statusId)) {
			return 120;
		}
		if (((String) getValue(199)).equals(statusId)) {
			return 121;
		}
		return 4;
	}

	/**
	 * Creates a text view for the given string, wrapping it to the view width.
	 * 
	 * @param s string
	 * @return the view
	 */
	private static ScrollMenu wrapScreenText(String s) {

		String value;

		String string;

		String cols[];

		int full = getInt(203);

		ScrollMenu vHost = new ScrollMenu(2, currentScreenId, full, getCount());

		SpriteCanvas font = getHolder(1);
		Vector vector = new Vector();

		value = s;
		if (font.textWidth(value) <= full - 2) {
			vector.addElement(value);
		} else {
			string = value + ' ';
			int i = 0;
			// Lines start with value 330; words, each with its trailing space, are added greedily
			// while the line fits in full-2 pixels.
			String rest2 = (String) getValue(330);

			// break the text into lines at spaces
			do {
				i = string.indexOf(' ');
				value = string.substring(0, i + 1);
				if (font.textWidth(rest2) + font.textWidth(value) <= full - 2) {
					rest2 = rest2 + value;
				} else {
					vector.addElement(rest2);
					rest2 = value;
				}
			} while ((string = string.substring(i + 1)).length() > 0);

			if (rest2.length() > 0)
				vector.addElement(rest2);
		}

		vector.copyInto(cols = new String[vector.size()]);
		vHost.label = s;
		return vHost;
	}

	/**
	 * Creates a menu to display the stored message given.
	 * 
	 * @param kind desired type of view
	 * @param id id of the stored string
	 * @return the menu
	 */
	private static ScrollMenu createScreenFromRes(int kind, int id) {
		return createScreenEntry(kind, (String) getValue(id), true);
	}

	/**
	 * Creates a menu to display the specified message.
	 * 
	 * @param kind desired type of view
	 * @param text String
	 * @param p1 flag
	 * @return the menu
	 */
	private static final ScrollMenu createScreenEntry(int kind, String text,
			boolean p1) {
		return new ScrollMenu(0, currentScreenId, getInt(0xcb),
				getCount(), p1).setHeader(kind,
						text);
	}

	/**
	 * Creates a menu to display the specified dialog.
	 * 
	 * @param kind desired type of view
	 * @param text String
	 * @return the menu
	 */
	private static ScrollMenu createInfoScreen(int kind, String text) {
		// Same geometry as createDialogScreen, since 0xcb is 203; only the false flag passed to
		// ScrollMenu differs.
		return new ScrollMenu(0, currentScreenId, getInt(203) - 24,
				getCount() - 24, false).setLocation(12, 12)
				.setHeader(kind, text);
	}

	/**
	 * Creates a menu to display the specified notification.
	 * 
	 * @param kind desired type of view
	 * @param text String
	 * @return the menu
	 */
	private static ScrollMenu createDialogScreen(int kind, String text) {
		return new ScrollMenu(0, currentScreenId, getInt(0xcb) - 24,
				getCount() - 24, true).setLocation(12, 12)
				.setHeader(kind, text);
	}
}

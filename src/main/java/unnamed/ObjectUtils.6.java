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
package unnamed;
import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Holds the static state that the loop and its helper methods read and write. Instances such as
 * savedScreens and previousScreenIds also serve as keyed tables through updateEntry and removeKey,
 * keyed here by screen id.
 */
public final class ObjectUtils
{
    private Vector items = new Vector<>();
    private Vector children = new Vector<>();
    private static int keyState;
    private static int keyRepeat;
    /**
     * Source of all work for runLoop, polled once per pass; a null result means the pass has
     * nothing to handle. An int[] is an input event whose element 0 gives its kind, a Packer goes
     * to handlePacket, and any other object goes to getEvent.
     */
    public static EventQueue eventQueue;
    private static Vector cachedNames;
    private static ObjectUtils instance;
    private static Store store;
    public static ObjectUtils labels;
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
    /**
     * While set, bound key actions other than 11 and 12 yield 0, and unbound key presses and
     * pointer taps are ignored. In this method only bound action 11 clears it.
     */
    private static boolean blocked;
    public static EventQueue requestQueue;
    /**
     * Maps a screen id to the id that was current when that screen was last entered; it is written
     * on every screen switch.
     */
    public static ObjectUtils previousScreenIds;
    /**
     * Maps a screen id to the top screen's name, saved when that screen is left or rebuilt.
     * Several page screens remove their own entry just before being shown.
     */
    public static ObjectUtils savedScreens;
    /**
     * Id of the screen built last. Setting it to -1 makes the next comparison with
     * savedScreenIndex differ, so the target screen is built again even when its id has not
     * changed.
     */
    private static int currentScreenId;
    /**
     * Target screen id. It survives from pass to pass, so an event that yields 0 leaves it equal
     * to currentScreenId and no switch happens.
     */
    private static int savedScreenIndex;
    /**
     * A value of zero disables several item actions and option bits. Screen 3 reads its sign and
     * the values 0, 1, 2 and 4, and screen 119 resets it to 0.
     */
    private static int cachedCount;
    /**
     * Item that the item screens work on; this loop reads its local, online, status, type, owner,
     * flags, start, end, name and storage data.
     */
    private static Record currentItem;
    /**
     * Sent with the login packet built for screen 92, together with selectedName.
     */
    public static int selectedNumber;
    /**
     * Compared with values 198 and 199 when screen 3 is built with a count of 4, and sent with the
     * login packet of screen 92.
     */
    private static String selectedName;
    /**
     * Slot whose options screen 43 offers; slots numbered up to 20 can get extra option bits
     * there.
     */
    private static int selectedSlot;
    private static Entry pendingEntry;
    /**
     * Parsed from the top screen's name when action 6 fires on screen 73; screen 107 later opens
     * its key.
     */
    private static Entry selectedEntry;
    public static MainCanvas canvas;
    /**
     * Only the first twelve entries are compared. The entry at index i binds the action stored
     * under i + 51, so index 0 reads 51 and index 11 reads 62.
     */
    public static int[] keyCodes;
    /**
     * Held while one event is handled and the resulting screen is built. Repainting and sleeping
     * happen outside it, so other code that synchronizes on the same object can run between
     * passes.
     */
    public static Object lock;
    /**
     * Set by input kind 7 when the top screen's id is -2; this method never clears it.
     */
    private static boolean busy;
    public static Vector history;
    public static ObjectUtils captions;
    public static ObjectUtils tooltips;
    public static TextBox textBox;
    public static Vector commands;
    /**
     * Set to 40 when screen 63 replaces the canvas with the text box.
     */
    private static int returnScreenId;
    /**
     * Filled from alertTitle, and authPass from alertMessage, when action 11 lifts the block while
     * flag 39 is set.
     */
    private static String authUser;
    private static String authPass;
    public static Stack inputStack;
    /**
     * With alertMessage, either shown through canvas.showAlert or copied into authUser and
     * authPass when action 11 lifts the block.
     */
    private static String alertTitle;
    private static String alertMessage;
    private static String statusText;
    private static HttpConnection connection;
    /**
     * When set, screen 162 sends its request even while activeRequests() is non-zero.
     */
    private static boolean forceRequest;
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
                            if ((event = eventQueue.poll()) != null) {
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
                                                // straight to handleItem.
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
                                                            // except 0, 11, 12 and the default checks blocked
                                                            // first and returns 0 while it is set.
                                                            switch (action) {
                                                                case 0:
                                                                    result = 0;
                                                                    break;
                                                                case 1:
                                                                    if (!blocked) {
                                                                        result = 1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 2:
                                                                    if (!blocked) {
                                                                        // Action 2 requests screen 4 only while flag 125 is
                                                                        // set. Action 3 uses the same flag but returns
                                                                        // whatever id cmdDelete(1) yields.
                                                                        result = getBoolean(125) ? 4 : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 3:
                                                                    if (!blocked) {
                                                                        result = getBoolean(125) ? cmdDelete(1) : 0;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 4:
                                                                    if (!blocked) {
                                                                        result = 7;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 5:
                                                                    if (!blocked) {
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
                                                                    if (!blocked) {
                                                                        // On screen 73 the top screen's name is parsed into
                                                                        // selectedEntry, its name and key are published
                                                                        // under 109 and 108, and screen 103 is requested.
                                                                        if (currentScreenId == 73) {
                                                                            selectedEntry = parseEntry(topScreenName());
                                                                            putValue(109, (Object) selectedEntry.name);
                                                                            putValue(108, (Object) selectedEntry.key);
                                                                            result = 103;
                                                                            break;
                                                                        }
                                                                        // On screen 4, loadCurrent runs before the checks
                                                                        // below read cachedCount and currentItem.
                                                                        if (currentScreenId == 4) {
                                                                            loadCurrent();
                                                                        }
                                                                        // Screen 85 is requested only from screens 4, 40,
                                                                        // 41, 93 and 64, and only with a non-zero
                                                                        // cachedCount and a current item that exists and is
                                                                        // not local; any failed condition yields 0. Before
                                                                        // returning 85, the current screen is prepared and
                                                                        // its options are applied.
                                                                        if (currentScreenId != 4 && currentScreenId != 40
                                                                                && currentScreenId != 41 && currentScreenId != 93
                                                                                && currentScreenId != 64 || cachedCount == 0
                                                                                || currentItem == null || currentItem.isLocal()) {
                                                                            result = 0;
                                                                            break;
                                                                        }
                                                                        prepareScreen(currentScreenId);
                                                                        applyOptions(currentScreenId);
                                                                        result = 85;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 7:
                                                                    if (!blocked) {
                                                                        // Actions 7 to 10 move the selection or page of the
                                                                        // top screen, if there is one. They return -1, so
                                                                        // the screen is kept and the key goes nowhere else.
                                                                        if (screen != null) {
                                                                            screen.selectPrevious();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 8:
                                                                    if (!blocked) {
                                                                        if (screen != null) {
                                                                            screen.selectNext();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 9:
                                                                    if (!blocked) {
                                                                        if (screen != null) {
                                                                            screen.pageUp();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 10:
                                                                    if (!blocked) {
                                                                        if (screen != null) {
                                                                            screen.pageDown();
                                                                        }
                                                                        result = -1;
                                                                        break;
                                                                    }
                                                                    result = 0;
                                                                    break;
                                                                case 11:
                                                                    // Action 11 also works while blocked. It clears
                                                                    // blocked and then either copies the pending alert
                                                                    // title and message into authUser and authPass (flag
                                                                    // 39 set) or shows them on the canvas. When not
                                                                    // blocked it calls flushPending instead. In both
                                                                    // cases it returns -1.
                                                                    if (blocked) {
                                                                        blocked = false;
                                                                        if (getBoolean(39)) {
                                                                            String title1 = alertTitle;
                                                                            String message1 = alertMessage;
                                                                            authUser = title1;
                                                                            authPass = message1;
                                                                        } else {
                                                                            canvas.showAlert(alertTitle, alertMessage);
                                                                        }
                                                                    } else {
                                                                        flushPending();
                                                                    }
                                                                    result = -1;
                                                                    break;
                                                                case 12:
                                                                    // Action 12 ignores blocked and passes null to
                                                                    // Display.setCurrent, which MIDP treats as a request
                                                                    // to move the application to the background; the
                                                                    // screen id does not change.
                                                                    Display.getDisplay(getMidlet()).setCurrent(null);
                                                                    result = 0;
                                                                    break;
                                                                case 13:
                                                                    if (!blocked) {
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
                                                                    if (!blocked) {
                                                                        // Action 14 requests screen 3, whose menu depends on
                                                                        // cachedCount.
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
                                                // No binding gave a result. Unless blocked, the key
                                                // goes to handleItem with its game action and
                                                // long-press flag, and that method's return value is
                                                // the requested screen. While blocked, the plain
                                                // break leaves the dispatch switch and nextId
                                                // becomes 0.
                                                if (!blocked) {
                                                    nextId = handleItem(gameAction, longPress);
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
                                            // is y. The whole tap is ignored while blocked.
                                            if (!blocked) {
                                                int px = data[1];
                                                int py = data[2];
                                                int pointerX = px;
                                                int handled;
                                                // Taps below the content area page left or right in full screen mode
                                                if (getBoolean(39) && py > getCount()) {
                                                    // Example: if value 203 holds 240, taps with x below
                                                    // 120 call scrollUp and all others call scrollDown.
                                                    // Taps handled here never reach the top screen.
                                                    if (pointerX < getInt(203) >> 1) {
                                                        scrollUp();
                                                    } else {
                                                        scrollDown();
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
                                        // Kinds 4 and 5 scroll without checking blocked and then
                                        // fall through to nextId 0.
                                        case 4:
                                            scrollUp();
                                            break;
                                        case 5:
                                            scrollDown();
                                            break;
                                        // Kind 6 always requests screen 119, which also sets
                                        // cachedCount to 0 when it is built.
                                        case 6:
                                            nextId = 119;
                                            break resolve;
                                        // Kind 7 sets busy when the top screen's id is -2. On
                                        // screen 4 or 40 it requests the current id, which
                                        // rebuilds that screen; on any other screen it yields 0.
                                        case 7:
                                            {
                                                ScrollMenu screen;
                                                if ((screen = topScreen()) != null && screen.id == -2) {
                                                    busy = true;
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
                            savedScreenIndex = requested;
                        }
                        // Asking for the screen already shown saves its top screen name under its
                        // own id and sets currentScreenId to -1, so the check below differs and
                        // the screen is built again. Example: on screen 4, action 13 returns 4;
                        // the name is saved under 4, currentScreenId becomes -1, the target stays
                        // 4, and screen 4 is rebuilt.
                        if (requested == currentScreenId && requested != 0) {
                            savedScreens.updateEntry(currentScreenId, (Object) topScreenName());
                            currentScreenId = -1;
                            savedScreenIndex = requested;
                        }
                        int target = savedScreenIndex;
                        // Switch to the requested screen
                        if (currentScreenId != target) {
                            // Pending work is dispatched before the screen being left gives up its
                            // name and its id is recorded as the target's predecessor. Both
                            // records use currentScreenId, so they must come before it is
                            // overwritten.
                            dispatchPending();
                            savedScreens.updateEntry(currentScreenId, (Object) topScreenName());
                            previousScreenIds.updateEntry(target, new Integer(currentScreenId));
                            // Only screens 40, 41 and 93 leave InputState.editing set; every other
                            // switch clears it.
                            InputState.editing = target == 40 || target == 41 || target == 93;
                            currentScreenId = target;
                            // Each case fills the numbered values its screen reads and then shows
                            // it. Ids without a case change only currentScreenId.
                            switch (savedScreenIndex) {
                                case 1:
                                    updateFlags();
                                    break;
                                // Screen 2 shows its menu, pauses MainCanvas, clears flag 168, and
                                // replaces cachedNames and instance with new empty objects. It
                                // then clears the current login and calls saveLogins.
                                case 2:
                                    {
                                        showMenu(2537);
                                        MainCanvas.paused = true;
                                        putBoolean(168, false);
                                        cachedNames = new Vector<>();
                                        instance = new ObjectUtils();
                                        setCurrentLogin(null);
                                        saveLogins();
                                        break;
                                    }
                                case 3:
                                    {
                                        // Screen 3 publishes flags from cachedCount before its
                                        // menu: 130 when the sign bit is set, 126 for 1, 128 for
                                        // 2, 131 for 0. For a count of 4 it sets 127 or 129 when
                                        // selectedName equals value 198 or value 199.
                                        int count = cachedCount;
                                        putBoolean(130, (count & 0x80000000) != 0);
                                        putBoolean(126, count == 1);
                                        putBoolean(128, count == 2);
                                        putBoolean(131, count == 0);
                                        String name = selectedName;
                                        putBoolean(127, count == 4 && name.equals((String) getValue(198)));
                                        putBoolean(129, count == 4 && name.equals((String) getValue(199)));
                                        showMenu(2542);
                                        break;
                                    }
                                case 4:
                                    {
                                        // Screen 4 saves value 366 as the name for screen 1,
                                        // submits a freshly built set of menu items, and shows the
                                        // list.
                                        savedScreens.updateEntry(1, (Object) (String) getValue(366));
                                        submit(createMenuItems());
                                        showList(2547);
                                        break;
                                    }
                                case 5:
                                    showMessage(2551);
                                    break;
                                case 6:
                                    showMessage(2556);
                                    break;
                                case 7:
                                    {
                                        // Screen 7's menu mask is 1663 when cachedCount is 0.
                                        // Otherwise it is 1919, which adds bit 256, or 2047 when
                                        // flag 192 is also set, which adds bit 128 as well.
                                        int mask = 1663;
                                        if (cachedCount != 0) {
                                            mask = 1919;
                                            if (getBoolean(192)) {
                                                mask = 2047;
                                            }
                                        }
                                        showMenuWithFlags(2561, mask);
                                        break;
                                    }
                                case 8:
                                    showMenu(2566);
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
                                    showMenu(2571);
                                    break;
                                case 10:
                                    showQuestion(2576);
                                    break;
                                case 11:
                                    // Screen 11 joins value 465, value 94 and a closing "'?" into
                                    // value 122, the text its question shows. Screens 68, 71 and
                                    // 77 build the same kind of text from other values.
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(465)).append((String) getValue(94))
                                            .append("'?").toString());
                                    showQuestion(2582);
                                    break;
                                case 12:
                                    showMenu(3598);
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
                                        // savedScreens just before being shown; menus, messages
                                        // and questions keep theirs.
                                        savedScreens.removeKey(21);
                                        showPage(2588);
                                        break;
                                    }
                                case 22:
                                    savedScreens.removeKey(22);
                                    showPage(2593);
                                    break;
                                case 23:
                                    showMenu(2598);
                                    break;
                                case 24:
                                    showMenu(2603);
                                    break;
                                case 25:
                                    openBrowser();
                                    break;
                                case 26:
                                    savedScreens.removeKey(26);
                                    showPage(2612);
                                    break;
                                case 27:
                                    openEditor();
                                    break;
                                case 28:
                                    savedScreens.removeKey(28);
                                    showPage(2621);
                                    break;
                                case 29:
                                    savedScreens.removeKey(29);
                                    showPage(2626);
                                    break;
                                case 32:
                                    {
                                        // The price is a count of hundredths. For 1234 the text is
                                        // "12", then value 297, then twoDigits(34).
                                        int price = getInt(84);
                                        putValue(193, (Object) new StringBuffer().append(price / 100).append((String) getValue(297))
                                                .append(twoDigits(price % 100)).toString());
                                        savedScreens.removeKey(32);
                                        showPage(2631);
                                        break;
                                    }
                                case 33:
                                    savedScreens.removeKey(33);
                                    showPage(2636);
                                    break;
                                case 34:
                                    {
                                        // Screens 34 and 35 differ only in the first argument
                                        // passed to countBytes (1 here, 0 there) and in the value
                                        // copied to 399. The counts for second argument 1 and 0
                                        // are formatted under 91 and 92.
                                        int sentBytes = countBytes(1, 1);
                                        putValue(91, (Object) formatSize(sentBytes));
                                        int receivedBytes = countBytes(1, 0);
                                        putValue(92, (Object) formatSize(receivedBytes));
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
                                        copyText(399, 397);
                                        showMenu(2641);
                                        break;
                                    }
                                case 35:
                                    {
                                        int sentBytes = countBytes(0, 1);
                                        putValue(91, (Object) formatSize(sentBytes));
                                        int receivedBytes = countBytes(0, 0);
                                        putValue(92, (Object) formatSize(receivedBytes));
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
                                        copyText(399, 398);
                                        showMenu(2646);
                                        break;
                                    }
                                case 36:
                                    // Screens 36 and 57 show their progress view and then call
                                    // startLoading.
                                    showProgress(2651);
                                    startLoading();
                                    break;
                                case 40:
                                    openDetails();
                                    break;
                                case 41:
                                    {
                                        // Mask for screen 41, when cachedCount is non-zero. A
                                        // non-local item starts at 34, becomes 1058 when online,
                                        // and 1066 when online with a status longer than two
                                        // characters. Online items of type 101 then add 64 or 128
                                        // depending on whether owner equals currentLogin(). Other
                                        // online items add 256 when unsynced. Offline items add
                                        // 64. Online items with changes add 4. A local item starts
                                        // at 5128.
                                        int mask = 0;
                                        Record item = currentItem;
                                        if (cachedCount != 0) {
                                            if (!item.isLocal()) {
                                                mask = 34;
                                                if (item.online) {
                                                    mask = 1058;
                                                    if (item.status != null && item.status.length() > 2) {
                                                        mask = 1066;
                                                    }
                                                }
                                                if (item.online) {
                                                    if (item.type == 101) {
                                                        mask |= item.owner.equals(currentLogin()) ? 64 : 128;
                                                    } else if (!item.isSynced()) {
                                                        mask |= 0x100;
                                                    }
                                                } else {
                                                    mask |= 0x40;
                                                }
                                                if (item.online && item.hasChanges()) {
                                                    mask |= 4;
                                                }
                                            } else {
                                                mask = 5128;
                                            }
                                        }
                                        // These bits apply whatever cachedCount is. Non-local
                                        // items add 0x810 (2064); local items whose storage fails
                                        // isAvailable(true) add 0x6000. A value other than 40
                                        // under 2667 adds 1. Example: an online type-101 item
                                        // owned by the current login, status "abc", no changes:
                                        // 1066 | 64 = 1130, | 2064 = 3194, | 1 = 3195.
                                        if (!item.isLocal()) {
                                            mask |= 0x810;
                                        } else if (!item.storage.isAvailable(true)) {
                                            mask |= 0x6000;
                                        }
                                        if (getInt(2667) != 40) {
                                            mask |= 1;
                                        }
                                        // An empty mask is replaced by 32768, so showOptions
                                        // always receives at least one bit.
                                        if (mask == 0) {
                                            mask = 32768;
                                        }
                                        showOptions(2662, mask);
                                        break;
                                    }
                                case 43:
                                    {
                                        int slot;
                                        // Screen 43 starts from 2 for a used slot or 1 for a free
                                        // one. A non-zero cachedCount adds 4, slots up to 20 then
                                        // add 8, and such a slot with slotState 0 adds 16.
                                        // Example: used slot 5, state 0, with cached items gives
                                        // 2|4|8|16 = 30.
                                        int mask = isSlotUsed(slot = selectedSlot) ? 2 : 1;
                                        if (cachedCount != 0) {
                                            mask |= 4;
                                            if (slot <= 20) {
                                                mask |= 8;
                                                if (slotState(slot) == 0) {
                                                    mask |= 0x10;
                                                }
                                            }
                                        }
                                        showOptions(2668, mask);
                                        break;
                                    }
                                case 44:
                                    {
                                        showProgress(2674);
                                        // Screen 44 fills up to 16 request fields, leaves the
                                        // unset ones null, and submits them through
                                        // Packer.fromFields. Slots 6 and 10 stay null on both
                                        // paths.
                                        String[] fields = new String[16];
                                        String query;
                                        // Non-empty text under 172 takes the quick path, where
                                        // only fields 0 and 1 are set.
                                        if ((query = getString(172)).length() > 0) {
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
                                            if ((first = getString(180)).length() > 0) {
                                                fields[2] = first;
                                            }
                                            String second;
                                            if ((second = getString(181)).length() > 0) {
                                                fields[3] = second;
                                            }
                                            String third;
                                            if ((third = getString(182)).length() > 0) {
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
                                        submit(Packer.fromFields(fields));
                                        break;
                                    }
                                // Screens 45 and 46 show the same progress view and send nothing
                                // here.
                                case 45:
                                    showProgress(2681);
                                    break;
                                case 46:
                                    showProgress(2681);
                                    break;
                                case 47:
                                    showQuestion(2688);
                                    break;
                                case 48:
                                    savedScreens.removeKey(48);
                                    showPage(2694);
                                    break;
                                case 49:
                                    {
                                        // The saved name comes from a two-step lookup:
                                        // selectedKeyIndex gives a binding index, the value under
                                        // 51 plus that index gives its action, and the value under
                                        // 449 plus the action gives the id of the text.
                                        savedScreens.updateEntry(49, (Object) (String) getValue(getInt(449 + getInt(51 + selectedKeyIndex()))));
                                        showMessage(2699);
                                        break;
                                    }
                                case 50:
                                    savedScreens.removeKey(50);
                                    showPage(2704);
                                    break;
                                case 51:
                                    showMessage(2709);
                                    break;
                                case 55:
                                    showProgress(2714);
                                    refresh();
                                    break;
                                case 56:
                                    // Screen 56 calls destroyApp(true) on the midlet.
                                    getMidlet().destroyApp(true);
                                    break;
                                case 57:
                                    showProgress(2721);
                                    startLoading();
                                    break;
                                case 58:
                                    showProgress(2728);
                                    // Screen 58 clears values 2817 and 118, resets the cursor to
                                    // 0, and appends Integer 0 to resultTable().
                                    putValue(2817, (Object) null);
                                    putValue(118, (Object) null);
                                    setCursor(0);
                                    resultTable().add(new Integer(0));
                                    break;
                                case 59:
                                    showMessage(2735);
                                    break;
                                case 63:
                                    {
                                        // Screen 63 swaps the canvas for a TextBox titled with the
                                        // current item's name. The box is prefilled with at most
                                        // the first 1000 characters of text 112, matching the 1000
                                        // limit passed alongside, and inputStack is emptied first.
                                        inputStack.removeAllElements();
                                        String text = getString(112);
                                        TextBox box = createTextBox(currentItem.name, text.length() > 1000 ? text.substring(0, 1000) : text, 1000,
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
                                        addCommand(box, new Command((String) getValue(347), swapCommands ? 2 : 4, 0));
                                        Command command;
                                        addCommand(box, command = new Command((String) getValue(text.length() > 0 ? 348 : 337),
                                                swapCommands ? 4 : 2, 1));
                                        ((Displayable) box).setCommandListener(new TextCommandHandler());
                                        putValue(276, command);
                                        putValue(275, box);
                                        Display.getDisplay(getMidlet()).setCurrent(box);
                                        returnScreenId = 40;
                                        break;
                                    }
                                case 64:
                                    {
                                        // Mask for screen 64 starts at 24. A non-zero cachedCount
                                        // makes it 88, an online item 120, and a synced online
                                        // item 127. Offline items add 64, which 88 already
                                        // contains. Example: an offline item with no cache gives
                                        // 24|64 = 88.
                                        int mask = 24;
                                        Record item = currentItem;
                                        if (cachedCount != 0) {
                                            mask = 88;
                                            if (item.online) {
                                                mask = 120;
                                                if (item.isSynced()) {
                                                    mask = 127;
                                                }
                                            }
                                        }
                                        if (!item.online) {
                                            mask |= 0x40;
                                        }
                                        // The item's start and end are formatted into value 2186.
                                        // Flag bit 8 chooses 32 or 31 for value 2191, and bit 4
                                        // does the same for 2196.
                                        putValue(2186, formatRange(item.start, item.end));
                                        int itemFlags = item.flags;
                                        putIntValue(2191, (itemFlags & 8) != 0 ? 32 : 31);
                                        putIntValue(2196, (itemFlags & 4) != 0 ? 32 : 31);
                                        showOptions(2740, mask);
                                        break;
                                    }
                                case 65:
                                    savedScreens.removeKey(65);
                                    showPage(2746);
                                    break;
                                case 66:
                                    savedScreens.removeKey(66);
                                    showPage(2751);
                                    break;
                                case 67:
                                    savedScreens.removeKey(67);
                                    showPage(2756);
                                    break;
                                case 68:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(466)).append((String) getValue(94))
                                            .append("'?").toString());
                                    showQuestion(2761);
                                    break;
                                case 69:
                                    savedScreens.removeKey(69);
                                    showPage(2767);
                                    break;
                                case 70:
                                    savedScreens.removeKey(70);
                                    showPage(2772);
                                    break;
                                case 71:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(467)).append((String) getValue(95))
                                            .append("'?").toString());
                                    showQuestion(2777);
                                    break;
                                case 72:
                                    showMessage(2783);
                                    break;
                                case 73:
                                    openEntry();
                                    break;
                                case 74:
                                    showProgress(2792);
                                    break;
                                case 75:
                                    showProgress(2799);
                                    break;
                                case 76:
                                    savedScreens.removeKey(76);
                                    showPage(2806);
                                    break;
                                case 77:
                                    putValue(122, (Object) new StringBuffer().append((String) getValue(466)).append((String) getValue(105))
                                            .append("'?").toString());
                                    showQuestion(2811);
                                    break;
                                case 78:
                                    // Screens 78, 114, 118 and 119 call resetState(5) before their
                                    // message, and 119 also zeros cachedCount.
                                    resetState(5);
                                    showMessage(2834);
                                    break;
                                case 83:
                                    showProgress(2839);
                                    submit(Packer.createDefault());
                                    break;
                                case 84:
                                    // Screens 84 and 87 set flag 113 only when text 112 is
                                    // non-empty; screen 84 also applies flag 39 to the canvas's
                                    // full screen mode.
                                    putBoolean(113, ((String) getValue(112)).length() > 0);
                                    canvas.setFullScreenMode(getBoolean(39));
                                    showMenu(2846);
                                    break;
                                case 85:
                                    showProgress(2851);
                                    // Screen 85 submits a packet for the current item's owner, the
                                    // screen that action 6 requests.
                                    submit(Packer.forOwner(currentItem.owner));
                                    break;
                                case 86:
                                    openAccount();
                                    break;
                                case 87:
                                    putBoolean(113, ((String) getValue(112)).length() > 0);
                                    showQuestion(2862);
                                    break;
                                case 88:
                                    showMessage(2868);
                                    break;
                                case 89:
                                    // Screen 89 copies the SystemInfo.stats heading into 1073 and
                                    // its total, free and used figures into 238 to 240, each
                                    // prefixed with value 1076, 1077 or 1078. The details go to
                                    // 241.
                                    putValue(1073, SystemInfo.stats.heading);
                                    putValue(238, (Object) new StringBuffer().append((String) getValue(1076)).append(SystemInfo.stats.total).toString());
                                    putValue(239, (Object) new StringBuffer().append((String) getValue(1077)).append(SystemInfo.stats.free).toString());
                                    putValue(240, (Object) new StringBuffer().append((String) getValue(1078)).append(SystemInfo.stats.used).toString());
                                    setTextValue(241, SystemInfo.stats.details);
                                    showMenu(2873);
                                    break;
                                case 92:
                                    {
                                        showProgress(2878);
                                        String login = currentLogin();
                                        // Screen 92 submits the current login, the password
                                        // returned for it, selectedNumber and selectedName in one
                                        // packet.
                                        submit(Packer.forLogin(login, passwordFor(login), selectedNumber, selectedName));
                                        break;
                                    }
                                case 93:
                                    showMenu(2885);
                                    break;
                                case 94:
                                    showMessage(2890);
                                    break;
                                case 95:
                                    showMessage(2895);
                                    break;
                                case 96:
                                    showMessage(2900);
                                    break;
                                case 98:
                                    showMessage(2905);
                                    break;
                                case 99:
                                    showMessage(2910);
                                    break;
                                case 101:
                                    showProgress(2920);
                                    break;
                                case 102:
                                    showProgress(2927);
                                    // Screens 102 and 107 open an item by key: the current item's
                                    // owner here, and the key of selectedEntry for 107.
                                    openItem(currentItem.owner);
                                    break;
                                case 103:
                                    showMessage(2934);
                                    break;
                                case 104:
                                    showProgress(2939);
                                    break;
                                case 105:
                                    showMessage(2946);
                                    break;
                                case 106:
                                    savedScreens.removeKey(106);
                                    showPage(2951);
                                    break;
                                case 107:
                                    showProgress(2956);
                                    openItem(selectedEntry.key);
                                    break;
                                case 108:
                                    showMessage(2963);
                                    break;
                                case 109:
                                    savedScreens.removeKey(109);
                                    showPage(2968);
                                    break;
                                case 114:
                                    resetState(5);
                                    showMessage(2973);
                                    break;
                                case 118:
                                    resetState(5);
                                    showMessage(2978);
                                    break;
                                case 119:
                                    cachedCount = 0;
                                    resetState(5);
                                    showMessage(2983);
                                    break;
                                case 120:
                                    showProgress(2988);
                                    refresh();
                                    break;
                                case 123:
                                    openSync();
                                    break;
                                case 124:
                                    showMessage(2999);
                                    break;
                                case 125:
                                    showMessage(3004);
                                    break;
                                case 126:
                                    showMessage(3009);
                                    break;
                                case 127:
                                    showMessage(3014);
                                    break;
                                case 128:
                                    putValue(122, (Object) (String) getValue(469));
                                    showQuestion(3019);
                                    break;
                                case 129:
                                    putValue(122, (Object) (String) getValue(470));
                                    showQuestion(3025);
                                    break;
                                case 161:
                                    putValue(3031, (Object) null);
                                    startSession();
                                    break;
                                case 162:
                                    {
                                        Object pending = null;
                                        putValue(3031, (Object) null);
                                        // Screen 162 clears value 3031 and then sends nothing
                                        // while activeRequests() is non-zero, unless forceRequest
                                        // is set; the screen id changes either way. The URL joins
                                        // value 3055, '?', values 3060, 3061, 334 and 3070, and
                                        // the encoded, serialized parameters 0, value 330 and 1.
                                        if (activeRequests() != 0 && !forceRequest) {
                                            break;
                                        }
                                        showProgress(3420);
                                        Vector params;
                                        addIntParam(params = new Vector(), 0);
                                        addParam((Object) params, (Object) (String) getValue(330));
                                        addIntParam(params, 1);
                                        execute(buildRequest(new StringBuffer((String) getValue(3055)).append('?').append((String) getValue(3060))
                                                .append((String) getValue(3061)).append((String) getValue(334))
                                                .append((String) getValue(3070)).append(encodeParam((Object) serialize(params)))));
                                        break;
                                    }
                                case 163:
                                    requestList();
                                    break;
                                case 164:
                                    {
                                        // Screen 164 cancels pending requests and, only when the
                                        // folder chosen by the value under 3082 is loaded,
                                        // requests its content.
                                        cancelPending();
                                        putValue(3031, (Object) null);
                                        Folder folder;
                                        Folder current = folder = getFolder(getInt(3082));
                                        Object pending = null;
                                        if (current.loaded) {
                                            showProgress(3431);
                                            Folder target1 = folder;
                                            Vector params = new Vector<>();
                                            Object[] requestData;
                                            // The default folder is sent as a POST carrying "0"
                                            // and all its keys. Any other folder goes as a GET
                                            // carrying its id, a count, "1", value 330 and its
                                            // pending keys.
                                            if (target1 == defaultFolder()) {
                                                addParam((Object) params, (Object) Integer.toString(0));
                                                addAll(params, target1.keys);
                                                requestData = buildPostRequest((String) getValue(3055),
                                                        new StringBuffer((String) getValue(3060)).append((String) getValue(3069))
                                                        .append((String) getValue(334)).append((String) getValue(3070))
                                                        .append(encodeParam((Object) serialize(params))));
                                            } else {
                                                addParam((Object) params, (Object) Integer.toString(target1.id));
                                                Folder counted = target1;
                                                int pageSize = getInt(142);
                                                int size;
                                                // The count is the number of items held plus one
                                                // page when hasMore is set, and never less than one
                                                // page. Example: a page of 20 under 142, 35 items
                                                // with more gives 55; 5 items without more gives 5,
                                                // which is raised to 20.
                                                addParam((Object) params,
                                                        (Object) Integer.toString((size = counted.items.size() + (counted.hasMore ? pageSize : 0))
                                                        > pageSize ? size : pageSize));
                                                addParam((Object) params, (Object) Integer.toString(1));
                                                addParam((Object) params, (Object) (String) getValue(330));
                                                addAll(params, target1.pendingKeys());
                                                requestData = buildRequest(new StringBuffer((String) getValue(3055)).append('?')
                                                        .append((String) getValue(3060)).append((String) getValue(3062))
                                                        .append((String) getValue(334)).append((String) getValue(3070))
                                                        .append(encodeParam((Object) serialize(params))));
                                            }
                                            execute(requestData);
                                        }
                                        break;
                                    }
                                case 165:
                                    requestItem();
                                    break;
                                case 166:
                                    {
                                        // Screen 166 publishes flags for the key under 3084. 3085
                                        // means a key is present, 3089 and 3090 tell whether the
                                        // folder contains it, 3092 and 3093 give the read state of
                                        // its message, 3091 means a non-empty selection, and 3095
                                        // means a folder other than the default one.
                                        String key = (String) getValue(3084);
                                        putBoolean(3085, key != null);
                                        Folder folder;
                                        boolean contained = (folder = getFolder(getInt(3082))).contains(key);
                                        putBoolean(3089, key != null && contained);
                                        putBoolean(3090, key != null && !contained);
                                        Message found = folder.find(key);
                                        putBoolean(3092, key != null && !found.isRead());
                                        putBoolean(3093, key != null && found.isRead());
                                        int size = folder.selection.size();
                                        putBoolean(3091, size != 0);
                                        putBoolean(3095, folder != defaultFolder());
                                        // Value 306 becomes value 307, the selection size, then
                                        // value 308, for example value 307 + "3" + value 308 with
                                        // three selected.
                                        putValue(306, (Object) new StringBuffer().append((String) getValue(307)).append(size)
                                                .append((String) getValue(308)).toString());
                                        showQuestion(3442);
                                        break;
                                    }
                                case 167:
                                    {
                                        Object pending = null;
                                        putValue(3031, (Object) null);
                                        String key = (String) getValue(3084);
                                        Folder folder = getFolder(getInt(3082));
                                        String lookupKey = key;
                                        Object loaded = null;
                                        Message found;
                                        // Request the message only while its body is missing
                                        if ((((found = (Message) folder.byKey.get(lookupKey)).body != null ? 1 : 0) != 0 ? found : null) == null) {
                                            // The lookup yields the message only when its body is
                                            // present, so a request goes out only when the body is
                                            // still null. It carries the key, value 330 and value
                                            // 3071 to the base in value 3056.
                                            showProgress(3448);
                                            Vector params;
                                            addParam((Object) (params = new Vector()), (Object) key);
                                            addParam((Object) params, (Object) (String) getValue(330));
                                            addParam((Object) params, (Object) (String) getValue(3071));
                                            execute(buildRequest(new StringBuffer((String) getValue(3056)).append('?').append((String) getValue(3060))
                                                    .append((String) getValue(3063)).append((String) getValue(334))
                                                    .append((String) getValue(3070)).append(encodeParam((Object) serialize(params)))));
                                        }
                                        break;
                                    }
                                case 168:
                                    startTransfer();
                                    break;
                                case 169:
                                    showPage(3460);
                                    break;
                                case 170:
                                    checkTransfer();
                                    break;
                                case 171:
                                    cancelTransfer();
                                    break;
                                case 172:
                                    showQuestion(3477);
                                    break;
                                case 173:
                                    showQuestion(3483);
                                    break;
                                case 174:
                                    showQuestion(3489);
                                    break;
                                case 175:
                                    showQuestion(3495);
                                    break;
                                case 176:
                                    copyText(122, 3047);
                                    showQuestion(3501);
                                    break;
                                case 177:
                                    {
                                        showProgress(3507);
                                        // Screen 177 POSTs the value under 3083 followed by the
                                        // selected ids.
                                        Vector selected = selectedIds();
                                        Vector params;
                                        addIntParam(params = new Vector(), getInt(3083));
                                        addAll(params, selected);
                                        execute(buildPostRequest((String) getValue(3055),
                                                new StringBuffer((String) getValue(3060)).append((String) getValue(3065))
                                                .append((String) getValue(334)).append((String) getValue(3070))
                                                .append(encodeParam((Object) serialize(params)))));
                                        break;
                                    }
                                case 178:
                                    copyText(122, 3251);
                                    showQuestion(3514);
                                    break;
                                case 179:
                                    {
                                        showProgress(3520);
                                        Vector selected = selectedIds();
                                        // Screen 179 POSTs the selected ids followed by 1 or 0
                                        // from flag 3088 to the base in value 3058. The encoded
                                        // parameters are attached through appendParam instead of
                                        // the usual chain of values.
                                        int flag = getBoolean(3088) ? 1 : 0;
                                        Vector params;
                                        addAll(params = new Vector(), selected);
                                        addIntParam(params, flag);
                                        execute(buildPostRequest((String) getValue(3058),
                                                appendParam(new StringBuffer((String) getValue(3060)).append((String) getValue(3066)),
                                                encodeParam((Object) serialize(params)))));
                                        break;
                                    }
                                case 180:
                                    showProgress(3527);
                                    // Screen 180 passes the selected ids and the value under 3534
                                    // to sendSelection.
                                    sendSelection(selectedIds(), getInt(3534));
                                    break;
                                case 181:
                                    savedScreens.removeKey(181);
                                    showPage(3535);
                                    break;
                                case 182:
                                    {
                                        showProgress(3541);
                                        Vector params;
                                        // The first parameter is value 3102 when flag 3111 is set
                                        // and value 330 otherwise. It is followed by the folder id
                                        // under 3082 and the texts under 3107 to 3110. Only this
                                        // request is encoded with encodeRaw.
                                        addParam((Object) (params = new Vector()), (Object) (String) getValue(getBoolean(3111) ? 3102 : 330));
                                        addIntParam(params, getInt(3082));
                                        addParam((Object) params, (Object) getString(3107));
                                        addParam((Object) params, (Object) getString(3108));
                                        addParam((Object) params, (Object) getString(3109));
                                        addParam((Object) params, (Object) getString(3110));
                                        execute(buildPostRequest((String) getValue(3055),
                                                new StringBuffer((String) getValue(3060)).append((String) getValue(3068))
                                                .append((String) getValue(334)).append((String) getValue(3070))
                                                .append(encodeRaw((Object) serialize(params)))));
                                        break;
                                    }
                                case 185:
                                    finishRequest();
                                    break;
                                case 186:
                                    copyText(122, 3556);
                                    showQuestion(3561);
                                    break;
                                case 187:
                                    showQuestion(3583);
                                    break;
                                default:
                                    break;
                            }
                        }
                        int next;
                        // After building, nextScreen() can chain another screen. Asking for the
                        // current id saves its name and sets currentScreenId to -1, so the next
                        // pass rebuilds it. Any non-zero id becomes the target, and the next pass
                        // switches to it even when no event arrives.
                        if ((next = nextScreen()) == currentScreenId) {
                            savedScreens.updateEntry(currentScreenId, (Object) topScreenName());
                            currentScreenId = -1;
                        }
                        if (next != 0) {
                            savedScreenIndex = next;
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
                            && now - MainCanvas.lastInputTime > 3000L) {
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
}

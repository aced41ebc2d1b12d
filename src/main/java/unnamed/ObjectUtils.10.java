/*
 * Builds and drives the screens of a mail and chat client from a shared table of script values
 * addressed by integer slots (read and written through getValue, getInt, getBool, setValue and
 * setInt). Mail goes from buildMessage, which fills the draft slots, through validateAddresses,
 * which checks the recipient field, to prepareMail, which splits the recipients and builds and
 * starts the request. Screens come either from createScreen for a few special positions or from
 * buildMenu, which walks a script record of items with visibility predicates; showScreenA,
 * showScreenB and showScreenC display the result, restore the remembered selection and then run
 * the script that follows. Chat goes from openChat through loadSelectedChat, which sets
 * currentItem, to showChat for display and sendChatMessage for sending. State is shared only
 * through static fields, chiefly currentItem and drawState, which keeps the selected item per
 * screen.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

public final class ObjectUtils {

    /**
     * Instance list; createItemsScreen reads it through cyrillicCodec.items, so every element of
     * that instance's list becomes one candidate row.
     */
    private Vector items = new Vector();
    private Vector pending = new Vector();

    private static int counter2;
    private static int count;

    public static SyncQueue display;

    private static Vector cachedNames;

    private static ObjectUtils instance;

    private static RecordRingBuffer ringBuffer;

    public static ObjectUtils menuState;
    public static ObjectUtils cacheState;
    public static Vector emoticonList;
    public static ObjectUtils cancelForm;
    public static ObjectUtils alertState;
    public static ObjectUtils cyrillicCodec;
    public static ObjectUtils detailForm;
    public static ObjectUtils aboutInstance;

    private static int entryCount;
    private static String serverHost;
    private static int[] entryPositions;

    public static SyncQueue handler;

    /**
     * Map of remembered selections: showScreenA/B/C read it at itemIndex, showAccounts writes
     * under currentScreenId, and buildMessage and openChat drop entries so those screens start
     * without a selection.
     */
    public static ObjectUtils drawState;
    private static int currentScreenId;
    private static int itemIndex;
    private static int cachedCount;
    /**
     * Open chat, set by loadSelectedChat and left null when the uid matches no contact; showChat,
     * clearHistory and sendChatMessage dereference it without a check.
     */
    private static Channel currentItem;
    private static String selectedName;
    /**
     * Index from indexOfName for a uid with no chat, or -1; openChat uses it to choose between its
     * return codes.
     */
    private static int selectedIndex2;
    private static UserProfile lastInput;
    private static UserProfile currentItem2;

    public static ScreenForm canvas;

    public static Object lock;
    private static long lastTime;

    public static Vector history;

    public static ObjectUtils sessions;
    public static ObjectUtils activeInstance;

    public static Vector categories;

    public static TextBox inputBox;

    public static Vector choiceItems;

    public static Stack stack;

    private static String requestPath;
    private static String responseBody;
    private static HttpConnection connection;
    public static Vector folderCache;
    private static boolean needsReload;
    private static int progressValue;
    private static int progressMax;
    private static int retryCount;
    private static int errorCode;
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

    /**
     * Stores 181 in slot 3441 and enters state 181 before starting the session, then returns
     * whatever code the script run yields.
     */
    private static int beginSend() {
        setInt(3441, 181);
        enterState(181);
        lastEntry().startSession();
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
        performAction(3470);
        Object record = msg.toRecord();

        Vector fields = new Vector();
        appendFields(fields, record);
        String requestName = (String) getValue(3057);
        StringBuffer body = new StringBuffer((String) getValue(3060));
        body.append((String) getValue(3064));
        // With a previous message id in slot 3118 the body gets the text at 3072 followed by that
        // id; otherwise the value at 330 is appended twice.
        body.append((String) getValue(oldMsgId != null ? 3072 : 330));
        body.append(oldMsgId != null ? oldMsgId : (String) getValue(330));
        // The request is named by slot 3057, and its body is the assembled prefix plus the encoded
        // record fields.
        startRequest(newRequest(requestName, buildBody(body, encodeParam((Object) encode(fields)))));
    }

    /**
     * Commands are compared by reference against the strings in slots 3244 to 3250, so cmd must be
     * the very object stored there; every branch returns 0.
     */
    private static int handleCommand(String cmd) {
        String curAcc = (String) getValue(3084);
        MailFolder curFolder = folderAt(getInt(3082));
        MailMessage curMsg = null;
        curMsg = curFolder.findMessage(curAcc);
        Vector files = curMsg.getSenders();
        Vector uids = curMsg.getRecipients();
        String curUid = curMsg.getSubject();
        String RE = (String) getValue(3074);
        String FWD = (String) getValue(3073);
        selectMessage(curAcc);
        if (cmd == getValue(3244)) {
            // Addresses are copied from getSenders and the subject is prefixed with the text in
            // slot 3074; screen 168 is passed as the reply id.
            buildMessage(168, copyAddresses(files), new StringBuffer().append(RE).append(curUid).toString(),
                    quoteText(curMsg.text), null);
        } else if (cmd == getValue(3245)) {
            // Recipients and senders are merged and the address from selectedAddress is removed
            // from the result, keeping the same subject prefix as the branch above.
            buildMessage(168, removeAddress(mergeAddresses(toAddresses(uids), files), selectedAddress()),
                    new StringBuffer().append(RE).append(curUid).toString(),
                    quoteText(curMsg.text), null);
        } else if (cmd == getValue(3246)) {
            // Starts with no recipients, prefixes the subject with slot 3073 and passes curAcc as
            // the previous message id, so prepareMail later adds it to the request body.
            buildMessage(168, new Vector(), new StringBuffer().append(FWD).append(curUid).toString(),
                    quoteText(curMsg.text), curAcc);
        } else if (cmd == getValue(3248)) {
            closeScreen(172);
            linkScreens(177, 172);
        } else if (cmd == getValue(3249)) {
            hideScreen(172);
            openScreen(172);
        } else if (cmd == getValue(3250)) {
            // The current account id is saved in slot 3083 before screen 172 is closed and
            // reloaded.
            setInt(3083, currentAccount().id);
            closeScreen(172);
            reloadScreen(172);
        } else {
            return 0;
        }
        return 0;
    }

    private static void showMessage() {
        String uid = (String) getValue(3084);
        MailMessage msg = null;
        MailFolder curFolder = c0(uid);
        msg = curFolder.findMessage(uid);
        int ft = curFolder.getType();
        String name = null;
        // For a folder of type 2 the name comes from the recipient, otherwise from the sender;
        // when splitAddress returns null the value at slot 330 is used instead.
        String[] parts = ft == 2 ? splitAddress(msg.recipient)
                : splitAddress(msg.sender);
        name = parts != null ? parts[1] : (String) getValue(330);
        setValue(238, (Object) name);
        setValue(240, (Object) msg.getSubject());
        setValue(241, (Object) msg.text);
        // The screen is built while slots 238 to 241 hold this message's values, and the slots are
        // cleared right afterwards so later screens do not see them.
        showScreenA(3455);

        setValue(238, null);
        setValue(239, null);
        setValue(240, null);
        setValue(241, null);
        ScrollMenu blocks = currentMenu();
        int i = 0;

        // Each element of msg.parts is a String array whose second element becomes one extra row;
        // layout runs only after all rows are added.
        Object[] els = msg.parts;
        if (els != null) {
            for (i = 0; i < els.length; i++) {
                blocks.add(TextLayout.newRow().setContent(130, ((String[]) els[i])[1],
                        1, 0));
            }
        }
        blocks.layout();
    }

    /**
     * The uid is not used; the folder always comes from the index in slot 3082.
     */
    private static MailFolder c0(String uid) {
        return folderAt(getInt(3082));
    }

    private static int buildMessage(int replyId, Vector replyAddrs, String subject, String content, String preMsgUid) {
        // The draft is cleared and the remembered selection of screen 170 is dropped, so the
        // compose screen opens without a previous selection.
        clearDraft();
        drawState.remove(170);
        // The reply id is kept in slot 3469; validateAddresses later copies it into slot 3475.
        setInt(3469, replyId);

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

        setValue(3219, (Object) sb.toString());
        setValue(3115, (Object) subject);

        String empty = (String) getValue(330);
        String signature = empty;
        String privacy = empty;

        if (getBool(137)) {
            privacy = new StringBuffer().append((String) getValue(138)).append("\n")
                    .toString();
        }
        if (getBool(139)) {
            signature = new StringBuffer().append((String) getValue(140)).append("\n")
                    .toString();
        }
        // The body is the privacy text (enabled by flag 137), then the signature (flag 139), then
        // the content, then a fixed footer line; each enabled part ends with a newline.
        setValue(3117, (Object) new StringBuffer().append(privacy).append(signature).append(content)
                .append("\n-----\nОтправлено с помощью Мобильного Агента")
                .toString());
        setValue(3118, (Object) preMsgUid);
        // 170 is the id of the screen to open next.
        return 170;
    }

    private static void selectLast() {
        loadScreen(3465);
        ScrollMenu item = currentMenu();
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
        // The pending script runs before slot 3219 is read.
        runScript();

        String res = getString(3219);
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
        setInt(3475, getInt(3469));
        setInt(3476, 170);
        return 171;
    }

    private static void showScreenA(int action) {
        // creates and displays
        int screen = getInt(action++);
        // A type of 8 at that position selects the special builder createScreen, which recognises
        // positions 2524 to 2529; anything else is built by buildMenu.
        showMenu(getInt(screen) == 8 ? createScreen(screen)
                : buildMenu(screen));
        // Restores the remembered selection from drawState before the following script runs.
        selectItem((String) drawState.get(itemIndex));
        execute(action);
    }

    private static void showScreenB(int action) {
        // creates and displays on top
        int screen = getInt(action++);
        // Same steps as showScreenA, but pushMenu places the screen on top of the current one
        // instead of replacing it.
        pushMenu(getInt(screen) == 8 ? createScreen(screen)
                : buildMenu(screen));
        selectItem((String) drawState.get(itemIndex));
        execute(action);
    }

    private static void showScreenC(int action) {
        // creates and displays
        showMenu(buildMenu(getInt(action++)), getInt(action++));
        selectItem((String) drawState.get(itemIndex));
        execute(action);
    }

    private static void setFlagsA(int action, int flags) {
        // Unpacks all 32 bits of flags into boolean slots 206 to 237; flags 5 sets slots 206 and
        // 208 true and clears the others, and buildMenu predicates 0 and 1 can then test those
        // slots.
        for (int t = 0; t < 32; t++) {
            setBool(t + 206, (flags & (1 << t)) != 0);
        }
        showScreenA(action);
    }

    private static void setFlagsB(int action, int flags) {
        for (int t = 0; t < 32; t++) {
            setBool(t + 206, (flags & (1 << t)) != 0);
        }
        showScreenC(action);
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
                    n(),
                    true);
            screen.setProperty(55, (String) getValue(425));
            // Adds the options from slot 1108 up to slot 1171 first and then slots 1098 to 1107,
            // so offsets 10 to 73 are listed before 0 to 9.
            for (i = 10; i < 74; i++) {
                screen.addOption(i + 1098, 63);
            }
            for (i = 0; i < 10; i++) {
                screen.addOption(i + 1098, 63);
            }
        } else if (type == 2525) {
            Channel contact = findByKey(lastInput.key);
            param = lastInput.getDetails();
            // The extra rows are skipped when the contact is not found, or when the details
            // already end with the status description label, so a list that already has those rows
            // is not extended again.
            boolean nodetails = contact == null
                    || ((i = param.size()) > 2 && "описание статуса:"
                            .equals(param.elementAt(i - 2)));

            if (!nodetails) {
                String features = contact.features;
                int start, end;
                // The client id is the text between client=" and the next quote; 8 is the length
                // of client=" and so skips past it.
                if ((start = features.indexOf("client=\"")) != -1
                        && (end = features.indexOf("\"", start + 8)) != -1) {
                    String key = features.substring(start + 8, end);
                    // The id is compared with slots 1176 to 1179 to pick a platform name, and any
                    // other id gets the unknown label.
                    param.add(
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
                param.add("статус:",
                        i != -1 ? (String) getValue(i)
                        : contact.statusText);
                param.add("описание статуса:", contact.statusMessage);
            }

            screen = buildScreen(param);
        } else if (type == 2526) {
            param = currentItem2.getDetails();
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
        ScrollMenu screen = createMenu(24, (String) getValue(403), false);
        // The source alternates label and value, so each pass consumes two elements and adds one
        // row.
        for (int i = 0, space = src.size(); i < space;) {
            screen.addRow((String) src.elementAt(i++), (String) src.elementAt(i++));
        }
        return screen;
    }

    private static final ScrollMenu createItemsScreen(int type) {
        int i;

        Vector items = null;
        if (type == 2) {
            items = new Vector();
            // Type 2 lists the entries of cyrillicCodec mapped through get3; types 0 and 1 list
            // the contacts.
            for (Enumeration en = cyrillicCodec.items.elements(); en.hasMoreElements();) {
                Object obj = en.nextElement();
                items.addElement(cyrillicCodec.get3(obj));
            }
        } else {
            items = getContacts();
        }

        // Title and empty text are picked by offset: slot 421 plus type and slot 417 plus type.
        int titleId = getInt(type + 421);
        String noCotacts = (String) getValue(type + 417);

        ScrollMenu screen = createMenu(titleId, noCotacts, true);

        int cnt = 0;
        Channel item = null;
        for (int j = 0, space = items.size(); j < space;) {
            item = (Channel) items.elementAt(j++);
            i = item.flags;
            // Type 0 needs flag 0x8 and type 1 needs flag 0x4, while flag 0x10 admits an item for
            // any type; flags 0x14 therefore show in all three lists.
            if ((type == 0 && (i & 0x0008) != 0)
                    || (type == 1 && (i & 0x0004) != 0) || (i & 0x0010) != 0) {
                screen.add(item.toItem());
                cnt++;
            }
        }
        // A list with no matching item gets a single placeholder row so it is never empty.
        if (cnt == 0) {
            screen.add(emptyItem());
        }
        return screen;
    }

    private static TextLayout emptyItem() {
        // Placeholder row showing the text at slot 402.
        return TextLayout.newItem().setPart(
                TextPart.of(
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
        if ((name = readIconId(type++)) == 119) {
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
            screen = createMenu(name, title, true);
        } else if (len == 2) {
            screen = createMenu(name, title, false);
        } else if (len == 3) {
            screen = null;
        } else if (len == 4) {
            screen = createChoiceMenu(name, title);
        } else if (len == 6) {
            screen = createListMenu(name, title);
        } else {
            screen = null;
        }

        int predicate = 0;

        // Each item reads its predicate, then an argument slot when the predicate uses one, then
        // font size, icon and text slot; predicate 5 shows the item only when readChoice returns
        // 0, and predicate 12 only when it is non-zero.
        for (int z = 0; z < cnt; z++) {
            predicate = getInt(type++);

            if (predicate == 0) { // shown when the setting is on
                en = getBool(getInt(type++));
            } else if (predicate == 1) { // shown when the setting is off
                en = !getBool(getInt(type++));
            } else if (predicate == 3) { // never shown
                en = false;
            } else if (predicate == 5) {
                en = (0 == readChoice(type++));
            } else if (predicate == 6) {
                en = (1 == readChoice(type++));
            } else if (predicate == 7) {
                en = (2 == readChoice(type++));
            } else if (predicate == 8) {
                en = (3 == readChoice(type++));
            } else if (predicate == 9) {
                en = (4 == readChoice(type++));
            } else if (predicate == 10) {
                en = (5 == readChoice(type++));
            } else if (predicate == 12) {
                en = (0 != readChoice(type++));
            } else {
                en = true;
            }
            boolean flag = en;

            int fontSize = getInt(type++);
            if ((name = readIconId(type++)) == 119) {
                name = -1;
            }

            int scrollId = getInt(type++);
            String s = (String) getValue(scrollId);
            if (s == null) {
                // Items whose text slot holds null are skipped.
                continue;
            }

            // Predicate 4 reads one more slot and adds a label and value row, using the value at
            // slot 330 when that slot is null, and suppresses the normal item.
            if (predicate == 4) {
                j = getInt(type++);
                String v2 = (String) getValue(j);
                screen.addRow(s,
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
                    item.setContent(name, s, 1, 0);
                } else {
                    item.setContent(name, s, 0, 0);
                }

                if (alt) {
                    item.setMarker(0x0099);
                }
                screen.add(item);
            }

        }

        // Choice and list menus start with their default entry selected.
        if ((len == 4) || (len == 6)) {
            screen.selectDefault();
        }

        return screen;
    }

    private static void replaceValue(String part1, String part2) {
        // Scans slots 157 down to 143 and replaces only the first slot whose value is the same
        // object as part1; nothing changes when none matches.
        for (int j = 14; j >= 0; j--) {
            if (((String) getValue(j + 143)) == part1) {
                setValue(j + 143, (Object) part2);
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
        // Bit 2 of the contact's options sets the last constructor flag.
        Message2 curMsg = new Message2(0, curContact.address, msg, (String) getValue(330),
                (curContact.options & 2) != 0);
        Packer pp = Packer.pack(curMsg.encode());
        // The message is kept under the packet id, and its send time is recorded in
        // activeInstance.
        sessions.put(pp.id, curMsg);
        activeInstance.set(curMsg, new Long(System
                .currentTimeMillis()));

        // adds the message to the chat window
        curContact.addMessage(0, curMsg);
        refreshChat();
        refreshView();

        send(pp);
        // Mode 4 is set after the send.
        setMode(4);
    }

    private static void showAccounts() {
        // Lists the cached names followed by the option at slot 396 for a new entry.
        ScrollMenu screen = createSelectMenu(18, 385);

        // saved names
        for (Enumeration en = cachedNames.elements(); en
                .hasMoreElements();) {
            screen.addText((String) en.nextElement());
        }
        // add new item
        screen.addOption(396, 48);

        // initial selected item set
        String name = selectedAddress();
        if (name != null) {
            // The current address is stored in drawState under this screen's id, the map the show
            // methods read selections from.
            drawState.put(currentScreenId, (Object) name);
        }

        // shows screen
        showMenu(screen);
        execute(2608);
    }

    private static int selectAccount(String name2) {
        int i = 0;

        // A reference match with the new-entry option clears the name, login and host slots 104,
        // 105 and 107.
        if (name2 == getValue(396)) {
            setValue(104, null);
            setValue(105, null);
            setValue(107, null);
        } else {
            setValue(104, (Object) name2);

            // With no known domain the login in slot 105 is the part before the last '@', and i
            // counts up to the first suffix in slots 566 to 568 that the name ends with, staying 3
            // if none match; with a domain the whole name is the login and i stays 0.
            if (indexOfDomain(name2) == -1) {
                setValue(105, (Object) name2.substring(0, name2.lastIndexOf('@')));
                for (; i < 3; i++) {
                    if (name2.endsWith((String) getValue(i + 566))) {
                        break;
                    }
                }
            } else {
                setValue(105, (Object) name2);
            }
            setValue(107, (Object) hostOf(name2));
        }

        // Folder state is reset for the new account: folder index 0, no cached folders, and a
        // reload flagged; slot 106 gets the suffix index.
        setValue(3086, null);
        setInt(3082, 0);
        folderCache = null;
        needsReload = true;
        setInt(106, i);
        return 0;
    }

    private static void showChat() {
        Channel conv;
        // A chat marked unread is cleared and the list refreshed once before the chat opens.
        if ((conv = currentItem).unread) {
            conv.unread = false;
            conv.update();
            refreshView();
        }

        conv.update();

        // header set
        String hstr = conv.getTitle();
        int type = conv.getMenuType();
        // menu creation and shows
        ScrollMenu menu = createMenu(type, hstr, false);
        SyncQueue messages = conv.history.getItems();
        int limit = getInt(43);
        // The stored history itself is trimmed to the limit in slot 43 by removing the oldest
        // entries; with a limit of 50 and 53 entries, three are dropped.
        for (; messages.size() > limit;) {
            messages.removeFirst();
        }
        int cnt = messages.size();
        for (int i = 0; i < cnt; i++) {
            menu.add(
                    (TextLayout) messages.elementAt(i));
        }

        // no messages
        if (cnt == 0) {
            // An empty chat shows the text at slot 401 in colour 0x77AA00.
            menu.add(TextLayout.newRow()
                    .setPart(
                            TextPart.of(
                                    (String) getValue(401), 0,
                                    0x77AA00, false)));
        }

        // Scrolling to the end puts the newest message in view.
        menu.scrollToEnd();

        showMenu(menu);
        execute(2658);
    }

    private static int clearHistory() {
        ChatHistory ph;
        (ph = currentItem.history).reset();
        ph.store();
        return 0;
    }

    private static int openChat() {
        // The remembered selection of screen 41 is dropped before the lookup.
        drawState.remove(41);
        loadSelectedChat();
        if (currentItem != null) {
            // A found chat opens via goTo(4); a uid that only matched a name gives 43; otherwise
            // 0.
            return goTo(4);
        } else if (selectedIndex2 != -1) {
            return 43;
        } else {
            return 0;
        }
    }

    private static void loadSelectedChat() {
        // reads the uid field and looks it up in the contact list
        String uid = currentUid();
        Channel conv = null;
        conv = findByKey(uid);
        selectedIndex2 = -1;
        currentItem = null;

        if (conv != null) {
            currentItem = conv;
            // cursor position
            setInt(96, conv.history.getCursor(
                    true));
            // chat id
            setValue(94, (Object) conv.chatId);
            // up to three member names
            String[] str = conv.getMembers();
            int max = str.length;
            // Slots 97 to 99 get up to three member names, padded with the value at slot 330.
            for (int i = 0, len = 3; i < len; i++) {
                setValue(
                        i + 97,
                        i < max ? (Object) str[i] : (Object) (String) getValue(330));
            }
            // Slots 100 and 101 mark the first and last filled member slots; with two members slot
            // 101 is 98.
            setInt(100, 97);
            setInt(101, max - 1 + 97);
            setInt(102, 0);
        } else if (uid != getValue(330)) {
            selectedIndex2 = indexOfName(uid);
            setValue(95, (Object) nameAt(selectedIndex2));
        }
    }

    // contact list
    private static final ScrollMenu buildContactList() {
        int i;
        Channel conv = null;
        Vector items = getContacts();
        ScrollMenu menu = createMenu(menuTypeFor(cachedCount, selectedName), (String) getValue(330), true);

        boolean draw = false;
        // Slot 38 turns on grouped drawing and slot 36 hides offline contacts.
        boolean sorted = getBool(38);
        boolean hideOffline = getBool(36);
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
                    prevRow = groupPosition(currentGroup);
                    nextRow = groupPosition(conv.group);
                    if (nextRow == -1) {
                        nextRow = 20;
                    }

                    for (i = 0, draw = false; i < 20; i++) {
                        obj = null;
                        int row;
                        if (
                        // correctly positioned
                        (((row = groupPosition(i)) > prevRow) && (row < nextRow))
                        // not already drawn
                        && (disabled.get(i) == null)
                        // group has an item
                        && ((obj = groupItem(i)) != null)) {
                            // add group
                            menu.add((TextLayout) obj);
                            disabled.put(i, (Object) pnull);
                        }
                    }

                    currentGroup = conv.group;
                    if ((obj = groupItem(currentGroup)) != null) {
                        menu.add((TextLayout) obj);
                        disabled
                                .put(currentGroup, (Object) pnull);
                    }
                    // Contacts of a collapsed group are not drawn, although their header is.
                    active = isGroupExpanded(currentGroup);
                }
                draw = active;
            } else {
                draw = true;
            }

            if (draw) {
                // With cachedCount 0 every drawn contact has its status forced to 0 and is
                // updated; otherwise offline contacts that are read and in a group below 20 are
                // skipped when hiding is on.
                if ((cachedCount == 0) && (conv.status != 0)) {
                    conv.status = 0;
                    conv.update();
                } else if (hideOffline && !conv.isOnline()
                        && !conv.unread
                        && conv.group < 20) {
                    continue;
                }
                menu.add(conv.toItem());
            }
        }

        // Headers for groups that received no contact are added after the loop.
        if (getBool(38)) {
            // draw empty groups
            for (i = 0; i < 20; i++) {
                obj = null;
                // not already drawn
                if ((disabled.get(i) == null)
                        && ((obj = groupItem(i)) != null)) {
                    menu.add((TextLayout) obj);
                    disabled
                            .put(i, (Object) pnull);
                }
            }
        }

        // An empty contact list shows the shared placeholder row.
        if (menu.items.size() == 0) {
            menu.add(emptyItem());
        }
        return menu;
    }

    private static final TextBox getTextBox() {
        // The text box is kept in slot 275.
        return (TextBox) getValue(275);
    }

    private static final void setCommand(Command cmd) {
        // The command is kept in slot 276, which getCommand reads back.
        setValue(276, cmd);
    }

    private static final Command getCommand() {
        return (Command) getValue(276);
    }

}

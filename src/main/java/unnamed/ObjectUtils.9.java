/*
 * Keeps the mail client's folder list in memory, saves it to a single record store, and holds the
 * command handlers that read or change folders and messages. The handlers share state through a
 * keyed store (getValue, putValue, putIntValue, getInt). The schedule* methods and
 * cmdOpenEditor/cmdCloseEditor write a return code and parameters under fixed keys and return a
 * code of their own. Result handlers such as cmdSaveAll, cmdMoveNotes and cmdClamp later read
 * those keys back, check the reply with checkArgs, update folder counters and call saveRecords2.
 * Most methods use notes without a null check, so loadRecords must have filled it first. Its last
 * element is a folder that saving skips and loading recreates.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

public final class ObjectUtils {
    private Vector items = new Vector();
    public static StringList display;
    private static Cache cache;
    public static ObjectUtils menuState;
    public static ObjectUtils cacheState;
    public static Vector emoticonList;
    public static ObjectUtils cancelForm;
    public static ObjectUtils alertInstance;
    public static ObjectUtils alertState;
    public static ObjectUtils cyrillicCodec;
    public static ObjectUtils detailForm;
    public static ObjectUtils aboutInstance;
    public static StringList handler;
    public static ObjectUtils drawState;
    private static int currentScreenId;
    private static int itemIndex;
    private static int cachedCount;
    private static String selectedName;
    private static int selectedIndex2;
    private static Request lastInput;
    private static Request currentItem2;
    public static Object lock;
    private static boolean busy;
    private static long lastTime;
    public static Vector history;
    public static ObjectUtils activeInstance;
    public static ObjectUtils copyMenu;
    public static Vector categories;
    public static ObjectUtils connectionHandler;
    public static TextBox inputBox;
    public static Vector choiceItems;
    private static int pageIndex;
    private static int inputMode;
    private static String authUser;
    private static String authPass;
    public static Stack stack;
    private static ScrollMenu currentEntry;
    private static String alertTitle;
    private static String alertMessage;
    /**
     * MailFolder objects, or null until loadRecords succeeds. The last element is the folder
     * appended by addFreeEntry. saveRecords2 does not write it, and cmdListAll and cmdShowNotes
     * leave it out of their menus.
     */
    public static Vector notes;
    /**
     * Set by setModified.
     */
    private static boolean dirty;
    public static int bufferSize;
    public static int bufferCount;
    public static int currentView;
    public static int counter;
    public static int selectedIndex;
    public static Object cursor;

    /**
     * Checks a reply in a fixed order: aborted, not successful, body that cannot be parsed, record
     * that is not a success. The first check that fails stores its error under key 3046, passing
     * index along, and that store call's result is returned. A return of 0 means the parsed record
     * now sits under 3033, ready for takeResult2.
     */
    private static int checkArgs(Object[] args, int index) {
        Object obj = null;
        // Clears 3033 first, so a failed check leaves no earlier record behind for takeResult2 to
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
    private static Object takeResult2() {
        Object obj = getValue(3033);
        putValue(3033, (Object) null);
        return elementAt2(obj, 2);
    }

    // Serializes every folder except the last one and rewrites the record store with it
    private static void saveRecords2() {
        // Does nothing while notes is null, so calling it before loadRecords cannot replace the
        // stored data with an empty list.
        if (notes != null) {
            Object obj = null;
            try {
                ByteWriter byteWriter = new ByteWriter();
                int size = notes.size();
                // The count is size minus one because the loop skips lastEntry(). This only
                // matches what is written while the trailing folder is the last element.
                byteWriter.putInt(size - 1);
                for (int i = 0; i < size; i++) {
                    MailFolder note = (MailFolder) notes.elementAt(i);
                    if (note != lastEntry()) {
                        ByteWriter byteWriter3 = byteWriter;
                        MailFolder mailFolder2 = note;
                        // An exception while writing one folder is swallowed, and the loop goes on
                        // with the next folder.
                        try {
                            byteWriter3.putUTF(mailFolder2.name);
                            byteWriter3.putInt(mailFolder2.messageCount);
                            byteWriter3.putInt(mailFolder2.folderId);
                            byteWriter3.putInt(mailFolder2.unreadCount);
                            byteWriter3.putUTF(mailFolder2.lastMessageId);
                            // At most the first 20 ids in allIds order are written. A folder with
                            // 35 ids stores 20 of them, each followed by its message.
                            int i2 = min(mailFolder2.allIds.size(), 20);
                            byteWriter3.putInt(i2);
                            for (int i3 = 0; i3 < i2; i3++) {
                                String str = (String) mailFolder2.allIds.elementAt(i3);
                                byteWriter3.putUTF(str);
                                MailMessage message = mailFolder2.getMessage(str);
                                Object obj2 = null;
                                ByteWriter byteWriter4 = byteWriter3;
                                MailMessage mailMessage = message;
                                // The 64-bit id is written as two ints, high half first. For
                                // example, 0x100000002 is written as 1, then 2.
                                byteWriter4.putInt((int) (mailMessage.id >> 32));
                                byteWriter4.putInt((int) mailMessage.id);
                                writeStringPairs(mailMessage.extraListA, byteWriter4);
                                writeStringPairs(mailMessage.extraListB, byteWriter4);
                                byteWriter4.putInt(mailMessage.rank);
                                byteWriter4.putInt(mailMessage.ordinal);
                                // putUTF always receives a string here, since a null subject
                                // becomes an empty one.
                                byteWriter4.putUTF(mailMessage.subject != null ? mailMessage.subject : "");
                                // Bodies longer than 3072 characters are not stored
                                if (mailMessage.body == null || mailMessage.body.length() > 3072) {
                                    byteWriter4.putInt(0);
                                    byteWriter4.putInt(0);
                                } else {
                                    // The fixed ints 123, 345 and 12345 mark section boundaries in
                                    // the record. The code that reads the record back must expect
                                    // the same values in the same places.
                                    byteWriter4.putInt(123);
                                    byteWriter4.putUTF(mailMessage.body);
                                    byteWriter4.putInt(345);
                                    Object[] objArr = mailMessage.attachments;
                                    ByteWriter byteWriter5 = byteWriter4;
                                    Object[] objArr2 = objArr;
                                    if (objArr != null) {
                                        byteWriter5.putInt(objArr2.length);
                                        for (int i4 = 0; i4 < objArr2.length; i4++) {
                                            String[] strArr = (String[]) objArr2[i4];
                                            // Each attachment is cast to a String array, and
                                            // exactly its first six entries are written. A shorter
                                            // array throws and ends this folder's write.
                                            for (int i5 = 0; i5 < 6; i5++) {
                                                byteWriter5.putUTF(strArr[i5]);
                                            }
                                        }
                                    } else {
                                        byteWriter5.putInt(0);
                                    }
                                }
                                byteWriter4.putInt(12345);
                            }
                            byteWriter3.putInt(12345);
                        } catch (Throwable th) {
                        }
                    }
                }
                // The string held under 3087 goes after all folders. loadRecords reads it back
                // into the same key.
                byteWriter.putUTF((String) getValue(3087));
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
     * Loads the folders at most once: while notes is non-null, the method returns without reading
     * anything.
     */
    private static void loadRecords() {
        if (notes == null) {
            ByteReader byteReader = null;
            try {
                notes = new Vector();
                byteReader = new ByteReader(readStore());
                int readIntLE = byteReader.readIntLE();
                for (int i = 0; i < readIntLE; i++) {
                    MailFolder note = new MailFolder(byteReader);
                    notes.addElement(note);
                }
                putValue(3087, (Object) byteReader.readString());
                // Recreates the trailing folder that saveRecords2 left out, so the next save's
                // size-minus-one count is right again.
                addFreeEntry(false);
            } catch (Throwable th) {
                // Any failure, such as a missing store or truncated data, leaves notes null and
                // 3087 cleared, so a later call starts over. If readStore threw, byteReader is
                // null and the close in finally fails silently.
                notes = null;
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
        // Besides setting the flag, it calls invalidate on drawState with 165, the same code many
        // handlers here store as their return target.
        drawState.invalidate(165);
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
                Enumeration elements = notes.elements();
                while (elements.hasMoreElements()) {
                    if (((MailFolder) elements.nextElement()).folderId == i) {
                        z2 = true;
                    }
                }
                if (!z2) {
                    notes.addElement(new MailFolder(i));
                    return;
                }
            }
        }
    }

    /**
     * Returns 0 while the folders are not loaded, instead of failing like the other lookups.
     */
    private static int entryCount() {
        if (notes == null) {
            return 0;
        }
        return notes.size();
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
        return (MailFolder) notes.lastElement();
    }

    /**
     * obj must be a Vector of records. Each is matched to a folder by its "ID" field: an existing
     * folder has its fields refreshed, otherwise a new folder is appended.
     */
    private static final void importEntries(Object obj) {
        Object obj2 = null;
        int size = ((Vector) obj).size();
        for (int i = 0; i < size; i++) {
            Object entry = elementAt2(obj, i);
            MailFolder findById = findById(getIntField(entry, "ID"));
            MailFolder mailFolder = findById;
            if (findById == null) {
                notes.addElement(new MailFolder(entry));
            } else {
                mailFolder.readFields(entry);
            }
        }
    }

    /**
     * Returns the first folder with that id, or null.
     */
    public static final MailFolder findById(int i) {
        Enumeration elements = notes.elements();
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
        Enumeration elements = notes.elements();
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
    private static MailFolder findByKey2(String str) {
        Enumeration elements = notes.elements();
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
        Enumeration elements = notes.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder.containsId(str)) {
                MailFolder mailFolder2 = mailFolder;
                mailFolder2.allIds.removeElement(str);
                mailFolder2.pendingIds.removeElement(str);
                mailFolder2.messagesById.remove(str);
                // Blanks lastMessageId so that saveRecords2 never writes an id that is no longer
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
            Object takeResult2 = takeResult2();
            Object obj2 = ((Hashtable) takeResult2).get((String) getValue(3075));
            // Ids are removed only when the field named by 3078 equals 1. Otherwise folders stay
            // as they are but are still saved.
            if (((Integer) getField(takeResult2, (String) getValue(3078))).intValue() == 1) {
                Object obj3 = null;
                // Counters are adjusted before removeKey, because getMessage can no longer find
                // the message once its id is removed. A flagged (4) message also lowers
                // unreadCount. Removing one from a folder at 3 unread of 10 leaves 2 of 9.
                for (int size = ((Vector) obj2).size() - 1; size >= 0; size--) {
                    String stringAt = stringAt(obj2, size);
                    MailFolder findByKey2 = findByKey2(stringAt);
                    MailFolder mailFolder = findByKey2;
                    if (findByKey2 != null) {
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
            saveRecords2();
            return i;
        }
        return 0;
    }

    /**
     * Stores i under 3519 and returns 178.
     */
    private static int cmdCloseEditor(int i) {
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
        drawState.invalidate(185);
        resetState();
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
            str4 = cp1251ToChar(str3);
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
        ScrollMenu addItem = createMenu(-1, str, true);
        Enumeration messages = findById.getMessages();
        while (messages.hasMoreElements()) {
            addItem.addItem(((MailMessage) messages.nextElement()).toItem(findById));
        }
        if (addItem.items.size() == 0) {
            // Adds a placeholder row, so the menu is never empty.
            addItem.addItem(MenuItem.empty().addPart(TextPart.create((String) getValue(3081), 0, 0, false)));
        }
        addItem.circular = true;
        pushScreen(addItem);
        putInt(3438);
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
    private static int scheduleMove2(int i, int i2) {
        putIntValue(3429, i);
        putIntValue(3430, i2);
        return 163;
    }

    private static void cmdListAll() {
        String str = (String) getValue(3048);
        Object obj = null;
        ScrollMenu addItem = createMenu(-1, str, true);
        Enumeration elements = notes.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            MailFolder mailFolder2 = mailFolder;
            if (mailFolder != lastEntry()) {
                // Each row is keyed by the folder name, which cmdPickAction later resolves with
                // findByTitle, and carries the "(unread/total)" counts.
                addItem.addItem(MenuItem.create(mailFolder2.name, 164).addText(143, new StringBuffer().append(mailFolder2.getDisplayName()).append(' ').append('(').append(mailFolder2.unreadCount).append('/').append(mailFolder2.messageCount).append(')').toString(), 0, 0));
            }
        }
        fitHeight(addItem.finish(), 4);
        putInt(3427);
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
            Vector list = message.getList();
            Vector other = message.getOther();
            firstEntry(list);
            String name = message.getName();
            String str2 = message.body;
            String str3 = (String) getValue(3074);
            String str4 = (String) getValue(3073);
            // Cases 0 to 2 use this body: the text under 3079, a newline, then the quoted
            // original. Case 3 keeps the original body unquoted and the name without a prefix.
            String stringBuffer = new StringBuffer().append((String) getValue(3079)).append("\n").append(quoteText(str2)).toString();
            switch (getInt(3094)) {
                case 0:
                    // Case 0: the first element of list with prefix 3074. Case 1: list merged with
                    // other minus the account's own name. Case 2: no addresses, prefix 3073, and
                    // the message id passed along.
                    return buildMessage(165, copyFirstElement(list), new StringBuffer().append(str3).append(name).toString(), stringBuffer, null);
                case 1:
                    return buildMessage(165, excludeEntry(mergeVectors(copyVector(list), other), accountName()), new StringBuffer().append(str3).append(name).toString(), stringBuffer, null);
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

    private static int scheduleDelete2(String str) {
        String messageId;
        // The message id is queued through enqueue before any option is checked, so every choice
        // queues it.
        enqueue(messageId = (String) getValue(3084));
        MailFolder findById = findById(getInt(3082));
        Object obj = null;
        MailMessage message = findById.getMessage(messageId);
        String name = message.getName();
        Vector list = message.getList();
        Vector other = message.getOther();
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
                return buildMessage(165, excludeEntry(mergeVectors(copyVector(list), other), accountName()), new StringBuffer().append(str2).append(name).toString(), str4, null);
            }
            scheduleMove(175, 1);
        } else if (str == getValue(3246)) {
            if (!z) {
                return buildMessage(165, new Vector(), new StringBuffer().append(str3).append(name).toString(), str4, messageId);
            }
            scheduleMove(175, 2);
        } else if (str == getValue(3331)) {
            scheduleSwap2(2);
        } else if (str == getValue(3332)) {
            scheduleSwap2(1);
        } else if (str == getValue(3248)) {
            // The folder picker runs with kind 177, so cmdPickAction writes the chosen folder to
            // 3083 for cmdClamp to move into.
            scheduleCount(175);
            scheduleMove2(177, 175);
        } else if (str == getValue(3249)) {
            cmdOpenEditor(175);
            cmdCloseEditor(175);
        } else if (str == getValue(3250)) {
            // Puts the trash folder under 3083 as cmdClamp's destination. findTrash must find one,
            // or this line throws.
            putIntValue(3083, findTrash().folderId);
            scheduleCount(175);
            scheduleCount2(175);
        }
        return 0;
    }

    /**
     * Stores 165 both as the success code and as the checkArgs index read by cmdMoveNotes, and i
     * under 3534. Returns 180.
     */
    private static int scheduleSwap2(int i) {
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
            Object takeResult2 = takeResult2();
            int size = ((Vector) takeResult2).size();
            for (int i3 = 0; i3 < size; i3++) {
                Object elementAt2 = elementAt2(takeResult2, i3);
                // Each element holds an integer status under 3076 and a message id under 3077, the
                // same shape showNoteList builds. A non-numeric status throws
                // NumberFormatException.
                int parseInt = Integer.parseInt(getByKey(elementAt2, 3076));
                String byKey = getByKey(elementAt2, 3077);
                MailFolder findByKey2 = findByKey2(byKey);
                MailFolder mailFolder = findByKey2;
                MailMessage message = findByKey2 != null ? findByKey2.getMessage(byKey) : null;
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
            saveRecords2();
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
            putByKey(hashtable, 3077, elementAt2(vector, i2));
            putByKey(hashtable, 3076, internInt);
            add(vector2, hashtable);
        }
        Vector vector3 = new Vector();
        add(vector3, vector2);
        showScreen(storeString2((String) getValue(3059), new StringBuffer((String) getValue(3060)).append((String) getValue(3067)).append((String) getValue(334)).append((String) getValue(3070)).append(urlEncode((Object) toJson(vector3)))));
    }

    private static int scheduleDelete(String str) {
        int i2 = getInt(3082);
        MailFolder mailFolder = findById(i2);
        Object obj = null;
        // Every option works on the current folder's whole pending set, which is published under
        // 3032 before the options are checked.
        putValue(3032, mailFolder.pendingIds);
        if (str == getValue(3301)) {
            scheduleSwap2(2);
        } else if (str == getValue(3302)) {
            scheduleSwap2(1);
        } else if (str == getValue(3300)) {
            // Option 3300 only clears the pending set. It schedules nothing.
            mailFolder.pendingIds.removeAllElements();
        } else if (str == getValue(3248)) {
            scheduleCount(174);
            scheduleMove2(177, 174);
        } else if (str == getValue(3249)) {
            cmdOpenEditor(174);
            cmdCloseEditor(174);
        } else if (str == getValue(3250)) {
            putIntValue(3083, findTrash().folderId);
            scheduleCount(174);
            scheduleCount2(174);
        }
        return 0;
    }

    /**
     * Stores 165 as cmdClamp's success return and i as its checkArgs index. Returns 177.
     */
    private static int scheduleCount(int i) {
        putIntValue(3512, 165);
        putIntValue(3513, i);
        return 177;
    }

    /**
     * Moves messages into the folder under 3083. Each key of each reply hashtable is a message id
     * whose current folder is found with findByKey2.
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
            Object takeResult2 = takeResult2();
            int size = ((Vector) takeResult2).size();
            for (int i3 = 0; i3 < size; i3++) {
                Object elementAt2 = elementAt2(takeResult2, i3);
                Object obj2 = null;
                Enumeration keys = ((Hashtable) elementAt2).keys();
                while (keys.hasMoreElements()) {
                    String str = (String) keys.nextElement();
                    MailFolder mailFolder = findByKey2(str);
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
                        if (!mailMessage.isLocked()) {
                            // The destination's unread count rises for every message whose
                            // isLocked is false, whatever its flag.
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
            saveRecords2();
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

    private static int scheduleCount2(int i) {
        putIntValue(3506, i);
        return 176;
    }

    private static void cmdShowNotes() {
        // Writes 164 under 3539, the same key scheduleToggle uses for its return code.
        putIntValue(3539, 164);
        String str = (String) getValue(3048);
        Object obj = null;
        ScrollMenu addItem = createMenu(1, str, true);
        Enumeration elements = notes.elements();
        while (elements.hasMoreElements()) {
            MailFolder mailFolder = (MailFolder) elements.nextElement();
            if (mailFolder != lastEntry()) {
                // Highlight the unread count when there are unread messages
                int highlight = mailFolder.unreadCount > 0 ? 1 : 0;
                MenuItem item = MenuItem.create(mailFolder.name, 164);
                // The counts are split across three TextParts, so that only the unread number
                // takes the highlight style.
                item.addText(143, new StringBuffer().append(mailFolder.getDisplayName()).append(' ').toString(), 0, 0);
                item.addPart(new TextPart("(", 0, 0, true));
                item.addPart(new TextPart(Integer.toString(mailFolder.unreadCount), highlight, 0, true));
                item.addPart(new TextPart(new StringBuffer().append('/').append(Integer.toString(mailFolder.messageCount)).append(')').toString(), 0, 0, true));
                addItem.addItem(item);
            }
        }
        pushScreen(addItem);
        putInt(3557);
    }

    /**
     * Handles the same 351, 303 and 310 options as cmdSelectAction, but with 185 as the code and
     * no folder involved. Any other choice returns 0.
     */
    private static int cmdCloseEditor2(String str) {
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
}

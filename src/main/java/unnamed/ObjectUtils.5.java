/*
 * Keeps shared static state for a list of Channel records and the numbered kinds they belong to.
 * loadState parses a snapshot: a header, a table of entries (flags, name and extra fields), then
 * channel records until the input runs out. The records fill emoticonList, which is kept sorted,
 * and several keyed tables. Helpers map a kind to a display position, build its header label, and
 * send contact update packets through connectionHandler and enqueueMessage. dispatchCommand
 * refreshes dependent menu items when a choice changes on the current screen.
 */
package unnamed;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

/**
 * All members are static. Instances of this type serve as tables keyed by string (put3/get3) or by
 * int (putByHash/getByHash), as the fields below use them.
 */
public final class ObjectUtils {
    private static int counter2;
    private static int counter;
    public static SyncQueue display;
    private static int entryCount;
    /**
     * Layout string read from the snapshot header. Its characters from index 2 onward say which
     * extra field follows each entry: 'u' for an int, anything else for a string.
     */
    private static String currentUrl;
    /**
     * Layout string for channel records. Characters from index 7 onward describe optional trailing
     * fields, and its length decides how many of them are read.
     */
    private static String serverHost;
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
    private static String[] contactNames;
    /**
     * Count of entries that hold a position, which is also the next position to hand out.
     */
    private static int actionCode;
    public static SyncQueue handler;
    private static int currentScreenId;
    public static ObjectUtils menuState;
    public static ObjectUtils cacheState;
    /**
     * Channel records kept in compareWith order; binarySearch and removeEntry rely on that order.
     */
    public static Vector emoticonList;
    public static ObjectUtils cancelForm;
    public static ObjectUtils alertInstance;
    public static ObjectUtils alertState;
    public static ObjectUtils cyrillicCodec;
    public static ObjectUtils detailForm;
    public static ObjectUtils aboutInstance;
    public static ObjectUtils categoryIndex;
    public static ObjectUtils tokenIndex;
    public static Session session;
    public static char[] chars;
    public static Object lock;
    public static Vector pending;
    public static ObjectUtils auxTable;
    public static ObjectUtils connectionHandler;
    public static TextBox textBox;
    public static Vector lines;
    public static Stack stack;
    public static Vector queue;
    /**
     * Stored in detailForm as per-kind flags. getFlag unboxes the stored value, so every kind
     * queried must first be set by setDefaultFlag or resetFlag.
     */
    private static Boolean trueValue;
    private static Boolean falseValue;

    /**
     * Reacts to a choice on the current screen. Screen 21 refreshes linked menu items and returns
     * 0, screen 28 may apply the selection and returns 0, and screens 84 and 40 return their own
     * id. Tags are compared with ==, so a match needs the very String object getValue returned,
     * not merely equal text.
     */
    private static int dispatchCommand(Object o1) {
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
                last = intValue == 0 ? 33 : 2 + dispatchCommand(intValue + 946 - 1);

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
                itemD.clear().addText(-1, tagE, 0, 0).addText(-1, firstName, 1, 255).addSymbol(156).data = new Object[]{internInt(0), names, tagD};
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
                applySelection(intValue, false);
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
        actionCode = 0;
        entryFlags = null;
        entryPositions = null;
        contactNames = null;
        emoticonList.removeAllElements();
        cancelForm.clear();
        alertInstance.clear();
        alertState.clear();
        cyrillicCodec.clear();
        detailForm.clear();
        aboutInstance.clear();
        categoryIndex.clear();
        tokenIndex.clear();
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
            currentUrl = reader.readString();
            serverHost = reader.readString();
            DataReader reader2 = reader;
            entryFlags = new int[entryCount];
            contactNames = new String[entryCount];
            entryPositions = new int[entryCount];
            // A copy of each entry's kind, sorted below so positions can be handed out in
            // ascending kind order.
            int[] kinds = new int[entryCount];
            int length = currentUrl.length();
            for (int i = 0; i < entryCount; i++) {
                entryFlags[i] = reader2.readIntLE();
                kinds[i] = entryFlags[i] >> 24;
                entryPositions[i] = -1;
                contactNames[i] = reader2.readString();
                // Every loaded entry starts with its flag set to true.
                setDefaultFlag(i);
                // layout string: 'u' marks an int field, anything else a string field
                int k = 2;
                // For example, a layout of length 5 with 'u' only at index 2 reads one int and
                // then two strings after each entry's name.
                for (; k < length; k++) {
                    if (currentUrl.charAt(k) == 'u') reader2.readIntLE();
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

            actionCode = 0;
            // Numbers entries kind by kind. For example, visible entries with kinds [2,0,1] get
            // positions [2,0,1], and actionCode ends at 3. Entries with bit 1 set stay at -1.
            for (int i0 = 0; i0 < entryCount; i0++) {
                int kind = kinds[i0];
                for (int k = 0; k < entryCount; k++) {
                    if (entryPositions[k] == -1 && (entryFlags[k] >> 24) == kind && (entryFlags[k] & 1) == 0) {
                        entryPositions[k] = actionCode++;
                    }
                }
            }

            DataReader reader3 = reader;
            // Incremented before each record, so the first channel gets id 20, above the entry
            // range below 20 that mapIndex and nameOf treat specially.
            int rowId = 19;
            int length1 = serverHost.length();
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
                        if ((ch = serverHost.charAt(pos)) == 's') reader3.readString();
                        else if (ch == 'u') reader3.readIntLE();
                    }

                    // Records with flag bit 1 are not added. Those with bit 16 are added and then
                    // moved to the removed table.
                    if ((flags & 1) == 0) {
                        Channel channel;
                        (channel = new Channel(rowId, flags, kind, name, title, kindFlags, level, modes, true, false)).nick = nick;
                        channel.topic = topic;
                        channel.count = count;
                        channel.hint = hint;
                        channel.notes = notes;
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
                ByteWriter writer = new ByteWriter().putIntLittleEndian(0).putIntLittleEndian(entryCount).putAsciiString(currentUrl).putAsciiString(serverHost);
                ByteWriter writer2 = writer;
                for (int i = 0; i < entryCount; i++) {
                    writer2.putIntLittleEndian(entryFlags[i]).putAsciiString(contactNames[i]);
                }

                ByteWriter writer3 = writer;
                int size = emoticonList.size();
                int length2 = serverHost.length();
                for (int i = 0; i < size; i++) {
                    Channel channel = (Channel) emoticonList.elementAt(i);
                    writer3.putIntLittleEndian(channel.flags).putIntLittleEndian(channel.kind).putAsciiString(channel.name).putAsciiString(channel.title).putIntLittleEndian(channel.level).putIntLittleEndian(0).putAsciiString(channel.modes);
                    for (int k = 7; k < length2; k++) {
                        char ch;
                        if ((ch = serverHost.charAt(k)) == 's') writer3.putIntLittleEndian(0);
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
     * false, so nothing is written back. Channel.defaultTag is set to the login, or null, before
     * anything else.
     */
    public static final void loadFromStore() {
        resetState();
        try {
            String login;
            Channel.defaultTag = login = currentLogin();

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
     * each non-empty field of its modes. It is also indexed by id when visible and not of kind
     * 102, and its title is added under its kind.
     */
    private static void addEntry(Channel channel) {
        emoticonList.addElement(channel);
        resortEntries();
        cancelForm.put3(channel.name, channel);
        alertState.put3(channel.title, channel);
        String[] modeNames;
        if (channel.modes != null) {
            modeNames = splitThreeFields(channel.modes);
            for (int i = 0; i < modeNames.length; i++) {
                if ((modeNames[i] != null) && (modeNames[i].length() > 0)) {
                    tokenIndex.put3(modeNames[i], channel);
                }
            }
        }

        if (channel.visible) {
            if (channel.kind != 102) {
                alertInstance.putByHash(channel.id, (Object) channel);
            }
        }

        indexItem(channel.kind, channel, channel.isOperator());
    }

    /**
     * Number of distinct titles recorded for a kind, or 0 when none was ever indexed.
     */
    private static int getEntryCount(int index) {
        Vector list;
        return (list = (Vector) categoryIndex.getByHash(index)) != null ? list.size() : 0;
    }

    /**
     * True only when the key maps to a channel whose name or title differs from the given one. A
     * null name or title skips that part of the check.
     */
    private static boolean hasMismatch(String key, String name, String title) {
        Channel channel;
        if ((key == null) || (key.length() <= 0)) return false;
        if ((channel = (Channel) tokenIndex.get3(key)) == null) return false;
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
     * packet is kept in connectionHandler under its seq before it is queued.
     */
    private static void addItem(int id, int flags, String text) {
        Packer packet = Packer.createContactUpdate(id, flags | 2 | (mapIndex(id) << 24), 0, text, text, (String) getValue(330));
        connectionHandler.putByHash(packet.seq, packet);
        enqueueMessage(packet);
    }

    /**
     * Finds the target channel in one of three ways. Flag 8192 looks up the raw name in
     * tokenIndex, flag 2048 looks up the name's digits only, and otherwise the lookup is by name.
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
            channel = (Channel) tokenIndex.get3(name);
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
            if ((channel = (Channel) tokenIndex.get3(digits)) == null) {
                // For example, "7123" is retried as "8123", and "8123" as "7123".
                if (digits.startsWith("7")) digits = new StringBuffer().append("8").append(digits.substring(1)).toString();
                else if (digits.startsWith("8")) digits = new StringBuffer().append("7").append(digits.substring(1)).toString();
                channel = (Channel) tokenIndex.get3(digits);
            }
        } else {
            channel = (Channel) cancelForm.get3(update.name);
        }

        if (channel != null) {
            int kind;
            if ((kind = channel.kind) == 102 && !allowBlocked) return false;
            channel.handleMessage(2, update);
            if ((flags & 1024) == 0) {
                if (!getFlag(kind)) setDefaultFlag(kind);
                resortEntries();
            }

            return true;
        } else if (cyrillicCodec.get3(name) != null) return true;
        else return false;
    }

    /**
     * True as soon as any channel is highlighted, and false for an empty list.
     */
    private static boolean anyPending() {
        Enumeration entries = emoticonList.elements();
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
        else if (key.lastIndexOf(64) != -1) return (Channel) cancelForm.get3(key);
        else return (Channel) alertState.get3(key);
    }

    /**
     * Copies the list while holding its monitor, so callers can iterate without seeing concurrent
     * changes.
     */
    private static Vector snapshotEntries() {
        synchronized (emoticonList) {
            int size = emoticonList.size();
            Vector list = new Vector<>(size);

            for (int i = 0; i < size; i++) {
                list.addElement(emoticonList.elementAt(i));
            }

            return list;
        }
    }

    /**
     * Ids below 20 use the loaded entry names, 103 and 101 have their own labels, and every other
     * id gets value 471.
     */
    private static String nameOf(int index) {
        if (index < 20) return contactNames[index];
        else if (index == 103) return (String) getValue(473);
        else if (index == 101) return (String) getValue(472);

        return (String) getValue(471);
    }

    /**
     * Grows the three entry arrays by one. The new entry's kind equals the old entryCount, it has
     * bit 2 set, and it takes position actionCode. Its flag starts false.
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
            newNames[i] = contactNames[i];
        }

        newFlags[entryCount] = (entryCount << 24) | 2;
        newNames[entryCount] = text;
        newPositions[entryCount] = actionCode;
        entryFlags = newFlags;
        contactNames = newNames;
        entryPositions = newPositions;
        resetFlag(entryCount);
        entryCount = newCount;
    }

    /**
     * Closes the gap left by the removed position. For example, positions [0,1,2] with index 1
     * removed become [0,-1,1], and actionCode drops from 3 to 2.
     */
    private static void removeItemAt(int index) {
        int position = mapIndex(index);
        for (int i = 0; i < entryCount; i++) {
            if (entryPositions[i] > position) entryPositions[i]--;
        }

        entryPositions[index] = -1;
        actionCode--;
    }

    private static boolean getFlag(int id) {
        return (Boolean) detailForm.getByHash(id);
    }

    private static void setDefaultFlag(int id) {
        detailForm.putByHash(id, trueValue);
    }

    private static void resetFlag(int id) {
        detailForm.putByHash(id, falseValue);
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
     * fails. For example, a kind below 20 with 5 titles, 2 of them also in aboutInstance and
     * counter2 nonzero, reads "title (2/5)". The shown count is clamped to the total.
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
                if ((shown = counter2 != 0 && (list = (Vector) aboutInstance.getByHash(index)) != null ? list.size() : 0) > total) shown = total;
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
        for (int i = emoticonList.size() - 1; i >= 0; i--) {
            Channel channel;
            (channel = (Channel) emoticonList.elementAt(i)).log.clear();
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
     * Records the title under its kind, skipping duplicates. When withAbout is true (addEntry
     * passes isOperator), the title is also recorded in aboutInstance, which feeds the shown count
     * in buildLabel.
     */
    private static final void indexItem(int kind, Channel channel, boolean withAbout) {
        String title = channel.getTitle();
        Vector list;
        if ((list = (Vector) categoryIndex.getByHash(kind)) == null)
            categoryIndex.putByHash(kind, list = new Vector());
        if (!list.contains(title)) list.addElement(title);
        if (withAbout) {
            Vector aboutList;
            if ((aboutList = (Vector) aboutInstance.getByHash(kind)) == null)
                aboutInstance.putByHash(kind, aboutList = new Vector());
            if (!aboutList.contains(title)) aboutList.addElement(title);
        }
    }

    /**
     * Removes the title from both per-kind lists when they exist.
     */
    private static final void unindexItem(int kind, Channel channel) {
        String title = channel.getTitle();
        Vector list;
        if ((list = (Vector) categoryIndex.getByHash(kind)) != null) list.removeElement(title);
        Vector aboutList;
        if ((aboutList = (Vector) aboutInstance.getByHash(kind)) != null) aboutList.removeElement(title);
    }

    /**
     * Sort direction comes from boolean setting 38, the same value binarySearch must use.
     */
    private static void resortEntries() {
        quickSort(0, emoticonList.size() - 1, getBoolean(38));
    }

    /**
     * Recursive partition sort around the middle element, swapping elements in place in
     * emoticonList.
     */
    private static final void quickSort(int from, int to, boolean descending) {
        if (from >= to) return;
        int low = from;
        int high = to;
        int mid = (from + to) / 2;
        Channel pivot = (Channel) emoticonList.elementAt(mid);
        while (true) {
            if (((Channel) emoticonList.elementAt(low)).compareWith(pivot, descending) >= 0 || ++low == to) {
                while (pivot.compareWith((Channel) emoticonList.elementAt(high), descending) < 0 && --high != from) {
                }
                if (low <= high) {
                    Object swap = emoticonList.elementAt(low);
                    emoticonList.setElementAt(emoticonList.elementAt(high), low);
                    emoticonList.setElementAt(swap, high);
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
        if ((cmp = key.compareWith((Channel) emoticonList.elementAt(mid), descending)) == 0) return mid;
        else if (from >= to) return -1;
        else if (cmp < 0) return binarySearch(key, from, mid, descending);
        else return binarySearch(key, mid + 1, to, descending);
    }

    /**
     * Resends the channel's current fields with only the flags changed.
     */
    private static final void updateFlags(Channel channel, int newFlags) {
        registerItem(channel.id, newFlags, channel.kind, channel.name, channel.title, channel.modes);
    }

    /**
     * Kind 101 is sent as 0. The packet is stored by seq in connectionHandler and then queued.
     */
    private static final void registerItem(int id, int flags, int kind, String name, String title, String modes) {
        if (kind == 101) kind = 0;

        Packer packet = Packer.createContactUpdate(id, flags, kind, name, title, modes);
        connectionHandler.putByHash(packet.seq, packet);
        enqueueMessage(packet);
    }

    /**
     * Sets bit 16 and keeps the channel in the removed table under its name. It is taken out of
     * the list, while its token and id index entries stay.
     */
    private static final void markRemoved(Channel channel) {
        channel.flags |= 16;
        cyrillicCodec.put3(channel.name, channel);
        removeEntry(channel, true);
    }

    /**
     * The channel must be in the sorted list, because its index is found by binarySearch. When
     * keepLists is true, tokenIndex and alertInstance keep their entries.
     */
    private static void removeEntry(Channel channel, boolean keepLists) {
        Object unused = null;
        int index = binarySearch(channel, 0, emoticonList.size() - 1, getBoolean(38));
        emoticonList.removeElementAt(index);
        cancelForm.remove((Object) channel.name);
        alertState.remove((Object) channel.title);
        unindexItem(channel.kind, channel);
        String[] modeNames;
        if (!keepLists) {
            if (channel.modes != null) {
                modeNames = splitThreeFields(channel.modes);
                for (int i = 0; i < modeNames.length; i++) {
                    if ((modeNames[i] != null) && (modeNames[i].length() > 0)) {
                        tokenIndex.remove((Object) modeNames[i]);
                    }
                }
            }

            alertInstance.removeByHash(channel.id);
        }

        forgetLogin(channel.name);
    }
}

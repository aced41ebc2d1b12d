package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

// Sets up the shared application state, loads the saved traffic counters and creates the main canvas.
public final class Bootstrap {

    public Bootstrap(MIDlet midlet) {
        ObjectUtils.lock = new Object();

        ObjectUtils.eventQueue = new SyncQueue();
        ObjectUtils.chosenStatus = 3;
        ObjectUtils.screenEvents = new SyncQueue();
        ObjectUtils.previousScreens = new ObjectUtils();
        ObjectUtils.savedSelections = new ObjectUtils();
        ObjectUtils.keyChars = new char[]{'*', '#', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // keyCodes holds the same characters as keyChars, widened to their codes: '*' is 42, '#'
        // is 35, and '0' to '9' are 48 to 57. These are the raw codes that Form.handleKey tests
        // for.
        ObjectUtils.keyCodes = new int[]{'*', '#', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        DataReader reader;
        byte[][] records;

        ObjectUtils.initCaches();
        ObjectUtils.loadConfig();
        ObjectUtils.init(midlet);
        ObjectUtils.stack = new Stack();
        ObjectUtils.initMenuHeights();

        ObjectUtils.searchResults = new Vector();
        ObjectUtils.pendingMessages = new ObjectUtils();
        ObjectUtils.messageSendTimes = new ObjectUtils();
        ObjectUtils.smsChannelsBySeq = new ObjectUtils();
        ObjectUtils.expiredKeys = new Vector();
        ObjectUtils.requestsBySeq = new ObjectUtils();
        ObjectUtils.buildLowerCaseIndex();
        ObjectUtils.loadLogins();
        ObjectUtils.ignoredNames = new ObjectUtils();
        new SyncQueue();
        ObjectUtils.taskQueue = new SyncQueue();

        ObjectUtils.searchedNames = new ObjectUtils();

        if ((records = new RecordRingBuffer("traffic", 1).takeCache()) != null) {
            reader = new DataReader(records[0]);

            try {
                // The record holds five ints in this order. If it is shorter, the catch keeps the
                // fields already read, the rest keep their earlier values, and the reader is
                // closed either way.
                ObjectUtils.trafficDay = reader.input.readInt();
                ObjectUtils.totalReceived = reader.input.readInt();
                ObjectUtils.totalSent = reader.input.readInt();
                ObjectUtils.dailyReceived = reader.input.readInt();
                ObjectUtils.dailySent = reader.input.readInt();
            } catch (Throwable ignored) {
            }

            reader.close();
        }

        ObjectUtils.trafficLock = new Object();
        ObjectUtils.startSession();

        ObjectUtils.canvas = new Form();
        ObjectUtils.sortedChannels = new Vector();
        ObjectUtils.contactsByEmail = new ObjectUtils();
        ObjectUtils.channelsById = new ObjectUtils();
        ObjectUtils.contactsByTitle = new ObjectUtils();
        ObjectUtils.removedChannels = new ObjectUtils();
        ObjectUtils.expandedGroups = new ObjectUtils();
        ObjectUtils.onlineGroupTitles = new ObjectUtils();
        ObjectUtils.groupTitles = new ObjectUtils();
        ObjectUtils.contactsByPhone = new ObjectUtils();
        ObjectUtils.loadFromStore();

        if (ObjectUtils.getBoolean(171)) {
            // Created only when boolean setting 171 is on. It allows at most 128 characters with
            // constraint 0, which is TextField.ANY.
            ObjectUtils.inputBox = new TextBox("", "", 128, 0);
            ObjectUtils.inputBoxCommands = new Vector();
        }

        new BackgroundTask(0);
    }
}

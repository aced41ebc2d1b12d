/*
 * Fills the static state of ChatClient in one fixed sequence. It creates locks, action queues,
 * screen and lookup objects and the key tables, and calls the init, menu and store routines
 * between those steps. It restores five traffic counters from the first record of the "traffic"
 * store before startNetwork runs. It then creates and shows the ChatCanvas, builds the remaining
 * lookup objects, calls openStore and creates a Worker.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AppInit {
    
    public AppInit(MIDlet midlet) {
        ChatClient.lock = new Object();
        ChatClient.driver = new ActionQueue();
        ChatClient.version = 3;
        ChatClient.eventQueue = new ActionQueue();
        ChatClient.instanceO = new ChatClient();
        ChatClient.activeScreen = new ChatClient();
        // charBuffer and keyCodes are parallel tables: keyCodes[i] is the character code of
        // charBuffer[i], so 42 pairs with '*', 35 with '#' and 48 to 57 with '0' to '9'.
        ChatClient.charBuffer = new char[]{'*', '#', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        ChatClient.keyCodes = new int[]{42, 35, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57};

        ChatClient.initCache();
        ChatClient.loadConfig();
        ChatClient.init(midlet);
        ChatClient.backStack = new Stack();
        ChatClient.initMenus();
        ChatClient.cache2 = new Vector();
        ChatClient.instanceW = new ChatClient();
        ChatClient.detailScreen = new ChatClient();
        ChatClient.aboutScreen = new ChatClient();
        ChatClient.history = new Vector();
        ChatClient.confirmScreen = new ChatClient();

        ChatClient.initLowerCase();
        ChatClient.initStore();
        
        ChatClient.primary = new ChatClient();
        new ActionQueue();
        ChatClient.actionQueue = new ActionQueue();
        ChatClient.nameCache = new ChatClient();

        // traffic статистика: пытаемся считать сохранённые данные
        byte[][] data;
        // When readRecords gives null, the counters keep their existing values; otherwise only
        // data[0] is read, as five ints in the order D, E, F, G, H.
        if ((data = new Menu("traffic", 1).readRecords()) != null) {
            ByteReader br = new ByteReader(data[0]);
            try {
                ChatClient.countD = br.in.readInt();
                ChatClient.countE = br.in.readInt();
                ChatClient.countF = br.in.readInt();
                ChatClient.countG = br.in.readInt();
                ChatClient.countH = br.in.readInt();
            } catch (Throwable traffic) {
                // ошибка чтения — оставшиеся значения не меняются
            }
            br.close();
        }

        ChatClient.connectionLock = new Object();
        ChatClient.startNetwork();
        ChatClient.canvas = new ChatCanvas();
        ChatClient.allEntries = new Vector();
        ChatClient.byName = new ChatClient();
        ChatClient.byAddress = new ChatClient();
        ChatClient.byId = new ChatClient();
        ChatClient.byKey = new ChatClient();
        ChatClient.contactScreen = new ChatClient();
        ChatClient.indexMap = new ChatClient();
        ChatClient.loginScreen = new ChatClient();
        ChatClient.cacheA = new ChatClient();
        ChatClient.openStore();
        new Worker(0);
    }
}

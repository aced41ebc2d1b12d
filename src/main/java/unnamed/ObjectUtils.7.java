package unnamed;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class ObjectUtils {
    private static int modeFlags;
    private static int modeStep;
    public static SyncQueue display;
    private static Vector pendingItems;
    private static ObjectUtils defaultTable;
    private static Entity entity;
    public static ObjectUtils rootTable;
    public static ObjectUtils dataTable;
    public static Vector entries;
    public static ObjectUtils textTable;
    public static ObjectUtils styleTable;
    public static ObjectUtils layoutTable;
    public static ObjectUtils menuTable;
    public static ObjectUtils formTable;
    public static ObjectUtils cacheTable;
    private static int selectedIndex;
    private static String lastText;
    private static String lastTitle;
    private static int[] offsets;
    private static int[] lengths;
    private static String[] labels;
    private static int labelCount;
    private static boolean overlayActive;
    public static SyncQueue commandQueue;
    public static ObjectUtils screenTitles;
    private static int currentScreenId;
    private static int cachedCount;
    private static String selectedName;
    public static MainCanvas canvas;
    public static char[] charBuffer;
    public static Vector items;
    public static ObjectUtils extraTable;
    public static TextBox textBox;
    public static Vector history;
    private static int leftAction;
    private static int rightAction;
    private static String authUser;
    private static String authPass;
    public static Stack stack;
    private static ScrollMenu overlayScreen;
    private static String savedPrimaryLabel;
    private static String savedSecondaryLabel;
    private static String backupPrimaryLabel;
    private static String backupSecondaryLabel;
    public static int counter;

    // =========================================================================
    // Screen stack and painting
    // =========================================================================

    private static int getResolvedInt(int paramInt) {
        int i = getInt(paramInt);

        if (i == 221) {
            i = -1;
        }

        if (i == 222) {
            i = lookupCode(cachedCount, selectedName);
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

    public static final void paint(GraphicsContext graphics) {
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
                    if (screen.x == 0 && screen.y == 0 && screen.kind != 2) {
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
                    int contentHeight = getContentHeight();
                    graphics.setClip(0, 0, width, contentHeight + 1000);
                    graphics.applyStyle(getStyle(0));
                    graphics.setColor(0);

                    if (authUser != null) {
                        graphics.drawString(authUser, 1, contentHeight, 20);
                    }

                    if (authPass != null) {
                        graphics.drawString(authPass, width - 1, contentHeight, 24);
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

            if (!isSpecialScreenOpen() && hasPendingNotice()) {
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

            if (!removedCurrent && entry.kind != 2) {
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
            screen.pack();
        }

        int column = alignment / 3;
        int x = column == 0 ? 0 : (getInt(203) - screen.width) >> (2 - column);
        int row = alignment % 3;
        int y = row == 0 ? 0 : (getContentHeight() - screen.height) >> (2 - row);
        screen.setPosition(x, y);
        replaceScreen(screen);
    }

    private static void loadTitles(int index) {
        screenTitles.loadSection(index);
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

        authUser = leftId >= 0 ? (String) getValue(leftId) : null;
        authPass = rightId >= 0 ? (String) getValue(rightId) : null;

        if (!getBoolean(39)) {
            canvas.setSoftKeys(authUser, authPass);
        }

        leftAction = getInt(base++);
        rightAction = getInt(base);
        forwardToTopScreen((String) screenTitles.lookup(currentScreenId));
    }

    private static void showOverlay() {
        overlayActive = true;
        overlayScreen = createMessageScreen(new StringBuffer().append((String) getValue(1059)).append(getSpinnerChar()).append('\'').toString());

        savedPrimaryLabel = authUser;
        savedSecondaryLabel = authPass;

        if (getBoolean(39)) {
            authUser = null;
            authPass = null;
        } else {
            canvas.setSoftKeys(null, null);
        }
    }

    private static void showYesNoDialog() {
        backupPrimaryLabel = authUser;
        backupSecondaryLabel = authPass;

        if (getBoolean(39)) {
            authUser = "Да";
            authPass = "Нет";
        } else {
            canvas.setSoftKeys("Да", "Нет");
        }
    }

    private static void restoreLabels() {
        if (getBoolean(39)) {
            authUser = backupPrimaryLabel;
            authPass = backupSecondaryLabel;
        } else {
            canvas.setSoftKeys(backupPrimaryLabel, backupSecondaryLabel);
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
        cachedCount = 0;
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
                                            Packer heartbeat = Packer.createGoodbye();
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
                                        display.push(packet);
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
            cachedCount = 0;
        }

        putInt(258, state);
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
            putTableEntry(table, (String) getValue(i), data[i - 287]);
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
}

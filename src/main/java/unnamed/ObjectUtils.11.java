/*
 * Keeps the program's settings and texts in one table keyed by number, and builds several menu
 * screens from that table. loadConfig must run before anything else. It fills cachedArgs with
 * defaults read in order from the /cfgD resource, then lays the key/value pairs saved in the cfgD
 * record store over them in argsArray. init then records platform and version data. getValue and
 * putValue handle nearly all reads and writes, and saveRecords writes every override back in the
 * tagged byte format that readValue parses. The remaining helpers escape text for URLs, remap
 * characters and decode entities using strings stored in the table.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import main.Midlet;

public final class ObjectUtils {
	private Vector items= new Vector();
	public static SyncQueue display;
 private static Vector cachedNames;
 public static ObjectUtils menuState;
 public static ObjectUtils cacheState;
 public static Vector emoticonList;
 public static ObjectUtils cancelForm;
 public static ObjectUtils alertInstance;
 public static ObjectUtils alertState;
 public static ObjectUtils cyrillicCodec;
 public static ObjectUtils detailForm;
 public static ObjectUtils aboutInstance;
 private static int entryCount;
 private static String currentUrl;
 private static String serverHost;
 private static int[] entryFlags;
 private static int[] entryPositions;
 private static String[] contactNames;
 private static int actionCode;
 private static boolean busyFlag;
 public static SyncQueue handler;
 public static ObjectUtils drawState;
 private static int currentScreenId;
 private static int cachedCount;
 private static Channel currentItem;
 public static Form canvas;
 public static Vector history;
 public static ObjectUtils activeInstance;
 public static TextBox inputBox;
 private static int commandCode;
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
  * Record store wrapper set by loadConfig and rewritten by saveRecords.
  */
 private static RMSWrapper actionState;
 private static Boolean trueValue;
 private static Boolean falseValue;
 private static Hashtable cache;
 private static Player audioPlayer;
 private static InputStream inputStream;
 public static int counter;
 public static int selectedIndex;
 private static int errorCode;
 private static int lastDailyA;
 private static int flagsB;
 private static int lastSessionA;
 private static int lastResult;
 public static Object cursor;
 private static ObjectUtils codeLookup;

 private static final String getCurrentLabel() {
  return getCommand().getLabel();
 }

 /**
  * Builds twelve rows whose titles come from keys 475 to 486; each second line takes two lookups:
  * key 51+count holds an offset into the key table at 449 to 463, so if key 53 holds 4, row 2
  * shows the string stored under the key held at 453.
  */
 private static void buildMenuItems() {
  ScrollMenu menu= openMenu(21, 389);
  for (int count= 0; count < 12; count++) {
   String title= (String) getValue(count + 475);
   menu.addItem(TextLayout.create(title, 49)
     .addItem(TextPart.wrapText(title, 0, 0, true))
     .addItem(TextPart.wrapText(
       (String) getValue(getInt(449 + getInt(count + 51))), 0, 255,
       true)));
  }
  showScreen(menu);
  loadDialogLabels(2617);
 }

 /**
  * Clears bit 16 of the named channel's flags, since -17 has every bit set but 16; a null or empty
  * key changes nothing, and the result is always 0.
  */
 private static int clearFlag(String key) {
  if (key != null && key.length() > 0) {
   Channel item= (Channel) cyrillicCodec.lookup(key);
   setChannelFlags(item, item.flags & -17);
  }
  return 0;
 }

 /**
  * Builds a flag word from stored booleans: with a nonzero terminator, a nonzero cachedCount and
  * keys 125 and 132 false, the result is 738 | 8 = 746.
  */
 private static void updateFlags() {
  // Key 191 is written first so the test on it below reflects cachedCount.
  putBoolean(191, (cachedCount != 0));
  int flags= 736;
  if (currentTerminator() != 0) {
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
  setFlagsA(2532, flags);
  // Keys 3, 5, 7 and 8 are dropped from drawState only after the new flags are set.
  drawState.removeKey(3);
  drawState.removeKey(5);
  drawState.removeKey(7);
  drawState.removeKey(8);
 }

 /**
  * Takes the log items of currentItem, pops until no more than the count at key 43 remain, then
  * adds rows from the last item to the first.
  */
 private static void buildListMenu() {
  ScrollMenu menu= openMenu(-1, 430);
  Channel ref= currentItem;
  SyncQueue values= ref.log.copyItems();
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
   TextLayout noResults= TextLayout.createSpacer();
   noResults.addItem(TextPart.wrapText(
     (String) getValue(401), 0, 7842304, false));
   menu.addItem(noResults);
  }
  menu.pageDown();
  showScreen(menu);
  loadDialogLabels(2995);
 }

 /**
  * Writes one value to three option keys and returns the fixed code 41 whatever the value.
  */
 private static int applyOptionsA(int value) {
  putIntValue(2667, value);
  putIntValue(3023, value);
  putIntValue(3029, value);
  return 41;
 }

 private static int applyOptionsB(int value) {
  putIntValue(2904, value);
  return 96;
 }

 /**
  * Collects labels for indices 0 to 19, skipping those for which buildLabel returns null, adds
  * them in the same order and shows the menu at the height fitHeight gives.
  */
 private static void buildPanel() {
  TextLayout label= null;
  ScrollMenu menu= openNamedMenu(43, (String) getValue(440));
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
  showNoteList(menu.fitHeight(), 4);
  loadDialogLabels(2858);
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
  * Copies the string stored under key into 116 and value into 117; commandCode changes only when
  * flag is not 114, and 114 is always returned, so passing 114 keeps the current command.
  */
 private static int storeString(int key, String value, int flag) {
  putStringFrom(116, key);
  putValue(117, value);
  if (flag != 114) {
   commandCode= flag;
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
   commandCode= flag;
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
  * Shows one info row per history entry, so history must hold only UserProfile objects.
  */
 private static void buildRecordList() {
  ScrollMenu menu= openMenu(24, 434);
  Enumeration enumeration= history.elements();
  while (enumeration.hasMoreElements()) {
   menu.addItem(((UserProfile) enumeration.nextElement()).getInfoItem());
  }
  showScreen(menu);
  loadDialogLabels(2788);
 }

 /**
  * When key 169 is false, clears key 39, sets keys 167 and 161, stops frame pausing and leaves
  * full-screen mode; in every case the settings are then saved and Form.paused is cleared.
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
  Form.paused= false;
  return 0;
 }

 private static String getStringOrEmpty(int key) {
  String value;
  if ((value= (String) getValue(key)) != null) {
   return value;
  }
  return "";
 }

 private static String getString(int key) {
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
  RMSWrapper wrapper= new RMSWrapper("cfgD", 1);
  actionState= wrapper;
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
   reader.input.read(bArray);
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
  actionState.deleteStore();
  byte[] byteArray;
  if ((byteArray= byteWriter.toByteArray())
   .length > 0) {
   actionState.append(byteArray);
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

}

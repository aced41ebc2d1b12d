/*
 * Sends HTTP requests described by Object[] request arrays and turns each reply into an Object[]
 * of error code, HTTP status, status text and body bytes. It also reads and writes a JSON-like
 * text built from Hashtable, Vector, String, Integer and Boolean values. Control runs sync → fetch
 * → send → receive, and each stage that fails maps to its own error code. Only one HttpConnection
 * is kept in a static, so a new fetch first closes the one before it. The parser shares one
 * StringBuffer as a push-back stack across its recursive readers, and several helpers pass values
 * through getValue/putValue slots.
 */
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
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

public final class ObjectUtils
{
	public static SyncQueue display;
	public static ObjectUtils menuState;
	public static ObjectUtils cacheState;
	public static Vector emoticonList;
	public static ObjectUtils cancelForm;
	public static ObjectUtils alertInstance;
	public static ObjectUtils alertState;
	public static ObjectUtils cyrillicCodec;
	public static ObjectUtils detailForm;
	public static ObjectUtils aboutInstance;
	public static SyncQueue handler;
	private static int currentScreenId;
	private static int itemIndex;
	private static int cachedCount;
	private static Channel currentItem;
	public static Form canvas;
	public static Object lock;
	public static TextBox inputBox;
	public static Stack stack;
	// HTTP connection that is currently open
	private static HttpConnection connection;
	/**
	 * readLiteral returns these shared instances, and writeValue matches editField by identity, so
	 * each token maps to one object both ways.
	 */
	private static Boolean trueValue;
	private static Boolean falseValue;
	private static Object editField;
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
			return editField;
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
	public static final void put2(Object object, String key, Object value)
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
	public static final Object get2(Object object, String key)
	{
		return ((Hashtable) object).get(key);
	}
	/**
	 * Throws NullPointerException when the key is missing, and ClassCastException when the value
	 * is not an Integer.
	 */
	public static final int getInt(Object object, String key)
	{
		return ((Integer) get2(object, key)).intValue();
	}
	public static final String getString2(Object object, String key)
	{
		return (String) get2(object, key);
	}
	public static final String getByKey(Object object, int keyIndex)
	{
		return (String) get2(object, (String) getValue(keyIndex));
	}
	public static final void add(Object object, Object value)
	{
		((Vector) object).addElement(value);
	}
	private static void addInt(Object object, int value)
	{
		((Vector) object).addElement(internInt(value));
	}
	public static final Object elementAt2(Object object, int index)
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
		// null and editField both write the same token, which readLiteral turns back into
		// editField, not null.
		if(obj == null || obj == editField){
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
			((String) getValue(3106)).equals(elementAt2(obj, 0));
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
		String screen = (String) getValue(toInt(field++));
		toInt(field++);
		toInt(field++);
		Menu menu = screenFor(screen);
		showMenu(menu);
		loadDialogLabels(field);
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
}

/*
 * Static helpers for a screen-based messaging client. They route key presses to the item or screen
 * on top of the display and turn them into numeric action codes. They also play throttled sound
 * and vibration alerts, and expire or complete pending outgoing sessions. Incoming packets
 * (message bodies with mail-style headers, delivery statuses, mail tables) are parsed here, and
 * one shared TextBox is reused. The status-bar tabs are drawn here, along with version checks and
 * screen builders. Application state lives in static fields and in numbered settings read with
 * getInt, getBoolean and getValue. Events go out as Integer codes pushed onto the handler queue.
 */
package unnamed;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Instances act as small keyed collections, queried with get3, put3 and getByHash; the parsed
 * message headers are one such collection.
 */
public final class MrimClient {
	/**
	 * Enumerated by purgeStaleEntries as the Integer keys of the session entries.
	 */
	private Vector items;

	/**
	 * Only its size is checked here: purgeStaleEntries does nothing while it is empty.
	 */
	private Vector pending;

	private static int count;

	private static int maxCount;

	public static SyncQueue mainScreen;

	private static Vector cachedNames;

	public static MrimClient menuState;

	public static MrimClient cacheState;

	public static Vector entries;

	public static MrimClient cancelForm;

	public static MrimClient alertInstance;

	public static MrimClient alertState;

	public static MrimClient cyrillicCodec;

	public static MrimClient detailForm;

	public static MrimClient aboutInstance;

	private static boolean busyFlag;

	/**
	 * Receives Integer 0 (idle) or 1 (back) events, unless busyFlag is set.
	 */
	public static SyncQueue handler;

	public static MrimClient drawState;

	/**
	 * Id of the screen currently shown; handleKeyEvent branches on it to choose the action code.
	 */
	private static int currentScreenId;

	private static int cachedCount;

	private static Channel currentItem;

	private static String selectedName;

	private static int selectedIndex2;

	private static UserProfile currentItem2;

	public static AppForm canvas;

	public static char[] charBuffer;

	public static Object lock;

	private static boolean busy;

	/**
	 * Time of the last alert that got through, used to drop alerts that follow within 1500 ms.
	 */
	private static long lastTime;

	public static Vector history;

	public static MrimClient sessions;

	public static MrimClient activeInstance;

	public static MrimClient copyMenu;

	public static Vector categories;

	/**
	 * Shared input box reused by obtainTextBox; null until a failed reuse creates one.
	 */
	public static TextBox inputBox;

	/**
	 * Commands currently attached to inputBox, kept so they can be removed before the box is
	 * reused.
	 */
	public static Vector choiceItems;

	/**
	 * Popped by handleBack when the top item is a chooser option (type 13).
	 */
	public static Stack stack;

	private static RecordRingBuffer actionState;

	/**
	 * Shared Boolean instances that checkbox items switch between.
	 */
	private static Boolean trueValue;

	private static Boolean falseValue;

	/**
	 * Current alert player and the stream it reads; both are released before the next sound
	 * starts.
	 */
	private static Player audioPlayer;

	private static InputStream inputStream;

	public static int counter;

	public static int counter2;

	public static int position;

	public static int shift;

	public static int extent;

	public static Object cursor;

	public MrimClient() {
		items = new Vector();
		pending = new Vector();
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
		if (!busyFlag) {
			handler.push(new Integer(1));
		}
	}

	/**
	 * Pushes the idle event (0) unless busyFlag is set.
	 */
	private static void notifyIdle() {
		if (!busyFlag) {
			handler.push(new Integer(0));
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
						// openScreen runs with screen id 0 for the popup; the real id is restored
						// afterwards.
						currentScreenId = 0;
						openScreen(chooser, 4);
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
				// cachedCount is nonzero, and 40 otherwise. A private channel defers to
				// resolveState. With no channel, the flag at selectedIndex2 is toggled and 4
				// redraws.
				if (currentScreenId == 4) {
					drawState.removeKey(0x29);

					loadCurrent();
					Channel channel;
					if ((channel = currentItem) != null && !channel.isPrivate()) {
						if (channel.log.isQueueEmpty(true) && cachedCount != 0) {
							return 63;
						}
						return 40;
					}
					if ((channel != null) && (channel.isPrivate())) {
						return resolveState();
					}
					if (selectedIndex2 >= 0) {
						int index = selectedIndex2;
						detailForm.putByHash(index, getFlag(index) ? falseValue
								: trueValue);
						return 4;
					}
					return 0;
				}
				if (currentScreenId == 183) {
					return 0;
				}
				if ((currentScreenId == 40)
						&& (cachedCount != 0) && (!currentItem.isPrivate())) {
					return 63;
				}
				// Screen 165 stores the selected name. Draft folders, matched by either of the two
				// literal names, go to scheduleMove. Any other folder stores 168 and 165 and
				// returns 167.
				if (currentScreenId == 165) {
					putValue(3084, topScreenName());
					MailFolder folder = findById(getInt(3082));
					if (folder.name.equals("Draft")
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
		// Scans the twelve settings 51..62; slot i maps to charBuffer[i].
		for (int i = 0; i < 12; i++) {
			if (getInt(51 + i) == 11)
				return charBuffer[i];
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

		// Calls at t=1000 and t=2200 ms: the second is dropped because 1200 < 1500, and lastTime
		// keeps 1000.
		if ((now = System.currentTimeMillis()) - lastTime < 1500L) {
			return;
		}
		lastTime = now;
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

		busy = true;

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
		// categories is reused as scratch space for the expired keys. Entries are removed only
		// after enumeration ends, so the vector being walked is not changed.
		if (sessions.pending.size() > 0) {
			categories.removeAllElements();
			long now = System.currentTimeMillis();
			Enumeration keys = sessions.items.elements();
			while (keys.hasMoreElements()) {
				Integer key = (Integer) keys.nextElement();
				Message2 message = (Message2) sessions.get3(key);
				// activeInstance maps each session message to its start time as a Long; older than
				// 30000 ms counts as expired.
				if (now
						- ((Long) activeInstance
								.get3(message)).longValue() > 30000L) {
					Channel channel;
					ChatHistory log;
					if ((channel = (Channel) cancelForm.get3(message.name)) != null
							&& !(log = channel.log).isQueueEmpty(false)) {
						log.postStatus(0, message);
					}
					categories.addElement(key);
				}
			}
			int size = categories.size();
			for (int i = 0; i < size; i++) {
				ChatHistory.completeSession(removeSession(((Integer) categories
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
		if ((message = (Message2) sessions
				.getByHash(ePublish)) != null) {
			activeInstance.remove(message);
			sessions.removeByHash(ePublish);
		}
		return message;
	}

	/**
	 * Linear scan of history; returns the first profile whose login matches, or null.
	 */
	private static UserProfile findProfileByLogin(String login) {
		Enumeration profiles = history.elements();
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
				.loadFrom(packet.seq);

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
				if ((msg = (Message2) sessions.getByHash(pId)) != null) {
					Channel channel;
					ChatHistory log;
					if ((channel = (Channel) cancelForm.get3(msg.name)) != null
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
				ChatHistory.completeSession(msg);
				return 0;
			}
		} catch (Throwable th) {
		}
		ChatHistory.completeSession(removeSession(pId));

		return 0;
	}

	/**
	 * Parses a message body packet and enqueues received messages.
	 * 
	 * @param r packet source
	 * @return the response code
	 */
	private static int parseMessageBody(DataReader r) throws IOException {

		// The first two ints are passed to createSetStatus and that packet is enqueued before the
		// body is parsed.
		enqueueMessage(Packer.createSetStatus(r.readIntLE(),
				r.readIntLE()));
		String text = r.readString();
		String header = null;
		MrimClient headers = new MrimClient();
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
					headers.put3(header, buffer.toString());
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
		buffer.append(headers.get3("Boundary"));
		String boundary = buffer.toString();
		buffer.setLength(0);
		// The body runs until "--" plus the Boundary header. In "…\n\nhi\n--X" with Boundary X,
		// the body is "hi\n".
		while ((j < length) && (!text.startsWith(boundary, j))) {
			buffer.append(text.charAt(j++));
		}
		// X-MRIM-Flags is read as hexadecimal.
		int wFlags = Integer.parseInt((String) headers
				.get3("X-MRIM-Flags"), 16);
		Message2 message;
		// The message is queued only when applyUpdate does not consume it.
		if (!applyUpdate(
				message = new Message2(wFlags, (String) headers
						.get3("From"), buffer.toString(), "",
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
			choiceItems.addElement(command);
		}
	}

	private static void replaceBoxCommand(TextBox box, Command command, Command replacement) {
		box.removeCommand(command);
		box.addCommand(replacement);
		// Keeps choiceItems matching the shared box's commands.
		if (box == inputBox) {
			choiceItems.removeElement(command);
			choiceItems.addElement(replacement);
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
			Vector commands = choiceItems;
			while (commands.size() > 0) {
				box.removeCommand((Command) commands.firstElement());
				commands.removeElementAt(0);
			}
			return box;
		} catch (Throwable e) {
			// Any failure while reconfiguring replaces the shared box with a new one and forgets
			// its commands.
			choiceItems.removeAllElements();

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
		drawLabelBox(g, false, classifyFlags(cachedCount, selectedName), notice,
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
		Object[] data = new Object[] { getAppProperty2(327), null };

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
			int oldVersion = parseVersionNumber(getAppProperty2(257));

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
	 * @param wStatus status
	 * @param login contact login
	 * @return the icon index
	 */
	public static final int classifyFlags(int wStatus, String login) {
		// High bit gives 6; 1→4, 2→5, 0→3. Other values except 4 give 7. For 4 the login picks 120
		// or 121 when it matches value 198 or 199, else 4.
		if ((wStatus & 0x80000000) != 0)
			return 6;
		if (wStatus == 1) {
			return 4;
		}
		if (wStatus == 2) {
			return 5;
		}
		if (wStatus == 0) {
			return 3;
		}
		if (wStatus != 4) {
			return 7;
		}
		if (((String) getValue(198)).equals(login)) {
			return 120;
		}
		if (((String) getValue(199)).equals(login)) {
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

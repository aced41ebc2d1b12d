/*
 * Keeps the shown messages of one chat as a queue of TextLayouts, loaded lazily from a
 * RecordRingBuffer the first time the store is needed. addColoredMessage builds a layout with a
 * name-and-time header, pushes it, trims the queue and optionally appends a record to the store.
 * load rebuilds the queue by replaying those records through addMessage without persisting them
 * again. A static map links a Message2 to its layout so that clearPendingMark can later swap a
 * marker part in that layout.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public final class ChatHistory {
  /**
   * Static and shared by every history. register adds entries and clearPendingMark removes them.
   */
  private static Hashtable pendingLayouts = new Hashtable();
  /**
   * Stays true while load replays records, so replayed kind 2 messages do not set
   * owner.highlighted.
   */
  private boolean initializing = true;
  public long lastActivity;
  private String login;
  private Channel owner;
  private SyncQueue layouts = new SyncQueue();
  private RecordRingBuffer store;

  public ChatHistory(String login, Channel owner) {
    this.login = login;
    this.owner = owner;
  }

  public final boolean isQueueEmpty(boolean ensureLoaded) {
    if(ensureLoaded && store == null) {
      load();
    }

    return layouts.size() == 0;
  }

  // Replaces the pending marker part of the registered layout with the completion text.
  public static final void clearPendingMark(Message2 message) {
    if(message != null) {
      try {
        // remove both looks up and unregisters the layout. When nothing was registered, layout is
        // null and the exception is caught, so nothing changes.
        TextLayout layout = (TextLayout) pendingLayouts.remove(message);
        String marker = (String) ObjectUtils.getValue(298);
        String replacement = (String) ObjectUtils.getValue(330);
        int count = layout.items.size();

        for(int i = 0; i < count; ++i) {
          TextPart part = (TextPart) layout.items.elementAt(i);
          // Compares references, not text. A part matches only when its content is the very object
          // returned for entry 298.
          if(marker == part.content) {
            layout.setItem(i, new TextPart(replacement, part.font, part.color, part.shadow));
          }
        }
      } catch(Throwable ignored){
      }
    }
    // A new object is pushed to eventQueue on every call, even when message is null or no layout
    // was found.
    Object signal = new Object();
    ObjectUtils.eventQueue.push(signal);
  }

  public static void register(Message2 message, TextLayout layout) {
    pendingLayouts.put(message, layout);
  }

  public final void postStatus(int kind, Message2 message) {
    // kind 0 picks entry 527 and any other kind picks 528. kind + 518 picks the closing entry, for
    // example kind 1 gives 519. The line is not persisted.
    String text = (String) ObjectUtils.getValue(kind == 0 ? 527 : 528);
    text = text + message.name + (String) ObjectUtils.getValue(529) + (String) ObjectUtils.getValue(kind + 518) + '.';
    this.addColoredMessage(2, System.currentTimeMillis(), text, false, 16711680);
  }

  public final TextLayout addColoredMessage(int kind, long time, String text, boolean persist, int color) {
    TextPart.emojiEnabled = true;
    this.lastActivity = System.currentTimeMillis();
    if(this.store == null) {
      this.load();
    }

    String filtered = ObjectUtils.extractSmileAlts(text);
    TextLayout layout = TextLayout.createLabel();
    String nick = this.owner.title;
    int headerColor = 13369344;
    // Kind 2 keeps the owner's title and header color 13369344. Other kinds show the server's
    // MRIM.NICKNAME, or ownLogin when that is missing, in color 24230.
    if(kind != 2) {
      headerColor = 24230;
      if(Channel.serverInfo != null) {
        nick = (String) Channel.serverInfo.get("MRIM.NICKNAME");
      }

      if(nick == null) {
        nick = Channel.ownLogin;
      }
    }

    StringBuffer header = new StringBuffer();
    header.append(nick);
    header.append(", ");
    Calendar calendar = Calendar.getInstance();
    int nowYear = calendar.get(1);
    int nowMonth = calendar.get(2);
    int nowDay = calendar.get(5);
    calendar.setTime(new Date(time));
    int year = calendar.get(1);
    int month = calendar.get(2);
    int day = calendar.get(5);
    StringBuffer stamp = new StringBuffer();
    // Calendar fields 1, 2 and 5 are year, month and day of month. A message from 5 March at 09:07
    // shows "09:07" on that day and "05/03 09:07" on any other day. month + 1 is needed because
    // Calendar months start at 0.
    if(day != nowDay || month != nowMonth || year != nowYear) {
      stamp.append(ObjectUtils.twoDigits(day));
      stamp.append('/');
      stamp.append(ObjectUtils.twoDigits(month + 1));
      stamp.append(' ');
    }

    stamp.append(ObjectUtils.twoDigits(calendar.get(11)));
    stamp.append(':');
    stamp.append(ObjectUtils.twoDigits(calendar.get(12)));
    header.append(stamp.toString());
    layout.addItems(TextPart.wrapText(header.toString(), 1, headerColor, false));
    layout.addItem(TextPart.getSpacer());
    if(kind == 0) {
      // The pending marker that clearPendingMark later swaps out is added only for kind 0.
      layout.addItem(new TextPart((String) ObjectUtils.getValue(298), headerColor));
    }

    layout.addItems(TextPart.wrapText(filtered, 0, color, false));
    this.layouts.push(layout);
    int limit = ObjectUtils.getInt(43);

    // pop drops the oldest layout, so at most getInt(43) layouts remain. load sizes the store with
    // the same value.
    while(this.layouts.size() > limit) {
      this.layouts.pop();
    }

    if(persist && ObjectUtils.getBoolean(41)) {
      try {
        // The record is a boolean, a long and a UTF string, and load reads them back in that
        // order. Kinds 0 and 1 both store true and are replayed as kind 1, so a replayed message
        // has no pending marker.
        this.store.append(new ByteWriter().putBoolean(kind != 2).putLong(time).putUTF(filtered).toByteArray());
      } catch(Throwable ignored){
      }
    }

    if(kind == 2) {
      if(!this.initializing) {
        this.owner.highlighted = true;
      }

      this.owner.setPaused(false);
    }

    TextPart.emojiEnabled = false;
    return layout;
  }

  public final TextLayout addMessage(int kind, long time, String text, boolean persist) {
    return this.addColoredMessage(kind, time, text, persist, 0);
  }

  /**
   * Clears only the in-memory queue. The store is left untouched.
   */
  public final void reset() {
    this.layouts.clear();
    this.owner.highlighted = false;
  }

  public final void flushStorage() {
    if(this.store == null) {
      this.load();
    }

    // Deletes the stored records but keeps the layouts already in the queue.
    this.store.deleteStore();
  }

  public final SyncQueue getMessages() {
    if(this.store == null) {
      this.load();
    }

    return this.layouts;
  }

  public final void unload() {
    // With store null, the next call that needs it runs load again, which clears and rebuilds the
    // queue.
    this.store = null;
  }

  // Opens the record store named after the login and channel, and replays the saved messages.
  private final void load() {
    // Phone contacts are keyed by title, other channels by name. A hash of -123 gives store name
    // "b123". Integer.MIN_VALUE stays negative when negated, giving "b-2147483648".
    String channelKey = this.owner.isPhoneContact() ? this.owner.title : this.owner.name;
    int hash = (new StringBuffer()).append(this.login).append(channelKey).toString().hashCode();
    String storeName = "b" + Integer.toString(hash >= 0 ? hash : -hash);
    this.store = new RecordRingBuffer(storeName, ObjectUtils.getInt(43));
    this.layouts.clear();
    this.initializing = true;
    byte[][] records;
    // A null cache means no replay. A record that fails to decode is skipped, and each reader is
    // closed either way.
    if((records = this.store.takeCache()) != null) {
      for(int i = 0; i < records.length; ++i) {
        DataReader reader = new DataReader(records[i]);

        try {
          this.addMessage(reader.input.readBoolean() ? 1 : 2, reader.input.readLong(), reader.input.readUTF(), false);
        } catch(Throwable ignored){
        }

        reader.close();
      }
    }

    this.initializing = false;
  }
}

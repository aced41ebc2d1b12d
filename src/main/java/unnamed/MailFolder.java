/*
 * Holds one mail folder: its counts, the ordered message ids, a pending subset of them, and
 * MailMessage objects keyed by id. It is built from a DataReader stream, from parsed
 * Hashtable/Vector data through readFields, or, with the int constructor, as a combined folder
 * that loadIds assembles from other folders' id lists. updateFrom replaces the id order and drops
 * cached messages that are no longer listed. The getters walk allIds, so their results follow that
 * order. dirty is set when the listing needs reloading or messages are missing, and cleared when
 * ids are loaded.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MailFolder
{
    public String name;
    public int folderId;
    public int messageCount;
    public int unreadCount;
    public String lastMessageId;
    public boolean loaded;
    /**
     * Server order of every message id in the folder; messagesById may hold messages for only some
     * of them.
     */
    public final Vector allIds = new Vector();
    public final Vector pendingIds = new Vector();
    public final Hashtable messagesById = new Hashtable();
    /**
     * Created only by the int constructor: it maps each message id to the id string of the folder
     * it came from.
     */
    private Hashtable folderIds;
    /**
     * Ids that loadIds found in no source folder's cache.
     */
    public Vector missingIds;
    public boolean dirty;
    /**
     * Non-zero only after a stream read in which no part reported zero and no exception occurred.
     */
    private int valid;

    public MailFolder(Object source)
    {
        // Built either from parsed fields or from a DataReader stream
        if (source instanceof DataReader)
        {
            try
            {
                // ANDed with each message's flag and with a trailing int from the stream, so a
                // zero in any of them, or any exception, leaves the folder marked invalid.
                valid = 12345; // non-zero = valid
                DataReader reader = (DataReader) source;
                name = reader.readString();
                messageCount = reader.readIntLE();
                folderId = reader.readIntLE();
                unreadCount = reader.readIntLE();
                lastMessageId = reader.readString();
                int count = reader.readIntLE();
                for (int i = 0; i < count; i++)
                {
                    String id = reader.readString();
                    allIds.addElement(id);
                    // MailMessage reads its own body from the same stream right after its id, so the
                    // read order must match the writer exactly.
                    MailMessage msg = new MailMessage(id, reader);
                    valid &= msg.valid;
                    messagesById.put(id, msg);
                }
                valid &= reader.readIntLE();
            }
            catch (Throwable e) { valid = 0; }
        }
        else
        {
            readFields(source);
        }
        // Set for both the stream and the parsed-data paths; the int constructor leaves it false.
        loaded = true;
    }

    /**
     * A combined folder: name stays null until loadIds sets it for a non-empty id list.
     */
    public MailFolder(int id)
    {
        folderId = id;
        folderIds = new Hashtable();
        missingIds = new Vector();
    }

    public final void readFields(Object json)
    {
        name = ObjectUtils.getStringMember(json, "Name");
        messageCount = ObjectUtils.getInt(json, "Messages");
        folderId = ObjectUtils.getInt(json, "ID");
        unreadCount = ObjectUtils.getInt(json, "Unread");
        // The last-message marker is reset and dirty is set, so the folder's listing is fetched
        // again.
        lastMessageId = (String) ObjectUtils.getValue(330);
        dirty = true;
    }

    /**
     * The four English system names get Russian labels; any other name is returned unchanged.
     */
    public final String getDisplayName()
    {
        if (name.equals("Inbox")) return "Входящие";
        if (name.equals("Trash")) return "Корзина";
        if (name.equals("Sent")) return "Отправленные";
        if (name.equals("Drafts")) return "Черновики";
        return name;
    }

    public final void addMessages(Object json)
    {
        Enumeration e = ((Vector) json).elements();
        while (e.hasMoreElements())
        {
            MailMessage msg = new MailMessage((Hashtable) e.nextElement());
            messagesById.put(msg.id, msg);
        }
    }

    /**
     * Replaces allIds from mListAll, caches the messages from mList, then prunes messagesById and
     * pendingIds to ids that are still listed.
     */
    public final void updateFrom(Object json)
    {
        lastMessageId = ObjectUtils.getStringMember(json, "lastMsgId");
        allIds.removeAllElements();
        Enumeration e = ((Vector) ObjectUtils.getMember(json, "mListAll")).elements();
        while (e.hasMoreElements())
            allIds.addElement(e.nextElement());
        e = ((Vector) ObjectUtils.getMember(json, "mList")).elements();
        while (e.hasMoreElements())
        {
            MailMessage msg = new MailMessage((Hashtable) e.nextElement());
            messagesById.put(msg.id, msg);
        }
        e = messagesById.keys();
        while (e.hasMoreElements())
        {
            String id = (String) e.nextElement();
            if (!allIds.contains(id))
                messagesById.remove(id);
        }
        // Walks backwards so removing an element does not shift the indices still to be visited.
        for (int i = pendingIds.size() - 1; i >= 0; i--)
        {
            String id = (String) pendingIds.elementAt(i);
            if (!allIds.contains(id))
                pendingIds.removeElementAt(i);
        }
        dirty = false;
    }

    /**
     * Follows allIds order and skips ids that have no cached message: ids [a, b, c] with a and c
     * cached give a, c.
     */
    public final Enumeration getMessages()
    {
        Vector result = new Vector();
        Enumeration e = allIds.elements();
        while (e.hasMoreElements())
        {
            Object id = e.nextElement();
            if (messagesById.containsKey(id))
                result.addElement(messagesById.get(id));
        }
        return result.elements();
    }

    public final Vector getMessageIds()
    {
        Vector result = new Vector();
        Enumeration e = allIds.elements();
        while (e.hasMoreElements())
        {
            Object id = e.nextElement();
            if (messagesById.containsKey(id))
                result.addElement(id);
        }
        return result;
    }

    /**
     * Returns the id of the last listed message that is cached, or null when none is.
     */
    public final String getLastEntryId()
    {
        Object last = null;
        Enumeration e = allIds.elements();
        while (e.hasMoreElements())
        {
            Object id = e.nextElement();
            if (messagesById.containsKey(id))
                last = messagesById.get(id);
        }
        return last != null ? ((MailMessage) last).id : null;
    }

    public final boolean isPending(String id)
    {
        return pendingIds.contains(id);
    }

    public final MailMessage getMessage(String id)
    {
        return id != null ? (MailMessage) messagesById.get(id) : null;
    }

    public final boolean containsId(String id)
    {
        return allIds.contains(id);
    }

    public final void removePending(String id)
    {
        pendingIds.removeElement(id);
    }

    /**
     * Groups names: 1 for incoming or spam, 2 for sent or drafts (English or Russian), 3 for
     * anything else.
     */
    public final int getFolderType()
    {
        if (name.equals("Входящие") || name.equals("Spam") || name.equals("Сомнительные")) return 1;
        if (name.equals("Sent") || name.equals("Drafts") || name.equals("Отправленные") || name.equals("Черновики")) return 2;
        return 3;
    }

    public final void decrementUnread()
    {
        unreadCount--;
    }

    public final void incrementUnread()
    {
        unreadCount++;
    }

    public final void decrementCount()
    {
        messageCount--;
    }

    public final void clearAll()
    {
        lastMessageId = null;
        allIds.removeAllElements();
        pendingIds.removeAllElements();
        missingIds.removeAllElements();
        messagesById.clear();
        folderIds.clear();
    }

    /**
     * Each mList id is appended and mapped to its fId. A message already cached in that source
     * folder, looked up through ObjectUtils.findById, is reused; any other id goes to missingIds
     * and sets dirty.
     */
    public final void loadIds(Vector folders)
    {
        // Merge IDs from multiple folder hashtables
        Enumeration fe = folders.elements();
        while (fe.hasMoreElements())
        {
            Hashtable folder = (Hashtable) fe.nextElement();
            Vector list = (Vector) ObjectUtils.getMember(folder, "mList");
            String subFolderId = ObjectUtils.getStringMember(folder, "fId");
            Enumeration ie = list.elements();
            while (ie.hasMoreElements())
            {
                Object id = ie.nextElement();
                allIds.addElement(id);
                folderIds.put(id, subFolderId);
            }
        }
        dirty = false;
        if (!allIds.isEmpty())
        {
            // The last id of the last folder in the list becomes the last-message marker.
            lastMessageId = (String) allIds.lastElement();
            Enumeration ie = allIds.elements();
            while (ie.hasMoreElements())
            {
                String id = (String) ie.nextElement();
                MailMessage cached;
                if ((cached = ObjectUtils.findById(Integer.parseInt((String) folderIds.get(id))).getMessage(id)) != null)
                    messagesById.put(id, cached);
                else
                {
                    missingIds.addElement(id);
                    dirty = true;
                }
            }
            // Name becomes a prefix text followed by the number of ids
            name = ((String) ObjectUtils.getValue(3175)) + allIds.size();
        }
    }

    /**
     * Only for combined folders; it parses the folder id stored by loadIds.
     */
    public final int getFolderIdOf(String id)
    {
        return Integer.parseInt((String) folderIds.get(id));
    }

    public final void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
        dirty = true;
    }
}

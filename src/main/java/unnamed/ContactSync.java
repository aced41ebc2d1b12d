/*
 * Matches the device address book against the app's entries and writes new ones into it through
 * the PIM contact list. One static instance holds counters, a status code with text, the queue of
 * pending entries and two lookup maps; start creates it and stop discards it, and the other public
 * methods assume start has run. markImported and readContacts fill the maps. collectNewContacts
 * and importEntries then count matches as duplicates and queue the rest. saveContact pops one
 * queued entry per call and commits it as a device contact.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class ContactSync
{
    /**
     * Set by setStatus and setError: 1 for a SecurityException while reading or collecting, 2 for
     * one while saving, 3 when collecting finds no usable list or fails, 4 for other read or save
     * failures, 5 when reading finds no usable list.
     */
    public int status;
    /**
     * Counts every contact or entry with at least one phone that collectNewContacts or
     * importEntries examined, whether it was queued or counted as a duplicate.
     */
    public int processed;
    /**
     * Incremented once for each contact that saveContact commits.
     */
    public int added;
    public int duplicates;
    public String statusText;
    /**
     * Filled by collectNewContacts and importEntries and drained one entry at a time by
     * saveContact.
     */
    public SyncQueue pending = new SyncQueue();
    /**
     * Phone numbers, each stored together with its leading 7/8 variant by rememberVariants, and
     * looked up by isKnown.
     */
    private ObjectUtils knownNumbers = new ObjectUtils();
    /**
     * Holds names, each mapped to itself; collectNewContacts treats a name found here as a
     * duplicate.
     */
    private ObjectUtils seenNumbers = new ObjectUtils();
    /**
     * Writable list kept open across saveContact calls; null until the first save and after any
     * failed one.
     */
    private ContactList contactList;
    public static ContactSync instance;

    private ContactSync()
    {
    }

    /**
     * Any previous instance is replaced, which resets the counters and maps without closing its
     * list.
     */
    public static final void start()
    {
        instance = new ContactSync();
    }

    /**
     * A list that is null or fails to close is ignored, so stop works even if no save ever ran.
     */
    public static final void stop()
    {
        try
        {
            instance.contactList.close();
        }
        catch (Throwable ignored)
        {
        }
        instance = null;
    }

    private static final void setStatus(int status)
    {
        instance.status = status;
        instance.statusText = (String) ObjectUtils.getValue(330);
    }

    private static final void setError(int status, Object info)
    {
        instance.status = status;
        // The error text is the prefix stored under 505 followed by the exception's own text.
        instance.statusText = ((String) ObjectUtils.getValue(505)) + info.toString();
    }

    /**
     * Records the titles and numbers of entries the app already has, so that a later
     * collectNewContacts counts matching device contacts as duplicates.
     */
    public static final void markImported(Vector entries)
    {
        ObjectUtils map = instance.seenNumbers;
        Enumeration e = entries.elements();
        while (e.hasMoreElements())
        {
            Channel channel = (Channel) e.nextElement();
            map.put(channel.title, channel.title);
            rememberVariants(ObjectUtils.splitThreeFields(channel.phones));
        }
    }

    /**
     * Records the names and numbers of device contacts that have at least one phone, so that a
     * later importEntries counts entries with those numbers as duplicates.
     */
    public static final void readContacts()
    {
        ContactList cl = null;
        try
        {
            cl = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            // The return still passes through the finally block, so the list is closed.
            if (!supportsContacts(cl)) { setStatus(5); return; }
            ObjectUtils map = instance.seenNumbers;
            Enumeration items = cl.items();
            while (items.hasMoreElements())
            {
                Contact c = (Contact) items.nextElement();
                int tagCount = c.countValues(Contact.TEL);
                if (tagCount > 0)
                {
                    String name = readName(c, cl);
                    map.put(name, name);
                    rememberVariants(readPhones(c));
                }
            }
        }
        catch (SecurityException e)
        {
            setError(1, e);
        }
        catch (Throwable e)
        {
            setError(4, e);
        }
        finally
        {
            // cl is still null if opening the list failed; the catch absorbs the resulting
            // exception.
            try
            {
                cl.close();
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    /**
     * A contact whose name was seen or whose number is known counts as a duplicate. Otherwise it
     * is queued as a UserProfile with its numbers joined, and its numbers are remembered, so a
     * second contact with the same number later in the same pass also counts as a duplicate.
     */
    public static final void collectNewContacts()
    {
        ContactList cl = null;
        try
        {
            cl = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
            if (!supportsContacts(cl)) { setStatus(3); return; }
            ObjectUtils seen = instance.seenNumbers;
            SyncQueue queue = instance.pending;
            Enumeration items = cl.items();
            while (items.hasMoreElements())
            {
                Contact c = (Contact) items.nextElement();
                int tagCount = c.countValues(Contact.TEL);
                if (tagCount > 0)
                {
                    String name = readName(c, cl);
                    String[] phones = readPhones(c);
                    if (seen.get(name) != null || isKnown(phones))
                    {
                        instance.duplicates++;
                    }
                    else
                    {
                        queue.push(new UserProfile(0, (String) ObjectUtils.getValue(246), name, ObjectUtils.joinNonEmpty(phones)));
                        rememberVariants(phones);
                    }
                    instance.processed++;
                }
            }
        }
        catch (SecurityException e)
        {
            setError(1, e);
        }
        catch (Throwable e)
        {
            setError(3, e);
        }
        finally
        {
            try
            {
                cl.close();
            }
            catch (Throwable ignored)
            {
            }
        }
    }

    /**
     * Entries whose first three phone fields are all empty are skipped and not counted.
     */
    public static final void importEntries(Vector entries)
    {
        SyncQueue queue = instance.pending;
        Enumeration e = entries.elements();
        while (e.hasMoreElements())
        {
            Channel channel = (Channel) e.nextElement();
            String[] phones = ObjectUtils.splitThreeFields(channel.phones);
            boolean hasAny = false;
            for (int i = 0; i < 3 && i < phones.length; i++)
                if (phones[i].length() > 0) hasAny = true;
            if (hasAny)
            {
                if (isKnown(phones))
                    instance.duplicates++;
                else
                {
                    rememberVariants(phones);
                    queue.push(channel);
                }
                instance.processed++;
            }
        }
    }

    /**
     * Returns false when the queue is empty or the save fails, and true after a commit.
     */
    public static final boolean saveContact()
    {
        boolean success = true;
        try
        {
            SyncQueue queue = instance.pending;
            // When the queue is empty, channel is null and the NullPointerException below ends the
            // save quietly without setting an error status.
            Channel channel = (Channel) queue.pop();
            String name = channel.title;

            // The writable list stays open across calls so that a batch of saves opens it only
            // once. It is closed only on failure, where it is dropped so the next save reopens it,
            // or in stop.
            if (instance.contactList == null)
                instance.contactList = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.WRITE_ONLY);
            ContactList cl = instance.contactList;

            Contact contact = cl.createContact();

            // The name goes into the first supported of the NAME array (given, then family, then
            // other part), NICKNAME or FORMATTED_NAME; other NAME elements stay null.
            if (cl.isSupportedField(Contact.NAME))
            {
                String[] nameParts = new String[cl.stringArraySize(Contact.NAME)];
                if (cl.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN))
                    nameParts[Contact.NAME_GIVEN] = name;
                else if (cl.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY))
                    nameParts[Contact.NAME_FAMILY] = name;
                else if (cl.isSupportedArrayElement(Contact.NAME, Contact.NAME_OTHER))
                    nameParts[Contact.NAME_OTHER] = name;
                contact.addStringArray(Contact.NAME, 0, nameParts);
            }
            else if (cl.isSupportedField(Contact.NICKNAME))
                contact.addString(Contact.NICKNAME, 0, name);
            else if (cl.isSupportedField(Contact.FORMATTED_NAME))
                contact.addString(Contact.FORMATTED_NAME, 0, name);

            String[] phones = ObjectUtils.splitThreeFields(channel.phones);
            StringBuffer sb = new StringBuffer();
            // Numbers keep their position: the first is stored as mobile, the second as work and
            // the third as home.
            int[] attributes = {Contact.ATTR_MOBILE, Contact.ATTR_WORK, Contact.ATTR_HOME};
            for (int i = 0; i < 3 && i < phones.length; i++)
            {
                sb.setLength(0);
                if (phones[i].length() > 0)
                {
                    // An 11-digit number starting with 7 gets a plus sign, so "79001234567" is
                    // written as "+79001234567"; other numbers are written unchanged.
                    if (phones[i].charAt(0) == '7' && phones[i].length() == 11)
                        sb.append('+');
                    sb.append(phones[i]);
                    contact.addString(Contact.TEL, attributes[i], sb.toString());
                }
            }

            contact.commit();
            instance.added++;
        }
        catch (SecurityException e)
        {
            setError(2, e);
            success = false;
        }
        catch (NullPointerException ignored)
        {
            success = false;
        }
        catch (Throwable e)
        {
            setError(4, e);
            success = false;
        }
        // On failure the list is closed and dropped so the next call reopens it.
        if (!success)
        {
            try
            {
                instance.contactList.close();
            }
            catch (Throwable ignored)
            {
            }
            instance.contactList = null;
        }
        return success;
    }

    /**
     * Null and empty elements are skipped; readPhones leaves null in the slots it does not fill.
     */
    private static final boolean isKnown(String[] phones)
    {
        for (int i = phones.length - 1; i >= 0; i--)
        {
            String p = phones[i];
            if (p != null && p.length() > 0 && instance.knownNumbers.get(p) != null)
                return true;
        }
        return false;
    }

    /**
     * Each number is also stored with its first digit swapped between 8 and 7, so "89001234567"
     * also adds "79001234567" and either form matches in isKnown.
     */
    private static final void rememberVariants(String[] phones)
    {
        ObjectUtils map = instance.knownNumbers;
        for (int i = phones.length - 1; i >= 0; i--)
        {
            String p = phones[i];
            if (p == null || p.length() <= 0) continue;
            map.put(p, p);
            char c = p.charAt(0);
            if (c == '8')
                map.put('7' + p.substring(1), p);
            else if (c == '7')
                map.put('8' + p.substring(1), p);
        }
    }

    /**
     * Requires TEL plus at least one of the three name fields that readName and saveContact use.
     */
    private static final boolean supportsContacts(ContactList cl)
    {
        if (!cl.isSupportedField(Contact.TEL)) return false;
        return cl.isSupportedField(Contact.NAME) || cl.isSupportedField(Contact.NICKNAME) || cl.isSupportedField(Contact.FORMATTED_NAME);
    }

    /**
     * Tries FORMATTED_NAME, then NICKNAME if the name is still empty, then joins the non-empty
     * NAME parts. The first part is preceded by the 330 value and later parts by the 329 value. A
     * failed read falls back to the 330 value, and a result that starts with a NUL char goes
     * through decodeName.
     */
    private static final String readName(Contact c, ContactList cl)
    {
        String defaultName = (String) ObjectUtils.getValue(330);
        String name = defaultName;
        try
        {
            if (cl.isSupportedField(Contact.FORMATTED_NAME))
                name = c.getString(Contact.FORMATTED_NAME, 0);
        }
        catch (Throwable ignored) {
            name = defaultName;
        }
        try
        {
            if (name.length() == 0 && cl.isSupportedField(Contact.NICKNAME))
                name = c.getString(Contact.NICKNAME, 0);
        }
        catch (Throwable ignored)
        {
            name = defaultName;
        }
        if (name.length() == 0 && cl.isSupportedField(Contact.NAME))
        {
            StringBuffer sb = new StringBuffer();
            String[] parts = c.getStringArray(Contact.NAME, 0);
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i] != null && parts[i].length() > 0)
                    sb.append(sb.length() > 0 ? ((String) ObjectUtils.getValue(329)) : defaultName).append(parts[i]);
            }
            name = sb.toString();
        }
        if (name.length() > 0 && name.charAt(0) == 0)
            return decodeName(name);
        return name;
    }

    /**
     * Keeps the chars at odd positions and drops any NULs among them, so chars [NUL, 'A', NUL,
     * 'B'] give "AB".
     */
    private static final String decodeName(String encoded)
    {
        StringBuffer sb = new StringBuffer();
        int len = encoded.length();
        for (int i = 1; i < len; i += 2)
        {
            char c = encoded.charAt(i);
            if (c != 0)
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns three slots filled in order with up to three non-empty digit strings. All non-digits
     * are stripped and a first digit of 8 becomes 7, so "8 (900) 123-45-67" gives "79001234567". A
     * value with no digits uses no slot.
     */
    private static final String[] readPhones(Contact c)
    {
        String[] result = new String[3];
        int tagCount = c.countValues(Contact.TEL);
        int found = 0;
        for (int i = 0; i < tagCount && found < 3; i++)
        {
            String raw = c.getString(Contact.TEL, i);
            StringBuffer sb = new StringBuffer();
            int len = raw.length();
            for (int j = 0; j < len; j++)
            {
                char ch = raw.charAt(j);
                if (ch >= '0' && ch <= '9')
                {
                    if (ch == '8' && sb.length() == 0)
                        sb.append('7');
                    else
                        sb.append(ch);
                }
            }
            String digits = sb.toString();
            if (digits != null && digits.length() > 0)
                result[found++] = digits;
        }
        return result;
    }
}

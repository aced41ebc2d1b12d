package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One web-mail message. It is built from a server message hash, from the folder cache (read in
 * the order ObjectUtils.saveMailFolders writes it), or as a new draft for sending.
 */
public final class MailMessage
{
    public String id;
    public int valid;
    public long date;
    // Address lists: Vectors of String[]{address, name}
    public Vector senders;
    public Vector recipients;
    public int flags; // bit 4 = unread
    public int size;
    public String subject;
    public String body;
    // String[6] records, field names at keys 287 to 292; index 1 is the file name
    public Object[] attachments;

    public MailMessage(String id, DataReader reader)
    {
        this.id = id;
        try
        {
            date = (long) reader.readIntLE() << 32 | reader.readIntLE() & 0xFFFFFFFFL;
            senders = ObjectUtils.readStringPairs(reader);
            recipients = ObjectUtils.readStringPairs(reader);
            flags = reader.readIntLE();
            size = reader.readIntLE();
            subject = reader.readString();
            // 123 before the body and 345 before the attachments; 0 when the body is not stored
            if (reader.readIntLE() != 0)
                body = reader.readString();
            if (reader.readIntLE() != 0)
                attachments = ObjectUtils.readRecordArray(reader);
            // the writer ends every message with 12345
            valid = reader.readIntLE();
        }
        catch (Throwable e) { valid = 0; }
    }

    public MailMessage(Hashtable hash)
    {
        id = ObjectUtils.getByKey(hash, 3077);
        date = ObjectUtils.getInt(hash, "Date");
        senders = ObjectUtils.zipCsvPairs(ObjectUtils.getStringMember(hash, "From"), ObjectUtils.getStringMember(hash, "FromName"));
        recipients = ObjectUtils.zipCsvPairs(ObjectUtils.getStringMember(hash, "To"), ObjectUtils.getStringMember(hash, "ToName"));
        flags = ObjectUtils.getInt(hash, "Flags");
        size = ObjectUtils.getInt(hash, "Size");
        subject = ObjectUtils.decodeEntities(ObjectUtils.getStringMember(hash, "Subject"));
    }

    public MailMessage(Vector recipients, String subject, String body)
    {
        this.recipients = recipients;
        this.subject = subject;
        this.body = body;
    }

    /**
     * Takes the body reply: the text and the attachment records.
     */
    public final void setValue(Object value)
    {
        body = ObjectUtils.getStringMember(value, "Body");
        Vector list = (Vector) ObjectUtils.getMember(value, "Attachments");
        if (list != null && list.size() > 0)
        {
            attachments = new Object[list.size()];
            for (int i = 0; i < attachments.length; i++)
            {
                String[] fields = new String[6];
                for (int j = 0; j < 6; j++)
                    fields[j] = ObjectUtils.getByKey(list.elementAt(i), 287 + j);
                attachments[i] = fields;
            }
        }
    }

    public final Vector getSenders()
    {
        return senders;
    }

    public final Vector getRecipients()
    {
        return recipients;
    }

    public final String getSubject()
    {
        return subject;
    }

    public final boolean hasFlag(int bit)
    {
        return (flags & bit) != 0;
    }

    public final void setFlag(int bit, boolean on)
    {
        if (on) flags |= bit;
        else flags &= ~bit;
    }

    public final boolean isRead()
    {
        return !hasFlag(4);
    }

    /**
     * The list row: keyed by the id, the recipient in a sent/drafts folder (type 2) and the
     * sender elsewhere, bold while unread, then the subject.
     */
    public final TextLayout toItem(MailFolder folder)
    {
        String[] address = ObjectUtils.firstEntry(folder.getFolderType() == 2 ? recipients : senders);
        return TextLayout.create(id, 167)
                .addText(-1, address != null ? address[1] : (String) ObjectUtils.getValue(330), isRead() ? 0 : 1, 0)
                .addText(-1, subject, 0, 0);
    }

    /**
     * The record the send request carries.
     */
    public final Object toRecord()
    {
        Hashtable record = new Hashtable();
        ObjectUtils.putMember(record, "To", ObjectUtils.joinEntries(recipients, true));
        ObjectUtils.putMember(record, "Subject", subject);
        ObjectUtils.putMember(record, "Body", body);
        return record;
    }
}

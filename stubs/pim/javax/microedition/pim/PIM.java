/*
 * Stand-in for the phone's JSR-75 phone book: see PIMException. The one contact list is kept in a
 * plain file, named by the system property "pim.file" (default "phonebook.txt"), a contact a line:
 * the formatted name, then its phone numbers, separated by tabs.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;

    private static final PIM INSTANCE = new PIM();

    public static PIM getInstance() {
        return INSTANCE;
    }

    public PIMList openPIMList(int type, int mode) throws PIMException {
        if (type != CONTACT_LIST) {
            throw new PIMException("no such list");
        }
        return new Book(System.getProperty("pim.file", "phonebook.txt"));
    }

    private static final class Book implements ContactList {
        private final String file;
        private final Vector cards = new Vector();

        Book(String file) throws PIMException {
            this.file = file;
            try (BufferedReader in = new BufferedReader(new FileReader(file))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] parts = line.split("\t");
                    Card card = new Card(this);
                    card.addString(Contact.FORMATTED_NAME, 0, parts[0]);
                    for (int i = 1; i < parts.length; i++) {
                        card.addString(Contact.TEL, 0, parts[i]);
                    }
                    cards.addElement(card);
                }
            } catch (java.io.FileNotFoundException e) {
                // an empty phone book
            } catch (IOException e) {
                throw new PIMException(e.toString());
            }
        }

        public Contact createContact() {
            return new Card(this);
        }

        public Enumeration items() {
            return ((Vector) cards.clone()).elements();
        }

        /**
         * Does nothing, so the list stays usable after close; JSR-75 lists throw PIMException on
         * use once closed.
         */
        public void close() {
        }

        public boolean isSupportedField(int field) {
            return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
        }

        public boolean isSupportedArrayElement(int field, int element) {
            return field == Contact.NAME && element >= 0 && element < 2;
        }

        /**
         * Gives 0 for fields that are not string arrays, where JSR-75 throws
         * IllegalArgumentException.
         */
        public int stringArraySize(int field) {
            return field == Contact.NAME ? 2 : 0;
        }

        void save(Card card) throws PIMException {
            if (!cards.contains(card)) {
                cards.addElement(card);
            }
            try (FileWriter out = new FileWriter(file)) {
                for (Enumeration e = cards.elements(); e.hasMoreElements(); ) {
                    out.write(((Card) e.nextElement()).line() + "\n");
                }
            } catch (IOException e) {
                throw new PIMException(e.toString());
            }
        }
    }

    private static final class Card implements Contact {
        private final Book book;
        private final Hashtable fields = new Hashtable();

        Card(Book book) {
            this.book = book;
        }

        private Vector values(int field) {
            Vector v = (Vector) fields.get(new Integer(field));
            if (v == null) {
                fields.put(new Integer(field), v = new Vector());
            }
            return v;
        }

        public int countValues(int field) {
            return values(field).size();
        }

        public String getString(int field, int index) {
            return (String) values(field).elementAt(index);
        }

        public String[] getStringArray(int field, int index) {
            return (String[]) values(field).elementAt(index);
        }

        /**
         * attributes is ignored here, while JSR-75 keeps it with each value for getAttributes.
         */
        public void addString(int field, int attributes, String value) {
            values(field).addElement(value);
        }

        public void addStringArray(int field, int attributes, String[] value) {
            values(field).addElement(value);
        }

        public void commit() throws PIMException {
            book.save(this);
        }

        // The formatted name, or the name's parts, then the phones.
        String line() {
            StringBuffer sb = new StringBuffer();
            if (countValues(FORMATTED_NAME) > 0) {
                sb.append(getString(FORMATTED_NAME, 0));
            } else if (countValues(NAME) > 0) {
                String[] parts = getStringArray(NAME, 0);
                for (int i = parts.length - 1; i >= 0; i--) {
                    if (parts[i] != null && parts[i].length() > 0) {
                        sb.append(sb.length() > 0 ? " " : "").append(parts[i]);
                    }
                }
            }
            for (int i = 0; i < countValues(TEL); i++) {
                sb.append('\t').append(getString(TEL, i));
            }
            return sb.toString();
        }
    }
}

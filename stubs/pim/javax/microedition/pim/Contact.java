/* Stand-in for the phone's JSR-75 phone book: see PIMException. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    String[] getStringArray(int field, int index);

    void addStringArray(int field, int attributes, String[] value);
}

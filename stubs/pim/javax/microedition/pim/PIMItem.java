/* Stand-in for the phone's JSR-75 phone book: see PIMException. */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);

    void addString(int field, int attributes, String value);

    void commit() throws PIMException;
}

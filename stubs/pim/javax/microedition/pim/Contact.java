/* Stand-in for the phone's JSR-75 phone book: see PIMException. */
package javax.microedition.pim;

/**
 * Declares only some of JSR-75 Contact's constants (EMAIL, for one, is missing), with the same
 * values for those kept.
 */
public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int NICKNAME = 107;
    int TEL = 115;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
    int NAME_OTHER = 2;

    int ATTR_HOME = 8;
    int ATTR_MOBILE = 16;
    int ATTR_WORK = 512;

    String[] getStringArray(int field, int index);

    void addStringArray(int field, int attributes, String[] value);
}

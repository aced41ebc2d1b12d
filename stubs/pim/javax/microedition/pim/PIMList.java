/* Stand-in for the phone's JSR-75 phone book: see PIMException. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close() throws PIMException;

    boolean isSupportedField(int field);

    boolean isSupportedArrayElement(int field, int element);

    int stringArraySize(int field);
}

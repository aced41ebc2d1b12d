/* Stand-in for the phone's JSR-75 phone book: see PIMException. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();
}

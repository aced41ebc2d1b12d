/*
 * Stand-in for the phone's JSR-75 phone book (javax.microedition.pim), which MicroEmulator lacks.
 * Only the types and members ContactSync calls. It is on the emulator's class path, never in the
 * MIDlet JAR.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}

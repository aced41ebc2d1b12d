/*
 * Runs one step of a screen state machine: it reads the current screen id, performs that screen's
 * side effects and returns the id of the next screen, with 0 meaning nothing follows. A finished
 * entry on top of the shared stack is dropped before the switch is reached. Most screens yield 0,
 * which hands the choice to inputMode or, when inputMode is 122, to a per-screen Integer looked up
 * in the fallback table. Other state lives in keyed slots read and written through
 * getValue/putValue, getInt/putIntValue and getBoolean/putBoolean, so the key numbers used here
 * must agree with their readers.
 */
package unnamed;
import java.util.Stack;
import java.util.Vector;

public final class ObjectUtils
{

    private static ObjectUtils cacheState;
    private static String currentUrl;
    /**
     * The item whose title and split modes screen 67 copies into slots 94 and 97 to 102.
     */
    private static MailItem currentItem;
    /**
     * The screen id that step() dispatches on and also uses as the key for the fallback lookup.
     */
    private static int currentScreenId;
    /**
     * While set, step() never drops a finished stack entry.
     */
    private static boolean busyFlag;
    /**
     * Returned as the next screen when the current screen is 114.
     */
    private static int commandCode;
    private static String serverHost;
    /**
     * Table queried with getByHash(screenId); step() casts the result to Integer, so only Integer
     * values may be stored under screen ids.
     */
    public static ObjectUtils fallback;
    public static ObjectUtils codeLookup;
    public static Stack stack;
    public static int currentView;
    /**
     * Next screen for any screen that yields 0; the value 122 switches to the fallback table
     * instead.
     */
    private static int inputMode;
    public static ObjectUtils detailForm;
    public static ObjectUtils aboutInstance;
    public static StringList handler;
    public static ObjectUtils menuState;
    public static ObjectUtils cancelForm;
    public static Vector categories;
    private static int cursor2;
    private static Boolean trueValue;
    private static Object editField;
    public static Vector emoticonList;
    private static int counter2;

    // Picks the string id of the plural form that fits the given count.
    private static final int pluralForm(int n)
    {
        // Only the last digit and the last two digits matter: 21 gives 314, while 11 has last
        // digit 1 but falls through because n % 100 is 11.
        int n1 = n % 10;
        if(n1 == 1 && n % 100 != 11)
            return 314;
        // 5 to 9, 0 and the teens 11 to 19 give 316 (13 gives 316), leaving 2 to 4 for 315 (23
        // gives 315); a negative count has a negative remainder and ends at 315.
        return n1 > 4 || n1 == 0 || n % 100 > 10 && n % 100 < 20 ? 316 : 315;
    }

    private static final int step()
    {
        int n = currentScreenId;
        ScreenEntry entry;
        // A finished entry on top of the stack is dropped and the screen below is shown again.
        if(!busyFlag && getBoolean(50) && (entry = currentEntry()) != null && entry.kind != 2 && entry.status == -2)
        {
            // Slots 245 and 242 are cleared before the pop and refresh, and 0 is returned at once,
            // so no screen case runs in this call.
            putBoolean(245, false);
            putIntValue(242, 0);
            stack.pop();
            refreshScreen();
            return 0;
        }
        int n1;
        // Each case sets n1 to an explicit next screen, to 0 to let inputMode or the fallback
        // table decide, or to -1 to end with 0 and skip that decision.
        switch(n)
        {
        default:
            n1 = 0;
            break;

        case 0: // '\0'
            n1 = 0;
            break;

        case 1: // '\001'
            // Screen 1 moves on to screen 1 only while flag 125 is false; once it is set, the
            // default decision applies.
            n1 = !getBoolean(125) ? 1 : 0;
            break;

        case 2: // '\002'
            // Whatever finishStartup returns becomes the next screen; a 0 still goes through the
            // inputMode decision.
            n1 = finishStartup();
            break;

        case 3: // '\003'
            n1 = 0;
            break;

        case 4: // '\004'
            loadCurrent();
            n1 = 0;
            break;

        case 5: // '\005'
            n1 = 0;
            break;

        case 6: // '\006'
            n1 = 0;
            break;

        case 7: // '\007'
            n1 = 0;
            break;

        case 8: // '\b'
            n1 = 0;
            break;

        case 9: // '\t'
            n1 = 0;
            break;

        case 10: // '\n'
            n1 = 0;
            break;

        case 11: // '\013'
            n1 = 0;
            break;

        case 12: // '\f'
            n1 = 0;
            break;

        case 21: 
            n1 = 0;
            break;

        case 22: 
            n1 = 0;
            break;

        case 23: 
            n1 = 0;
            break;

        case 24: 
            n1 = 0;
            break;

        case 25: 
            n1 = 0;
            break;

        case 26: 
            n1 = 0;
            break;

        case 27: 
            n1 = 0;
            break;

        case 28: 
            n1 = 0;
            break;

        case 29: 
            n1 = 0;
            break;

        case 32: 
            n1 = 0;
            break;

        case 33: 
            n1 = 0;
            break;

        case 34: 
            n1 = 0;
            break;

        case 35: 
            n1 = 0;
            break;

        case 36: 
            n1 = 0;
            break;

        case 37: 
            n1 = 0;
            break;

        case 38: 
            n1 = 0;
            break;

        case 40: 
            n1 = 0;
            break;

        case 41: 
            n1 = 0;
            break;

        case 43: 
            n1 = 0;
            break;

        case 44: 
            n1 = 0;
            break;

        case 47: 
            n1 = 0;
            break;

        case 48: 
            n1 = 0;
            break;

        case 49: 
            n1 = 0;
            break;

        case 50: 
            n1 = 0;
            break;

        case 51: 
            n1 = 0;
            break;

        case 45: 
            // Screens 45 and 46 both stop ContactSync and then defer to the default decision.
            ContactSync.stop();
            n1 = 0;
            break;

        case 46: 
            ContactSync.stop();
            n1 = 0;
            break;

        case 55: 
            // -1 makes step() return 0 without consulting inputMode or the fallback table.
            n1 = -1;
            break;

        case 56: 
            n1 = 0;
            break;

        case 57: 
            n1 = 0;
            break;

        case 58: 
            // enqueueReset is called only on screens 58, 83, 92, 101, 104 and 119.
            enqueueReset();
            n1 = 0;
            break;

        case 59: 
            n1 = 0;
            break;

        case 63: 
            // The stack is emptied before the text box contents go to slot 112 and createMessage
            // runs, then screen 40 is chosen explicitly.
            stack.removeAllElements();
            putValue(112, getTextBox().getString());
            createMessage();
            n1 = 40;
            break;

        case 64: 
            n1 = 0;
            break;

        case 65: 
            n1 = 0;
            break;

        case 66: 
            n1 = 0;
            break;

        case 67: 
            // Slots 97, 98 and 99 always get a value; modes the item lacks are filled from slot
            // 330, and only the first three modes are ever stored.
            MailItem mailitem = currentItem;
            putValue(94, mailitem.title);
            String as[] = mailitem.splitModes();
            for(int i = 0; i < 3; i++)
            {
                String s = i < as.length ? as[i] : (String)getValue(330);
                putValue(97 + i, s);
            }

            putIntValue(100, 97);
            // Slot 100 holds the first mode key and slot 101 the last real one, e.g. with two
            // modes 97 and 98 get them, 99 gets slot 330's value and 101 becomes 98.
            putIntValue(101, (97 + as.length) - 1);
            putIntValue(102, 0);
            n1 = 0;
            break;

        case 68: 
            n1 = 0;
            break;

        case 69: 
            n1 = 0;
            break;

        case 70: 
            n1 = 0;
            break;

        case 71: 
            n1 = 0;
            break;

        case 72: 
            n1 = 0;
            break;

        case 73: 
            n1 = 0;
            break;

        case 74: 
            n1 = 0;
            break;

        case 75: 
            n1 = 0;
            break;

        case 76: 
            n1 = 0;
            break;

        case 77: 
            n1 = 0;
            break;

        case 78: 
            n1 = 0;
            break;

        case 83: 
            enqueueReset();
            n1 = 0;
            break;

        case 84: 
            n1 = 0;
            break;

        case 85: 
            n1 = 0;
            break;

        case 86: 
            n1 = 0;
            break;

        case 87: 
            n1 = 0;
            break;

        case 88: 
            n1 = 0;
            break;

        case 89: 
            n1 = 0;
            break;

        case 92: 
            enqueueReset();
            n1 = 0;
            break;

        case 93: 
            n1 = 0;
            break;

        case 94: 
            n1 = 0;
            break;

        case 95: 
            n1 = 0;
            break;

        case 96: 
            n1 = 0;
            break;

        case 98: 
            n1 = 0;
            break;

        case 99: 
            n1 = 0;
            break;

        case 101: 
            enqueueReset();
            n1 = 0;
            break;

        case 102: 
            // Screens 102, 107, 161, 162, 164, 167, 171, 177, 179, 180 and 182 only store null in
            // slot 3031 before deferring.
            putValue(3031, null);
            n1 = 0;
            break;

        case 103: 
            n1 = 0;
            break;

        case 104: 
            enqueueReset();
            n1 = 0;
            break;

        case 105: 
            n1 = 0;
            break;

        case 106: 
            n1 = 0;
            break;

        case 107: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 108: 
            n1 = 0;
            break;

        case 109: 
            n1 = 0;
            break;

        case 125: 
            n1 = 0;
            break;

        case 126: 
            n1 = 0;
            break;

        case 127: 
            n1 = 0;
            break;

        case 128: 
            n1 = 0;
            break;

        case 131: 
            n1 = 0;
            break;

        case 129: 
            n1 = 0;
            break;

        case 132: 
            n1 = 0;
            break;

        case 133: 
            n1 = 0;
            break;

        case 135: 
            n1 = 0;
            break;

        case 136: 
            n1 = 0;
            break;

        case 137: 
            n1 = 0;
            break;

        case 134: 
            n1 = 0;
            break;

        case 138: 
            n1 = 0;
            break;

        case 139: 
            n1 = 0;
            break;

        case 140: 
            n1 = 0;
            break;

        case 141: 
            n1 = 0;
            break;

        case 142: 
            n1 = 0;
            break;

        case 143: 
            n1 = 0;
            break;

        case 118: 
            n1 = 0;
            break;

        case 119: 
            enqueueReset();
            n1 = 0;
            break;

        case 120: 
            n1 = 0;
            break;

        case 123: 
            n1 = 0;
            break;

        case 124: 
            n1 = 0;
            break;

        case 144: 
            n1 = 0;
            break;

        case 145: 
            n1 = 0;
            break;

        case 146: 
            n1 = 0;
            break;

        case 161: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 162: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 163: 
            // Screen 163 passes 164 and 1 to schedulePair; screen 164 itself only clears slot
            // 3031.
            schedulePair(164, 1);
            n1 = 0;
            break;

        case 164: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 165: 
            n1 = 0;
            break;

        case 166: 
            n1 = 0;
            break;

        case 167: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 168: 
            n1 = 0;
            break;

        case 169: 
            n1 = 0;
            break;

        case 170: 
            // runScript runs first, so the check below sees slot 3117 as runScript leaves it; a
            // non-empty string copies slot 3469 into 3565 and leads to screen 186.
            runScript();
            if(getStringOrEmpty(3117).length() > 0)
            {
                putIntValue(3565, getInt(3469));
                n1 = 186;
            } else
            {
                n1 = 0;
            }
            break;

        case 171: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 172: 
            n1 = 0;
            break;

        case 173: 
            n1 = 0;
            break;

        case 174: 
            n1 = 0;
            break;

        case 175: 
            n1 = 0;
            break;

        case 176: 
            n1 = 0;
            break;

        case 177: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 178: 
            n1 = 0;
            break;

        case 179: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 180: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 181: 
            // Slot 3540 is copied into 3082 and 185 is written to 3441 and passed to cmdSetSort
            // before the store is cleared, then the default decision applies.
            putIntValue(3082, getInt(3540));
            putIntValue(3441, 185);
            cmdSetSort(185);
            getStore().clearAll();
            n1 = 0;
            break;

        case 182: 
            putValue(3031, null);
            n1 = 0;
            break;

        case 183: 
            n1 = 0;
            break;

        case 184: 
            n1 = 0;
            break;

        case 185: 
            n1 = 0;
            break;

        case 186: 
            n1 = 0;
            break;

        case 187: 
            n1 = 0;
            break;

        case 114: 
            // Screen 114 takes its next screen from commandCode, so a commandCode of 0 falls to
            // the default decision and -1 ends with 0.
            n1 = commandCode;
            break;
        }
        int i1 = n1;
        // Only an explicit -1 is turned into 0; any other non-zero n1 is returned as the next
        // screen unchanged.
        if(i1 == -1)
            return 0;
        if(i1 != 0)
            return i1;
        // With inputMode 122 the next screen comes from the fallback entry for this screen id,
        // e.g. screen 5 with no entry gives 4.
        if(inputMode == 122)
        {
            Integer integer = (Integer)fallback.getByHash(n);
            i1 = integer == null ? 200 : integer.intValue();
            // 200 stands for no entry, so both a missing key and a stored 200 become screen 4.
            if(i1 == 200)
                i1 = 4;
        } else
        {
            // Any other inputMode, including 0, is returned as it stands.
            i1 = inputMode;
        }
        return i1;
    }

}

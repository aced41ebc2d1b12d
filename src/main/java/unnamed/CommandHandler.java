package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandHandler implements CommandListener
{
    public final void commandAction(Command cmd, Displayable source)
    {
        // The chat text box (screen 63) has two commands. Priority 0 (k347) acts as the left soft
        // key, which leads to the message menu (84); the other (k348, k337 while the text is empty)
        // acts as the right soft key, which sends any text and goes back to the chat (40). Both
        // go on the display queue, as Form's soft keys do.
        if (cmd.getPriority() == 0)
            ObjectUtils.sendKeyEvent();
        else
            ObjectUtils.sendCommandEvent();
    }
}

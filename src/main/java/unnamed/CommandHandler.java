package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandHandler implements CommandListener
{
    public final void commandAction(Command cmd, Displayable source)
    {
        // Priority 0 marks one command kind, and every other priority takes the second path.
        if (cmd.getPriority() == 0)
            ObjectUtils.sendKeyEvent();
        else
            ObjectUtils.sendCommandEvent();
    }
}

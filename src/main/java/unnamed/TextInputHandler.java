/*
 * Lets the user edit a form row's text in a full-screen TextBox and writes the result back into
 * that row. The constructor reads the row's data array, shows the box on the display and registers
 * itself as the box's listener. commandAction runs on either command; it updates data[0] and the
 * row's parts only when the confirm command brings changed text, asks the owning ScrollMenu to
 * rebuild, and returns the display to the shared canvas. While the box is open it is also kept
 * under key 272 of ObjectUtils, and any command clears that key.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputHandler implements CommandListener
{
    private ScrollMenu owner;
    private TextLayout item;

    public TextInputHandler(final ScrollMenu owner, final TextLayout item) {
        this.owner = owner;
        this.item = item;
        // item data: { text, max length, constraints, input mode, label }
        final Object[] data;
        // The text is cut to the maximum length first because the box is created with that same
        // limit, and a MIDP TextBox does not accept initial text longer than its maximum size.
        String text = (String)(data = (Object[])item.data)[0];
        final int maxLength = (int)data[1];
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        final TextBox textBox = ObjectUtils.obtainTextBox(ObjectUtils.getString(330), text, maxLength, (int)data[2]);
        try {
            final String inputMode;
            // The mode string is compared by identity, so only the exact object returned for 1408
            // selects the setting-driven mode. Setting 46 equal to 1 or 2 picks one of two modes,
            // and any other value keeps the default. A null mode sets nothing, and any error while
            // setting the mode is swallowed, so the box still opens.
            if ((inputMode = (String)data[3]) == ObjectUtils.getString(1408)) {
                final int modeSetting;
                if ((modeSetting = ObjectUtils.getInt(46)) == 1) {
                    textBox.setInitialInputMode(ObjectUtils.getString(1411));
                }
                else if (modeSetting == 2) {
                    textBox.setInitialInputMode(ObjectUtils.getString(1410));
                }
            }
            else if (inputMode != null) {
                textBox.setInitialInputMode(inputMode);
            }
        }
        catch (Throwable t) {}
        // Setting 47 only swaps the OK and BACK command types. Priorities stay 0 for confirm and 1
        // for cancel, and commandAction tells the commands apart by priority, so swapping never
        // changes which command saves.
        final boolean swapKeys = ObjectUtils.getBoolean(47);
        final Command okCommand = new Command(ObjectUtils.getString(340), swapKeys ? Command.BACK : Command.OK, 0);
        final Command cancelCommand = new Command(ObjectUtils.getString(343), swapKeys ? Command.OK : Command.BACK, 1);
        ObjectUtils.addBoxCommand(textBox, okCommand);
        ObjectUtils.addBoxCommand(textBox, cancelCommand);
        textBox.setCommandListener(this);
        ObjectUtils.putValue(272, textBox);
        Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(textBox);
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        ObjectUtils.putValue(272, null);
        // Priority 0 marks the confirm command; cancel goes straight to restoring the canvas.
        if (command.getPriority() == 0) {
            final String text = ((TextBox)displayable).getString();
            final Object[] data = (Object[])this.item.data;
            // Unchanged text leaves the row and the menu untouched.
            if (!text.equals(data[0])) {
                data[0] = text;
                // For password fields the stored text stays as typed, and only the displayed copy
                // is masked by maskWithStars.
                String shown = ((Integer)data[2]).intValue() != TextField.PASSWORD ? text : ObjectUtils.maskWithStars(text);
                if (shown.length() == 0) {
                    shown = null;
                }
                // The row is rebuilt from scratch: the label from data[4] in font 0 and color 0,
                // then either the shown text in font 1 and color 255, or the shared line-break
                // part as a placeholder when the text is empty.
                this.item.clear().addText(-1, (String)data[4], 0, 0);
                if (shown != null) {
                    this.item.addText(-1, shown, 1, 255);
                }
                else {
                    this.item.addItem(TextPart.getLineBreak());
                }
                this.owner.rebuild();
            }
        }
        // Both commands end here, so cancel also returns to the shared canvas.
        Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(ObjectUtils.canvas);
    }
}

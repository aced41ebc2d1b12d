package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Opens a text box for a row's value and writes the result back into that row.
 */
public final class TextInputHandler implements CommandListener
{
    private ScrollMenu owner;
    private TextLayout item;

    public TextInputHandler(final ScrollMenu owner, final TextLayout item) {
        this.owner = owner;
        this.item = item;
        // item data: { text, max length, constraints, input mode, label }
        final Object[] array;
        String s = (String)(array = (Object[])item.data)[0];
        final int intValue = (int)array[1];
        // The text is cut to the box's maximum length, since a longer start value would be
        // rejected.
        if (s.length() > intValue) {
            s = s.substring(0, intValue);
        }
        final TextBox textBox = ObjectUtils.obtainTextBox((String)ObjectUtils.getString(330), s, intValue, (int)array[2]);
        try {
            final String s2;
            // Compared by reference with string 1408, where setting 46 then picks the real input
            // mode.
            if ((s2 = (String)array[3]) == (String)ObjectUtils.getString(1408)) {
                final int int1;
                if ((int1 = ObjectUtils.getInt(46)) == 1) {
                    textBox.setInitialInputMode((String)ObjectUtils.getString(1411));
                }
                else if (int1 == 2) {
                    textBox.setInitialInputMode((String)ObjectUtils.getString(1410));
                }
            }
            else if (s2 != null) {
                textBox.setInitialInputMode(s2);
            }
        }
        catch (Throwable t) {}
        final boolean flag = ObjectUtils.getBoolean(47);
        // Flag 47 swaps which command type OK and Cancel use; priority 0 stays the mark for OK in
        // commandAction.
        final Command okCommand = new Command((String)ObjectUtils.getString(340), flag ? 2 : 4, 0);
        final Command cancelCommand = new Command((String)ObjectUtils.getString(343), flag ? 4 : 2, 1);
        ObjectUtils.addBoxCommand(textBox, okCommand);
        ObjectUtils.addBoxCommand(textBox, cancelCommand);
        textBox.setCommandListener(this);
        ObjectUtils.putValue(272, textBox);
        Display.getDisplay(ObjectUtils.getMidlet()).setCurrent((Displayable)textBox);
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        ObjectUtils.putValue(272, null);
        if (command.getPriority() == 0) {
            final String string = ((TextBox)displayable).getString();
            final Object[] data = (Object[])this.item.data;
            if (!string.equals(data[0])) {
                data[0] = string;
                // 65536 is the password constraint
                final String editedField = ((Integer)data[2]).intValue() != 65536 ? string : ObjectUtils.maskWithStars(string);
                String s;
                // An empty value shows a line break part after the label instead of text.
                if ((s = editedField).length() == 0) {
                    s = null;
                }
                this.item.clear().addText(-1, (String)data[4], 0, 0);
                if (s != null) {
                    this.item.addText(-1, s, 1, 255);
                }
                else {
                    this.item.addItem(TextPart.getLineBreak());
                }
                this.owner.rebuild();
            }
        }
        Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(ObjectUtils.canvas);
    }
}

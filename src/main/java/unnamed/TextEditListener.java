package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEditListener implements CommandListener {
	private ScrollMenu owner;

	private TextLayout item;

	public TextEditListener(ScrollMenu owner, TextLayout item) {
		this.owner = owner;
		this.item = item;

		Object[] data = (Object[]) item.data;
		String text = (String) data[0];
		int maxLength = ((Integer) data[1]).intValue();
		// The text is cut to maxLength because TextBox rejects text longer than its maximum.
		if (text.length() > maxLength) text = text.substring(0, maxLength);

		TextBox box = new TextBox((String) ObjectUtils.getValue(330), text, maxLength, ((Integer) data[2]).intValue());
		String inputMode = (String) data[3];
		// Input mode 1408 is compared by reference, and it picks the real mode from setting 46;
		// any other mode other than null is passed on as is.
		if (inputMode == ObjectUtils.getValue(1408)) {
			int modeSetting = ObjectUtils.getInt(46);

			if (modeSetting == 1) {
				box.setInitialInputMode((String) ObjectUtils.getValue(1411));
			} else if (modeSetting == 2) box.setInitialInputMode((String) ObjectUtils.getValue(1410));
		} else if (inputMode != null) box.setInitialInputMode(inputMode);

		// Setting 47 swaps the OK and BACK command types. The priority, 0 or 1, still tells accept
		// from cancel.
		boolean swap = ObjectUtils.getBoolean(47);

		box.addCommand(new Command((String) ObjectUtils.getValue(340), swap ? Command.BACK : Command.OK, 0));
		box.addCommand(new Command((String) ObjectUtils.getValue(343), swap ? Command.OK : Command.BACK, 1));
		box.setCommandListener(this);

		ObjectUtils.putValue(272, box);
		Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(box);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// The open-editor slot 272 is cleared for either command.
		ObjectUtils.putValue(272, null);

		if (command.getPriority() == 0) {
			String value = ((TextBox) displayable).getString();
			Object[] data = (Object[]) item.data;

			// Nothing is redrawn when the text is unchanged. The stored raw value is kept, while
			// the display form may be converted.
			if (!value.equals(data[0])) {
				data[0] = value;
				int mode = ((Integer) data[2]).intValue();

				if (mode == TextField.PASSWORD) value = ObjectUtils.maskWithStars(value);
				if (value.length() == 0) value = null;

				item.clear().addText(-1, (String) data[4], 0, 0);
				if (value != null)
					item.addText(-1, value, 1, 0xFF);
				else item.addItem(TextPart.getLineBreak());

				owner.rebuild();
			}
		}

		Display.getDisplay(ObjectUtils.getMidlet()).setCurrent(ObjectUtils.canvas);
	}
}

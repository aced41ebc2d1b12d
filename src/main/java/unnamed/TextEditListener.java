package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextEditListener implements CommandListener {
	private ScrollList owner;

	private ChatBubble item;

	public TextEditListener(ScrollList owner, ChatBubble item) {
		this.owner = owner;
		this.item = item;

		Object[] data = (Object[]) item.payload;
		String text = (String) data[0];
		int maxLength = ((Integer) data[1]).intValue();
		// The text is cut to maxLength because TextBox rejects text longer than its maximum.
		if (text.length() > maxLength) text = text.substring(0, maxLength);

		TextBox box = new TextBox((String) ChatClient.get2(322), text, maxLength, ((Integer) data[2]).intValue());
		String inputMode = (String) data[3];
		// Input mode 1391 is compared by reference, and it picks the real mode from setting 45;
		// any other mode other than null is passed on as is.
		if (inputMode == ChatClient.get2(1391)) {
			int n = ChatClient.getInt(45);

			if (n == 1) {
				box.setInitialInputMode((String) ChatClient.get2(1394));
			} else if (n == 2) box.setInitialInputMode((String) ChatClient.get2(1393));
		} else if (inputMode != null) box.setInitialInputMode(inputMode);

		// Setting 46 swaps the OK and BACK command types. The priority, 0 or 1, still tells accept
		// from cancel.
		boolean swap = ChatClient.getBoolean(46);

		box.addCommand(new Command((String) ChatClient.get2(332), swap ? Command.BACK : Command.OK, 0));
		box.addCommand(new Command((String) ChatClient.get2(335), swap ? Command.OK : Command.BACK, 1));
		box.setCommandListener(this);

		ChatClient.put2(264, box);
		Display.getDisplay(ChatClient.getMidlet()).setCurrent(box);
	}

	public final void commandAction(Command command, Displayable displayable) {
		// The open-editor slot 264 is cleared for either command.
		ChatClient.put2(264, null);

		if (command.getPriority() == 0) {
			String value = ((TextBox) displayable).getString();
			Object[] data = (Object[]) item.payload;

			// Nothing is redrawn when the text is unchanged. The stored raw value is kept, while
			// the display form may be converted.
			if (!value.equals(data[0])) {
				data[0] = value;
				int mode = ((Integer) data[2]).intValue();

				if (mode == 65536) value = ChatClient.getStringValue(value);
				if (value.length() == 0) value = null;

				item.reset().appendText(-1, (String) data[4], 0, 0);
				if (value != null)
					item.appendText(-1, value, 1, 0xFF);
				else item.append(TextElement.getRule());

				owner.clear();
			}
		}

		ChatCanvas canvas = ChatClient.canvas;
		Display.getDisplay(ChatClient.getMidlet()).setCurrent(canvas);
	}
}

/*
 * Represents one drawable unit of a chat row: a measured text run, an icon referenced by an
 * Integer code, or one of two shared marker elements. wrapTextWithIcon splits a message into
 * word-sized runs, cutting after spaces, after long runs or when text gets too wide. It turns
 * recognised smileys into separate icon elements and can put one icon first. Text size comes from
 * the painter that ChatClient.getScreen returns for the font.
 */
package unnamed;

import java.util.Vector;

public final class TextElement {
	public Object value;

	public int font;

	public int color;

	public boolean shadow;

	public int width;

	public int height;

	public static boolean smileysEnabled;

	public static TextElement blank;

	public static TextElement rule;

	public TextElement(String string, int color) {
		this(string, 0, color, false);
	}

	public TextElement(String string, int font, int color, boolean shadow) {
		this.font = font;
		this.color = color;

		value = string;
		// A shadow is kept only when requested and setting 47 is on, and it adds one pixel to
		// width and height.
		this.shadow = shadow && ChatClient.getBoolean(47);
		int shadowOffset = this.shadow ? 1 : 0;

		Painter targetCanvas = ChatClient.getScreen(font);
		width = targetCanvas.textWidth(string) + shadowOffset;
		height = targetCanvas.font.getHeight() + shadowOffset;
	}

	/**
	 * Used only for the blank and rule markers.
	 */
	private TextElement() {
	}

	public final static TextElement getBlank() {
		// blank keeps a null value, which makes ChatBubble.layout end a row after it and draw skip
		// it.
		if (blank == null) blank = new TextElement();
		return blank;
	}

	public final static TextElement getRule() {
		if (rule == null) {
			rule = new TextElement();
			rule.width = 16;
			rule.height = ChatClient.getScreen(0).font.getHeight();
			// The rule's value is the rule itself, so it is neither text nor an icon code and draw
			// recognises it by identity.
			rule.value = rule;
		}

		return rule;
	}

	public TextElement(int index) {
		value = ChatClient.internInt(index);
		int iconWidth = 16;
		// Icons are 16 by 16, except 156, which is only 4 pixels wide.
		if (index == 156) iconWidth = 4;

		width = iconWidth;
		height = 16;
	}

	public final static TextElement[] wrapText(String text, int font, int color, boolean shadow) {
		return wrapTextWithIcon(-1, text, font, color, shadow);
	}

	public final static TextElement[] wrapTextWithIcon(int icon, String text, int font, int color, boolean shadow) {
		Vector elements;
		if (text != null && text.length() != 0) {
			Painter screen = ChatClient.getScreen(font);

			// A run is cut once its width passes this limit minus 5, so a word longer than a line
			// is split into pieces.
			int width = ChatClient.getInt(195) - 20;


			int contentWidth = 0;

			elements = new Vector();
			StringBuffer element = new StringBuffer();
			// The added space makes the space branch flush the final word.
			if (!text.endsWith(" ")) {
				text = text + ' ';
			}

			int length = text.length();
			int symbol = -1;
			char ch = '\000';

			for (int pos = 0; pos < length; ++pos) {
				symbol = smileysEnabled ? ChatClient.findSymbolAt(text, pos) : -1;
				// Symbol 25 is dropped after two digits or a minus and a digit, and inside a word
				// containing '@'; the check runs only when pos is above 2.
				if (symbol == 25 && pos > 2) {
					/* Not a smiley after a digit that follows a digit or a minus */
					char previous = text.charAt(pos - 1);
					if (previous >= 0x30 && previous <= 0x39) {
						previous = text.charAt(pos - 2);
						if (previous == '-' || (previous >= '0' && previous <= '9')) {
							symbol = -1;
						}
					}
					if (symbol == 25) {
						/* Not a smiley inside a word that contains '@' */
						int i = pos;
						while (i < length && (ch = text.charAt(i)) != ' ') {
							if (ch == '@') {
								symbol = -1;
								break;
							}
							i++;
						}
					}
				}

				/* Smileys become separate elements and don't count toward
				 * the line width.
				 */
				if (symbol != -1) {
					if (element.length() > 0) {
						elements.addElement(element.toString());
						element.setLength(0);
						contentWidth = 0;
					}

					// The smiley text is the table entry at symbol + 1081, kept as a run of its
					// own.
					String ref = (String) ChatClient.get2(symbol + 1081);
					elements.addElement(ref);

					// skip the rest of the smiley's characters
					pos += ref.length() - 1;

					continue;
				}

				char current = text.charAt(pos);
				if (current == '\r') continue;
				int charWidth = screen.font.charWidth(current);

				// Runs already longer than 10 characters also break after a dot or @, keeping that
				// character, so long addresses can wrap.
				if (element.length() > 10 && (current == '.' || current == '@')) {
					element.append(current);

					elements.addElement(element.toString());
					element.setLength(0);
					contentWidth = 0;
				} else if (current == ' ' || current == '\n') {
					// Because of the added trailing space, a newline directly before it is
					// dropped. Example: hi plus a newline becomes four characters, the newline at
					// pos 2 is not below 2, and the run is just hi.
					if (current == '\n' && pos < length - 2) {
						element.append('\n');
					} else if (current == ' ') {
						element.append(' ');
					}

					elements.addElement(element.toString());
					element.setLength(0);
					contentWidth = 0;
				} else {
					element.append(current);
					contentWidth += charWidth;
					if (contentWidth > width - 5) {
						elements.addElement(element.toString());
						element.setLength(0);
						contentWidth = 0;
					}
				}
			}

			if (element.length() > 0) elements.addElement(element.toString());
		} else elements = new Vector();

		int size = elements.size();

		// An icon takes slot 0, pushing the text runs up by one.
		int elementOffset = icon >= 0 ? 1 : 0;

		TextElement[] result = new TextElement[size + elementOffset];
		if (icon >= 0) result[0] = new TextElement(icon);

		for (int i = 0; i < size; ++i) {
			String o = (String) elements.elementAt(i);
			int symbol;
			// With setting 39 also on, a run starting with a smiley becomes icon code symbol + 45;
			// symbol 0 gives icon 45, which ChatBubble.toString maps back to entry 1081, the same
			// text used above.
			if (smileysEnabled && ChatClient.getBoolean(39) && (symbol = ChatClient.findSymbolAt(o, 0)) != -1) {
				result[i + elementOffset] = new TextElement(symbol + 45);
			} else result[i + elementOffset] = new TextElement((String) elements.elementAt(i), font, color, shadow);
		}

		return result;
	}
}

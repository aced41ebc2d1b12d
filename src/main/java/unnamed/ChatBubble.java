/*
 * Holds one selectable row of TextElements, with per-element x and y offsets kept in two parallel
 * vectors, plus a kind code, colors and a payload object. append places each new element on a
 * single line and grows width and height. layout rewraps every element to a given width and
 * rewrites the offsets, and draw then paints the background and each element at its stored offset.
 * Kind 11 rows draw an image taken from the payload, kind 13 rows act in runAction, and rows built
 * by createLabeledEntry carry an edit description array.
 */
package unnamed;

import java.util.Vector;

public final class ChatBubble {
	public final String label;

	public final int kind;

	/**
	 * elements, xOffsets and yOffsets stay the same length and index-aligned; only append adds to
	 * them and reset clears all three together.
	 */
	public final Vector elements;

	public int width;

	public int height;

	public int fillColor;

	public int borderColor;

	public Object payload;

	public int targetScreen;

	private Vector xOffsets;

	private Vector yOffsets;

	public boolean multiline;

	public ChatBubble(int type, String label) {
		kind = type;

		elements = new Vector();
		xOffsets = new Vector();
		yOffsets = new Vector();

		this.label = label;
		// Rows start aimed at screen 200 with a white selection fill; create and
		// createLabeledEntry set their own screen.
		targetScreen = 200;
		borderColor = 0xFFFFFF;
	}

	private ChatBubble(int kind, String label, int targetScreen) {
		this(kind, label);
		this.targetScreen = targetScreen;
	}

	public final ChatBubble reset() {
		elements.removeAllElements();
		xOffsets.removeAllElements();
		yOffsets.removeAllElements();

		height=0;
		width=0;

		return this;
	}

	public final boolean isInteractive() {
		return !(kind == 0 || kind == 11);
	}

	public final static ChatBubble createRow() {
		return new ChatBubble(1, (String) ChatClient.get2(322));
	}

	public final static ChatBubble create(String label, int targetScreen) {
		return new ChatBubble(1, label, targetScreen);
	}

	/**
	 * Kind 0 makes this a non-interactive label, so isInteractive() reports false for it.
	 */
	public final static ChatBubble createLabel() {
		return new ChatBubble(0, (String) ChatClient.get2(322));
	}

	public final static ChatBubble createLabeledEntry(String text, String value, int maxLength, int layout, String inputMode, int targetScreen) {
		String shown = value;
		// An empty value is treated like a missing one, so the row shows the rule placeholder
		// instead of an empty text run.
		if (shown != null && shown.length() == 0) {
			shown = null;
		}

		ChatBubble piece = new ChatBubble(15, text, targetScreen).appendText(-1, text, 0, 0);
		if (shown != null) {
			// With layout 65536 the value is shown through ChatClient.getStringValue, but the
			// unaltered value still goes into the payload.
			if (layout == 65536) shown = ChatClient.getStringValue(shown);
			piece.appendText(-1, shown, 1, 0xFF);
		} else piece.append(TextElement.getRule());

		piece.borderColor = 0xFF00FF;

		// Payload order is raw value, maximum length, layout code, input mode, label text.
		Object[] args = new Object[5];
		args[0] = value;
		args[1] = ChatClient.internInt(maxLength);
		args[2] = ChatClient.internInt(layout);
		args[3] = inputMode;
		args[4] = text;

		piece.payload = args;

		return piece;
	}

	public final int runAction() {
		if (kind == 13) {
			Object[] data = (Object[]) payload;
			Object[] refs = (Object[]) data[0];

			ChatBubble piece = (ChatBubble) data[1];
			ScrollList list = (ScrollList) data[2];

			// The label is matched against the symbols by reference, not by equals; if no symbol
			// is the same object the first is used, and with several matches the last one wins.
			int index = 0;
			String[] symbols = (String[]) refs[1];
			String text = (String) refs[2];
			for (int i = 0; i < symbols.length; ++i) {
				if (label == symbols[i]) {
					index = i;
				}
			}

			String symbol = symbols[index];

			// Rebuilds the target row as the text, then the chosen symbol in font 1 and color
			// 0xFF, then icon 156; the new payload keeps the chosen index with the same symbols
			// and text.
			piece.reset().appendText(-1, text, 0, 0).appendText(-1, symbol, 1, 0xFF).appendIcon(156);
			piece.payload = new Object[] {
				ChatClient.internInt(index), symbols, text
			};

			list.clear();

			// Only after the choice list is cleared is the top screen popped and the rebuilt row
			// selected; 0 means handled, and every other kind gets -1.
			ChatClient.backStack.pop();
			ChatClient.driver.select(piece);

			return 0;
		}
		return -1;
	}

	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		int size = elements.size();
		for (int i = 0; i < size; ++i) {
			TextElement element = (TextElement) elements.elementAt(i);

			String value = null;
			Object object = element.value;
			if (object instanceof Integer) {
				int code = ((Integer) object).intValue();
				// Icon codes 45 to 118 map back to string table entries 1081 to 1154, so code 45
				// reads entry 1081; other icons, the rule and the blank add nothing.
				if (code >= 45 && code <= 118) {
					value = (String) ChatClient.get2(code + 1081 - 45);
				}
			} else if (object instanceof String) value = (String) object;

			if (value != null) buffer.append(value);
		}

		return buffer.toString();
	}

	/**
	 * Only the element changes; its offsets and the row size stay as they were until layout runs
	 * again.
	 */
	public final void setElement(int index, TextElement element) {
		elements.setElementAt(element, index);
	}

	public final ChatBubble append(TextElement element) {
		elements.addElement(element);

		// The new element starts where the row currently ends, 4 pixels further after an icon, and
		// every element lands on y 0. Example: a 16-wide icon leaves width 16, then a 30-wide text
		// starts at 20 and width becomes 20 + 30 + 4 = 54.
		int offset = width;
		TextElement previous = null;
		if (elements.size() > 1) previous = (TextElement) elements.elementAt(elements.size() - 2);

		if (previous != null) {
			Object object = previous.value;
			if (object != null && object instanceof Integer) {
				offset += 4;
			}
		}

		xOffsets.addElement(ChatClient.internInt(offset));
		yOffsets.addElement(ChatClient.internInt(0));

		width = offset + element.width;
		if (element.value instanceof String) width += 4;

		if (height < element.height) height = element.height;

		return this;
	}

	public final ChatBubble appendIcon(int icon) {
		return appendAll(TextElement.wrapTextWithIcon(icon, null, 0, 0, false));
	}

	public final ChatBubble appendText(int icon, String string, int font, int color) {
		return appendAll(TextElement.wrapTextWithIcon(icon, string, font, color, true));
	}

	public final ChatBubble appendAll(TextElement[] elements) {
		for (int i = 0; i < elements.length; ++i) {
			append(elements[i]);
		}

		return this;
	}

	public final ChatBubble layout(int w) {
		// The 4 pixels taken off here come back in draw as a 2-pixel margin on each side.
		width = w - 4;
		int x = 0;
		int y = 0;
		int maxHeight = 0;

		int size = elements.size();
		TextElement previous = null;
		for (int i = 0; i < size; ++i) {
			TextElement element = (TextElement) elements.elementAt(i);
			int elementWidth = element.width;

			if (previous != null && previous.value != null && previous.value instanceof Integer) x += 4;

			// Wrapping needs x past the line start, so an element wider than the line still gets
			// placed at x 0. Example: w 100 gives width 96; two 50-wide texts put the second at
			// 50, and since 50 + 50 >= 96 it moves to x 0 on the next row.
			if (x + elementWidth >= width && x > 0) {
				x = 0;
				y += maxHeight;
				maxHeight = 0;
			}

			if (element.height > maxHeight) maxHeight = element.height;

			// setElementAt needs an existing offset entry for each element, which append creates.
			xOffsets.setElementAt(ChatClient.internInt(x), i);
  			yOffsets.setElementAt(ChatClient.internInt(y), i);

			// Unlike append, layout adds no extra gap after text elements.
			x += elementWidth;

			Object value = element.value;
			// A null value, as in the blank element, ends the row after it; a text ending in a
			// newline does the same below.
			if (value == null) {
				x = 0;
				y += maxHeight;
				maxHeight = 0;
			}

			if (value != null && value instanceof String && ((String) element.value).endsWith("\n")) {
				x = 0;
				y += maxHeight;
				maxHeight = 0;
			}

			previous = element;
		}

		// The last row counts toward the height even without a closing line break.
		int height = y + maxHeight;
		this.height = height;

		return this;
	}

	public final int getContentWidth() {
		int width = 0;

		int size = elements.size();
		for (int i = 0; i < size; ++i) {
			TextElement element = (TextElement) elements.elementAt(i);

			// Gives the width the row would need unwrapped, independent of the current offsets.
			width += element.width + 4;
		}

		return width;
	}

	public final int getHeight() {
		int height = this.height;

		// Multiline rows are at least 100 pixels tall, and 4 pixels of padding are always added.
		if (multiline && height < 100) {
			height = 100;
		}

		return height + 4;
	}

	public final void draw(Painter targetPainter, int x, int y, boolean selected) {
		int totalWidth = width;

		if (kind == 11) {
			Painter painter = (Painter) payload;
			// Anchor 20 is TOP|LEFT in MIDP Graphics, so the image's top-left corner lands on x,
			// y.
			targetPainter.graphics.drawImage(painter.image, x, y, 20);
		} else {
			totalWidth += 4;

			// The background sits inside a 1-pixel border; a selected row is filled flat with
			// borderColor.
			if (selected) {
				targetPainter.setColor(borderColor);
				targetPainter.fillRect(x + 1,
					y + 1,
					totalWidth - 2,
					getHeight() - 2
				);
			} else {
				targetPainter.setColor(fillColor);

				int ox = x + 1;
				int oy = y + 1;
				int ow = totalWidth - 2;
				int oh = getHeight() - 2;

				if (fillColor != 0xFFFFFF) {
					// vertical gradient from white down to the fill color
					int fillDeltaR = 0xFF - (fillColor >> 16);
					int fillDeltaG = 0xFF - (fillColor >> 8 & 0xFF);
					int fillDeltaB = 0xFF - (fillColor & 0xFF);
					for (int i = 0; i < oh; ++i) {
						// Each channel falls linearly from 0xFF toward the fill value over oh
						// rows. Example: fill 0x0000FF with oh 20 makes row 10 0x8080FF, since 255
						// - 10 * 255 / 20 = 128.
						targetPainter.setColor((0xFF - i * fillDeltaR / oh) << 16 | (0xFF - i * fillDeltaG / oh) << 8 | (0xFF - i * fillDeltaB / oh));
						targetPainter.drawBar(ox, oy + i, ow - 1, 0);
					}
				} else targetPainter.fillRect(ox, oy, ow, oh);
			}

			int size = elements.size();
			for (int i = 0; i < size; ++i) {
				TextElement element = (TextElement) elements.elementAt(i);

				// The 2-pixel inset matches the margin that layout took off the width.
				int elementX = x + 2 + ((Integer) xOffsets.elementAt(i)).intValue();
				int elementY = y + 2 + ((Integer) yOffsets.elementAt(i)).intValue();

				boolean useMaxElementSize = multiline;
				if (element == TextElement.rule) {
					targetPainter.setColor(0x808080);
					// The rule becomes a grey bar from its offset to one pixel short of the right
					// edge, 100 pixels tall on multiline rows.
					targetPainter.drawBar(elementX, elementY, x + totalWidth - elementX - 1, useMaxElementSize ? 100 : element.height);
				} else if (element != TextElement.blank) {
					if (element.value instanceof String) {
						String value = (String) element.value;
						// The trailing newline only drives wrapping in layout and is stripped
						// before drawing.
						if (value.endsWith("\n")) {
							value = value.substring(0, value.length() - 1);
						}

						targetPainter.setFont(ChatClient.getScreen(element.font));

						// Two grey copies, one pixel right and one pixel right-and-down, are drawn
						// before the main text.
						if (element.shadow) {
							targetPainter.setColor(0x999999);
							targetPainter.drawString(value, elementX + 1, elementY + 1, 20);
							targetPainter.drawString(value, elementX + 1, elementY, 20);
						}

						targetPainter.setColor(element.color);
						targetPainter.drawString(value, elementX, elementY, 20);
					} else {
						int icon = ((Integer) element.value).intValue();

						// icons 11 and 9 blink
						if ((icon != 11 && icon != 9) || System.currentTimeMillis() % 1500L < 750L) {
							targetPainter.drawIcon(icon, elementX, elementY);
						}
					}
				}
			}
		}
	}
}

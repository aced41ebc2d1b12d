/*
 * Models one row of a scrolling menu as an ordered list of TextPart pieces, each with its own x
 * and y offset inside the row. Builders append parts with addText, addSymbol or addItem, which
 * place them on one line and grow width and height. layout then reflows the same parts into lines
 * for a given width, and draw paints the background and each part at those offsets. The type
 * decides the extras: type 11 only draws an image held in data, type 13 acts as a choice through
 * runAction, and data holds whatever each type needs.
 */
package unnamed;

import java.util.Vector;

public final class TextLayout
{
    public final int type;
    public final String text;
    /**
     * items, xOffsets and yOffsets are parallel: clear empties all three and addItem appends to
     * all three, so index i in each describes the same part. setItem replaces only the part and
     * keeps its offsets.
     */
    public final Vector items;
    public int targetScreen;
    public int width;
    public int height;
    public int backgroundColor;
    public int highlightColor;
    public Object data;
    public boolean fixedHeight;
    private Vector xOffsets;
    private Vector yOffsets;

    public TextLayout(final int type, final String text) {
        this.type = type;
        this.items = new Vector();
        this.xOffsets = new Vector();
        this.yOffsets = new Vector();
        this.text = text;
        // New rows default to target screen 200 and a white (0xFFFFFF) highlight.
        this.targetScreen = 200;
        this.highlightColor = 16777215;
    }

    /**
     * Used by create; the row is always type 1.
     */
    private TextLayout(final String text, final int targetScreen) {
        this(1, text);
        this.targetScreen = targetScreen;
    }

    /**
     * Size is reset along with the parts, so the next additions start again at x 0.
     */
    public final TextLayout clear() {
        this.items.removeAllElements();
        this.xOffsets.removeAllElements();
        this.yOffsets.removeAllElements();
        this.width = 0;
        this.height = 0;
        return this;
    }

    /**
     * Types 0 and 11 count as not text; every other type does.
     */
    public final boolean isText() {
        return this.type != 0 && this.type != 11;
    }

    public static final TextLayout createRow() {
        return new TextLayout(1, (String)ObjectUtils.getString(330));
    }

    public static final TextLayout create(final String text, final int targetScreen) {
        return new TextLayout(text, targetScreen);
    }

    public static final TextLayout createLabel() {
        return new TextLayout(0, (String)ObjectUtils.getString(330));
    }

    /**
     * Only type 13 rows act; every other type returns -1 without side effects. The row's text is
     * matched against the options by identity, the last identical option wins, and no match falls
     * back to index 0. For example, with options {"A", "B", "C"} and text being that same "B"
     * object, chosen is 1.
     */
    public final int runAction() {
        if (this.type != 13) {
            return -1;
        }
        // data holds { choice settings, target layout, owning menu }
        final Object[] data = (Object[])this.data;
        final Object[] choice = (Object[])data[0];
        final TextLayout target = (TextLayout)data[1];
        final ScrollMenu menu = (ScrollMenu)data[2];
        final String[] options = (String[])choice[1];
        final String label = (String)choice[2];
        int chosen = 0;
        for (int i = 0; i < options.length; ++i) {
            if (this.text == options[i]) {
                chosen = i;
            }
        }
        // The target row is rebuilt as label, chosen option and symbol 156. Its data is replaced
        // by { chosen index, options, label }, a different layout from the choice array read
        // above.
        target.clear().addText(-1, label, 0, 0).addText(-1, options[chosen], 1, 255).addSymbol(156).data = new Object[] { ObjectUtils.internInt(chosen), options, label };
        menu.rebuild();
        // After the menu rebuilds, the top stack entry is popped and the updated target row is
        // dispatched as a command.
        ObjectUtils.stack.pop();
        ObjectUtils.dispatchCommand(target);
        return 0;
    }

    /**
     * Rebuilds plain text from the parts. Strings are copied, icon codes 45 to 118 are turned back
     * into text through string index icon + 1053, and other icons, the spacer and the line break
     * add nothing. This reverses TextPart.splitText, which turns smiley s (text at index s + 1098)
     * into icon s + 45; for example, icon 45 yields string 1098.
     */
    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final TextPart textPart = (TextPart)this.items.elementAt(i);
            Object content;
            if (!((content = textPart.content) instanceof Integer)) {
                if (content instanceof String) {
                    sb.append((String)content);
                }
            }
            else {
                final int icon;
                if ((icon = (int)content) >= 45) {
                    if (icon <= 118) {
                        sb.append(ObjectUtils.getString(icon + 1098 - 45));
                    }
                }
            }
        }
        return sb.toString();
    }

    public final void setItem(final int index, final TextPart textPart) {
        this.items.setElementAt(textPart, index);
    }

    /**
     * Appends on the current single line: the part starts at the current width with y 0. Width
     * grows by the part's width plus 4 for string parts, and height becomes the tallest part so
     * far. Positions stay this way until layout is called.
     */
    public final TextLayout addItem(final TextPart textPart) {
        this.items.addElement(textPart);
        int x = this.width;
        if (this.items.size() > 1) {
            this.items.elementAt(this.items.size() - 2);
        }
        this.xOffsets.addElement(ObjectUtils.internInt(x));
        this.yOffsets.addElement(ObjectUtils.internInt(0));
        this.width = x + textPart.itemWidth;
        if (textPart.content instanceof String) {
            this.width += 4;
        }
        if (this.height < textPart.itemHeight) {
            this.height = textPart.itemHeight;
        }
        return this;
    }

    public final TextLayout addSymbol(final int icon) {
        return this.addItems(TextPart.splitText(icon, null, 0, 0, false));
    }

    public final TextLayout addText(final int icon, final String text, final int font, final int color) {
        return this.addItems(TextPart.splitText(icon, text, font, color, true));
    }

    public final TextLayout addItems(final TextPart[] parts) {
        for (int i = 0; i < parts.length; ++i) {
            this.addItem(parts[i]);
        }
        return this;
    }

    /**
     * Reflows all parts into lines that fit within width minus 4, which leaves room for the
     * 2-pixel padding draw adds on each side. A 4-pixel gap follows each icon part. A part moves
     * to a new line when it would reach the right edge, unless it already starts a line, so an
     * over-wide part gets a line of its own. Example: width 100 leaves 96; parts 40 wide land at x
     * 0 and 40, and the third wraps because 80 + 40 = 120 >= 96.
     */
    public final TextLayout layout(final int width) {
        this.width = width - 4;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        final int size = this.items.size();
        TextPart previous = null;
        for (int i = 0; i < size; ++i) {
            final TextPart textPart = (TextPart)this.items.elementAt(i);
            final int itemWidth = textPart.itemWidth;
            if (previous != null && previous.content != null && previous.content instanceof Integer) {
                x += 4;
            }
            if (x + itemWidth >= this.width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            this.xOffsets.setElementAt(ObjectUtils.internInt(x), i);
            this.yOffsets.setElementAt(ObjectUtils.internInt(y), i);
            if (textPart.itemHeight > lineHeight) {
                lineHeight = textPart.itemHeight;
            }
            x += itemWidth;
            final Object content;
            // A null-content part, such as the spacer, ends the line after itself, as does a
            // string ending in a newline below.
            if ((content = textPart.content) == null) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            if (content != null && content instanceof String && ((String)textPart.content).endsWith("\n")) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            previous = textPart;
        }
        // Height is the finished lines' heights plus the height of the line in progress.
        this.height = y + lineHeight;
        return this;
    }

    /**
     * Single-line estimate: every part's width plus 4, whatever its type and whether or not layout
     * has run.
     */
    public final int measureWidth() {
        int width = 0;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final TextPart textPart = (TextPart)this.items.elementAt(i);
            width += textPart.itemWidth + 4;
        }
        return width;
    }

    /**
     * Fixed-height rows are at least 100 tall, and 4 is added for padding. So height 20 gives 104
     * when fixed and 24 otherwise.
     */
    public final int getHeight() {
        int height = this.height;
        if (this.fixedHeight && this.height < 100) {
            height = 100;
        }
        return height + 4;
    }

    public final void draw(final SpriteCanvas spriteCanvas, final int x, final int y, boolean selected) {
        // Type 11 rows draw only the image of the SpriteCanvas in data, anchored top-left
        // (Graphics TOP | LEFT = 20), with no background or parts.
        if (this.type == 11) {
            spriteCanvas.graphics.drawImage(((SpriteCanvas)this.data).image, x, y, 20);
            return;
        }
        final int boxWidth = this.width + 4;
        if (selected) {
            spriteCanvas.setColor(this.highlightColor);
            spriteCanvas.fillRect(x + 1, y + 1, boxWidth - 2, this.getHeight() - 2);
        }
        else {
            spriteCanvas.setColor(this.backgroundColor);
            final int fillX = x + 1;
            final int fillY = y + 1;
            final int fillWidth = this.width + 4 - 2;
            final int fillHeight = this.getHeight() - 2;
            // A white (0xFFFFFF) background is filled flat; any other color gets the gradient
            // below.
            if (this.backgroundColor == 16777215) {
                spriteCanvas.fillRect(fillX, fillY, fillWidth, fillHeight);
            }
            else {
                // vertical gradient from white to the background color
                final int redRange = 255 - (this.backgroundColor >> 16);
                final int greenRange = 255 - (this.backgroundColor >> 8 & 0xFF);
                final int blueRange = 255 - (this.backgroundColor & 0xFF);
                for (int i = 0; i < fillHeight; ++i) {
                    // Each channel starts at 255 on the top row and drops by i * range /
                    // fillHeight toward the background value. Example: background 0x0000FF with
                    // fillHeight 10 gives red and green a range of 255, so row 5 gets 255 - 5 *
                    // 255 / 10 = 128 for both, which is 0x8080FF.
                    spriteCanvas.setColor(255 - i * redRange / fillHeight << 16 | 255 - i * greenRange / fillHeight << 8 | 255 - i * blueRange / fillHeight);
                    spriteCanvas.drawRect(fillX, fillY + i, fillWidth - 1, 0);
                }
            }
        }
        // Parts are drawn at their stored offsets plus 2 pixels of padding.
        for (int size = this.items.size(), j = 0; j < size; ++j) {
            TextPart part = (TextPart)this.items.elementAt(j);
            final int itemX = x + 2 + (int)this.xOffsets.elementAt(j);
            final int itemY = y + 2 + (int)this.yOffsets.elementAt(j);
            // The line break is drawn as a gray (0x808080) outline from its position to the row's
            // right edge. It is as tall as the fixed minimum of 100 on fixed-height rows,
            // otherwise its own height. The spacer draws nothing.
            if (part == TextPart.lineBreak) {
                spriteCanvas.setColor(8421504);
                spriteCanvas.drawRect(itemX, itemY, x + boxWidth - itemX - 1, this.fixedHeight ? 100 : part.itemHeight);
            }
            else if (part != TextPart.spacer) {
                if (part.content instanceof String) {
                    String string;
                    // A trailing newline, kept by splitText to end a line, is dropped before
                    // drawing.
                    if ((string = (String)part.content).endsWith("\n")) {
                        string = string.substring(0, string.length() - 1);
                    }
                    spriteCanvas.setFont(ObjectUtils.getHolder(part.font));
                    // Shadowed text is first drawn in gray (0x999999) one pixel to the right and
                    // one pixel right-and-down, then in the real color on top.
                    if (part.shadow) {
                        spriteCanvas.setColor(10066329);
                        spriteCanvas.drawText(string, itemX + 1, itemY + 1, 20);
                        spriteCanvas.drawText(string, itemX + 1, itemY, 20);
                    }
                    spriteCanvas.setColor(part.color);
                    spriteCanvas.drawText(string, itemX, itemY, 20);
                }
                else {
                    final int icon;
                    // Other icons always draw. Icons 9 and 11 draw only while the clock modulo
                    // 1500 ms is below 750, so they blink only as long as the canvas keeps
                    // repainting.
                    if ((icon = (int)part.content) != 11 && icon != 9) {
                        spriteCanvas.drawIcon(icon, itemX, itemY);
                    }
                    else if (System.currentTimeMillis() % 1500L < 750L) {
                        // icons 9 and 11 blink
                        spriteCanvas.drawIcon(icon, itemX, itemY);
                    }
                }
            }
        }
    }
}

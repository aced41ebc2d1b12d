package unnamed;

import java.util.Vector;

/**
 * A row of text parts and icons laid out in a box; xOffsets and yOffsets hold one boxed position
 * per entry of items, so all three vectors must stay the same length.
 */
public final class TextLayout
{
    public final int type;
    public final String text;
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
        this.targetScreen = 200;
        // 16777215 is 0xFFFFFF, white, used as the fill when the row is drawn highlighted.
        this.highlightColor = 16777215;
    }

    private TextLayout(final String s, final int targetScreen) {
        this(1, s);
        this.targetScreen = targetScreen;
    }

    /**
     * Returns this so a rebuild can be chained, as runAction and the input handler do.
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
     * Types 0 and 11 are not text rows; type 11 draws the image held in data instead of its parts.
     */
    public final boolean isText() {
        return this.type != 0 && this.type != 11;
    }

    public static final TextLayout createSpacer() {
        return new TextLayout(1, (String)ObjectUtils.getString(330));
    }

    public static final TextLayout create(final String s, final int n) {
        return new TextLayout(s, n);
    }

    public static final TextLayout createRoot() {
        return new TextLayout(0, (String)ObjectUtils.getString(330));
    }

    /**
     * Only type 13 acts; it writes the chosen option back into the target row and returns -1 for
     * every other type.
     */
    public final int runAction() {
        if (this.type != 13) {
            return -1;
        }
        // data holds { choice settings, target layout, owning menu }
        final Object[] array = (Object[])this.data;
        final Object[] array2 = (Object[])array[0];
        final TextLayout textLayout = (TextLayout)array[1];
        final ScrollMenu scrollMenu = (ScrollMenu)array[2];
        final String[] array3 = (String[])array2[1];
        final String s = (String)array2[2];
        int n = 0;
        // Matches by reference, so text must be the very String instance taken from the options
        // array; if nothing matches the first option (index 0) is used.
        for (int i = 0; i < array3.length; ++i) {
            if (this.text == array3[i]) {
                n = i;
            }
        }
        // The new data keeps the chosen index, the options and the label so the target can open
        // this choice again.
        textLayout.clear().addText(-1, s, 0, 0).addText(-1, array3[n], 1, 255).addSymbol(156).data = new Object[] { ObjectUtils.internInt(n), array3, s };
        scrollMenu.rebuild();
        // The choice screen is popped before the target is shown so the back stack does not keep
        // it.
        ObjectUtils.stack.pop();
        ObjectUtils.dispatchCommand(textLayout);
        return 0;
    }

    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final TextPart textPart = (TextPart)this.items.elementAt(i);
            final Object o = null;
            Object o2;
            if (!((o2 = textPart.content) instanceof Integer)) {
                if (o2 instanceof String) {
                    sb.append((String)o2);
                }
            }
            else {
                final int intValue;
                // Icon codes 45 to 118 map to strings 1098 to 1171, so icon 45 prints string 1098;
                // other icons add nothing.
                if ((intValue = (int)o2) >= 45) {
                    if (intValue <= 118) {
                        sb.append((String)ObjectUtils.getString(intValue + 1098 - 45));
                    }
                }
            }
        }
        return sb.toString();
    }

    public final void setItem(final int n, final TextPart textPart) {
        this.items.setElementAt(textPart, n);
    }

    /**
     * Appends on one line at the current width; layout later moves items onto new lines.
     */
    public final TextLayout addItem(final TextPart textPart) {
        this.items.addElement(textPart);
        int n = this.width;
        if (this.items.size() > 1) {
            this.items.elementAt(this.items.size() - 2);
        }
        this.xOffsets.addElement(ObjectUtils.internInt(n));
        this.yOffsets.addElement(ObjectUtils.internInt(0));
        // Text parts get 4 extra pixels of gap after them, icons none; a 30 px text then a 16 px
        // icon gives a width of 50.
        this.width = n + textPart.itemWidth;
        if (textPart.content instanceof String) {
            this.width += 4;
        }
        if (this.height < textPart.itemHeight) {
            this.height = textPart.itemHeight;
        }
        return this;
    }

    public final TextLayout addSymbol(final int n) {
        return this.addItems(TextPart.splitText(n, null, 0, 0, false));
    }

    public final TextLayout addText(final int n, final String s, final int n2, final int n3) {
        return this.addItems(TextPart.splitText(n, s, n2, n3, true));
    }

    public final TextLayout addItems(final TextPart[] array) {
        for (int i = 0; i < array.length; ++i) {
            this.addItem(array[i]);
        }
        return this;
    }

    /**
     * Wraps items into the given width, keeping 2 px of padding on each side, and sets height to
     * the sum of line heights.
     */
    public final TextLayout layout(final int width) {
        this.width = width - 4;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        final int size = this.items.size();
        TextPart textPart = null;
        for (int i = 0; i < size; ++i) {
            final TextPart textPart2 = (TextPart)this.items.elementAt(i);
            final int itemWidth = textPart2.itemWidth;
            // The 4 px gap goes after an icon here, unlike addItem, which adds it after text.
            if (textPart != null && textPart.content != null && textPart.content instanceof Integer) {
                x += 4;
            }
            // A line always takes at least one item, even one wider than the box, so a long part
            // never loops.
            if (x + itemWidth >= this.width && x > 0) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            this.xOffsets.setElementAt(ObjectUtils.internInt(x), i);
            this.yOffsets.setElementAt(ObjectUtils.internInt(y), i);
            if (textPart2.itemHeight > lineHeight) {
                lineHeight = textPart2.itemHeight;
            }
            x += itemWidth;
            final Object content;
            // A part with null content, such as the spacer, forces a new line.
            if ((content = textPart2.content) == null) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Text ending in a newline forces a new line after itself.
            if ((content != null && content instanceof String && ((String)textPart2.content).endsWith("\n")) || false) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            textPart = textPart2;
        }
        this.height = y + lineHeight;
        return this;
    }

    /**
     * Counts 4 px for every item, text or icon, so it can exceed the width given by addItem.
     */
    public final int measureWidth() {
        int n = 0;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final TextPart textPart = (TextPart)this.items.elementAt(i);
            final Object o = null;
            n += textPart.itemWidth + 4;
        }
        return n;
    }

    public final int getHeight() {
        int n = this.height;
        // A fixed-height row is at least 100 px tall; 4 px of padding are always added.
        if (this.fixedHeight && this.height < 100) {
            n = 100;
        }
        return n + 4;
    }

    public final void draw(final SpriteCanvas spriteCanvas, final int n, final int n2, boolean b) {
        if (this.type == 11) {
            spriteCanvas.graphics.drawImage(((SpriteCanvas)this.data).image, n, n2, 20);
            return;
        }
        final int n3 = this.width + 4;
        if (b) {
            spriteCanvas.setColor(this.highlightColor);
            spriteCanvas.fillRect(n + 1, n2 + 1, n3 - 2, this.getHeight() - 2);
        }
        else {
            spriteCanvas.setColor(this.backgroundColor);
            final int n4 = n + 1;
            final int n5 = n2 + 1;
            final int n6 = this.width + 4 - 2;
            final int n7 = this.getHeight() - 2;
            if (this.backgroundColor == 16777215) {
                spriteCanvas.fillRect(n4, n5, n6, n7);
            }
            else {
                // vertical gradient from white to the background color
                final int n8 = 255 - (this.backgroundColor >> 16);
                final int n9 = 255 - (this.backgroundColor >> 8 & 0xFF);
                final int n10 = 255 - (this.backgroundColor & 0xFF);
                for (int i = 0; i < n7; ++i) {
                    spriteCanvas.setColor(255 - i * n8 / n7 << 16 | 255 - i * n9 / n7 << 8 | 255 - i * n10 / n7);
                    spriteCanvas.drawRect(n4, n5 + i, n6 - 1, 0);
                }
            }
        }
        for (int size = this.items.size(), j = 0; j < size; ++j) {
            TextPart part = (TextPart)this.items.elementAt(j);
            final int itemX = n + 2 + (int)this.xOffsets.elementAt(j);
            final int itemY = n2 + 2 + (int)this.yOffsets.elementAt(j);
            final boolean fixedHeight = this.fixedHeight;
            final int n11 = 0;
            final int n12 = itemY;
            final int n13 = itemX;
            final SpriteCanvas spriteCanvas2 = spriteCanvas;
            final TextPart textPart = part;
            // The line break part draws a grey frame to the right edge instead of text.
            if (part == TextPart.lineBreak) {
                spriteCanvas2.setColor(8421504);
                spriteCanvas2.drawRect(n13, n12, n + n3 - n13 - 1, fixedHeight ? 100 : textPart.itemHeight);
            }
            else if (textPart != TextPart.spacer) {
                if (textPart.content instanceof String) {
                    String string;
                    if ((string = (String)textPart.content).endsWith("\n")) {
                        string = string.substring(0, string.length() - 1);
                    }
                    spriteCanvas2.setFont(ObjectUtils.getHolder(textPart.font));
                    // The shadow is drawn one pixel right and below before the coloured text goes
                    // on top.
                    if (textPart.shadow) {
                        spriteCanvas2.setColor(10066329);
                        spriteCanvas2.drawText(string, n13 + 1, n12 + 1, 20);
                        spriteCanvas2.drawText(string, n13 + 1, n12, 20);
                    }
                    spriteCanvas2.setColor(textPart.color);
                    spriteCanvas2.drawText(string, n13, n12, 20);
                }
                else {
                    final int intValue;
                    if ((intValue = (int)textPart.content) != 11 && intValue != 9) {
                        spriteCanvas2.drawIcon(intValue, n13, n12);
                    }
                    else if (System.currentTimeMillis() % 1500L < 750L) {
                        // icons 9 and 11 blink
                        spriteCanvas2.drawIcon(intValue, n13, n12);
                    }
                }
            }
        }
    }
}

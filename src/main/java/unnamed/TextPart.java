/*
 * Holds one drawable piece of a TextLayout row and builds such pieces from text. A part is one of
 * three kinds. It may be a string with font index, color, shadow flag and a width and height
 * measured once at construction, or an icon whose content is an Integer code. It may also be one
 * of two shared singletons: the spacer, whose content is null, or the line break, whose content is
 * the part itself. splitText cuts text into word-sized strings and smiley codes and turns each
 * into a string or icon part, which TextLayout places, wraps and draws by content type.
 */
package unnamed;

import java.util.Vector;

public final class TextPart
{
    public int itemWidth;
    public int itemHeight;
    public Object content;
    public int font;
    public int color;
    public boolean shadow;
    /**
     * Switches smiley detection in splitText on or off for every caller.
     */
    public static boolean emojiEnabled;
    public static TextPart spacer;
    public static TextPart lineBreak;

    public TextPart(final String text, final int color) {
        this(text, 0, color, false);
    }

    public TextPart(final String content, final int font, final int color, final boolean shadow) {
        this.font = font;
        this.color = color;
        this.content = content;
        // Shadow is kept only when requested and setting 48 is on.
        this.shadow = (shadow && ObjectUtils.getBoolean(48));
        final SpriteCanvas holder;
        // Width is measured with the holder for this font index; height is that font's height.
        this.itemWidth = (holder = ObjectUtils.getHolder(font)).textWidth(content);
        this.itemHeight = holder.font.getHeight();
    }

    /**
     * Leaves every field zero or null; the spacer is such an empty part.
     */
    private TextPart() {
    }

    public static final TextPart getSpacer() {
        if (TextPart.spacer == null) {
            TextPart.spacer = new TextPart();
        }
        return TextPart.spacer;
    }

    public static final TextPart getLineBreak() {
        if (TextPart.lineBreak == null) {
            (TextPart.lineBreak = new TextPart()).itemWidth = 16;
            TextPart.lineBreak.itemHeight = ObjectUtils.getHolder(0).font.getHeight();
            TextPart.lineBreak.content = TextPart.lineBreak;
        }
        return TextPart.lineBreak;
    }

    /**
     * Icon part: code 156 is 4 pixels wide and every other code 16; all are 16 tall.
     */
    public TextPart(final int content) {
        this.content = ObjectUtils.internInt(content);
        this.itemWidth = ((content == 156) ? 4 : 16);
        this.itemHeight = 16;
    }

    public static final TextPart[] wrapText(final String text, final int font, final int color, final boolean shadow) {
        return splitText(-1, text, font, color, shadow);
    }

    /**
     * Cuts text into word-sized String pieces and makes a part for each; icon >= 0 puts an icon part
     * first. Null or empty text yields only that icon, or an empty array.
     */
    public static final TextPart[] splitText(final int icon, final String text, final int font, final int color, final boolean shadow) {
        Vector vector = null;
        String s = text;
        if (text == null || s.length() == 0) {
            vector = new Vector();
        }
        else {
            final SpriteCanvas holder = ObjectUtils.getHolder(font);
            // A piece is cut once its width passes the value of setting 203 minus 25.
            final int maxWidth = ObjectUtils.getInt(203) - 20;
            int lineWidth = 0;
            final Vector pieces = new Vector();
            final StringBuffer sb = new StringBuffer();
            // The trailing space makes the loop flush the last word like any other.
            if (!s.endsWith(" ")) {
                s = s + ' ';
            }
            for (int length = s.length(), i = 0; i < length; ++i) {
                int smiley;
                if ((smiley = (TextPart.emojiEnabled ? ObjectUtils.findSmileAt(s, i) : -1)) == 25 && i > 2) {
                    // smiley 25 is not taken after digits or inside an e-mail address
                    final char previous;
                    // Smiley 25 is rejected when the previous character is a digit that itself
                    // follows '-' or another digit, as in "-1" or "12" right before it. This check
                    // runs only past index 2.
                    if ((previous = s.charAt(i - 1)) >= '0' && previous <= '9') {
                        final char beforePrevious;
                        if ((beforePrevious = s.charAt(i - 2)) == '-' || (beforePrevious >= '0' && beforePrevious <= '9')) {
                            smiley = -1;
                        }
                    }
                    // It is also rejected if an '@' appears between here and the next space.
                    if (smiley == 25) {
                        for (int j = i; j < length; ++j) {
                            final char next;
                            if ((next = s.charAt(j)) == ' ') {
                                break;
                            }
                            if (next == '@') {
                                smiley = -1;
                                break;
                            }
                        }
                    }
                }
                if (smiley != -1) {
                    // A smiley ends the pending piece and becomes a piece of its own, the code
                    // string at index smiley + 1098. i then skips the rest of that code.
                    if (sb.length() > 0) {
                        pieces.addElement(sb.toString());
                        sb.setLength(0);
                        lineWidth = 0;
                    }
                    final String code = ObjectUtils.getString(smiley + 1098);
                    pieces.addElement(code);
                    i += code.length() - 1;
                }
                else {
                    final char c;
                    // Carriage returns are dropped. A piece ends after a '.' or '@' once it holds
                    // more than 10 characters, or after a character that pushes its width past the
                    // limit. It also ends at a newline, which is kept unless it is among the last
                    // two characters, and at a space, which is kept. Example: "Hi there" becomes
                    // "Hi there " and yields "Hi " and "there ". A space with nothing pending
                    // yields a " " piece.
                    if ((c = s.charAt(i)) != '\r') {
                        final int charWidth = holder.font.charWidth(c);
                        if (sb.length() > 10 && (c == '.' || c == '@')) {
                            sb.append(c);
                        }
                        else if (c != ' ' && c != '\n') {
                            sb.append(c);
                            if ((lineWidth += charWidth) <= maxWidth - 5) {
                                continue;
                            }
                        }
                        else if (c == '\n' && i < length - 2) {
                            sb.append('\n');
                        }
                        else if (c == ' ') {
                            sb.append(' ');
                        }
                        pieces.addElement(sb.toString());
                        sb.setLength(0);
                        lineWidth = 0;
                    }
                }
            }
            if (sb.length() > 0) {
                pieces.addElement(sb.toString());
            }
            vector = pieces;
        }
        final int size = vector.size();
        // One extra slot is added when icon >= 0; the icon then sits at index 0 and every piece
        // shifts by one.
        final TextPart[] array = new TextPart[size + ((icon >= 0) ? 1 : 0)];
        if (icon >= 0) {
            array[0] = new TextPart(icon);
        }
        for (int k = 0; k < size; ++k) {
            String piece = (String)vector.elementAt(k);
            final int smiley;
            // With setting 40 also on, a piece starting with a smiley code becomes icon part
            // smiley + 45, the code TextLayout.toString maps back to text. Otherwise the piece
            // becomes a string part.
            if (TextPart.emojiEnabled && ObjectUtils.getBoolean(40) && (smiley = ObjectUtils.findSmileAt(piece, 0)) != -1) {
                array[k + ((icon >= 0) ? 1 : 0)] = new TextPart(smiley + 45);
            }
            else {
                array[k + ((icon >= 0) ? 1 : 0)] = new TextPart(piece, font, color, shadow);
            }
        }
        return array;
    }
}

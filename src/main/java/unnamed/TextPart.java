package unnamed;

import java.util.Vector;

/**
 * One piece of a text row: a run of text in one font and colour, or an icon code.
 */
public final class TextPart
{
    public int itemWidth;
    public int itemHeight;
    public Object content;
    public int font;
    public int color;
    public boolean shadow;
    /**
     * Enables turning smiley codes in text into icon parts while splitting.
     */
    public static boolean emojiEnabled;
    public static TextPart spacer;
    public static TextPart lineBreak;

    public TextPart(final String s, final int n) {
        this(s, 0, n, false);
    }

    public TextPart(final String content, final int font, final int color, final boolean b) {
        this.font = font;
        this.color = color;
        this.content = content;
        // The shadow is only used if both the caller asks for it and flag 48 is set.
        this.shadow = (b && ObjectUtils.getBoolean(48));
        final SpriteCanvas font2;
        this.itemWidth = (font2 = ObjectUtils.getHolder(font)).textWidth(content);
        this.itemHeight = font2.font.getHeight();
    }

    private TextPart() {
    }

    public static final TextPart getSpacer() {
        if (TextPart.spacer == null) {
            TextPart.spacer = new TextPart();
        }
        return TextPart.spacer;
    }

    /**
     * Created once; its content points to itself so it is neither text nor an icon and draw can
     * tell it apart by reference.
     */
    public static final TextPart getLineBreak() {
        if (TextPart.lineBreak == null) {
            (TextPart.lineBreak = new TextPart()).itemWidth = 16;
            TextPart.lineBreak.itemHeight = ObjectUtils.getHolder(0).font.getHeight();
            TextPart.lineBreak.content = TextPart.lineBreak;
        }
        return TextPart.lineBreak;
    }

    public TextPart(final int content) {
        this.content = ObjectUtils.internInt(content);
        // Icon 156 is a narrow 4 px part, all other icons are 16 px square.
        this.itemWidth = ((content == 156) ? 4 : 16);
        this.itemHeight = 16;
    }

    public static final TextPart[] wrapText(final String s, final int n, final int n2, final boolean b) {
        return splitText(-1, s, n, n2, b);
    }

    /**
     * Cuts text into word-sized String pieces and makes a part for each; n >= 0 puts an icon part
     * first. Null or empty text yields only that icon, or an empty array.
     */
    public static final TextPart[] splitText(final int n, final String str, final int n2, final int n3, final boolean b) {
        Vector vector = null;
        String s = str;
        if (str == null || s.length() == 0) {
            vector = new Vector();
        }
        else {
            final SpriteCanvas font = ObjectUtils.getHolder(n2);
            // Pieces are limited to the screen width from setting 203, less 20 px and a further 5
            // px margin.
            final int intValue = ObjectUtils.getInt(203) - 20;
            int lineWidth = 0;
            final Vector vector2 = new Vector();
            final StringBuffer sb = new StringBuffer();
            // A trailing space makes sure the last word is flushed in the loop.
            if (!s.endsWith(" ")) {
                s = s + ' ';
            }
            for (int length = s.length(), i = 0; i < length; ++i) {
                int n5;
                if ((n5 = (TextPart.emojiEnabled ? ObjectUtils.findSmileAt(s, i) : -1)) == 25 && i > 2) {
                    // smiley 25 is not taken after digits or inside an e-mail address
                    final char char1;
                    if ((char1 = s.charAt(i - 1)) >= '0' && char1 <= '9') {
                        final char char2;
                        if ((char2 = s.charAt(i - 2)) == '-' || (char2 >= '0' && char2 <= '9')) {
                            n5 = -1;
                        }
                    }
                    if (n5 == 25) {
                        for (int j = i; j < length; ++j) {
                            final char char3;
                            if ((char3 = s.charAt(j)) == ' ') {
                                break;
                            }
                            if (char3 == '@') {
                                n5 = -1;
                                break;
                            }
                        }
                    }
                }
                // A found smiley ends the current piece and becomes a piece of its own; the index
                // skips the rest of its code.
                if (n5 != -1) {
                    if (sb.length() > 0) {
                        vector2.addElement(sb.toString());
                        sb.setLength(0);
                        lineWidth = 0;
                    }
                    final String s2 = (String)ObjectUtils.getString(n5 + 1098);
                    vector2.addElement(s2);
                    i += s2.length() - 1;
                }
                else {
                    final char char4;
                    if ((char4 = s.charAt(i)) != '\r') {
                        final int charWidth = font.font.charWidth(char4);
                        // Past 10 characters, a dot or at sign stays in the piece and ends it, so
                        // long addresses can break there.
                        if (sb.length() > 10 && (char4 == '.' || char4 == '@')) {
                            sb.append(char4);
                        }
                        else if (char4 != ' ' && char4 != '\n') {
                            sb.append(char4);
                            if ((lineWidth += charWidth) <= intValue - 5) {
                                continue;
                            }
                        }
                        else if (char4 == '\n' && i < length - 2) {
                            sb.append('\n');
                        }
                        else if (char4 == ' ') {
                            sb.append(' ');
                        }
                        vector2.addElement(sb.toString());
                        sb.setLength(0);
                        lineWidth = 0;
                    }
                }
            }
            if (sb.length() > 0) {
                vector2.addElement(sb.toString());
            }
            vector = vector2;
        }
        final Vector vector4;
        final int size = (vector4 = vector).size();
        final TextPart[] array = new TextPart[size + ((n >= 0) ? 1 : 0)];
        if (n >= 0) {
            array[0] = new TextPart(n);
        }
        for (int k = 0; k < size; ++k) {
            String s3 = (String)vector4.elementAt(k);
            final int int1;
            // With flag 40 set, a piece starting with a smiley code becomes an icon part, offset
            // by 45 as toString expects.
            if (TextPart.emojiEnabled && ObjectUtils.getBoolean(40) && (int1 = ObjectUtils.findSmileAt(s3, 0)) != -1) {
                array[k + ((n >= 0) ? 1 : 0)] = new TextPart(int1 + 45);
            }
            else {
                array[k + ((n >= 0) ? 1 : 0)] = new TextPart((String)vector4.elementAt(k), n2, n3, b);
            }
        }
        return array;
    }
}

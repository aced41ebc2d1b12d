/*
 * Reads a text table of KEY TYPE VALUE lines, writes each value as a tagged record into an
 * in-memory buffer, then writes the whole buffer to the output path in one step. Lines are handled
 * in file order. The counter next keeps keys strictly increasing and lets skipped keys be filled
 * with the string "null". Strings go through unescape() and then string(); ints, longs and
 * booleans are tagged inline. A runtime failure on any line is rethrown with the input path, line
 * number and line text, so nothing is written unless every line parses.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Turns the text table (lines "KEY TYPE VALUE", types s/i/l/b, keys in increasing order, '#'
 * comments) into the binary /cfgD that ObjectUtils.readRecords reads: one tagged value per key from
 * 0 up to the last key given, a missing key written as the string "null".
 * Usage: java CfgD.java in.txt out
 */
public class CfgD {
    public static void main(String[] args) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // next is one past the last key written; n counts every physical line, blank and comment
        // lines too, so error messages give the real line number.
        int next = 0, n = 0;
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            n++;
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                // The limit of 3 keeps spaces inside the value: "7 s a b" gives the value "a b".
                String[] f = line.split(" ", 3);
                int key = Integer.parseInt(f[0]);
                // A key equal to one already written also fails here, since next has already moved
                // past it.
                if (key < next || key >= 3603) {
                    throw new IllegalArgumentException("key out of order or range");
                }
                // Example: after key 3, a line for key 6 first writes keys 4 and 5 as "null".
                for (; next < key; next++) {
                    string(out, "null");
                }
                next++;
                String v = f.length > 2 ? f[2] : "";
                // Spaces, tabs and any other characters that trim removes must be escaped when
                // they sit at either end.
                if (!v.equals(v.trim())) {
                    throw new IllegalArgumentException("unescaped space at an end");
                }
                switch (f[1]) {
                    case "s" -> string(out, unescape(v));
                    case "i" -> {
                        int i = Integer.decode(v);
                        // Ints take the shortest tag: 5 is the byte 0x45; 300 (0x12C) is 0x21 then
                        // 0x2C; negatives and values from 8192 up take 0x0C and four big-endian
                        // bytes.
                        if (i >= 0 && i < 64) {
                            out.write(0x40 | i);
                        } else if (i >= 64 && i < 8192) {
                            // The shift binds tighter than |, and write keeps only the low 8 bits,
                            // so the next call emits the low byte.
                            out.write(0x20 | i >> 8);
                            out.write(i);
                        } else {
                            out.write(0x0C);
                            out.writeInt(i);
                        }
                    }
                    case "l" -> {
                        out.write(0x18);
                        out.writeLong(Long.decode(v));
                    }
                    case "b" -> {
                        if (!v.equals("true") && !v.equals("false")) {
                            throw new IllegalArgumentException("not true/false");
                        }
                        out.write(v.equals("true") ? 1 : 0);
                    }
                    default -> throw new IllegalArgumentException("unknown type");
                }
            } catch (RuntimeException e) {
                // A missing type field, a bad number or a trailing backslash all arrive here as
                // runtime exceptions.
                throw new IllegalArgumentException(args[0] + ":" + n + ": " + e.getMessage() + ": " + line, e);
            }
        }
        Path target = Path.of(args[1]);
        // The absolute form gives a bare file name a parent directory to create.
        Files.createDirectories(target.toAbsolutePath().getParent());
        Files.write(target, bytes.toByteArray());
    }

    /** Escapes: \n, \t, \s (a space) and \\. */
    private static String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\') {
                // The pre-increment consumes the escaped character; a backslash as the last
                // character makes charAt throw.
                c = switch (v.charAt(++i)) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    case 's' -> ' ';
                    case '\\' -> '\\';
                    default -> throw new IllegalArgumentException("bad escape");
                };
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** cp1251 for А-я, Ё, ё; chars below U+00C0 as themselves; 1-63 bytes take the short tag. */
    private static void string(DataOutputStream out, String s) throws IOException {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            char c = s.charAt(i);
            // А to я (U+0410 to U+044F) map to 0xC0 to 0xFF: Ж, U+0416, becomes 0xC6.
            if (c >= 'А' && c <= 'я') {
                b[i] = (byte) (c - 0x350);
            } else if (c == 'Ё' || c == 'ё') {
                b[i] = (byte) (c == 'Ё' ? 0xA8 : 0xB8);
            } else if (c < 0xC0) {
                b[i] = (byte) c;
            } else {
                throw new IllegalArgumentException("char not in the table's code page: " + c);
            }
        }
        // The empty string and lengths 64 to 8191 take the two-byte form: 70 bytes give 0x80,
        // 0x46, and an empty string gives 0x80, 0x00.
        if (b.length > 0 && b.length < 64) {
            out.write(0xC0 | b.length);
        } else if (b.length < 8192) {
            out.write(0x80 | b.length >> 8);
            out.write(b.length);
        } else {
            throw new IllegalArgumentException("string too long");
        }
        out.write(b);
    }
}

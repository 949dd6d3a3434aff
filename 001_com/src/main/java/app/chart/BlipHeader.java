package app.chart;

import java.util.Arrays;
import java.util.UUID;

/**
 * A 16-byte globally unique id, such as a blip id, a storage class id or a font key. The bytes are
 * held in the order they are stored in files: the first three fields (4, 2 and 2 bytes) low byte
 * first, the last eight as written. Text forms are "D" (hyphenated, the default), "N" (32 digits),
 * "B" (in braces) and "P" (in parentheses), with lower-case digits.
 */
public final class BlipHeader {

    public static final BlipHeader EMPTY = new BlipHeader(new byte[16]);
    public static final BlipHeader DEFAULT = EMPTY;
    public static final BlipHeader EMPTY_GUID = EMPTY;
    // Class id of a root storage that names no application.
    public static final BlipHeader ROOT = EMPTY;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private final byte[] data;

    public BlipHeader(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("b");
        }
        if (bytes.length != 16) {
            throw new IllegalArgumentException("Byte array for GUID must be exactly 16 bytes long.");
        }
        this.data = bytes.clone();
    }

    /**
     * Parses 32 hex digits, optionally hyphenated after the 8th, 12th, 16th and 20th digit, and
     * optionally in braces or parentheses: "00020906-0000-0000-C000-000000000046" or
     * "{937c1a34-151d-4610-9ca6-a8cc9bdb5d83}".
     */
    public BlipHeader(String text) {
        if (text == null) {
            throw new IllegalArgumentException("g");
        }
        String value = text.trim();
        if (value.length() >= 2 && (value.charAt(0) == '{' && value.charAt(value.length() - 1) == '}'
                || value.charAt(0) == '(' && value.charAt(value.length() - 1) == ')')) {
            value = value.substring(1, value.length() - 1);
        }
        if (value.length() == 36) {
            if (value.charAt(8) != '-' || value.charAt(13) != '-' || value.charAt(18) != '-' || value.charAt(23) != '-') {
                throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
            }
            value = value.substring(0, 8) + value.substring(9, 13) + value.substring(14, 18) + value.substring(19, 23) + value.substring(24);
        }
        if (value.length() != 32) {
            throw new IllegalArgumentException("Guid should contain 32 digits with 4 dashes (xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx).");
        }
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            int high = Character.digit(value.charAt(i * 2), 16);
            int low = Character.digit(value.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Guid string contains a character that is not a hex digit: " + text);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        // The text gives every field high byte first; the first three fields are stored low byte first.
        swapFields(bytes);
        this.data = bytes;
    }

    // Reverses the byte order of the first three fields, turning stored order into text order and back.
    private static void swapFields(byte[] bytes) {
        reverse(bytes, 0, 4);
        reverse(bytes, 4, 2);
        reverse(bytes, 6, 2);
    }

    private static void reverse(byte[] bytes, int start, int count) {
        for (int i = start, j = start + count - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }

    public static BlipHeader newId() {
        return new BlipHeader(UUID.randomUUID().toString());
    }

    public static BlipHeader getVersion() {
        return newId();
    }

    /**
     * The id used when no seed is given: a new random one, so that keys derived from it (font file
     * names, font keys) stay distinct.
     */
    public static BlipHeader empty() {
        return newId();
    }

    public static String uniqueName() {
        return newId().toString();
    }

    public static boolean areEqual(BlipHeader value1, BlipHeader value2) {
        return value1 == value2 || value1 != null && value1.equals(value2);
    }

    public static boolean sameKind(BlipHeader value1, BlipHeader value2) {
        return areEqual(value1, value2);
    }

    public byte[] toByteArray() {
        return this.data.clone();
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public byte[] getData() {
        return toByteArray();
    }

    public String get(String format) {
        return format(format);
    }

    public String toString(String format) {
        return format(format);
    }

    /**
     * Formats as "D", "N", "B" or "P" (case-insensitive); null or empty means "D".
     */
    public String format(String format) {
        String kind = format == null || format.isEmpty() ? "D" : format.toUpperCase();
        byte[] bytes = this.data.clone();
        swapFields(bytes);
        boolean hyphens = !"N".equals(kind);
        StringBuilder builder = new StringBuilder(38);
        if ("B".equals(kind)) {
            builder.append('{');
        } else if ("P".equals(kind)) {
            builder.append('(');
        } else if (!"D".equals(kind) && !"N".equals(kind)) {
            throw new IllegalArgumentException("Format String can be only \"D\", \"d\", \"N\", \"n\", \"P\", \"p\", \"B\" or \"b\".");
        }
        for (int i = 0; i < 16; i++) {
            if (hyphens && (i == 4 || i == 6 || i == 8 || i == 10)) {
                builder.append('-');
            }
            builder.append(HEX_DIGITS[(bytes[i] >> 4) & 0xF]).append(HEX_DIGITS[bytes[i] & 0xF]);
        }
        if ("B".equals(kind)) {
            builder.append('}');
        } else if ("P".equals(kind)) {
            builder.append(')');
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BlipHeader && Arrays.equals(this.data, ((BlipHeader) obj).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.data);
    }

    @Override
    public String toString() {
        return format("D");
    }
}

/*
 * Converts between bytes and base64 text, and turns property values into ints or text. toCode,
 * encodeInt and unwrap all delegate to toInt, and encode(Object) falls back on toText, so a change
 * to either of those two reaches every caller.
 */
package app.chart;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text for binary data, and the value conversions the writers use on property values:
 * booleans, numbers, characters and numeric strings to int or invariant text.
 */
public final class ValueCodec {
    private ValueCodec() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    public static String encode(byte[] data, int offset, int count) {
        // Only count bytes starting at offset are copied and encoded; an offset or count beyond
        // the array makes arraycopy throw.
        byte[] part = new byte[count];
        System.arraycopy(data, offset, part, 0, count);
        return encode(part);
    }

    /** Bytes are base64 text; any other value is its invariant text. */
    public static String encode(Object value) {
        if (value instanceof byte[]) {
            return encode((byte[]) value);
        }
        return toText(value);
    }

    public static String encode(char value) {
        return String.valueOf(value);
    }

    public static String encode(boolean value) {
        return value ? "true" : "false";
    }

    public static String encodeChar(char value) {
        return String.valueOf(value);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        // The MIME decoder skips characters outside the base64 alphabet, such as line breaks
        // inside the text, and trim drops leading and trailing spaces.
        return Base64.getMimeDecoder().decode(text.trim().getBytes(StandardCharsets.US_ASCII));
    }

    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Number) {
            // intValue truncates toward zero, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).ordinal();
        }
        // Any other value is parsed from its trimmed text, so " 42 " gives 42, while text that is
        // not a number throws NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }

    public static int toCode(Object value) {
        return toInt(value);
    }

    public static int encodeInt(Object value) {
        return toInt(value);
    }

    public static int unwrap(Object value) {
        return toInt(value);
    }

    public static int toFlag(boolean value) {
        return value ? 1 : 0;
    }

    public static int hashOf(boolean value) {
        return value ? 1 : 0;
    }

    public static int hash(Boolean value) {
        return value != null && value ? 1 : 0;
    }

    public static int getHashCode(Integer value) {
        return value == null ? 0 : value.hashCode();
    }

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Boolean) {
            // Booleans become "1" and "0" here, unlike encode(boolean), which gives "true" and
            // "false".
            return ((Boolean) value) ? "1" : "0";
        }
        return value.toString();
    }

    /** A value that stands for no value: null, an empty string or a null-like wrapper. */
    public static boolean isNullValue(Object value) {
        // Text made only of whitespace, such as " ", has a length of 1, so it does not count as no
        // value.
        return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }
}

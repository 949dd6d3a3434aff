package app.chart;

/**
 * Small value checks shared by the writers: whether a text is there, null-safe comparisons and
 * argument checks, and byte helpers.
 */
public class TemplateCheck {

    private static final byte[] EMPTY = new byte[0];

    public static boolean hasText(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(String text) {
        return hasText(text);
    }

    public static boolean hasValue(String text) {
        return hasText(text);
    }

    public static boolean isSet(String text) {
        return hasText(text);
    }

    /** Markup names and types compare without regard to case; null equals only null. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
    }

    /** The bytes as hexadecimal digits, two to a byte. */
    public static String bytesToString(byte[] bytes) {
        return Strings.toHexString(bytes);
    }

    public static byte[] emptyBytes() {
        return EMPTY;
    }

    public static byte[] toByteArray(ByteArrayBuffer buffer) {
        return buffer.toByteArray();
    }
}

/*
 * Static helpers used across the package. They cover argument checks that throw
 * IllegalArgumentException naming the parameter, case-insensitive string comparison, hex and
 * byte-order conversion, and character classification. They also cover copying, padding and
 * reading over DataStream and ByteArrayBuffer. Many public methods are one-line aliases that
 * forward to a core method, so changing the core method changes all of its aliases. The
 * placeholder image comes from a bundled resource opened by openNoImageStream.
 */
package app.chart;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class Strings {

    public static String hexPrefix = "0x";
    /**
     * listSeparators returns these arrays themselves, not copies, so every caller shares them.
     */
    private static char[] semicolonChars = { ';' };
    private static char[] commaChars = { ',' };
    /**
     * Uppercase digits indexed by a nibble value, so 0xAB formats as "AB".
     */
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * A value inside [min, max] is returned as is. Above max the result is originalValue, and
     * below min it is the passed result. With checkRange set, either out-of-range side throws
     * instead. For example, value 5 with min 0 and max 3 gives originalValue.
     */
    public static double clampRange(double value, double min, double result, double max, double originalValue, boolean checkRange, String paramName) {
        if (value < min) {
            if (checkRange) {
                throw new IllegalArgumentException("Parameter name: " + paramName);
            }
        } else if (value > max) {
            if (checkRange) {
                throw new IllegalArgumentException("Parameter name: " + paramName);
            }

            result = originalValue;
        } else {
            result = value;
        }

        return result;
    }

    public static int hexDigitValue(char hexDigit) {
        int digit;

        // Any character above '9' goes through letterIndex, so 'a' and 'A' both give 10, while 'G'
        // gives 16 and fails the range test. Characters between '9' and 'A' make letterIndex throw
        // first.
        if (hexDigit > '9') {
            digit = 10 + letterIndex(hexDigit);
        } else {
            digit = hexDigit - '0';
        }

        if (digit < 0 || digit > 15) {
            throw new IllegalArgumentException("Parameter name: digit");
        }

        return digit;
    }

    public static int toInt(double value) {
        // Truncates toward zero through long, then keeps the low 32 bits: 3.9 gives 3, -3.9 gives
        // -3, and 4294967301.0 gives 5.
        return (int) (long) value;
    }

    public static int ceilDiv(long x, int y) {
        // Division truncates, so one is added whenever a remainder is left: 10 and 4 give 2
        // remainder 2, hence 3.
        long quotient = x / y;
        return (int) (x % y != 0 ? quotient + 1 : quotient);
    }

    public static int compareObjects(Object x, Object y) {
        int result;

        // Null sorts before any string. Non-null arguments are cast to String and compared
        // case-insensitively over the shorter length; on a tie the shorter string comes first, so
        // "ab" sorts before "ABC".
        if (ObjectUtils.isSameRef(x, y)) {
            result = 0;
        } else if (x == null) {
            result = -1;
        } else if (y == null) {
            result = 1;
        } else {
            String a = (String) x;
            String b = (String) y;

            int length1 = a.length();
            int length2 = b.length();

            result = compareIgnoringCase(a, b, Math.min(length1, length2));

            if (result == 0) {
                result = length1 - length2;
            }
        }

        return result;
    }

    private static int compareIgnoringCase(String a, String b, int length) {
        int result = 0;

        for (int i = 0; i < length; ++i) {
            int ch1 = a.charAt(i);
            int ch2 = b.charAt(i);

            if (ch1 != ch2) {
                // Both characters are ASCII when their OR fits in seven bits. Lowercase letters
                // are then flipped to uppercase by XOR 32, so 'c' (99) becomes 'C' (67).
                if ((ch1 | ch2) <= 127) {
                    if (ch1 >= 'a' && ch1 <= 'z') {
                        ch1 ^= 32;
                    }

                    if (ch2 >= 'a' && ch2 <= 'z') {
                        ch2 ^= 32;
                    }

                    if (ch1 != ch2) {
                        result = ch1 - ch2;
                        break;
                    }
                } else {
                    // Outside ASCII, characters are compared in upper case and, if those differ,
                    // again in lower case; the lower-case difference is the result.
                    ch1 = CharUtils.toUpperChar((char) ch1);
                    ch2 = CharUtils.toUpperChar((char) ch2);

                    if (ch1 != ch2) {
                        ch1 = CharUtils.toLowerChar((char) ch1);
                        ch2 = CharUtils.toLowerChar((char) ch2);

                        if (ch1 != ch2) {
                            result = ch1 - ch2;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public static DataStream openNoImageStream() throws IOException {
        return PlatformUtil.loadResource("Aspose.Resources.NoImage.png");
    }

    public static ByteArrayBuffer toMemoryStream(DataStream source) throws IOException {
        ByteArrayBuffer target;

        // An existing ByteArrayBuffer is returned as is. Any other stream is copied, from its
        // current position onward, into a new buffer sized from its length.
        if (source instanceof ByteArrayBuffer) {
            target = (ByteArrayBuffer) source;
        } else {
            target = new ByteArrayBuffer((int) source.getLength());
            copyStream(source, target);
        }

        return target;
    }

    public static Point2 offsetPoint(Point2 point, FloatSize offset) {
        return new Point2(point.getX() + offset.getWidth(), point.getY() + offset.getHeight());
    }

    public static String truncate(String text, int maxChars) {
        // Examples for "abcdefgh": maxChars 0 gives "", 2 gives "ab" with no room for the
        // ellipsis, 6 gives "abc...", and 20 leaves the text unchanged. Null or empty text gives
        // "".
        if (maxChars <= 0 || !isNotEmpty(text)) {
            text = "";
        } else if (maxChars < text.length()) {
            if (maxChars <= "...".length()) {
                text = text.substring(0, maxChars);
            } else {
                text = text.substring(0, maxChars - "...".length()) + "...";
            }
        }

        return text;
    }

    public static String toHexString(byte[] byteArray) {
        return toHexString(byteArray, 0, byteArray.length, false);
    }

    public static String toHexString(byte[] byteArray, int startIndex, int count, boolean reversed) {
        StringBuilder resultStr = new StringBuilder(count * 2);

        // Reversed output starts at the last byte of the range and walks backward, so bytes 01 AB
        // give "01AB" forward and "AB01" reversed.
        int delta = reversed ? -1 : 1;

        if (reversed) {
            startIndex += count - 1;
        }

        for (int i = 0; i < count; ++i) {
            resultStr.append(toHexChars(byteArray[startIndex]));

            startIndex += delta;
        }

        return resultStr.toString();
    }

    public static ArrayList splitList(String folderPath, boolean includeSubFolders) {
        ArrayList list = new ArrayList();

        // Without subfolders, only the folder's own file list from DirUtils.listFiles2 is added.
        if (includeSubFolders) {
            splitInto(list, folderPath);
        } else {
            ListUtils.addAll(list, Arrays.asList(DirUtils.listFiles2(folderPath)));
        }

        return list;
    }

    public static void checkRange(int value, int min, int max, String paramName) {
        // Both bounds are inclusive, so min 0 and max 10 accept both 0 and 10.
        if (value < min || value > max) {
            throw new IllegalArgumentException(StringUtils.format("Expected a value between {0} and {1}.", new Object[] { min, max }) + "\r\nParameter name: " + paramName);
        }
    }

    public static void checkNonNegative(int value, String paramName) {
        if (value < 0) {
            throw new IllegalArgumentException("Expected a non-negative value.\r\nParameter name: " + paramName);
        }
    }

    public static void writeInt(int value, byte[] buffer, int offset) {
        // Little-endian: 0x01020304 is stored as 04 03 02 01 from offset through offset + 3, so
        // the buffer needs four bytes of room there.
        for (int i = 0; i < 4; ++i) {
            buffer[offset + i] = (byte) value;

            value >>= 8;
        }
    }

    public static void writeUInt32(long value, DataStream dstStream) throws IOException {
        for (int i = 0; i < 4; ++i) {
            // The mask keeps only the low 32 bits, which are written least significant byte first;
            // any higher bits of value are ignored.
            dstStream.writeByte((byte) (value & 4294967295L));

            value = (value & 4294967295L) >> 8;
        }
    }

    public static void reserve(DataStream stream, int alignment) throws IOException {
        // Rounds the position up to a multiple of alignment (position 10 with alignment 4 gives
        // 12), extends the stream if it is shorter, then seeks there. An already aligned position
        // stays put. An alignment of 0 makes ceilDiv throw ArithmeticException.
        int endIndex = roundUp(stream.getPosition(), alignment);

        if (stream.getLength() < endIndex) {
            stream.setLength(endIndex);
        }

        stream.seek(endIndex);
    }

    public static void copyStream(DataStream srcStream, DataStream dstStream) throws IOException {
        if (srcStream == null) {
            throw new IllegalArgumentException("srcStream");
        } else if (dstStream == null) {
            throw new IllegalArgumentException("dstStream");
        } else {
            byte[] data = new byte[4096];
            int pos = 0;

            // Reads chunks of up to 4096 bytes from the source's current position until read
            // returns 0 or less; neither stream is closed.
            for (int chunkSize = data.length; (pos = srcStream.read(data, 0, chunkSize)) > 0; pos = 0) {
                dstStream.write(data, 0, pos);
            }
        }
    }

    public static void rewindStream(ByteArrayBuffer stream) {
        stream.rewind();
    }

    /**
     * Does nothing with the exception; calling it marks a caught exception as discarded.
     */
    public static void ignore(Exception exception) {
    }

    public static void checkNotNull(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException(paramName);
        }
    }

    public static void writeAscii(String text, DataStream stream) throws IOException {
        for (int i = 0; i < text.length(); ++i) {
            // The cast keeps the low 8 bits of each char, so one byte is written per char and
            // anything above 0xFF loses its high bits.
            stream.writeByte((byte) text.charAt(i));
        }
    }

    public static void checkNotEmpty(String value, String paramName) {
        if (!isNotEmpty(value)) {
            throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: " + paramName);
        }
    }

    private static void splitInto(ArrayList files, String folderPath) {
        // This folder's files go in first, then each subfolder is processed the same way, so the
        // list ends up in depth-first order.
        ListUtils.addAll(files, Arrays.asList(DirUtils.listFiles2(folderPath)));

        String[] directories = DirUtils.listDirectories(folderPath);

        for (String subFolder : directories) {
            splitInto(files, subFolder);
        }
    }

    public static boolean isWhitespace(int ch) {
        boolean result;

        // Only tab (9), line feed (10), carriage return (13) and space (32) count; any other
        // character, such as form feed, is not whitespace here.
        switch (ch) {
            case 9:
            case 10:
            case 13:
            case 32:
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    public static boolean isOdd(long value) {
        // Tests the low bit, which also works for negative numbers in two's complement, so -3 is
        // odd.
        return (1 & value) != 0;
    }

    public static boolean fitsInside(BinaryReader reader, int size) {
        // True when at least size bytes remain between the stream's position and its end.
        return size <= reader.getStream().getLength() - reader.getStream().getPosition();
    }

    public static boolean pointsNear(FloatSize x, FloatSize y, boolean swapXY, double tolerance) {
        // Compares two sizes component by component within tolerance; with swapXY, each width is
        // matched against the other size's height.
        return (swapXY
                ? Math.abs(x.getWidth() - y.getHeight()) <= tolerance && Math.abs(x.getHeight() - y.getWidth()) <= tolerance
                : Math.abs(x.getWidth() - y.getWidth()) <= tolerance && Math.abs(x.getHeight() - y.getHeight()) <= tolerance);
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isEmpty(String text) {
        return !isNotEmpty(text);
    }

    /** False for the private-use characters a symbol font maps (U+F000 to U+F0FF). */
    public static boolean isCharText(int ch) {
        return ch < 0xF000 || ch > 0xF0FF;
    }

    /** The two hex digits of a byte as ASCII bytes, high digit first. */
    public static byte[] toAsciiBytes(byte b) {
        return new byte[] { (byte) hexDigits[(b >> 4) & 0xF], (byte) hexDigits[b & 0xF] };
    }

    public static boolean containsText(String text, String substring, boolean ignoreCase) {
        // Both sides are upper-cased in the default locale before searching, and an empty
        // substring is always found.
        if (ignoreCase) {
            text = text.toUpperCase();
            substring = substring.toUpperCase();
        }

        return text.indexOf(substring) >= 0;
    }

    public static boolean containsInt(int[] array, int value) {
        boolean result = false;

        // A linear scan; an empty array gives false.
        for (int element : array) {
            if (value == element) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static byte[] swapTableBytes(BlipHeader table) {
        // Reverses the byte order of a four-byte field at 0 and two-byte fields at 4 and 6, in
        // place in the array getData returns, and hands back that same array.
        byte[] data = table.getData();

        ArrayUtils.reverse(data, 0, 4);
        ArrayUtils.reverse(data, 4, 2);
        ArrayUtils.reverse(data, 6, 2);

        return data;
    }

    public static char[] toHexChars(byte b) {
        // Masking with 0xFF before shifting stops sign extension, so the byte -1 becomes "FF".
        return new char[] {
                hexDigits[((b & 0xFF) >> 4) & 0xF],
                hexDigits[(b & 0xFF) & 0xF], };
    }

    public static int letterIndex(char letter) {
        // Upper-case letters are measured from 'A' and everything above 'Z' from 'a', so both 'c'
        // and 'C' give 2. Any result outside 0 to 25, as for '[' or '5', throws.
        int index = letter - (letter <= 'Z' ? 'A' : 'a');

        if (index < 0 || index > 25) {
            throw new IllegalArgumentException("Parameter name: letter");
        }

        return index;
    }

    public static int roundUp(long value, int alignment) {
        // For example, value 10 with alignment 8 gives ceilDiv 2, so the result is 16.
        return ceilDiv(value, alignment) * alignment;
    }

    public static boolean isLetter(int ch) {
        // Only ASCII letters count, so accented letters are rejected.
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isSpaces(String text) {
        // True only when every character is a plain space; an empty string counts as all spaces.
        boolean result = false;

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) != ' ') {
                return result;
            }
        }

        result = true;

        return result;
    }

    public static boolean equalsValue(String x, String y) {
        return TextSearch.equalsIgnoreCase(x, y);
    }

    private static boolean equalsCore(String x, String y, boolean ignoreCase) {
        boolean result = true;

        // The same reference, including both null, gives true; one null gives false; different
        // lengths give false. Otherwise the characters are compared with compareIgnoringCase.
        if (ObjectUtils.isSameRef(x, y)) {
            result = true;
        } else if (x == null || y == null) {
            result = false;
        } else {
            int length1 = x.length();
            int length2 = y.length();

            if (length1 != length2) {
                result = false;
            } else if (compareIgnoringCase(x, y, length2) != 0) {
                result = false;
            }
        }

        return result;
    }

    public static byte[] readNoImage() throws IOException {
        // The resource stream is closed even when reading it fails.
        DataStream stream = openNoImageStream();

        try {
            return readAll(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static byte[] readAll(DataStream srcStream) throws IOException {
        if (srcStream == null) {
            throw new IllegalArgumentException("srcStream");
        }

        // The result array is sized from the source length before the copy. The source is rewound
        // to 0 first, so the whole stream is read whatever its position was.
        byte[] data = new byte[(int) srcStream.getLength()];
        ByteArrayBuffer dstStream = new ByteArrayBuffer(data);

        try {
            srcStream.seek(0L);
            copyStream(srcStream, dstStream);
        } finally {
            if (dstStream != null) {
                dstStream.close();
            }
        }

        return data;
    }

    public static byte[] peek(DataStream stream, int byteCount) {
        long initialPos = stream.getPosition();

        // A single read call fills the array, so a short read leaves the tail of the result zero;
        // the original position is restored afterwards.
        byte[] result = new byte[byteCount];
        stream.read(result, 0, result.length);

        stream.seek(initialPos);

        return result;
    }

    public static boolean[] toBits(byte b) {
        boolean[] bits = new boolean[8];

        for (int i = 0; i < bits.length; ++i) {
            // Least significant bit first: 0x05 gives true, false, true, followed by five false.
            bits[i] = (b & 0xFF & (1 << i)) != 0;
        }

        return bits;
    }

    public static boolean isHexDigit(char digit) {
        return (digit >= '0' && digit <= '9')
                || (digit >= 'A' && digit <= 'F')
                || (digit >= 'a' && digit <= 'f');
    }

    public static boolean isAlphanumeric(int ch) {
        // Only ASCII letters and digits count.
        return isLetter(ch) || isDigit(ch);
    }

    public static boolean isBlank(String text) {
        // An empty string also counts as blank, since no non-space character is found in it.
        return indexOfNonWhitespace(text) == -1;
    }

    public static boolean equalsIgnoreCase(String x, String y) {
        return equalsCore(x, y, true);
    }

    public static char[] listSeparators() {
        char[] result;

        // Where the decimal separator is a comma, lists use semicolons so the two never clash; any
        // other decimal separator gets commas.
        switch (Formats.decimalSeparator()) {
            case ',':
                result = semicolonChars;
                break;
            default:
                result = commaChars;
        }

        return result;
    }

    public static int indexOfNonWhitespace(String str) {
        int result = -1;

        // Whitespace here is judged by SpaceChars.isSpace, not by isWhitespace above.
        for (int i = 0; i < str.length(); ++i) {
            if (!SpaceChars.isSpace(str.charAt(i))) {
                result = i;
                break;
            }
        }

        return result;
    }

    public static boolean isDigit(int ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean equalsExact(String x, String y) {
        return equalsCore(x, y, false);
    }

    public static boolean containsWhitespace(String text) {
        boolean result = false;

        for (int i = 0; i < text.length(); ++i) {
            if (SpaceChars.isSpace(text.charAt(i))) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean isDigits(String text) {
        // As with isSpaces, an empty string yields true; isNumeric adds the non-empty check.
        boolean result = false;

        for (int i = 0; i < text.length(); ++i) {
            if (!isDigit(text.charAt(i))) {
                return result;
            }
        }

        result = true;

        return result;
    }

    public static String trimTrailingDigits(String text) {
        // Keeps the text up to and including its last digit and drops whatever follows, so "v12px"
        // becomes "v12"; text without digits is returned unchanged. Character.isDigit also accepts
        // non-ASCII digits.
        for (int i = text.length() - 1; i >= 0; --i) {
            if (Character.isDigit(text.charAt(i))) {
                text = text.substring(0, i + 1);
                break;
            }
        }

        return text;
    }

    public static PathUri toUri(String path) {
        PathUri result = null;

        // Null or empty paths, and paths that PathUri rejects with URISyntaxException, give null.
        if (isNotEmpty(path)) {
            try {
                result = new PathUri(path, 2);
            } catch (URISyntaxException ex) {
            }
        }

        return result;
    }

    public static String reverse(String text) {
        char[] data = text.toCharArray();

        ArrayUtils.reverse(data);

        return new String(data);
    }

    public static String fromCodePoints(String text) {
        StringBuilder sb = new StringBuilder();

        Iterator iterator = new CodePointIterator(text).iterator();

        while (iterator.hasNext()) {
            // Stops at the first code point 0, so anything after a NUL terminator is dropped. Each
            // code point is appended through SurrogatePairUtils.fromCodePoint.
            int codePoint = (Integer) iterator.next();

            if (codePoint == 0) {
                break;
            }

            StringBuilderUtil.appendNonNull(sb, SurrogatePairUtils.fromCodePoint(codePoint));
        }

        return sb.toString();
    }

    /**
     * Returns false for null instead of failing inside indexOfNonWhitespace.
     */
    public static boolean isNonBlank(String text) { return text != null && !isBlank(text); }

    /**
     * requireNonNull, requireNotNull and check all forward to checkNotNull, which throws
     * IllegalArgumentException with the parameter name on null.
     */
    public static void requireNonNull(Object value, String paramName) { checkNotNull(value, paramName); }

    public static void requireNotNull(Object value, String paramName) { checkNotNull(value, paramName); }

    public static void check(Object value, String paramName) { checkNotNull(value, paramName); }

    /**
     * These three forward to checkNotEmpty, which rejects both null and the empty string.
     */
    public static void requireNonEmpty(String value, String paramName) { checkNotEmpty(value, paramName); }

    public static void checkString(String value, String paramName) { checkNotEmpty(value, paramName); }

    public static void checkArgument(String value, String paramName) { checkNotEmpty(value, paramName); }

    /**
     * These three forward to checkNonNegative, so any negative value throws.
     */
    public static void requireNonNegative(int value, String paramName) { checkNonNegative(value, paramName); }

    public static void checkMin(int value, String paramName) { checkNonNegative(value, paramName); }

    public static void validate(int value, String paramName) { checkNonNegative(value, paramName); }

    /**
     * These three forward to checkRange, whose bounds are inclusive.
     */
    public static void requireInRange(int value, int min, int max, String paramName) { checkRange(value, min, max, paramName); }

    public static void checkInRange(int value, int min, int max, String paramName) { checkRange(value, min, max, paramName); }

    public static void checkBetween(int value, int min, int max, String paramName) { checkRange(value, min, max, paramName); }

    /**
     * The text must be non-empty and made only of the ASCII digits 0 to 9, so neither "" nor "1a"
     * is numeric.
     */
    public static boolean isNumeric(String text) { return isNotEmpty(text) && isDigits(text); }

    public static boolean contains(String text, String substring, boolean ignoreCase) { return containsText(text, substring, ignoreCase); }

    public static boolean contains(int[] array, int value) { return containsInt(array, value); }

    /**
     * A null text or prefix gives false instead of throwing.
     */
    public static boolean startsWith(String text, String prefix) { return text != null && prefix != null && text.startsWith(prefix); }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        // Case-insensitive mode upper-cases both strings; a null text or suffix throws
        // NullPointerException.
        return ignoreCase ? text.toUpperCase().endsWith(suffix.toUpperCase()) : text.endsWith(suffix);
    }

    public static String trim(String text) { return text == null ? null : text.trim(); }

    public static boolean isEven(long value) { return !isOdd(value); }

    public static int max(int x, int y) { return Math.max(x, y); }

    /** Big-endian counterpart of writeInt: 0x01020304 becomes 01 02 03 04. */
    public static void putIntBigEndian(int value, byte[] buffer, int offset) {
        for (int i = 3; i >= 0; --i) {
            buffer[offset + i] = (byte) value;

            value >>= 8;
        }
    }

    public static void handleException(Exception exception) { ignore(exception); }

    public static void copy(DataStream srcStream, ByteArrayBuffer dstStream) throws IOException { copyStream(srcStream, dstStream); }

    public static byte[] toByteArray(ByteArrayBuffer stream) { return stream.toByteArray(); }

    public static byte[] toBytes(ByteArrayBuffer stream) { return stream.toByteArray(); }

    public static byte[] contentOf(ByteArrayBuffer stream) { return stream.toByteArray(); }

    /**
     * Closes the stream when it is not null; a null stream is accepted and ignored.
     */
    public static void closeQuietly(ByteArrayBuffer stream) {
        if (stream != null) {
            stream.close();
        }
    }

    public static void writeString(String text, ByteArrayBuffer stream) throws IOException { writeAscii(text, stream); }

    public static DataStream getResource() throws IOException { return openNoImageStream(); }

    /** The bytes of the stand-in picture used where an image is missing or cannot be read. */
    public static byte[] getMissingImageBytes() {
        // The checked IOException is rethrown as an IllegalStateException, so callers need no
        // throws clause.
        try {
            return readNoImage();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static double checkRange(double value, double min, double result, double max, double originalValue, boolean checkRange, String paramName) {
        return clampRange(value, min, result, max, originalValue, checkRange, paramName);
    }

    public static boolean containsText(String text, String substring) { return containsText(text, substring, false); }

    public static byte[] readAllBytes(DataStream stream) throws IOException { return readAll(stream); }

    public static void padTo(DataStream stream, int alignment) throws IOException { reserve(stream, alignment); }

    public static void alignTo(DataStream stream, int alignment) throws IOException { reserve(stream, alignment); }

    /** Reads byteCount bytes from the current position, or fewer where the stream ends first. */
    public static byte[] readBytes(DataStream stream, int byteCount) {
        byte[] data = new byte[byteCount];
        int pos = 0;
        int n;

        // The loop is needed because one read may return fewer bytes than asked. It stops at
        // byteCount or when read returns 0 or less, and a short result is trimmed with
        // Arrays.copyOf.
        while (pos < byteCount && (n = stream.read(data, pos, byteCount - pos)) > 0) {
            pos += n;
        }

        return pos == byteCount ? data : Arrays.copyOf(data, pos);
    }

    /** Cuts a fixed-length name at its first NUL, where the padding starts. */
    public static String clean(String name) {
        // A name without a NUL is returned whole.
        int end = name.indexOf('\0');

        return end < 0 ? name : name.substring(0, end);
    }

    /** The index of the first letter, or -1 when the text holds none. */
    public static int firstLetterIndex(String text) {
        for (int i = 0; i < text.length(); ++i) {
            if (Character.isLetter(text.charAt(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * True for two or more characters; null and single characters give false.
     */
    public static boolean isMultiChar(String text) { return text != null && text.length() > 1; }

    /** Text with whitespace must be quoted to stay one argument. */

}

/*
 * Static array helpers: bounds-checked forward and backward linear search, in-place reversal of a
 * range, range fill and clear through Arrays.fill, sorting, list and range copies, and byte
 * diagnostics in which hexDump builds each 16-byte row from toHex and toAscii. The search and
 * reverse methods check their arguments first and throw NullPointerException or
 * IndexOutOfBoundsException naming the bad argument. The fill and clear methods leave range checks
 * to Arrays.fill. No method keeps state between calls.
 */
package app.chart;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ArrayUtils
{
    /**
     * Scans the half-open range [startIndex, startIndex + count) and returns the first matching
     * index or -1. startIndex may equal array.length when count is 0, which yields -1. Example:
     * {5, 7, 5} searched for 5 from 1 with count 2 checks indexes 1 and 2 and returns 2.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count) {
        if (array == null)
            throw new NullPointerException("array");
        if (startIndex < 0 || startIndex > array.length)
            throw new IndexOutOfBoundsException("startIndex");
        if (count < 0 || startIndex + count > array.length)
            throw new IndexOutOfBoundsException("count");
        for (int i = startIndex, end = startIndex + count; i < end; ++i)
            if (value == array[i]) return i;
        return -1;
    }
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null)
            throw new NullPointerException("array");
        if (startIndex < 0 || startIndex > array.length)
            throw new IndexOutOfBoundsException("startIndex");
        if (count < 0 || startIndex + count > array.length)
            throw new IndexOutOfBoundsException("count");
        // A null value is matched by identity, so the equals call below never runs on a null
        // receiver; array elements themselves may be null because value is the receiver.
        if (value == null) {
            for (int i = startIndex, end = startIndex + count; i < end; ++i)
                if (array[i] == null) return i;
        } else {
            for (int i = startIndex, end = startIndex + count; i < end; ++i)
                if (value.equals(array[i])) return i;
        }
        return -1;
    }
    public static void reverse (final byte[] array)
    {
        reverse (array, 0, array.length);
    }

    /**
     * Swaps pairs from both ends of [index, index + length) and moves inward until the ends meet.
     * Example: index 1, length 4 on {a, b, c, d, e} swaps 1 with 4, then 2 with 3, giving {a, e,
     * d, c, b}. A length of 0 or 1 leaves the array unchanged because j starts at or below i.
     */
    public static void reverse (final byte[] array, final int index, final int length)
    {
        if (array == null) throw new NullPointerException ("array");
        if (index < 0 || length < 0) throw new IndexOutOfBoundsException (index < 0 ? "index" : "length");
        // Comparing by subtraction checks index + length <= array.length; with both values already
        // non-negative, the subtraction cannot overflow.
        if (array.length - index < length) throw new IndexOutOfBoundsException ("length");
        int i = index, j = i + length - 1;
        while (i < j)
        {
            final byte t = array [i];
            array [i] = array [j];
            array [j] = t;
            ++i;
            --j;
        }
    }
    /**
     * Fills [index, index + count); Arrays.fill throws if index is negative, the end exceeds the
     * length, or count is negative.
     */
    public static void fill(byte[] array, int index, int count, byte value) {
        Arrays.fill(array, index, index + count, value);
    }
    public static void reverse(char[] array) {
        reverse(array, 0, array.length);
    }
    /**
     * Same inward swap and argument checks as the byte version, for chars.
     */
    public static void reverse(char[] array, int index, int count) {
        if (array == null)
            throw new NullPointerException("array");
        if (index < 0 || count < 0)
            throw new IndexOutOfBoundsException(index < 0 ? "index" : "length");
        if (array.length - index < count)
            throw new IndexOutOfBoundsException("length");
        int i = index, j = i + count - 1;
        while (i < j) {
            char t = array[i];
            array[i] = array[j];
            array[j] = t;
            ++i;
            --j;
        }
    }
    /**
     * Sets [index, index + count) to 0.0, with range checks left to Arrays.fill.
     */
    public static void clear(double[] array, int index, int count) {
        Arrays.fill(array, index, index + count, 0);
    }
    public static void reverse (final float [] array)
    {
        reverse (array, 0, array.length);
    }

    /**
     * Same inward swap and argument checks as the byte version, for floats.
     */
    public static void reverse (final float [] array, final int index, final int length)
    {
        if (array == null) throw new NullPointerException ("array");
        if (index < 0 || length < 0) throw new IndexOutOfBoundsException (index < 0 ? "index" : "length");
        if (array.length - index < length) throw new IndexOutOfBoundsException ("length");
        int i = index, j = i + length - 1;
        while (i < j)
        {
            final float t = array [i];
            array [i] = array [j];
            array [j] = t;
            ++i;
            --j;
        }
    }
    public static void sort(int[] array) {
        Arrays.sort(array);
    }
    /**
     * Same inward swap and argument checks as the byte version, for ints.
     */
    public static void reverse(int[] array, int index, int count) {
        if (array == null)
            throw new NullPointerException("array");
        if (index < 0 || count < 0)
            throw new IndexOutOfBoundsException(index < 0 ? "index" : "length");
        if (array.length - index < count)
            throw new IndexOutOfBoundsException("length");
        int i = index, j = i + count - 1;
        while (i < j) {
            int t = array[i];
            array[i] = array[j];
            array[j] = t;
            ++i;
            --j;
        }
    }
    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }
    /**
     * Same inward swap and argument checks as the byte version, for object references.
     */
    public static void reverse(Object[] array, int index, int count) {
        if (array == null)
            throw new NullPointerException("array");
        if (index < 0 || count < 0)
            throw new IndexOutOfBoundsException(index < 0 ? "index" : "length");
        if (array.length - index < count)
            throw new IndexOutOfBoundsException("length");
        int i = index, j = i + count - 1;
        while (i < j) {
            Object t = array[i];
            array[i] = array[j];
            array[j] = t;
            ++i;
            --j;
        }
    }
    /**
     * Arrays.sort orders by the comparator, or by natural String order when it is null.
     */
    public static void sort(String[] array, Comparator comparer)
    {
        Arrays.sort (array, comparer);
    }
    /**
     * A null list gives null rather than an empty array. Each element must be an Integer; any
     * other type fails the cast.
     */
    public static int [] toIntArray (final List list)
    {
        final int [] array;
        if (list == null) array = null;
        else if (list.size () == 0) array = new int [0];
        else
        {
            array = new int [list.size ()];
            for (int i = 0; i < list.size (); ++i)
                array [i] = ((Integer) list.get (i)).intValue ();
        }
        return array;
    }
    /**
     * Returns a new array of length to - from, padded with nulls where to runs past the source.
     * Example: a source of length 5 with from 3 and to 6 gives length 3, copies min(2, 3) = 2
     * elements, and leaves the last slot null.
     */
    public static Point2[] copyOfRange(Point2[] source, int from, int to) {
        int n = to - from;
        if (n < 0) throw new IllegalArgumentException
                (from + " > " + to);
        Point2[] destination = new Point2[n];
        System.arraycopy(source, from, destination, 0, Math.min(source.length - from, n));
        return destination;
    }
    public static void sort(Object[] array) {
        Arrays.sort(array);
    }
    public static void clear(Object[] array, int index, int count) {
        Arrays.fill(array, index, index + count, null);
    }

    public static void clear(byte[] array, int index, int count) {
        Arrays.fill(array, index, index + count, (byte) 0);
    }

    public static void clear(int[] array, int index, int count) {
        Arrays.fill(array, index, index + count, 0);
    }
    /**
     * Searches backward from startIndex over count elements. Example: startIndex 4 and count 3
     * check indexes 4, 3 and 2.
     */
    public static int lastIndexOf(int[] array, int value, int startIndex, int count) {
        if (array == null)
            throw new NullPointerException("array");
        // An empty array yields -1 without checking startIndex
        if (array.length == 0)
            return -1;
        if (startIndex < 0 || startIndex >= array.length)
            throw new IndexOutOfBoundsException("startIndex");
        // count <= startIndex + 1 keeps the lowest checked index, startIndex - count + 1, at 0 or
        // above.
        if (count < 0 || count > startIndex + 1)
            throw new IndexOutOfBoundsException("count");
        for (int i = startIndex, end = startIndex - count + 1; i >= end; --i)
            if (value == array[i]) return i;
        return -1;
    }

    /**
     * Requires offset + length <= bytes.length, tested as offset > bytes.length - length so no sum
     * is formed. A null array is reported as IllegalArgumentException.
     */
    public static void checkBounds(byte[] bytes, int offset, int length) {
        if (bytes == null)
            throw new IllegalArgumentException("bytes");
        if (length < 0)
            throw new IndexOutOfBoundsException("length");
        if (offset < 0)
            throw new IndexOutOfBoundsException("offset");
        if (offset > bytes.length - length)
            throw new IndexOutOfBoundsException("offset + length");
    }

    /**
     * Maps count bytes from pos to one char each. Control characters become '.', so bytes 0x00 to
     * 0x1F and 0x7F print as dots. pos and count are local copies, so the caller's values do not
     * move.
     */
    public static String toAscii (byte[] bytes, int pos, int count)
    {
        final StringBuilder sb = new StringBuilder ();
        while (count-- > 0)
        {
            char ch = (char) bytes [pos++]; // Treat as ASCII
            if (Character.isISOControl (ch)) ch = '.';
            else if (ch > 127) ch = (char) (ch + 0x490); // Shifts bytes above 127 into the Cyrillic block
            sb.append (ch);
        }
        return sb.toString ();
    }

    /**
     * Produces one line per 16 bytes, with the hex text, " | ", the toAscii text and a newline.
     * Example: count 20 gives a 16-byte line and a 4-byte line; count 0 gives an empty string.
     */
    public static String hexDump (byte[] bytes, int offset, int count)
    {
        final StringBuilder sb = new StringBuilder ();
        final int end = offset + count;
        for (int pos = offset, n = 16; pos < end; pos += n)
        {
            // Shortens the final row so it never reads past offset + count.
            if (pos + n > end) n = end - pos;
            sb.append (toHex (bytes, pos, n)).append (" | ").append (toAscii (bytes, pos, n)).append ("\n");
        }
        return sb.toString ();
    }

    /**
     * Passes each byte to XmlNames.toHexString with the argument 2 and appends a space after every
     * byte, including the last.
     */
    public static String toHex (byte[] bytes, int pos, int count)
    {
        final StringBuilder sb = new StringBuilder ();
        while (count-- > 0) sb.append (XmlNames.toHexString (bytes [pos++], 2)).append (" ");
        return sb.toString ();
    }
}

/*
 * Static helpers over byte, int and String arrays. They cover binary and linear search in int
 * ranges, hex dumps, whole-array and prefix equality, emptiness checks, joining and copying a
 * range. Many public methods are only aliases that delegate to one implementation (equalBytes,
 * prefixEquals, hasBytes, hasItems, joinOrEmpty, dump). A change in behaviour therefore belongs in
 * that implementation and reaches every alias.
 */
package app.chart;

public class ByteUtils {
    public static byte[] EMPTY = new byte[0];

    /**
     * Searches arr[index..index+len-1], which must be ascending; returns the match's index, or
     * ~insertionPoint, which is negative.
     */
    public static int binarySearch(int[] arr, int index, int len, int key) {
        int lo = index;
        int hi = index + len - 1;

        int i;
        int midVal;
        while (lo <= hi) {
            i = (lo + hi) >> 1;
            midVal = arr[i];

            if (midVal == key) {
                return i;
            } else if (midVal < key) {
                lo = i + 1;
            } else {
                hi = i - 1;
            }
        }
        // Example: {1,3,5}, key 4: mid 1 holds 3 so lo becomes 2, mid 2 holds 5 so hi becomes 1,
        // and the result is ~2 = -3; a caller gets back 2 with ~result. A len of 0 returns ~index.
        return ~lo;
    }

    public static String dump(byte[] buffer) {
        if (buffer == null) {
            return "Null";
        }
        return dump(buffer, 0, buffer.length);
    }

    /**
     * A null buffer gives "Null" and a length of 0 or less gives an empty string; a range running
     * past the array throws ArrayIndexOutOfBoundsException.
     */
    public static String dump(byte[] buffer, int offset, int length) {
        String message;

        if (buffer == null) {
            message = "Null";
        } else {
            StringBuilder buf = new StringBuilder();

            int pos = offset;
            int count = length;
            while (count > 0) {
                // Each byte is appended through StringBuilderUtil.appendFormat with the pattern
                // "{0:X2} ".
                StringBuilderUtil.appendFormat(buf, "{0:X2} ",
                        new Object[]{Byte.valueOf(buffer[pos])});
                pos++;
                count--;
            }
            message = buf.toString();
        }

        return message;
    }

    /**
     * Both arrays must be non-null, because their lengths are read at once; different lengths give
     * false without comparing bytes.
     */
    public static boolean equalBytes(byte[] buffer1, byte[] buffer2) {
        boolean result = false;

        if (buffer1.length == buffer2.length) {
            result = true;
            int i = 0;
            while (i < buffer1.length) {
                if (buffer1[i] != buffer2[i]) {
                    result = false;
                    break;
                }
                i++;
            }
        }

        return result;
    }

    /**
     * Compares only the first count bytes, so both arrays need at least count bytes; a count of 0
     * or less gives true.
     */
    public static boolean prefixEquals(byte[] buffer1, byte[] buffer2, int count) {
        boolean result = true;
        int i = 0;
        while (i < count) {
            if (buffer1[i] != buffer2[i]) {
                result = false;
                break;
            }
            i++;
        }

        return result;
    }

    public static boolean equalInts(int[] items1, int[] items2) {
        boolean result = false;

        // The same reference, including both null, is equal; exactly one null is not.
        if (items1 == items2) {
            result = true;
        } else if (items1 != null && items2 != null) {
            if (items1.length == items2.length) {
                result = true;
                int i = 0;
                while (i < items1.length) {
                    if (items1[i] != items2[i]) {
                        result = false;
                        break;
                    }
                    i++;
                }
            }
        }

        return result;
    }

    public static boolean hasItems(String[] items) {
        if (items != null && items.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * A null or zero-length array gives an empty string; otherwise the items are joined with no
     * separator.
     */
    public static String joinOrEmpty(String[] items) {
        String joined;
        if (hasItems(items)) {
            joined = StringUtils.join("", items);
        } else {
            joined = "";
        }
        return joined;
    }

    public static boolean hasBytes(byte[] buffer) {
        if (buffer != null && buffer.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * The following methods are aliases of the ones above and add no checks of their own.
     */
    public static boolean hasContent(byte[] buffer) {
        return hasBytes(buffer);
    }

    public static boolean isNotEmpty(byte[] buffer) {
        return hasBytes(buffer);
    }

    public static boolean isNotEmpty(String[] items) {
        return hasItems(items);
    }

    public static String join(String[] items) {
        return joinOrEmpty(items);
    }

    public static boolean areEqual(byte[] buffer1, byte[] buffer2) {
        return equalBytes(buffer1, buffer2);
    }

    public static boolean arraysEqual(byte[] buffer1, byte[] buffer2) {
        return equalBytes(buffer1, buffer2);
    }

    public static boolean areEqual(byte[] buffer1, byte[] buffer2, int count) {
        return prefixEquals(buffer1, buffer2, count);
    }

    public static String toHexString(byte[] buffer) {
        return dump(buffer);
    }

    public static String toHexString(byte[] buffer, int offset, int length) {
        return dump(buffer, offset, length);
    }

    /**
     * count bytes of buffer from offset, as a new array.
     */
    public static byte[] copyRange(byte[] buffer, int offset, int count) {
        // A negative count throws NegativeArraySizeException here; a range past the end of buffer
        // makes System.arraycopy throw.
        byte[] copy = new byte[count];
        System.arraycopy(buffer, offset, copy, 0, count);
        return copy;
    }

    /**
     * First index from index through index+len-1 that holds key, or -1; arr need not be sorted.
     */
    public static int find(int[] arr, int index, int len, int key) {
        // Example: arr {4,7,7}, index 1, len 2, key 7 returns 1, the first hit.
        for (int i = index; i < index + len; i++) {
            if (arr[i] == key) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Growable list of primitive longs kept in an array that starts empty, grows as items are added
 * and is read by checked index.
 */
package app.chart;

public class LongList {
    /**
     * Shared zero-length array used whenever capacity is zero, so an empty list allocates nothing.
     */
    private static long[] EMPTY;
    private int size;
    private long[] items;

    static {
        LongList.EMPTY = new long[0];
    }

    public LongList() {
        items = LongList.EMPTY;
    }

    private void checkIndex(int index) {
        Strings.checkRange(index, 0, size - 1, "index");
    }

    /**
     * Grows to the larger of double the current length (4 when empty) and cap: length 4 needing 5
     * becomes 8, and length 0 needing 1 becomes 4.
     */
    private void ensureCapacity(int cap) {
        if (items.length < cap) {
            int newCap;
            if (items.length == 0) {
                newCap = 4;
            }
            else {
                newCap = items.length * 2;
            }
            if (newCap < cap) {
                newCap = cap;
            }
            setCapacity(newCap);
        }
    }

    public int getCapacity() {
        return items.length;
    }

    /**
     * Reallocates to exactly value slots and keeps the first size items. A value below size is
     * rejected, and zero switches back to the shared empty array.
     */
    public void setCapacity(int value) {
        if (value != items.length) {
            Strings.checkNonNegative(value, "value");
            if (value < size) {
                throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
            }
            if (value > 0) {
                long[] dest = new long[value];
                if (size > 0) {
                    System.arraycopy(items, 0, dest, 0, size);
                }
                items = dest;
            }
            else {
                items = LongList.EMPTY;
            }
        }
    }

    public void add(long item) {
        ensureCapacity(size + 1);
        int size = this.size;
        this.size = size + 1;
        items[size] = item;
    }

    public int getSize() {
        return size;
    }

    public long get(int index) {
        checkIndex(index);
        return items[index];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Items are separated by single spaces, with none before the first or after the last.
        for (int i = 0; i < size; i++) {
            if(i != 0) {
                StringBuilderUtil.appendNonNull(sb,  " ");
            }
            sb.append(items[i]);

        }
        return sb.toString();
    }
}

/*
 * Keeps IntPoint values in order in an array that is swapped for a larger copy when it fills, with
 * count marking how many leading slots are in use. Add and insert call growIfNeeded before
 * writing, and growIfNeeded resizes through setCapacity. Insert and removeAt shift the tail with
 * System.arraycopy so the elements stay contiguous from index 0.
 */
package app.chart;

/**
 * A growable IntPoint array. Slots from count up to elements.length are spare capacity. Index
 * checks use count, not the array length.
 */
public class ElementList {
    /**
     * removeAt stores this into the slot freed at the end, so that slot no longer refers to the
     * element that moved down.
     */
    private static IntPoint emptySlot;
    /**
     * Shared zero-length array used by the no-argument constructor and by setCapacity(0), so empty
     * lists allocate nothing of their own.
     */
    private static IntPoint[] EMPTY_ARRAY = new IntPoint[0];

    private IntPoint[] elements;
    private int count;

    public ElementList() {
        this.elements = EMPTY_ARRAY;
    }

    public ElementList(int capacity) {
        Strings.checkNonNegative(capacity, "capacity");

        this.elements = new IntPoint[capacity];
    }

    public ElementList(ElementList list) {
        Strings.checkNotNull(list, "list");

        // toArray copies only the count live elements, so the new list starts with capacity equal
        // to its size.
        this.elements = list.toArray();
        this.count = list.count;
    }

    public ElementList(IntPoint[] array) {
        this(array, true);
    }

    public ElementList(IntPoint[] array, boolean makeCopy) {
        Strings.checkNotNull(array, "array");

        this.count = array.length;

        if(makeCopy) {
            this.elements = new IntPoint[count];
            System.arraycopy(array, 0, elements, 0, array.length);
        } else {
            // The list now uses the caller's array, and set writes through to it. Because count
            // equals array.length here, the first add or insert grows into a new array, and the
            // sharing ends there.
            this.elements = array;
        }
    }

    private void checkIndex(int index) {
        Strings.checkRange(index, 0, count - 1, "index");
    }

    /**
     * Also allows index == count, the slot just past the last element, so insert can append.
     */
    private void checkPositionIndex(int index) {
        Strings.checkRange(index, 0, count, "index");
    }

    /**
     * Doubles the length, starting at 4 from empty, and falls back to the requested capacity if
     * doubling is still short. For example, length 4 needing 5 gives 8, and length 0 needing 10
     * gives 10.
     */
    private void growIfNeeded(int capacity) {
        if (elements.length >= capacity) return;

        int newCapacity;

        if(elements.length == 0) {
            newCapacity = 4;
        } else {
            newCapacity = elements.length * 2;
        }

        if(newCapacity < capacity) {
            newCapacity = capacity;
        }

        setCapacity(newCapacity);
    }

    public void removeAt(int index) {
        checkIndex(index);
        // Decrementing first makes count name the old last slot, so the copy moves count - index
        // elements left. For example, count 5 and index 1 shift indexes 2..4 to 1..3.
        count--;

        if (index < count) {
            System.arraycopy(elements, index + 1, elements, index, count - index);
        }

        elements[count] = emptySlot;
    }

    public void insert(int index, IntPoint item) {
        checkPositionIndex(index);
        growIfNeeded(count + 1);

        if (index < count) {
            // Moves count - index elements one slot right to open the index. For example, count 3
            // and index 1 move indexes 1..2 to 2..3.
            System.arraycopy(elements, index, elements, index + 1, count - index);
        }

        elements[index] = item;
        count++;
    }

    public void add(IntPoint item) {
        growIfNeeded(count + 1);
        elements[count++] = item;
    }

    public IntPoint[] toArray() {
        IntPoint[] arr = new IntPoint[count];
        System.arraycopy(elements, 0, arr, 0, count);

        return arr;
    }

    public int size() {
        return count;
    }

    public void setCapacity(int value) {
        // An unchanged length returns here, before the checks below.
        if (value == elements.length) return;

        Strings.checkNonNegative(value, "value");

        // A capacity below count would drop live elements, so it is refused.
        if (value < count) {
            throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
        }

        if (value > 0) {
            IntPoint[] localArray = new IntPoint[value];

            if (count > 0) {
                System.arraycopy(elements, 0, localArray, 0, count);
            }

            this.elements = localArray;
        } else {
            this.elements = EMPTY_ARRAY;
        }
    }

    public void set(int index, IntPoint item) {
        checkIndex(index);
        elements[index] = item;
    }

    public IntPoint get(int index) {
        checkIndex(index);
        return elements[index];
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Neighbouring elements get a single space between them and none at the ends, and an empty
        // list gives an empty string.
        for(int i = 0; i < count; i++) {
            if(i != 0) {
                StringBuilderUtil.appendNonNull(builder, " ");
            }

            StringBuilderUtil.appendIfNotNull(builder, elements[i]);
        }

        return builder.toString();
    }
}

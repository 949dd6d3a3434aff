package app.chart;

//==============================================================================
// This class implements an array of double instances.
// This class may be used to specify the array's initial capacity.
// Items can be added, deleted, and/or replaced regardless of the used 
// mechanism (a C#-like indexer with getItem and setItem methods, for example). 
// Also, this list can be copied to a new double array: to pass 
// this list to methods that cast their parameters as double arrays,
// for example.
//==============================================================================

public class DoubleList {
    //==============================================================================
    // Private.
    //==============================================================================

    // The value used to clear freed slots.
    private static double filler;

    // The default empty array.
    private static double[] EMPTY = new double[0];

    // The current number of items in the array list.
    private int size;

    // The array used to store the list items.
    private double[] elements;

    //==============================================================================
    // Constructors.
    //==============================================================================

    // Initializes a new instance of this DoubleList class.
    public DoubleList() {
        this.elements = EMPTY;
    }

    /**
        Initializes a new instance of this DoubleList class using the given
        capacity.

        @param capacity the new size of this list: the capacity is the
        number of items this list can hold without being resized.
    */
    public DoubleList(int capacity) {
        Strings.checkNonNegative(capacity, "capacity");
        this.elements = new double[capacity];
    }

    // static factory method. 
    public static DoubleList create() {
        // Preallocates 16 slots, so the first 16 adds do not reallocate.
        return new DoubleList(16);
    }

    //====================================================================
    // Validation methods for indexes and ranges.
    //====================================================================

    // Validates a position index within this list's size range.
    private void checkIndex(int index) {
        Strings.checkInRange(index, 0, this.size - 1, "index");
    }

    // Ensures this list's capacity to at least match the given capacity.
    private void ensureCapacity(int capacity) {
        // Grows from 0 to 4, otherwise doubles, and never goes below the request. Capacity 8 with
        // 20 requested gives 20.
        if (this.elements.length < capacity) {
            int newCapacity;
            int oldCapacity = this.elements.length;
            if (oldCapacity == 0) {
                newCapacity = 4;
            } else {
                newCapacity = oldCapacity * 2;
            }

            if (newCapacity < capacity) newCapacity = capacity;
            setCapacity(newCapacity);
        }
    }

    //====================================================================
    // Public properties and methods.
    //====================================================================

    /**
        Adds a value to this list.
        @param value the item to add to this list.
    */
    public void add(double value) {
        ensureCapacity(this.size + 1);
        this.elements[this.size++] = value;
    }

    /**
        Removes a list item at the given index.
        @param index the position index of the item to remove.
    */
    public void removeAt(int index) {
        checkIndex(index);
        // Shifts the tail left by one and zeroes the slot freed at the end. Capacity is unchanged.
        this.size--;

        if (index < this.size) {
            System.arraycopy(this.elements, index + 1, this.elements, index, this.size - index);
        }

        // Clear the free space.
        this.elements[this.size] = filler;
    }

    // Gets the current item count of this list.
    public int getSize() {
        return this.size;
    }

    /**
        Reserves this list capacity with the given value:
        If the given value is greater than or equals to the current list
        lenght, the new capacity is set to the given value; if the given
        value is zero, the internal list is reset to the empty array;
        a value less than the current size is rejected.
        @param value the new capacity to set.
    */
    public void setCapacity(int value) {
        // Equal to the current length is a no-op. Zero switches back to the shared empty array.
        if (value != this.elements.length) {
            Strings.checkNonNegative(value, "value");
            if (value < this.size) {
                throw new IllegalArgumentException(
                    "The specified capacity is less than the current size.\r\n" +
                    "Parameter name: value");
            }

            if (value > 0) {
                double[] newElements = new double[value];
                if (this.size > 0) System.arraycopy(this.elements, 0, newElements, 0, this.size);
                this.elements = newElements;
            } else {
                this.elements = EMPTY;
            }
        }
    }

    // Gets the item at a given index.
    public double get(int index) {
        // Valid indexes run to size - 1, not to capacity.
        checkIndex(index);
        return this.elements[index];
    }

    // Creates an string that represents this instance.
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i != 0) StringBuilderUtil.appendNonNull(builder, " ");
            // Uses Java's double formatting, so 1 and 2.5 print as "1.0 2.5".
            builder.append(this.elements[i]);
        }
        return builder.toString();
    }

}

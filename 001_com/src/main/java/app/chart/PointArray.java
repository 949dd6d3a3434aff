package app.chart;

//==============================================================================
// This class implements an array of Point2 instances.
// This class may be used to specify the array's initial capacity.
// Items can be added, deleted, and/or replaced regardless of the used 
// mechanism (a C#-like indexer with getItem and setItem methods, for example). 
// Also, this list can be copied to a new Point2 array: to pass 
// this list to methods that cast their parameters as Point2 arrays,
// for example.
//==============================================================================

public class PointArray {
    // Specifies the initial size of the array.
    private static final int DEFAULT_LENGTH = 4;

    //==============================================================================
    // Private.
    //==============================================================================

    // The value used to clear freed slots.
    private static Point2 filler = null;

    // The default empty array.
    private static Point2[] EMPTY = new Point2[0];

    // The array used to store the list items.
    private Point2[] items;

    // The current number of items in the array list.
    private int size;

    //====================================================================
    // Methods for inserting an array of items into this list.
    //====================================================================

    private void insertArray(int position, Point2[] range, int rangeLength) {
        // position may equal size, which appends.
        checkInsertIndex(position);

        if (rangeLength == 0) return;

        // This may replace items. After that, range no longer equals items, and the plain copy
        // from the untouched source array is used.
        ensureCapacity(this.size + rangeLength);

        // Opens a gap of rangeLength slots at position.
        if (position < this.size) {
            System.arraycopy(
                this.items, 
                position, 
                this.items, 
                position + rangeLength,
                this.size - position);
        }

        // Inserting this list into itself with no reallocation: the source has just been shifted,
        // so it is rebuilt from two pieces. With [a,b,c] inserted at 1, the shift gives
        // [a,b,c,_,b,c], then [a,a,c,_,b,c], then [a,a,b,c,b,c].
        if (this.items == range) {
            System.arraycopy(this.items, 0, this.items, position, position);
            System.arraycopy(
                this.items, 
                position + rangeLength,
                this.items, 
                position * 2,
                this.size - position);
        } else {
            System.arraycopy(range, 0, this.items, position, rangeLength);
        }

        this.size += rangeLength;
    }

    //====================================================================
    // Validation methods for indexes and ranges.
    //====================================================================

    // Validates a position index within this list's size range.
    private void checkIndex(int index) {
        Strings.checkInRange(index, 0, this.size - 1, "index");
    }

    // Validates a range of indexes within this list's size range.
    private void checkRange(int index, int count) {
        Strings.checkNonNegative(index, "index");
        Strings.checkNonNegative(count, "count");
        // Accepts index == size with count 0, which is an empty range at the end.
        if (index + count > this.size) {
            throw new IllegalArgumentException(
                "The given index or/and count specify an invalid offset length.");
        }
    }

    // Validates a position index within the current list's size range,
    // allowing the index pointing just passed this list's last element.
    private void checkInsertIndex(int index) {
        Strings.checkInRange(index, 0, this.size, "index");
    }

    // Ensures this list's capacity to at least match the given capacity.
    private void ensureCapacity(int capacity) {
        // Grows from 0 to 4, otherwise doubles, and never goes below the request. Capacity 4 with
        // 9 requested gives 9, not 8.
        if (this.items.length < capacity) {
            int newCapacity;
            int oldCapacity = this.items.length;
            if (oldCapacity == 0) {
                newCapacity = DEFAULT_LENGTH;
            } else {
                newCapacity = oldCapacity * 2;
            }

            if (newCapacity < capacity) newCapacity = capacity;
            setCapacity(newCapacity);
        }
    }

    //====================================================================
    // Constructors
    //====================================================================

    // Initializes a new instance of this PointArray class.
    public PointArray() {
        // Shares the static empty array until the first growth, so no allocation happens for an
        // unused list.
        this.items = EMPTY;
    }

    /**
        Initializes a new instance of this PointArray class using the given
        capacity.

        @param capacity the new size of this list: the capacity is the
        number of items this list can hold without being resized.
    */
    public PointArray(int capacity) {
        Strings.checkNonNegative(capacity, "capacity");
        this.items = new Point2[capacity];
    }

    /**
        Initializes a new instance of this PointArray class using the given list;
        this list is populated using the given PointArray list.

        @param list the list whose items are added to this list.
    */
    public PointArray(PointArray list) {
        Strings.checkNotNull(list, "list");
        // toArray sizes the new array to the source's item count, so spare capacity is not carried
        // over.
        this.items = list.toArray();
        this.size = list.size;
    }

    /**
        Initializes a new instance of this PointArray class.

        @param array the array whose items are added to this list. This list can be set
        to refer directly to the given array, or to a copy of the elements of the
        given array. The capacity of this list will be exactly the length of the 
        <code>array</code> parameter.
        @param copy true if the given array is copied; false if the list
        will refer to the given array elements.
    */
    public PointArray(Point2[] array, boolean copy) {
        Strings.checkNotNull(array, "array");
        // With copy false, the list shares the caller's array, and later writes through either
        // side are visible to the other.
        this.size = array.length;

        if (copy) {
            this.items = new Point2[this.size];
            System.arraycopy(array, 0, this.items, 0, array.length);
        } else {
            this.items = array;
        }
    }

    //====================================================================
    // Public properties and methods.
    //====================================================================

    /**
        Gets a portion of this list.
        @param index the position index to start retrieving this range.
        @param count the number of items in this portion.
    */
    public PointArray subList(int index, int count) {
        checkRange(index, count);

        // Returns an independent list whose capacity equals count, not a view of this one.
        PointArray subrange = new PointArray(count);
        System.arraycopy(this.items, index, subrange.items, 0, count);
        subrange.size = count;
        return subrange;
    }

    /**
        Clears this list contents.
    */
    public void clear() {
        // Capacity is kept and only the count is reset.
        ArrayUtils.clear(this.items, 0, this.size);
        this.size = 0;
    }

    /**
        Removes a list item at the given index.
        @param index the position index of the item to remove.
    */
    public void removeAt(int index) {
        checkIndex(index);
        this.size--;

        // Removing the last item needs no shift.
        if (index < this.size) {
            System.arraycopy(this.items, index + 1, this.items, index,
                this.size - index);
        }

        // Clear the free space.
        this.items[size] = filler;
    }

    /**
        Places a value into this list at the given index.

        @param index the position index where the value will be placed.
        @param value the list item to insert into the given position.
    */
    public void insert(int index, Point2 value) {
        // index == size appends.
        checkInsertIndex(index);
        ensureCapacity(this.size + 1);

        if (index < this.size) {
            System.arraycopy(this.items, index, this.items, index + 1,
                this.size - index);
        }

        this.items[index] = value;
        this.size++;
    }

    /**
        Inserts an array of items into this list at the given position.

        @param index the position index where the array will be placed.
        @param range the list containing the objects to insert.
    */
    public void insertAll(int index, PointArray range) {
        Strings.checkNotNull(range, "list");
        // Reads only range's first size items and ignores its spare capacity.
        insertArray(index, range.items, range.size);
    }

    /**
        Adds an item to this collection.
        @param value the list item to add to this collection.
    */
    public void add(Point2 value) {
        ensureCapacity(this.size + 1);
        this.items[this.size++] = value;
    }

    /**
        Appends the given range into this list.
        @param range the list containing the objects to append
        to this list.
    */
    public void addAll(PointArray range) {
        insertAll(this.size, range);
    }

    /**
        Copies this list contents into an array of Point2 type.
        @param array the target array for copying elements from this collection.
        @param index the position index where copying begins.
    */
    public void copyTo(Point2[] array, int index) {
        // Copies only the used items. The target must have room for size items starting at index,
        // or arraycopy throws.
        System.arraycopy(this.items, 0, array, index, this.size);
    }

    /**
        Reverses the order of all elements of this list.
    */
    public void clearAll() {
        // Nothing is cleared: the whole list is reversed in place and the size is kept.
        clearRange(0, this.size);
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
        // Setting the current length is a no-op. Shrinking is allowed down to the current size.
        if (value != this.items.length) {
            Strings.checkNonNegative(value, "value");
            if (value < this.size) {
                throw new IllegalArgumentException(
                    "The specified capacity is less than the current size.\r\n" +
                    "Parameter name: value");
            }

            if (value > 0) {
                Point2[] newItems = new Point2[value];
                if (this.size > 0) System.arraycopy(this.items, 0, newItems, 0, this.size);
                this.items = newItems;
            } else {
                this.items = EMPTY;
            }
        }
    }

    /**
        Removes the specified range of elements from this collection.
        @param index the position index of the items to remove.
        @param count the number of elements to remove.
    */
    public void removeRange(int index, int count) {
        checkRange(index, count);
        if (count == 0) return;

        // Shift to the left the elements after rangeIndex.
        this.size -= count;
        if (index < this.size) {
            System.arraycopy(
                this.items,
                index + count,
                this.items,
                index,
                this.size - index);
        }
        // Clears the count slots vacated at the tail.
        ArrayUtils.clear(this.items, this.size, count);
    }

    /**
        Sets the item value with a given index in this collection.
        @param index the position index where the given value will be placed.
        @param value the list item to set at the given position.
    */
    public void set(int index, Point2 value) {
        // Valid indexes run to size - 1, not to capacity.
        checkIndex(index);
        this.items[index] = value;
    }

    /**
        Gets the item at the given position index in this collection.
        @param index the position index where the returned value can be found.
        @return the list item referenced by the given index.
    */
    public Point2 get(int index) {
        checkIndex(index);
        return this.items[index];
    }

    /**
        Reverses the order of a range of elements of this collection.
        @param index the position index where the range of elements
        begins.
        @param count the number of elements in the range.
        An IllegalArgumentException error is thrown when index 
        and count specify an offset out of this list's range.
    */
    public void clearRange(int index, int count) {
        checkRange(index, count);
        // Reverses the range; no item is cleared.
        ArrayUtils.reverse(this.items, index, count);
    }

    /**
        Converts this list to a new array.
        @return a new array of Point2 elements containing 
        the elements of this collection.
    */
    public Point2[] toArray() {
        // Always a new array of exactly size items, even when size is 0.
        Point2[] result = new Point2[this.size];
        System.arraycopy(this.items, 0, result, 0, this.size);
        return result;
    }

    /** 
        Gets the current size of this collection in terms
        of the number of items it can hold.
    */
    public int capacity() {
        // Capacity is at least getSize(); the slots past the size hold no items.
        return this.items.length;
    }

    /**
        Gets current size of this collection in terms
        of the number of items it currently holds.
    */
    public int getSize() {
        return this.size;
    }

    public int size() {
        return this.size;
    }

    public int getCount() {
        return this.size;
    }

    public Point2 getPoint(int index) {
        return get(index);
    }

    public Point2 pointAt(int index) {
        return get(index);
    }

    public void setPoint(int index, Point2 value) {
        set(index, value);
    }

    /**
        Creates an string that represents this PointArray.
        @return an string representing the contents of this list.
    */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < this.size; i++) {
            if (i != 0) StringBuilderUtil.appendNonNull(builder, " ");
            StringBuilderUtil.appendIfNotNull(builder, this.items[i]);
        }
        return builder.toString();
    }
}

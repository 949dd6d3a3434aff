package app.chart;

/**
 * Represents a strongly typed list of objects that can be accessed by position.
 */
public class ObjectList
{
    /**
     * Represents an empty array.
     */
    private static IntRect[] EMPTY = new IntRect[0];

    /**
     * Represents a <code>null</code> element.
     */
    private static IntRect NULL_ELEMENT;

    private IntRect[] items;

    private int count;

    /**
     * Initializes a new instance of an array of objects.
     */
    public ObjectList()
    {
        super();
        this.items = ObjectList.EMPTY;
    }

    /**
     * Initializes a new instance of an array of objects.
     * @param capacity Initial size of the array.
     */
    public ObjectList(int capacity)
    {
        super();

        Strings.requireNonNegative(capacity, "capacity");
        this.items = new IntRect[capacity];
    }

    /**
     * Checks whether an index is bound to a permitted interval.
     * @param index A zero-based index of an element.
     */
    private void checkIndexExclusive(int index)
    {
        Strings.requireInRange(index, 0, this.count - 1, "index");
    }

    /**
     * Checks whether an index is bound to a permitted interval.
     * @param index A zero-based index of an element.
     */
    private void checkIndexInclusive(int index)
    {
        Strings.requireInRange(index, 0, this.count, "index");
    }

    /**
     * Ensures there is enough storage space in array to store another number of elements.
     * @param minimumSize Requested size of the array.
     */
    private void ensureCapacity(int minimumSize)
    {
        if (this.items.length < minimumSize)
        {
            int max = this.items.length == 0 ? 4 : this.items.length * 2;
            this.setCapacity(max < minimumSize ? minimumSize : max);
        }
    }

    /**
     * Gets the number of elements in the array.
     * @return An integer number representing the amount of elements.
     */
    public int size()
    {
        return this.count;
    }

    /**
     * Removes the object at a specified index.
     * @param index A zero-based index of the element that has to be removed.
     */
    public void removeAt(int index)
    {
        this.checkIndexExclusive(index);
        this.count--;
        if (index < this.count)
        {
            System.arraycopy(this.items, index + 1, this.items, index, this.count - index);
        }

        this.items[this.count] = ObjectList.NULL_ELEMENT;
    }

    /**
     * Inserts an object in the array at the specified index.
     * @param index An integer representing a zero-based position in the array.
     * @param item An element to be appended at the specified position.
     */
    public void insertAt(int index, IntRect item)
    {
        this.checkIndexInclusive(index);
        this.ensureCapacity(this.count + 1);
        if (index < this.count)
        {
            System.arraycopy(this.items, index, this.items, index + 1, this.count - index);
        }

        this.items[index] = item;
        this.count++;
    }

    /**
     * Adds an object to the end of the array.
     * @param item An element to add at the end of the array.
     */
    public void add(IntRect item)
    {
        this.ensureCapacity(this.count + 1);
        this.items[this.count++] = item;
    }

    /**
     * Sets the number of elements that the array can contain.
     * @param value An integer number representing the size of the array.
     */
    public void setCapacity(int value)
    {
        if (value != this.items.length)
        {
            Strings.requireNonNegative(value, "value");
            if (value < this.count)
            {
                throw new IllegalArgumentException(
                    "The specified capacity is less than the current size.\r\nParameter name: value");
            }

            if (value > 0)
            {
                IntRect[] items1 = new IntRect[value];
                if (this.count > 0)
                {
                    System.arraycopy(this.items, 0, items1, 0, this.count);
                }

                this.items = items1;
            }
            else
            {
                this.items = ObjectList.EMPTY;
            }
        }
    }

    /**
     * Sets an object at the specified position.
     * @param index An integer number representing a zero-based index of the array.
     * @param value An object to put at the specified position.
     */
    public void setAt(int index, IntRect value)
    {
        this.checkIndexExclusive(index);
        this.items[index] = value;
    }

    public IntRect getAt(int index)
    {
        this.checkIndexExclusive(index);
        return this.items[index];
    }

    /**
     * Returns a <code>String</code> object containing all of the elements in the array.
     * @return  A string representing the array.
     */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < this.count; ++i)
        {
            if (i != 0)
            {
                StringBuilderUtil.appendNonNull(buffer, " ");
            }

            StringBuilderUtil.appendIfNotNull(buffer, this.items[i]);
        }

        return buffer.toString();
    }
}

package app.chart;

/**
 * Represents a generic list of objects that can be accessed by a zero-based index.
 */
public class ItemList
{
    /**
     * Represents an empty array.
     */
    private static FloatRect[] EMPTY = new FloatRect[0];

    /**
     * Represents a <code>null</code> element.
     */
    private static FloatRect NULL_ELEMENT;

    private FloatRect[] items = ItemList.EMPTY;

    private int count;

    /**
     * Checks whether an index is bound to a permitted interval.
     * @param index A zero-based index of an element.
     */
    private void checkIndex(int index)
    {
        Strings.requireInRange(index, 0, this.count - 1, "index");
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
     * Removes all elements from the list.
     */
    public void clear()
    {
        ArrayUtils.clear(this.items, 0, this.count);
        this.count = 0;
    }

    /**
     * Removes the element at the specified index.
     * @param index A zero-based index of the element that has to be removed.
     */
    public void removeAt(int index)
    {
        this.checkIndex(index);
        this.count--;
        if (index < this.count)
        {
            System.arraycopy(this.items, index + 1, this.items, index, this.count - index);
        }

        this.items[this.count] = ItemList.NULL_ELEMENT;
    }

    /**
     * Adds an object to the end of the list.
     * @param item An element to add at the end of the list.
     */
    public void add(FloatRect item)
    {
        this.ensureCapacity(this.count + 1);
        this.items[this.count++] = item;
    }

    /**
     * Gets the number of elements in the list.
     * @return An integer representing a number of elements.
     */
    public int size()
    {
        return count;
    }

    /**
     * Sets an integer that represents the number of elements the list can temporary
     * contain without reallocation.
     * @param value An integer representing a number of elements.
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
                FloatRect[] items1 = new FloatRect[value];
                if (this.count > 0)
                {
                    System.arraycopy(this.items, 0, items1, 0, this.count);
                }

                this.items = items1;
            }
            else
            {
                this.items = ItemList.EMPTY;
            }
        }
    }

    /**
     * Gets an element at a specified position.
     * @param index A zero-based index of the element to get.
     */
    public FloatRect getAt(int index)
    {
        this.checkIndex(index);
        return this.items[index];
    }

    /**
     * Returns a <code>String</code> object containing all the elements in the array.
     * @return A string representation of the array.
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

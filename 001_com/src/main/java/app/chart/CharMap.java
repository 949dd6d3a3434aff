package app.chart;

/**
 * Represents a map of characters.
 */
public class CharMap {

    /**
     * The default value for this type.
     */
    private static Object nullValue = defaultValue();

    /**
     * The hash-code map.
     */
    private int[] buckets;

    /**
     * The hash codes of the entries.
     */
    private int[] keys;

    /**
     * The linked buckets.
     */
    private int[] next;
    private int[] chars;

    /**
     * The collection values.
     */
    private Object[] values;

    /**
     * The collection current size.
     */
    private int size;

    /**
     * The collection modification count.
     */
    private int modCount;

    /**
     * The first free buckets.
     */
    private int freeHead;

    /**
     * The number of free items.
     */
    private int freeCount;

    /**
     * Initializes a new instance of the {@link CharMap} class.
     */
    public CharMap() {
        this(0);
    }

    /**
     * Initializes a new instance of the {@link CharMap} class.
     *
     * @param capacity The initial collection capacity.
     */
    public CharMap(int capacity) {
        Strings.validate(capacity, "capacity");
        if (capacity > 0)
            allocate(capacity);
    }

    /**
     * Rehashes the set.
     */
    private void rehash() {
        // Compute an appropriate new storage for this list.
        int newSize = MathUtil.nextPrime(size * 2);

        // Compute the new array data.
        int[] newBuckets = new int[newSize];
        fill(newBuckets);
        int[] newKeys = new int[newSize];
        System.arraycopy(this.keys, 0, newKeys, 0, this.size);
        int[] newNext = new int[newSize];
        int[] newChars = new int[newSize];
        System.arraycopy(this.chars, 0, newChars, 0, this.size);
        Object[] newValues = new Object[newSize];
        System.arraycopy(this.values, 0, newValues, 0, this.size);

        // Build the hash map for the new storage.
        for (int i = 0; i < size; i++) {
            int bucket = newKeys[i] % newSize;
            newNext[i] = newBuckets[bucket];
            newBuckets[bucket] = i;
        }
        this.buckets = newBuckets;
        this.keys = newKeys;
        this.next = newNext;
        this.chars = newChars;
        this.values = newValues;
    }

    /**
     * Adds the specified key-value pair to the map.
     *
     * @param character The required value.
     * @param addIfNew  <code>true</code> to throw an exception if an item with
     *                  the same <code>key</code> has already been added, <code>false</code> to
     *                  replace the old value.
     * @throws java.lang.IllegalStateException An item with the same <code>key</code> has
     *                                         already been added.
     */
    private void put(int character, Object value, boolean addIfNew) {
        if (buckets == null)
            allocate(0);

        // Compute the hash code.
        int hashCode = hash(character);
        int bucket = hashCode % buckets.length;

        // Check if a previous item exists.
        int last = buckets[bucket];
        for (int i = last; i >= 0; last = i, i = next[last]) {
            if (keys[i] == hashCode && charsEqual(chars[i], character)) {
                if (addIfNew)
                    throw new IllegalStateException("A value with the specified key has already been added.");

                values[i] = value;
                modCount++;
                return;
            }
        }

        // Get the next free position.
        int index;
        if (freeCount > 0) {
            index = freeHead;
            freeHead = next[index];
            freeCount--;
        }
        else {
            // Check if the values array is out of space.
            if (size == keys.length)
                rehash();

            // Get the next free item.
            index = size;
            size++;
        }

        // Add the key mapping.
        bucket = hashCode % buckets.length;
        keys[index] = hashCode;
        next[index] = buckets[bucket];
        chars[index] = character;
        values[index] = value;
        buckets[bucket] = index;
        modCount++;
    }

    /**
     * Allocates the storage area for this instance.
     *
     * @param initialSize The initial data size.
     */
    private void allocate(int initialSize) {
        int capacity = MathUtil.nextPrime(initialSize);
        this.buckets = new int[capacity];
        fill(this.buckets);
        this.keys = new int[capacity];
        this.next = new int[capacity];
        this.chars = new int[capacity];
        this.values = new Object[capacity];
        this.freeHead = -1;
    }

    /**
     * Fills the specified array with -1 value.
     *
     * @param values An integer array.
     */
    private void fill(int[] values) {
        int length = values.length;
        for (int i = 0; i < length; i++)
            values[i] = -1;
    }

    /**
     * Compares two characters for equality.
     *
     * @param character1 The first character to compare.
     * @param character2 The second character to compare.
     * @return <code>true</code> if the two characters are equal.
     */
    private boolean charsEqual(int character1, int character2) {
        return character1 == character2;
    }

    /**
     * Gets the index of a value with the specified key.
     *
     * @param character The key of the value to search.
     * @return The index of a value with the specified key, <code>-1</code> if
     * no such key was found.
     */
    private int indexOf(int character) {
        if (buckets != null) {
            // Compute the hash code.
            int hashCode = hash(character);

            // Search for the value with the specified key.
            int i = buckets[hashCode % buckets.length];
            while (i >= 0) {
                // Check if the current value is the requested one.
                if (keys[i] == hashCode && charsEqual(chars[i], character))
                    return i;

                // Jump to the next item.
                i = next[i];
            }
        }
        return -1;
    }

    private static Object defaultValue() {
        return null;
    }

    private int hash(int character) {
        return 0x7FFFFFFF & CaseInsensitiveHash.hash(
                character);
    }

    /**
     * Gets the value associated with the specified key.
     *
     * @param character The key of the value to get.
     * @return The value associated with the specified key.
     */
    public Object get(int character) {
        // Search for the required item.
        int i = indexOf(character);
        return i >= 0 ? values[i] : nullValue;
    }

    /**
     * Adds the specified key-value pair to the map.
     *
     * @param character The character to map.
     * @param value     The required value.
     * @throws java.lang.IllegalStateException An item with the same <code>key</code> has
     *                                         already been added.
     */
    public void add(int character, Object value) {
        put(character, value, true);
    }


    /**
     * Adds the specified key-value pair to the map.
     *
     * @param character The character to map.
     * @param value     The required value.
     */
    public void put(int character, Object value) {
        put(character, value, false);
    }

    public int size() {
        return size - freeCount;
    }

    public boolean containsKey(int character) {
        return indexOf(character) >= 0;
    }

    public boolean hasKey(int character) {
        return containsKey(character);
    }

    // Entries by position, in the order they were added; nothing is ever removed.
    public int getCode(int index) {
        return chars[index];
    }

    public Object getValueAt(int index) {
        return values[index];
    }

    public int getGlyphIndex(int index) {
        return ((Integer) values[index]).intValue();
    }
}

package app.chart;

import java.util.Arrays;

/**
 * A map from int keys to values, kept as two parallel arrays sorted by key, so that entries can
 * also be read by their index in key order (keyAt, valueAt). A key may hold null; get then returns
 * null as for an absent key, while containsKey tells them apart.
 */
public class IndexMap implements Cloneable {
    private int[] keys = new int[0];
    private Object[] values = new Object[0];
    private int size;

    public IndexMap() {
    }

    public int size() {
        return this.size;
    }

    public int count() {
        return this.size;
    }

    /**
     * Returns the index of key in key order, or -1 when it is absent.
     */
    public int indexOfKey(int key) {
        int index = ByteUtils.binarySearch(this.keys, 0, this.size, key);
        return index >= 0 ? index : -1;
    }

    public int indexOf(int key) {
        return indexOfKey(key);
    }

    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    public boolean contains(int key) {
        return containsKey(key);
    }

    public boolean hasKey(int key) {
        return containsKey(key);
    }

    /**
     * Returns the value stored under key, or null.
     */
    public Object get(int key) {
        int index = indexOfKey(key);
        return index >= 0 ? this.values[index] : null;
    }

    /**
     * Stores value under key, replacing any value it held.
     */
    public void set(int key, Object value) {
        int index = ByteUtils.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        index = ~index;
        if (this.size == this.keys.length) {
            int capacity = Math.max(4, this.size * 2);
            this.keys = Arrays.copyOf(this.keys, capacity);
            this.values = Arrays.copyOf(this.values, capacity);
        }
        System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
        System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        this.keys[index] = key;
        this.values[index] = value;
        this.size++;
    }

    public void put(int key, Object value) {
        set(key, value);
    }

    public void add(int key, Object value) {
        set(key, value);
    }

    public void append(int key, Object value) {
        set(key, value);
    }

    public void register(int key, Object value) {
        set(key, value);
    }

    public void replace(int key, Object value) {
        set(key, value);
    }

    public void setAt(int key, Object value) {
        set(key, value);
    }

    /**
     * Removes key and its value; an absent key changes nothing.
     */
    public void remove(int key) {
        int index = indexOfKey(key);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index");
        }
        System.arraycopy(this.keys, index + 1, this.keys, index, this.size - index - 1);
        System.arraycopy(this.values, index + 1, this.values, index, this.size - index - 1);
        this.size--;
        this.values[this.size] = null;
    }

    public void clear() {
        Arrays.fill(this.values, 0, this.size, null);
        this.size = 0;
    }

    /**
     * The key at index in key order.
     */
    public int keyAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index");
        }
        return this.keys[index];
    }

    /**
     * The value at index in key order.
     */
    public Object valueAt(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException("index");
        }
        return this.values[index];
    }


    public int getCode(int index) {
        return keyAt(index);
    }

    public Object getAt(int index) {
        return valueAt(index);
    }



    /**
     * A copy of the same class holding the same values; the values themselves are shared.
     */
    public IndexMap cloneMap() {
        try {
            IndexMap copy = (IndexMap) super.clone();
            copy.keys = this.keys.clone();
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

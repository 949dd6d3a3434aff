package app.chart;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * A map kept as two parallel lists, keys sorted by the comparator (natural order without one).
 * Iterating the map gives its entries in key order; keys() gives the values in key order.
 */
public class SortedParallelMap implements Iterable {
    private final ArrayList keys = new ArrayList();
    private final ArrayList values = new ArrayList();
    private final Comparator comparator;

    public SortedParallelMap() {
        this((Comparator) null);
    }

    public SortedParallelMap(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * Copies every entry of source, sorted by comparator.
     */
    public SortedParallelMap(SortedParallelMap source, Comparator comparator) {
        this(comparator);
        for (int i = 0; i < source.size(); i++) {
            this.put(source.keyAt(i), source.valueAt(i));
        }
    }

    private int compare(Object a, Object b) {
        return this.comparator != null ? this.comparator.compare(a, b) : ((Comparable) a).compareTo(b);
    }

    /**
     * The index of key, or -(insertion point) - 1 when absent.
     */
    private int find(Object key) {
        int lo = 0, hi = this.keys.size() - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int c = this.compare(this.keys.get(mid), key);
            if (c < 0) lo = mid + 1;
            else if (c > 0) hi = mid - 1;
            else return mid;
        }
        return -(lo + 1);
    }

    /**
     * Adds a new entry; an existing key throws IllegalArgumentException.
     */
    public void add(Object key, Object value) {
        int i = this.find(key);
        if (i >= 0) {
            throw new IllegalArgumentException("An entry with the same key already exists.");
        }
        this.keys.add(-i - 1, key);
        this.values.add(-i - 1, value);
    }

    /**
     * Adds the entry or replaces the value of an existing key.
     */
    public void put(Object key, Object value) {
        int i = this.find(key);
        if (i >= 0) {
            this.values.set(i, value);
        } else {
            this.keys.add(-i - 1, key);
            this.values.add(-i - 1, value);
        }
    }

    public Object get(Object key) {
        int i = this.find(key);
        return i >= 0 ? this.values.get(i) : null;
    }

    public boolean hasKey(Object key) {
        return this.find(key) >= 0;
    }

    public boolean contains(Object key) {
        return this.hasKey(key);
    }

    public void remove(Object key) {
        int i = this.find(key);
        if (i >= 0) {
            this.keys.remove(i);
            this.values.remove(i);
        }
    }

    public int size() {
        return this.keys.size();
    }

    public Object keyAt(int index) {
        return this.keys.get(index);
    }

    public Object valueAt(int index) {
        return this.values.get(index);
    }

    /**
     * The values, in key order.
     */
    public Collection keyCollection() {
        return Collections.unmodifiableList(this.values);
    }


    public Iterable getKeys() {
        return this.keyCollection();
    }

    public Iterable getProps() {
        return this.keyCollection();
    }

    /**
     * The entries (Map.Entry), in key order.
     */
    @Override
    public Iterator iterator() {
        ArrayList entries = new ArrayList(this.keys.size());
        for (int i = 0; i < this.keys.size(); i++) {
            entries.add(new AbstractMap.SimpleImmutableEntry(this.keys.get(i), this.values.get(i)));
        }
        return entries.iterator();
    }
}

package app.chart;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers over lists. A range is given as its start index and its count of items.
 */
public class ListUtils {
    public static ArrayList of(Object item) {
        // The list has capacity 1 and holds the single item.
        ArrayList list = new ArrayList(1);
        add(list, item);
        return list;
    }

    public static void reserve(ArrayList list, int size) {
        // Only capacity grows; size stays the same.
        list.ensureCapacity(size);
    }

    private ListUtils() {
    }

    /**
     * Adds item at the end of list and returns its index. The other add names below do the same
     * for their callers.
     */
    public static int add(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    public static int append(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    public static int addItem(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    public static void addTo(List list, Object item) {
        list.add(item);
    }

    public static int appendIndex(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    public static void addPath(List list, Object item) {
        list.add(item);
    }

    public static void addElement(List list, Object item) {
        list.add(item);
    }

    public static void addEntry(List list, Object item) {
        list.add(item);
    }





    /**
     * Adds item at the end of list and returns its index.
     */
    public static int addAndGetIndex(List list, Object item) {
        list.add(item);
        return list.size() - 1;
    }

    /**
     * Adds item only when list does not already hold an equal one.
     */
    public static void addIfAbsent(List list, Object item) {
        if (!list.contains(item)) {
            list.add(item);
        }
    }

    public static void addAll(List list, Iterable items) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            list.add(it.next());
        }
    }

    public static void insertAll(List list, int index, List items) {
        list.addAll(index, items);
    }

    /**
     * Returns the index of the first item equal to item, or -1.
     */
    public static int indexOf(List list, Object item) {
        return list.indexOf(item);
    }

    public static ArrayList copy(List list) {
        return new ArrayList(list);
    }

    public static ArrayList copyOf(List list) {
        return new ArrayList(list);
    }

    /**
     * Returns a new list holding count items of list from start.
     */
    public static ArrayList getRange(List list, int start, int count) {
        return new ArrayList(list.subList(start, start + count));
    }

    public static ArrayList slice(List list, int start, int count) {
        return getRange(list, start, count);
    }

    public static void removeRange(List list, int start, int count) {
        list.subList(start, start + count).clear();
    }

    /**
     * Reverses the order of count items from start, in place.
     */
    public static void reverseRange(List list, int start, int count) {
        Collections.reverse(list.subList(start, start + count));
    }

    public static void collapse(List list, int start, int count) {
        reverseRange(list, start, count);
    }

    /**
     * Returns the items of list in a new array of the given component type.
     */
    public static Object[] toTypedArray(List list, Class type) {
        return list.toArray((Object[]) Array.newInstance(type, list.size()));
    }

    public static Object[] toArray(List list, Class type) {
        return toTypedArray(list, type);
    }

    public static ArrayList toList(int[] values) {
        ArrayList list = new ArrayList(values.length);
        for (int i = 0; i < values.length; i++) {
            list.add(Integer.valueOf(values[i]));
        }
        return list;
    }

    public static ArrayList toList(Object[] values) {
        ArrayList list = new ArrayList(values.length);
        Collections.addAll(list, values);
        return list;
    }
}

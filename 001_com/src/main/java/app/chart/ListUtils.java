package app.chart;

import java.util.ArrayList;

public class ListUtils {
    public static ArrayList of(Object item) {
        // The list has capacity 1 and holds the single item.
        ArrayList list = new ArrayList(1);
        ListUtils2.add(list, item);
        return list;
    }

    public static void reserve(ArrayList list, int size) {
        // Only capacity grows; size stays the same.
        list.ensureCapacity(size);
    }
}

package com.solteto.writer;

import java.util.ArrayList;

/**
 * A list of distinct strings, each kept at the index where it was first added.
 */
class DistinctStringList {
    private ArrayList items = new ArrayList();

    int size() {
        return items.size();
    }

    String get(int index) {
        return (String) items.get(index);
    }

    /** The index of the string, added at the end when it is not there yet. */
    int indexOrAdd(String text) {
        int index = items.indexOf(text);
        if (index < 0) {
            items.add(text);
            index = items.size() - 1;
        }
        return index;
    }
}

/*
 * Keeps an ordered list of ItemSpec entries that stores copies rather than the caller's objects,
 * and can copy itself, drop entries and resize.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;

class MatrixColumnList {
    private ArrayList items = new ArrayList();

    MatrixColumnList copy() {
        MatrixColumnList columnList = new MatrixColumnList();
        for (int i = 0; i < this.size(); i++) {
            // Each entry is copied, so the two lists share no ItemSpec.
            columnList.add(this.get(i).copy());
        }
        return columnList;
    }

    void removeAt(int index) {
        items.remove(index);
    }

    void add(ItemSpec itemSpec) {
        addCopies(itemSpec, 1);
    }

    void addCopies(ItemSpec itemSpec, int count) {
        for (int i = 0; i < count; i++) {
            ListUtils.add(items, itemSpec.copy());
        }
    }

    void removeLast() {
        removeAt(size() - 1);
    }

    /**
     * Sets the size to exactly index, so 5 entries resized to 3 lose the last two, and resized to
     * 7 gain two new ItemSpecs of kind 2.
     */
    void resize(int index) {
        int difference = this.size() - index;
        int i;

        if (difference > 0) {
            for (i = 0; i < difference; i++) {
                removeLast();
            }
        } else if (difference < 0) {
            for (i = difference; i < 0; i++) {
                this.add(new ItemSpec());
            }
        }
    }

    int size() {
        return items.size();
    }

    ItemSpec get(int index) {
        return (ItemSpec) items.get(index);
    }
}

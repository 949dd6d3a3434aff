/*
 * Holds blip store entries in a list: add returns the list size after adding, which get reads as a
 * 1-based index, and writeShapes writes the entries in list order.
 */
package com.solteto.writer;

import app.chart.ByteWriter;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

class BlipList implements BlipLookup {
    private ArrayList shapes = new ArrayList();

    @Override
    public int add(BlipStoreEntry shape) {
        ListUtils.add(this.shapes, shape);
        return this.shapes.size();
    }

    @Override
    public BlipStoreEntry get(int n) {
        // An index past the end is clamped to the last entry, so with three entries get(5) reads
        // list index 2; an empty list returns null.
        return this.shapes.size() == 0 ? null : (BlipStoreEntry) this.shapes.get((n > this.shapes.size() ? this.shapes.size() : n) - 1);
    }

    void writeShapes(ByteWriter output, int startingPos) throws IOException {
        for (BlipStoreEntry shape : (ArrayList<BlipStoreEntry>) this.shapes) {
            shape.fileOffset = startingPos;
            shape.writeTo(output);
        }
    }
}

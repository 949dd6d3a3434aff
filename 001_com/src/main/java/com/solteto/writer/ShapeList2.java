package com.solteto.writer;

import app.chart.ByteWriter;
import app.chart.ListUtils2;
import java.io.IOException;
import java.util.ArrayList;

class ShapeList2 implements BlipLookup {
    private ArrayList shapes = new ArrayList();

    @Override
    public int addShape(BlipRecord shape) {
        ListUtils2.add(this.shapes, shape);
        return this.shapes.size();
    }

    @Override
    public BlipRecord getShape(int n) {
        return this.shapes.size() == 0 ? null : (BlipRecord) this.shapes.get((n > this.shapes.size() ? this.shapes.size() : n) - 1);
    }

    void writeShapes(ByteWriter output, int startingPos) throws IOException {
        for (BlipRecord shape : (ArrayList<BlipRecord>) this.shapes) {
            shape.fileOffset = startingPos;
            shape.writeTo(output);
        }
    }
}

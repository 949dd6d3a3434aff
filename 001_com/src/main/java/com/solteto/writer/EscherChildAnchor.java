/*
 * Holds a child anchor as an origin and a size, and converts it to and from four integers on disk:
 * left, top, right and bottom.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.IntPoint;
import app.chart.IntSize;

class EscherChildAnchor extends EscherRecord {
    private IntPoint origin = IntPoint.ZERO;
    private IntSize size = IntSize.ZERO;

    EscherChildAnchor() {
        super(0xF009, 1);
    }

    IntPoint getOrigin() {
        return origin;
    }

    @Override
    protected void write(ByteWriter writer) throws IOException {
        writer.writeInt(origin.getX());
        writer.writeInt(origin.getY());
        // Right and bottom are stored as edges, not extents, so an origin of (10, 20) with size 30
        // by 40 writes 10, 20, 40, 60.
        writer.writeInt(origin.getX() + size.getWidth());
        writer.writeInt(origin.getY() + size.getHeight());
    }

    @Override
    protected void read(BinaryReader reader) {
        int left = reader.readInt();
        int top = reader.readInt();
        int right = reader.readInt();
        int bottom = reader.readInt();
        origin = new IntPoint(left, top);
        // Size is recovered by subtraction, so the 10, 20, 40, 60 example reads back as origin
        // (10, 20) and size 30 by 40.
        size = new IntSize(right - left, bottom - top);
    }

    void setSize(IntSize value) {
        size = value;
    }

    void setOrigin(IntPoint value) {
        origin = value;
    }

    IntSize getSize() {
        return size;
    }
}

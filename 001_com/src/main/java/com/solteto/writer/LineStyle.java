/*
 * Reads, writes and converts a fixed-layout record made of five ints, a 16-bit flag word and a
 * trailing int. One constructor decodes the record from a BinaryReader and the other derives it
 * from a ShapeElement. write emits the same fields in the same order. applyTo copies the values
 * back onto a shape without overwriting properties the shape already has.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Units;
import java.io.IOException;

class LineStyle implements RecordWritable {
    static boolean traceEnabled = false;
    int renderMode;
    int left;
    int top;
    int right;
    int bottom;
    boolean flipped;
    int startMarker;
    int endMarker;
    int pageIndex;
    int layerIndex;
    boolean rotated;
    boolean enabled;
    int reserved;
    boolean curved;

    LineStyle(BinaryReader reader) {
        boolean flagSet = true;
        this.renderMode = reader.readInt();
        this.left = reader.readInt();
        this.top = reader.readInt();
        this.right = reader.readInt();
        this.bottom = reader.readInt();
        // Bit layout: bit 0 flipped, bits 1-2 startMarker, 3-4 endMarker, 5-8 pageIndex, 9-12
        // layerIndex, 13 rotated, 14 curved, 15 enabled; the mask keeps the word within 0 to
        // 65535. For example, 0x8025 gives flipped, startMarker 2, pageIndex 1 and enabled.
        int bits = 0xFFFF & reader.readShort();
        this.flipped = (bits & 1) != 0;
        this.startMarker = (bits & 6) >> 1;
        this.endMarker = (bits & 24) >> 3;
        this.pageIndex = (bits & 480) >> 5;
        this.layerIndex = (bits & 7680) >> 9;
        this.rotated = (bits & 8192) != 0;
        this.curved = (bits & 16384) != 0;
        this.enabled = (0x8000 & bits) == 0 ? false : flagSet;
        this.reserved = reader.readInt();
        if (traceEnabled) {
        }

    }

    /**
     * A shape with page index 0 has its bounds moved to the origin and gets fixed defaults.
     * Otherwise the markers come from font size and stroke width, capped at 2 so they fit their
     * two-bit fields.
     */
    LineStyle(ShapeElement shape) {
        this.renderMode = shape.getRenderModeValue();
        this.flipped = false;
        this.rotated = false;
        ShapeBounds bounds = ShapeBounds.fromShape(shape);
        if (shape.getPageIndex() != 0) {
            this.startMarker = shape.getFontSize();
            if (this.startMarker > 2) {
                this.startMarker = 2;
            }

            this.endMarker = shape.getStrokeWidth();
            if (this.endMarker > 2) {
                this.endMarker = 2;
            }

            this.pageIndex = shape.getPageIndex();
            this.layerIndex = shape.getLayerIndex();
            this.curved = shape.isCurved();
            this.enabled = shape.isEnabled();
        } else {
            bounds.left = 0.0;
            bounds.top = 0.0;
            this.startMarker = 2;
            this.endMarker = 2;
            this.pageIndex = 3;
            this.layerIndex = 0;
            this.curved = false;
            this.enabled = true;
        }

        // Bounds are stored as rounded twentieths, with right and bottom taken from left plus
        // width and top plus height.
        this.left = Units.twentiethsRounded(bounds.left);
        this.top = Units.twentiethsRounded(bounds.top);
        this.right = Units.twentiethsRounded(bounds.left + bounds.width);
        double top = bounds.top;
        this.bottom = Units.twentiethsRounded(bounds.height + top);
        this.reserved = 0;
    }

    private static void setIfAbsent(PropertySet props, int key, Object value) {
        if (!props.hasProperty(key)) {
            props.setValue(key, value);
        }

    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeInt(this.renderMode);
        writer.writeInt(this.left);
        writer.writeInt(this.top);
        writer.writeInt(this.right);
        writer.writeInt(this.bottom);
        int low = 0;
        low |= (this.flipped ? 1 : 0) << 0;
        low |= this.startMarker << 1;
        low |= this.endMarker << 3;
        low |= this.pageIndex << 5;
        low |= this.layerIndex << 9;
        low |= (this.rotated ? 1 : 0) << 13;
        low |= (this.curved ? 1 : 0) << 14;
        low |= (this.enabled ? 1 : 0) << 15;
        writer.writeShort(low);
        writer.writeInt(this.reserved);
    }

    void applyTo(ShapeElement shape, boolean horizontalText) {
        // Bounds are always applied, but each property is set only when missing, so values already
        // on the shape win.
        ShapeBounds.setBounds(shape, this.left, this.right, this.top, this.bottom);

        PropertySet props = shape.getPropertiesRef();
        setIfAbsent(props, 4097, this.pageIndex);
        setIfAbsent(props, 4098, this.layerIndex);
        setIfAbsent(props, 4099, this.enabled);
        setIfAbsent(props, 954, this.curved);
        // Marker properties are left alone for horizontal text.
        if (!horizontalText) {
            setIfAbsent(props, 912, this.startMarker);
            setIfAbsent(props, 914, this.endMarker);
        }

    }
}

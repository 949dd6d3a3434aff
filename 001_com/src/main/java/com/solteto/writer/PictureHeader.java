package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.FloatSize;
import java.io.IOException;

/**
 * The 68-byte PICF header in front of a picture's data: the total length (version), the header
 * length, the metafile mapping mode, the goal size in twips with its scale in thousandths and the
 * crop values.
 */
class PictureHeader {
    int version;
    int headerLength;
    int mfpMm;
    int bmType;
    private int xExt;
    private int yExt;
    private int dxaGoal;
    private int dyaGoal;
    private int mx = 1000;
    private int my = 1000;
    private short[] crop = new short[4];

    PictureHeader() {
        this.version = 68;
        this.headerLength = 68;
        this.mfpMm = 100;
    }

    /**
     * A header for a shape written as a drawing object: the goal size is the shape's size.
     */
    PictureHeader(ShapeElement shape) {
        this();
        this.dxaGoal = (int) Math.round(shape.getWidth() * 20.0);
        this.dyaGoal = (int) Math.round(shape.getHeight() * 20.0);
    }

    PictureHeader(BinaryReader reader) {
        this.version = reader.readInt();
        this.headerLength = reader.readUnsignedShort();
        this.mfpMm = reader.readShort();
        this.xExt = reader.readShort();
        this.yExt = reader.readShort();
        reader.skip(10);
        this.bmType = reader.readShort();
        reader.skip(4);
        this.dxaGoal = reader.readShort();
        this.dyaGoal = reader.readShort();
        this.mx = reader.readUnsignedShort();
        this.my = reader.readUnsignedShort();
        for (int i = 0; i < 4; i++) {
            this.crop[i] = reader.readShort();
        }
        reader.skip(24);
    }

    void write(ByteWriter writer) throws IOException {
        writer.writeInt(this.version);
        writer.writeShort(this.headerLength);
        writer.writeShort(this.mfpMm);
        writer.writeShort(this.xExt);
        writer.writeShort(this.yExt);
        writer.writeBytes(new byte[10]);
        writer.writeShort(this.bmType);
        writer.writeBytes(new byte[4]);
        writer.writeShort(this.dxaGoal);
        writer.writeShort(this.dyaGoal);
        writer.writeShort(this.mx);
        writer.writeShort(this.my);
        for (int i = 0; i < 4; i++) {
            writer.writeShort(this.crop[i]);
        }
        writer.writeBytes(new byte[24]);
    }

    boolean hasExtent() {
        return this.dxaGoal > 0 && this.dyaGoal > 0;
    }

    /**
     * Gives the shape the scaled goal size, in points.
     */
    void applyTo(Shape shape) {
        shape.setWidth(this.dxaGoal * (this.mx / 1000.0) / 20.0);
        shape.setHeight(this.dyaGoal * (this.my / 1000.0) / 20.0);
    }

    /**
     * The bounding size of a shape turned by rotation degrees: width and height swap when the
     * shape stands closer to upright than to level (45 to 135 and 225 to 315 degrees).
     */
    static FloatSize rotatedSize(FloatSize size, double rotation) {
        double angle = rotation % 360.0;
        if (angle < 0.0) {
            angle += 360.0;
        }
        if ((angle >= 45.0 && angle < 135.0) || (angle >= 225.0 && angle < 315.0)) {
            return new FloatSize(size.getHeight(), size.getWidth());
        }
        return size;
    }
}

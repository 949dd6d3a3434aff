/*
 * Shape record holding a shape id and a flags word, with the shape type kept in the header
 * instance. The body is the id followed by the flags. Setters and getters each address one bit of
 * flags: group 0x1, child 0x2, patriarch 0x4, deleted 0x8, OLE 0x10, horizontal flip 0x40,
 * vertical flip 0x80, connector 0x100, anchor 0x200, background 0x400 and shape type present
 * 0x800. The two flip bits are also read and written together as a flip type from 0 to 3.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteOrderUtils;
import app.chart.ByteWriter;
import app.chart.StringBuilderUtil;

class EscherSpRecord extends EscherRecord {
    private int shapeId;
    private int flags;

    EscherSpRecord() {
        super(0xF00A, 2);
    }

    int getShapeId() {
        return shapeId;
    }

    void setShapeId(int value) {
        shapeId = value;
    }

    @Override
    protected void write(ByteWriter writer) throws IOException {
        writer.writeInt(shapeId);
        writer.writeInt(flags);
    }

    @Override
    protected void read(BinaryReader reader) {
        shapeId = reader.readInt();
        flags = reader.readInt();
    }

    void setGroup(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 1, value);
    }

    /**
     * The type goes to the header instance, not the body, so it reaches the output when writeTo
     * writes the header.
     */
    void setShapeType(int value) {
        getHeader().setInstance(value);
    }

    void setChild(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 2, value);
    }

    boolean isGroup() {
        return (flags & 1) != 0;
    }

    /**
     * Flip type packs both flip bits: 0 none, 1 horizontal, 2 vertical, 3 both; any other value
     * throws and leaves flags unchanged.
     */
    void setFlipType(int value) {
        switch (value) {
            case 0:
                setFlipHorizontal(false);
                setFlipVertical(false);
                break;
            case 1:
                setFlipHorizontal(true);
                setFlipVertical(false);
                break;
            case 2:
                setFlipHorizontal(false);
                setFlipVertical(true);
                break;
            case 3:
                setFlipHorizontal(true);
                setFlipVertical(true);
                break;
            default:
                throw new IllegalStateException("Unknown flip type.");
        }
    }

    void setPatriarch(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 4, value);
    }

    boolean isChild() {
        return (flags & 2) != 0;
    }

    void setOleShape(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x10, value);
    }

    boolean isPatriarch() {
        return (flags & 4) != 0;
    }

    void setFlipHorizontal(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x40, value);
    }

    boolean isDeleted() {
        return (flags & 8) != 0;
    }

    void setFlipVertical(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 128, value);
    }

    boolean isOleShape() {
        return (flags & 0x10) != 0;
    }

    void setConnector(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x100, value);
    }

    boolean isFlipHorizontal() {
        return (flags & 0x40) != 0;
    }

    void setBackground(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x400, value);
    }

    boolean isFlipVertical() {
        return (flags & 0x80) != 0;
    }

    void setHaveAnchor(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x200, value);
    }

    boolean isBackground() {
        return (flags & 0x400) != 0;
    }

    int getHeaderInstance() {
        return getHeader().getInstance();
    }

    void setHaveSpt(boolean value) {
        flags = ByteOrderUtils.selectBits(flags, 0x800, value);
    }

    /**
     * Inverse of setFlipType: bits 0x40 and 0x80 together give 3, 0x40 alone 1, 0x80 alone 2.
     */
    int getFlipType() {
        return isFlipHorizontal() && isFlipVertical() ? 3
                : isFlipHorizontal() ? 1
                : isFlipVertical() ? 2
                : 0;
    }

    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();
        StringBuilderUtil.appendFormat(value, "{0}\n", super.toString());
        // Flags appear twice, once with the X format and once plain.
        StringBuilderUtil.appendFormat(value, "ShapeId:{0:X}, ShapeRecordFlags:{1:X} ({2})\n",
                shapeId, flags, flags);
        return value.toString();
    }
}

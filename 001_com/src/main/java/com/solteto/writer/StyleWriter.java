/*
 * Converts a cell's flag bits and four border records between a binary stream and CellProperties
 * keys. transferFlags reads a 16-bit flags word, a 16-bit width amount and four borders in that
 * order, and writeFlags writes the same layout back. writeSimpleRecord and writeRecord emit a
 * fixed-shape record holding one Integer value.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class StyleWriter {
    /**
     * Bit 0 wins over bit 1 for key 3040 and bit 6 over bit 5 for 3030, and a field of zero leaves
     * its key unset. Example: flags 518 has bits 1, 2 and 9 set, so 3040 gets 2, 3050 gets 1 and
     * 3020 gets type 1 with the amount.
     */
    static void transferFlags(BinaryReader reader, CellProperties properties) throws IOException {
        short flags = reader.readShort();

        int value;
        boolean second = (flags & 2) != 0;
        boolean first = (flags & 1) != 0;
        if (first) {
            value = 1;
        } else if (second) {
            value = 2;
        } else {
            value = 0;
        }

        if (value != 0) {
            properties.setValue(3040, Integer.valueOf(value));
        }

        value = (flags & 28) >> 2;
        if (value != 0) {
            properties.setValue(3050, Integer.valueOf(value));
        }

        second = (flags & 32) != 0;
        first = (flags & 64) != 0;
        if (first) {
            value = 1;
        } else if (second) {
            value = 2;
        } else {
            value = 0;
        }

        if (value != 0) {
            properties.setValue(3030, Integer.valueOf(value));
        }

        value = (flags & 384) >> 7;
        if (value != 0) {
            properties.setValue(3060, Integer.valueOf(value));
        }

        value = (flags & 3584) >> 9;

        // The amount is read even when the type is 0, so the border records after it stay in step.
        short amount = reader.readShort();
        if (value != 0) {
            properties.setValue(3020, WidthValue.of(value, amount));
        }

        if ((flags & 4096) != 0) {
            properties.setValue(3190, Boolean.valueOf(true));
        }

        if ((flags & 8192) != 0) {
            properties.setValue(3180, Boolean.valueOf(false));
        }

        copyNested(reader, properties, 3110);
        copyNested(reader, properties, 3120);
        copyNested(reader, properties, 3130);
        copyNested(reader, properties, 3140);
    }

    /**
     * A null read stores a fresh BorderAttributes, a border of type 0 stores nothing, and any
     * other border is stored as read.
     */
    private static void copyNested(BinaryReader reader, CellProperties properties, int key) throws IOException {
        BorderAttributes border = BorderCodec.readBorder(reader, null);
        if (border == null) {
            properties.setValue(key, new BorderAttributes());
        } else if (border.getType() != 0) {
            properties.setValue(key, border);
        }

    }

    /**
     * An absent or default border writes 0, and type 0 writes 4294967295 in place of a full border
     * record.
     */
    private static void writeNested(CellProperties properties, int key, ByteWriter writer) throws IOException {
        BorderAttributes border = (BorderAttributes)properties.getValue(key);
        if (border != null && !border.isDefault()) {
            if (border.getType() == 0) {
                writer.writeInt(4294967295L);
            } else {
                BorderCodec.writeBorder(border, writer, false);
            }
        } else {
            writer.writeInt(0L);
        }

    }

    static void writeFlags(CellProperties properties, ByteWriter writer) throws IOException {
        short flags = 0;
        flags = (short)(flags | (properties.getSpan() == 1 ? 1 : 0));
        flags = (short)(flags | (properties.getSpan() == 2 ? 2 : 0));
        flags = (short)(flags | properties.getHeight() << 2);
        // Merge 1 sets both 32 and 64 and any other nonzero merge sets only 32, matching the read
        // side, where 64 gives 1 and 32 alone gives 2.
        flags = (short)(flags | (properties.getVerticalMerge() != 0 ? 32 : 0));
        flags = (short)(flags | (properties.getVerticalMerge() == 1 ? 64 : 0));
        flags = (short)(flags | properties.getPadding() << 7);
        flags = (short)(flags | properties.getDescriptor().getType() << 9);
        flags = (short)(flags | (properties.isLocked() ? 4096 : 0));
        flags = (short)(flags | (!properties.isVisible() ? 8192 : 0));
        writer.writeShort(flags);
        writer.writeShort((short)properties.getDescriptor().getRawValue());
        writeNested(properties, 3110, writer);
        writeNested(properties, 3120, writer);
        writeNested(properties, 3130, writer);
        writeNested(properties, 3140, writer);
    }

    /**
     * Writes nothing for a null value; otherwise the value must be an Integer and only its low 16
     * bits are written.
     */
    static void writeSimpleRecord(SprmWriter writer, int opcode, int first, int second, int third, Object value) throws IOException {
        if (value != null) {
            writer.writeSprmId(opcode);
            writer.writeByte((byte)6);
            writer.writeByte((byte)first);
            writer.writeByte((byte)second);
            writer.writeByte((byte)third);
            writer.writeByte((byte)3);
            writer.writeShort((short)((Integer)value).intValue());
        }

    }

    /**
     * Fixes the first two bytes at 0 and 1.
     */
    static void writeRecord(SprmWriter writer, int opcode, int third, Object value) throws IOException {
        writeSimpleRecord(writer, opcode, 0, 1, third, value);
    }
}

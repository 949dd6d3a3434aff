/*
 * Reads and writes a style's line colour, fill colour and flags in two encodings: a packed 16-bit
 * form, and a long form of two colour values plus a flags short. In the packed form colours go
 * through NameCodec as 5-bit indices, and in the long form as full values. In both forms a flags
 * value of 0xFFFF marks a style whose colours become transparent on read. writePackedRefMode
 * chooses between the two encodings.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ArgbColor;

class CellCodec
{
    /**
     * Byte length of one cell: the long form's two ints and a short (4 + 4 + 2), or the single
     * packed short.
     */
    static int cellSize(boolean extended)
    {
        return extended? 10 : 2;
    }

    static Style readPackedRef(BinaryReader file, Style intoFormat)
        throws IOException
    {
        int format;

        if (intoFormat == null)
            intoFormat = new Style();

        format = file.readShort() & 0xFFFF;
        // 0xFFFF is taken as a whole-value marker, so no colour indices are decoded from it.
        if (format == 0xFFFF)
        {
            intoFormat.setFlagsValue(0xFFFF);
            intoFormat.setFillColor(ArgbColor.TRANSPARENT);
            intoFormat.setLineColor(ArgbColor.TRANSPARENT);
            return intoFormat;
        }
        intoFormat.setLineColor(NameCodec.fromIndex(format & 0x1F));
        intoFormat.setFillColor(NameCodec.fromIndex((format & 0x3E0) >> 5));
        intoFormat.setFlagsValue((format & 0xFC00) >> 10);
        return intoFormat;
    }

    static void writePackedRef(Style target, ByteWriter toFile)
            throws IOException
    {
        // Flags of 0xFFFF are written as the bare marker, and readPackedRef then restores them
        // with transparent colours.
        int format = 0xFFFF;

        if (target.getFlags() != 0xFFFF)
        {
            format = 0;
            format |= NameCodec.toIndex(target.getLineColor());
            format |= NameCodec.toIndex(target.getFillColor()) << 5;
            format |= target.getFlags() << 10;
        }

        toFile.writeShort(format);
    }

    static void writePackedRefMode(Style target, ByteWriter toFile,
            boolean legacy) throws IOException
    {
        if (legacy)
            writeRef(target, toFile);
        else
            writePackedRef(target, toFile);
    }

    static Style readRef(BinaryReader file, Style target) throws IOException
    {
        if (target == null)
            target = new Style();

        target.setLineColor(NameCodec.fromValue(file.readInt()));
        target.setFillColor(NameCodec.fromValue(file.readInt()));
        target.setFlagsValue(EscapeUtil.normalizeFlags(file.readShort() & 0xFFFF));

        // The check runs after normalizeFlags, so the colours just read are replaced whenever the
        // normalized flags equal 0xFFFF.
        if (target.getFlags() == 0xFFFF)
        {
            target.setFillColor(ArgbColor.TRANSPARENT);
            target.setLineColor(ArgbColor.TRANSPARENT);
        }

        return target;
    }

    static void writeRef(Style source, ByteWriter target) throws IOException
    {
        if (source.getFlags() == 0xFFFF)
        {
            // The marker writes all-ones colour values whatever colours the style holds.
            target.writeInt(4294967295L);
            target.writeInt(4294967295L);
            target.writeShort(0xFFFF);
        }
        else
        {
            target.writeInt(NameCodec.toValue(source.getLineColor()));
            target.writeInt(NameCodec.toValue(source.getFillColor()));
            target.writeShort(source.getFlags());
        }
    }
}

/*
 * Stores a table of fixed-size entries as packed bytes behind a six-byte header: two counts and an
 * entry size. Each typed constructor chains to the private constructor, which sizes the byte array
 * and passes the total length to the superclass. It then serializes its elements in a fixed field
 * order. The matching getter reads that same order back, so a type's constructor and getter must
 * change together. read fills the counts and bytes from a stream and write emits them in the same
 * order. Coordinates use bit 31 as a relative flag through toRawIndex and fromRawIndex.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import java.io.IOException;

class ArrayRecord extends VersionedRecord
{
    /**
     * Number of entries. The private constructor sets it equal to columns, read takes both from
     * the stream, and each getter sizes its result array from it.
     */
    private int rowCount;
    private int columns;
    /**
     * Bytes per entry. The getters assume it matches the element type they decode, and getPoints
     * also chooses its layout from it.
     */
    private int entrySize;

    /**
     * Packed entries only, rowCount times entrySize bytes, with no header.
     */
    private byte[] data;

    /**
     * Passes both values straight to the superclass and leaves the table fields at their defaults
     * until read fills them.
     */
    ArrayRecord(int type, int data)
    {
        super(type, data);
    }

    /**
     * Packs each int as a four-byte entry, so three ints give a length of 2+2+2+3*4 = 18.
     */
    ArrayRecord(int length, int[] ints) throws IOException
    {
        this(length, ints.length, 4);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < ints.length; ++i)
            {
                iw.writeInt(ints[i]);
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each entry is 16 bytes: top, left, right, bottom, each as a raw index, so a relative
     * coordinate in 0..127 carries bit 31.
     */
    ArrayRecord(int length, Margins[] margins) throws IOException
    {
        this(length, margins.length, 16);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < margins.length; ++i)
            {
                Margins rr = margins[i];

                iw.writeInt(ArrayRecord.toRawIndex(rr.top));
                iw.writeInt(ArrayRecord.toRawIndex(rr.left));
                iw.writeInt(ArrayRecord.toRawIndex(rr.right));
                iw.writeInt(ArrayRecord.toRawIndex(rr.bottom));
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each entry is x then y as raw indexes, eight bytes in all; getPoints reads this layout when
     * entrySize is 8.
     */
    ArrayRecord(int length, Position[] points) throws IOException
    {
        this(length, points.length, 8);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < points.length; ++i)
            {
                iw.writeInt(ArrayRecord.toRawIndex(points[i].getX()));
                iw.writeInt(ArrayRecord.toRawIndex(points[i].getY()));
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each command is packed into a two-byte rule code by RuleUtils.encodeRule, which getTypes
     * reverses with decodeRule.
     */
    ArrayRecord(int length, PathCommand[] formats) throws IOException
    {
        this(length, formats.length, 2);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < formats.length; ++i)
            {
                iw.writeShort(RuleUtils.encodeRule(formats[i]));
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each entry is nine ints, 36 bytes: the packed flag word, the start and end cells, then six
     * edge and size values. Those six are written as plain values without toRawIndex because
     * getShapes takes their relative flags from bits of the flag word.
     */
    ArrayRecord(int length, StyleFlags[] shapes) throws IOException
    {
        this(length, shapes.length, 36);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < shapes.length; ++i)
            {
                iw.writeInt(shapes[i].packFlags());
                iw.writeInt(shapes[i].startCell.intValue());
                iw.writeInt(shapes[i].endCell.intValue());
                iw.writeInt(shapes[i].left.getValue());
                iw.writeInt(shapes[i].top.getValue());
                iw.writeInt(shapes[i].right.getValue());
                iw.writeInt(shapes[i].bottom.getValue());
                iw.writeInt(shapes[i].width.getValue());
                iw.writeInt(shapes[i].height.getValue());
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each stop takes eight bytes: the node converted by NameCodec.toValue, then its index.
     */
    ArrayRecord(int length, GradientStop[] positions) throws IOException
    {
        this(length, positions.length, 8);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < positions.length; ++i)
            {
                iw.writeInt(NameCodec.toValue(positions[i].node));
                iw.writeInt(positions[i].index);
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Each entry takes eight bytes: two single bytes then three shorts (1+1+2+2+2). The casts keep
     * only the low 8 or 16 bits of each field.
     */
    ArrayRecord(int version, Attributes[] rectangles) throws IOException
    {
        this(version, rectangles.length, 8);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < rectangles.length; ++i)
            {
                iw.writeByte((byte) rectangles[i].left);
                iw.writeByte((byte) rectangles[i].flags);
                iw.writeShort((short) rectangles[i].top);
                iw.writeShort((short) rectangles[i].right);
                iw.writeShort((short) rectangles[i].bottom);
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Three ints per entry, 12 bytes, which getLookups reads back unchanged.
     */
    ArrayRecord(int version, Triple[] rectangles) throws IOException
    {
        this(version, rectangles.length, 12);

        ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

        try
        {
            ByteWriter iw = new ByteWriter(bs);
            for (int i = 0; i < rectangles.length; ++i)
            {
                iw.writeInt(rectangles[i].first);
                iw.writeInt(rectangles[i].second);
                iw.writeInt(rectangles[i].third);
            }
        }
        finally
        {
            if (bs != null)
            {
                bs.dispose();
            }
        }
    }

    /**
     * Every typed constructor comes through here: the superclass gets the header-plus-data length,
     * and data is sized dataCount*dataSize, e.g. 2 points give 16 bytes.
     */
    private ArrayRecord(int version, int dataCount, int dataSize)
    {
        super(version, ArrayRecord.computeEntrySize(dataCount, dataSize));

        this.rowCount = this.columns = dataCount;
        this.entrySize = dataSize;

        this.data = new byte[(this.entrySize * (this.rowCount))];
    }

    /**
     * Six header bytes, for the two counts and the entry size written as shorts by write, plus the
     * packed entries.
     */
    private static int computeEntrySize(int elements, int elementSize)
    {
        return 2 + 2 + 2 + (elements) * (elementSize);
    }

    /**
     * Sets bit 31 only for a relative coordinate whose value is 0..127. Relative 5 becomes
     * 0x80000005, while relative 200 or a negative value is written unchanged and without the
     * flag.
     */
    static int toRawIndex(Coordinate index)
    {
        int value = index.getValue();

        if (index.isRelative() && ArrayRecord.isValidIndex(value))
        {
            value |= 0x80000000;
        }

        return value;
    }

    /**
     * Reads a plain int and attaches the caller's relative flag; unlike fromRawIndex it does not
     * look at bit 31.
     */
    private static Coordinate readIndex(BinaryReader reader, boolean modifier)
    {
        int value = reader.readInt();

        return new Coordinate(value, modifier);
    }

    /**
     * Inverse of toRawIndex: 0x80000005 gives relative 5. When bit 31 is set but the low 31 bits
     * exceed 127, as in 0x80000200, the whole int is kept as a non-relative, negative value.
     */
    static Coordinate fromRawIndex(int index)
    {
        if ((index & 0x80000000) != 0)
        {
            int masked = index & 0x7FFFFFFF;

            if (ArrayRecord.isValidIndex(masked)) return new Coordinate(masked, true);
        }

        return new Coordinate(index, false);
    }

    private static boolean isValidIndex(int index)
    {
        return index >= 0 && index <= 127;
    }

    /**
     * Writes the header in the order read expects, rowCount, columns, then entrySize, each cut to
     * 16 bits, followed by the packed entries.
     */
    @Override
    void write(ByteWriter iw) throws IOException
    {
        iw.writeShort((short) (this.rowCount));
        iw.writeShort((short) (this.columns));
        iw.writeShort((short) this.entrySize);
        iw.writeBytes(this.data);
    }

    @Override
    void read(BinaryReader ir)
    {
        // Version 0 reads no bytes and leaves the table fields as they are. For a record made with
        // the two-int constructor they stay zero and null, so every getter returns null.
        if (this.getVersion() == 0x0000)
        {
            //Blank.
        }
        else
        {
            this.rowCount = (ir.readUnsignedShort() & 0xFFFF);
            this.columns = (ir.readUnsignedShort() & 0xFFFF);
            this.entrySize = (ir.readUnsignedShort() & 0xFFFF);

            // A stored size of 0xFFF0 is treated as four-byte entries, so a rowCount of 3 then
            // consumes 12 data bytes; getPoints reads that size as pairs of shorts.
            if (this.entrySize == 0xFFF0)
            {
                this.entrySize = 4;
            }

            // Reads exactly rowCount*entrySize bytes after the header.
            this.data = ir.readBytes(this.rowCount * this.entrySize);
        }
    }

    /**
     * Returns null, not an empty array, when rowCount is 0. Otherwise it reads eight-byte
     * node/index pairs in the order the GradientStop constructor wrote them.
     */
    GradientStop[] getFormats()
    {
        GradientStop[] conns = null;

        if ((this.rowCount) == 0)
        {
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

            try
            {
                BinaryReader ir = new BinaryReader(bs);
                conns = new GradientStop[this.rowCount];
                for (int i = 0; i < conns.length; ++i)
                {
                    GradientStop conn = new GradientStop();
                    conn.node = NameCodec.fromValue(ir.readInt());
                    conn.index = ir.readInt();

                    conns[i] = conn;
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return conns;
    }

    /**
     * Reads three ints per entry for rowCount entries and returns null when rowCount is 0.
     */
    Triple[] getLookups()
    {
        Triple[] entries = null;

        if ((this.rowCount) == 0)
        {
            //Do nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

            try
            {
                BinaryReader ir = new BinaryReader(bs);
                entries = new Triple[this.rowCount];
                for (int i = 0; i < entries.length; ++i)
                {
                    Triple entry = new Triple();
                    entry.first = ir.readInt();
                    entry.second = ir.readInt();
                    entry.third = ir.readInt();

                    entries[i] = entry;
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return entries;
    }

    /**
     * Decodes by entrySize: 8 means two raw-index ints per point, and 4 means two signed shorts
     * with no relative flag. Any other size throws IllegalStateException.
     */
    Position[] getPoints()
    {
        Position[] points = null;

        if ((this.rowCount) == 0)
        {
            //Do Nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

            try
            {
                BinaryReader ir = new BinaryReader(bs);
                points = new Position[this.rowCount];
                switch (this.entrySize)
                {
                    case 8:
                        for (int i = 0; i < points.length; ++i)
                        {
                            int rawX = ir.readInt();
                            int rawY = ir.readInt();

                            points[i] = new Position(ArrayRecord.fromRawIndex(rawX), ArrayRecord.fromRawIndex(rawY));
                        }

                        break;
                    case 4:
                        for (int i = 0; i < points.length; ++i)
                        {
                            short x = ir.readShort();
                            short y = ir.readShort();

                            points[i] = new Position(x, y);
                        }

                        break;
                    default:
                        throw new IllegalStateException("Unknown format for shape path.");
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return points;
    }

    /**
     * Reverses the StyleFlags constructor. The first int supplies both the boolean attributes and
     * the relative flags of the six geometry values, so the read order must stay flags, start,
     * end, left, top, right, bottom, width, height.
     */
    StyleFlags[] getShapes()
    {
        StyleFlags[] shapes = null;

        if ((this.rowCount) == 0)
        {
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);
            try
            {
                BinaryReader ir = new BinaryReader(bs);
                shapes = new StyleFlags[this.rowCount];
                for (int i = 0; i < shapes.length; ++i)
                {
                    StyleFlags shape = new StyleFlags();

                    int flags = ir.readInt();
                    shape.underline = (flags & 0x2000) != 0;
                    shape.strikethrough = (flags & 0x20) != 0;
                    shape.italic = (flags & 0x10) != 0;
                    shape.bold = (flags & 0x08) != 0;
                    shape.smallCaps = (flags & 0x04) != 0;
                    shape.wrapped = (flags & 0x02) != 0;
                    shape.rightToLeft = (flags & 0x01) != 0;

                    // Start and end cells keep only the int value; the relative flag given to
                    // readIndex is dropped by getValue.
                    shape.startCell = new GeometryOperand(ArrayRecord.readIndex(ir, true).getValue());
                    shape.endCell = new GeometryOperand(ArrayRecord.readIndex(ir, true).getValue());
                    // For example, flags 0x0880 mark left and right as relative and the other four
                    // geometry values as absolute.
                    shape.left = ArrayRecord.readIndex(ir, (flags & 0x0800) != 0);
                    shape.top = ArrayRecord.readIndex(ir, (flags & 0x1000) != 0);
                    shape.right = ArrayRecord.readIndex(ir, (flags & 0x0080) != 0);
                    shape.bottom = ArrayRecord.readIndex(ir, (flags & 0x0100) != 0);
                    shape.width = ArrayRecord.readIndex(ir, (flags & 0x0200) != 0);
                    shape.height = ArrayRecord.readIndex(ir, (flags & 0x0400) != 0);

                    shapes[i] = shape;
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return shapes;
    }


    /**
     * Returns null when entrySize, not rowCount, is 0. Each 16-byte entry is decoded as top, left,
     * right, bottom through fromRawIndex, matching the Margins constructor.
     */
    Margins[] getGlyphRanges()
    {
        Margins[] rectangles = null;
        if ((this.entrySize) == 0)
        {
            //Do Nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);
            try
            {
                rectangles = new Margins[this.rowCount];
                for (int i = 0; i < (this.rowCount); ++i)
                {
                    BinaryReader ir = new BinaryReader(bs);
                    Margins rect = new Margins();
                    rect.top = ArrayRecord.fromRawIndex(ir.readInt());
                    rect.left = ArrayRecord.fromRawIndex(ir.readInt());
                    rect.right = ArrayRecord.fromRawIndex(ir.readInt());
                    rect.bottom = ArrayRecord.fromRawIndex(ir.readInt());
                    rectangles[i] = rect;
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return rectangles;
    }

    /**
     * The byte fields are masked to 0..255 while the three shorts stay signed, so a stored 0xFFFF
     * in top reads back as -1.
     */
    Attributes[] getHeaders()
    {
        Attributes[] stems = null;

        if ((this.rowCount) == 0)
        {
            // Do Nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);

            try
            {
                BinaryReader ir = new BinaryReader(bs);
                stems = new Attributes[this.rowCount];
                for (int i = 0; i < stems.length; ++i)
                {
                    Attributes stem = new Attributes();
                    stem.left = ir.readByte() & 0xFF;
                    stem.flags = ir.readByte() & 0xFF;
                    stem.top = ir.readShort();
                    stem.right = ir.readShort();
                    stem.bottom = ir.readShort();

                    stems[i] = stem;
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return stems;
    }

    /**
     * Each two-byte code is read unsigned (0..65535) and turned back into a command by
     * RuleUtils.decodeRule; null when rowCount is 0.
     */
    PathCommand[] getTypes()
    {
        PathCommand[] formats = null;
        if ((this.rowCount) == 0)
        {
            // Do Nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);
            try
            {
                BinaryReader ir = new BinaryReader(bs);
                formats = new PathCommand[this.rowCount];
                for (int i = 0; i < formats.length; ++i)
                {
                    formats[i] = RuleUtils.decodeRule((ir.readUnsignedShort() & 0xFFFF));
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return formats;
    }

    /**
     * Reads one int per entry; a rowCount of 0 yields null.
     */
    int[] getOffsets()
    {
        int[] ints = null;

        if ((this.rowCount) == 0)
        {
            // Do nothing.
        }
        else
        {
            ByteArrayBuffer bs = new ByteArrayBuffer(this.data);
            try
            {
                BinaryReader ir = new BinaryReader(bs);
                ints = new int[this.rowCount];
                for (int i = 0; i < ints.length; ++i)
                {
                    ints[i] = ir.readInt();
                }
            }
            finally
            {
                if (bs != null)
                {
                    bs.dispose();
                }
            }
        }

        return ints;
    }
}

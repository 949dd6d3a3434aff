/*
 * Walks a binary structure of a header, tables and records using one shared reader, without
 * keeping the values it reads. Along the way it records the stream position of one int field in
 * each fixed-size record whose flag bit 0 is set. subset and subsetBytes first run this walk
 * through skipHeader. They then take the bytes covered and rewrite each recorded int so that it
 * points relative to a new base. The reader field is shared by every helper and is set by
 * whichever entry method is running.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.IntList;
import app.chart.TextEncoding;
import java.io.IOException;

class FontSubsetter {
    private BinaryReader reader;
    /**
     * Absolute stream positions of the int fields to rebase. collectComposite fills this list and
     * relocateOffsets consumes it.
     */
    private IntList usedGlyphs = new IntList();

    /**
     * The layout read here is a byte, a short, a byte, three shorts, a table count and a 4-byte
     * skip length. After the skipped bytes come that many tables.
     */
    private void skipHeader() {
        int first = reader.readByte() & 0xff;
        reader.readShort();
        int second = reader.readByte() & 0xff;

        reader.readShort();
        reader.readShort();
        reader.readShort();
        short count = reader.readShort();
        int offset = reader.readInt();
        skipBytes(offset);
        for (int i = 0; i < count; i++)
            processTable();
    }

    private void skipBytes(int count) {
        // A negative length, or a read returning fewer bytes than asked, throws. Bytes are read in
        // chunks of at most 4096, so 10000 is read as 4096, 4096 and 1808.
        if (count < 0)
            throw new IllegalStateException("Invalid font data.");
        while (count > 0) {
            int chunk = Math.min(count, 4096);
            if (reader.readBytes(chunk).length < chunk)
                throw new IllegalStateException("Invalid font data.");
            count -= chunk;
        }
    }

    // rebases each recorded absolute offset from oldBase to newBase
    private void relocateOffsets(byte[] data, int oldBase, int newBase)
            throws IOException {
        if (usedGlyphs.size() == 0)
            return;
        ByteArrayBuffer buffer = new ByteArrayBuffer(data);
        BinaryReader bufferReader = new BinaryReader(buffer);
        ByteWriter bufferWriter = new ByteWriter(buffer);

        for (int k = 0; k < usedGlyphs.size(); k++) {
            int position = usedGlyphs.get(k) - oldBase;
            bufferReader.getBuffer().setPosition(position);
            int off = bufferReader.readInt() - oldBase + newBase;
            bufferReader.getBuffer().setPosition(position);
            bufferWriter.writeInt(off);
        }
    }

    private void processTable() {
        int type = reader.readInt();
        reader.readShort();
        short count = reader.readShort();
        // Type 0 holds one glyph table. Any other type holds count fixed-size records; the short
        // before the count is skipped.
        if (type == 0)
            processGlyphTable();
        else
            for (int i = 0; i < count; i++)
                collectComposite();
    }

    private void collectComposite() {
        int first = reader.readByte() & 0xff;

        int second = reader.readByte() & 0xff;

        reader.readInt();
        reader.readInt();

        // The position is captured before the third int is read, so it points at that int. The int
        // is later rebased only if flag bit 0 is set.
        int offset = (int) reader.getBuffer().position();
        reader.readInt();

        int flags = (reader.readUnsignedShort() & 0xffff);
        int unused = (reader.readUnsignedShort() & 0xffff);
        boolean continuation = (flags & 0x1) != 0;

        if (continuation)
            usedGlyphs.add(offset);
    }

    private void processGlyphTable() {
        TextCodec.readPrefixedString(reader, true, false);
        int size = reader.readInt();
        // The size counts its own 4 bytes, hence the skip of size - 4. A size below 4 throws in
        // skipBytes.
        skipBytes(size - 4);
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
            processGlyph();
    }

    private void processGlyph() {
        TableHeader header = new TableHeader(reader);
        // Headers of width 1 or 4177 carry no extra int; every other width has one.
        if (header.width != 1 && header.width != 4177) {
            reader.readInt();
        }
        // Kind 22 ends right after the header, with no flag byte.
        if (header.kind == 22)
            return;
        skipFlags();
        // Kinds not listed here have nothing after the flag byte. Kinds 2, 3, 4, 6, 9 and 20 have
        // more data only when the width is 1.
        switch (header.kind) {
        case 10:
        case 12:
        case 13:
        case 14:
            skipContours();
            break;

        case 1:
        case 16:
            skipSimpleGlyph();
            break;

        case 2:
        case 3:
        case 4:
        case 6:
        case 9:
        case 20:
            if (header.width == 1)
                skipPostNames();
            break;
        default:
            break;
        }
    }

    private void skipFlags() {
        // Bit 1 is followed by one string, bit 2 by two strings and bit 4 by a block of composite
        // arguments. The blocks appear in that order.
        int flags = reader.readByte() & 0xff;

        if ((flags & 1) != 0)
            readString();
        if ((flags & 2) != 0) {
            readString();
            readString();
        }
        if ((flags & 4) != 0)
            skipCompositeArgs();
    }

    private void skipCompositeArgs() {
        readString();
        reader.readInt();
        readString();
        readString();
        readString();

        int first = reader.readByte() & 0xff;

        int second = reader.readByte() & 0xff;

    }

    private void skipSimpleGlyph() {
        int flags = reader.readByte() & 0xff;
        // Flag bit 8 adds two sized sub-tables, bit 16 a short, and bit 4 a string, in that order.
        if ((flags & 8) != 0) {
            skipSubTable();
            skipSubTable();
        }
        if ((flags & 16) != 0) {
            int value = reader.readUnsignedShort() & 0xffff;

        }
        if ((flags & 4) != 0)
            readString();
    }

    private void skipSubTable() {
        int size = reader.readInt();
        // Skips size - 10 bytes after the size int, so a size below 10 throws in skipBytes.
        skipBytes(size - 10);
    }

    private void skipContours() {
        if (reader.readInt() == 1)
            readString();
    }

    private void skipPostNames() {
        short count = reader.readShort();
        for (int i = 0; i < count; i++)
            readString();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        readString();
    }

    private String readString() {
        // The prefix is a character count, so a length of 5 reads 10 bytes, which are decoded with
        // the Unicode encoding.
        int length = reader.readByte() & 0xff;
        byte[] bytes = reader.readBytes(length * 2);
        return TextEncoding.getUnicodeEncoding().getString(bytes);
    }

    byte[] subset(BinaryReader input) throws IOException {
        reader = input;
        // Parses from the reader's current position. It then rewinds and reads exactly the span
        // parsed, and rebases the recorded positions to 0 so they are relative to the returned
        // array.
        int start = (int) reader.getBuffer().position();
        skipHeader();

        int length = ((int) reader.getBuffer().position()) - start;
        reader.getBuffer().setPosition(start);

        byte[] data = reader.readBytes(length);
        relocateOffsets(data, start, 0);
        return data;
    }

    byte[] subsetBytes(byte[] data, int newBase) throws IOException {

        // Null or empty input gives null instead of an array.
        if (data == null || data.length == 0) {
            return null;
        }
        reader = new BinaryReader(new ByteArrayBuffer(data));
        skipHeader();

        // The copy covers the whole input, including any bytes after the parsed span. Only the
        // copy is rebased by newBase; data is left unchanged.
        byte[] result = new byte[data.length];

        for (int i = 0; i < data.length; i++)
            result[i] = data[i];
        relocateOffsets(result, 0, newBase);

        return result;
    }
}

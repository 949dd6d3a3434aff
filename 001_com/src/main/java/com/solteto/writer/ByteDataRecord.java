/*
 * Holds a record made of a 16-bit value followed by a byte payload, read from and written to a
 * binary stream in two length encodings. The compact form stores the size in one byte, or as a
 * zero byte followed by a word count. The other form stores a 16-bit size. encodedLength and write
 * must stay in step so callers can reserve space before writing.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteUtils;
import app.chart.ByteWriter;
import app.chart.DataStream;
import app.chart.Strings;
import app.chart.TextEncoding;

class ByteDataRecord extends BinaryBlob implements SizedWriter {
    static boolean debugFlag = false;
    private int value;

    ByteDataRecord() {
    }

    int getValue() {
        return this.value;
    }

    ByteDataRecord(int value, byte[] data) {
        this.value = value;
        this.setData(data);
    }

    /**
     * Sizes include the two value bytes. Compact first byte 3 gives 3*2-1 = 5, that is the value
     * plus 3 data bytes. Bytes 0 then 4 give 8, the value plus 6 data bytes. A size of zero or
     * less leaves the value at 0 and the data empty.
     */
    ByteDataRecord(BinaryReader reader, boolean compact) {
        int size;
        if (compact) {
            // A non-zero first byte gives an odd size, zero means a word count follows
            size = reader.readUnsignedByte() & 0xff;
            if (size == 0) {
                if (debugFlag) {
                }

                size = (reader.readUnsignedByte() & 0xff) * 2;
            } else {
                size = size * 2 - 1;
            }
        } else {
            size = reader.readShort();
        }

        if (size > 0) {
            this.value = reader.readShort();
            size -= 2;
        } else {
            size = 0;
        }

        if (size > 0) {
            this.setData(reader.readBytes(size));
        } else {
            this.setData(ByteUtils.EMPTY);
        }

    }

    /**
     * Joins only the payloads. This record keeps its own value, and other's value is ignored.
     */
    void append(BinaryBlob other) {
        byte[] combined = new byte[this.getData().length + other.getData().length];
        System.arraycopy(this.getData(), 0, combined, 0, this.getData().length);
        System.arraycopy(other.getData(), 0, combined, this.getData().length, other.getData().length);
        this.setData(combined);
    }

    /**
     * Writes the record's payload, prefixed by its 16-bit length, at the stream's current
     * position. It returns a record with the same value whose data is a single sprm with id 26182
     * carrying that start offset. The position is cast to int first.
     */
    static ByteDataRecord copyWithId(DataStream stream, ByteDataRecord record) throws IOException {
        int offset = (int) stream.getPosition();
        ByteWriter writer = new ByteWriter(stream, TextEncoding.getUnicodeEncoding());
        writer.writeShort((short) record.getData().length);
        writer.writeBytes(record.getData());
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        new SprmWriter(buffer).writeSprmIdValue(26182, offset);
        return new ByteDataRecord(record.getValue(), buffer.toByteArray());
    }

    /**
     * Seeks to offset and reads a 16-bit size and then that many bytes. The stream is left after
     * the blob, not restored.
     */
    static BinaryBlob readAt(BinaryReader reader, int offset) {
        if (reader == null) {
            throw new IllegalArgumentException("reader");
        } else {
            reader.getStream().seek((long) offset, 0);
            short size = reader.readShort();
            BinaryBlob info = new BinaryBlob(reader, size);
            if (debugFlag) {
            }

            return info;
        }
    }

    /**
     * Counts payload bytes only; the two value bytes are not included.
     */
    static boolean isLong(ByteDataRecord record) {
        return record.getData().length > 485;
    }

    /**
     * Mirrors write. Compact adds 3 bytes and pads to even: 4 data bytes give 7, padded to 8,
     * which matches the zero byte, count byte, value and data. 5 data bytes give 8, using a single
     * size byte. The non-compact form adds 2 size bytes and 2 value bytes.
     */
    @Override
    public int encodedLength(boolean compact) {
        int size;
        if (compact) {
            size = this.getData().length + 3;
            if (Strings.isOdd((long) size)) {
                ++size;
            }
        } else {
            size = this.getData().length + 4;
        }

        return size;
    }

    @Override
    public void write(ByteWriter writer, boolean compact) throws IOException {
        if (compact) {
            // Odd payloads use the one-byte form: 5 data bytes write (5+3)/2 = 4, which the reader
            // turns back into 4*2-1 = 7. Even payloads write 0 and then (n+2)/2: 4 data bytes
            // write 3, read back as 6.
            if (Strings.isOdd((long) this.getData().length)) {
                writer.writeByte((byte) ((this.getData().length + 3) / 2));
            } else {
                writer.writeByte((byte) 0);
                writer.writeByte((byte) ((this.getData().length + 2) / 2));
            }
        } else {
            writer.writeShort((short) (this.getData().length + 2));
        }

        writer.writeShort((short) this.value);
        writer.writeBytes(this.getData());
    }

    @Override
    public int hashCode() {
        // Mixes the value into BinaryBlob's hash, so records with equal data but different values
        // usually hash apart.
        return super.hashCode() ^ this.value;
    }
}

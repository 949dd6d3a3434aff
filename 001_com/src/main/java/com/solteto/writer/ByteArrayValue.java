/*
 * Byte blob with a length prefix, read from and written to a binary stream. singleByte selects a
 * one-byte prefix; otherwise a two-byte short prefix is used.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ByteArrayValue extends BinaryBlob implements SizedWriter {

    ByteArrayValue() {
    }

    ByteArrayValue(BinaryReader reader, boolean singleByte) {
        // With singleByte the length is read as an unsigned byte (0 to 255); otherwise it is read
        // as a short.
        setData(reader.readBytes(singleByte ? reader.readByte() & 0xff : reader
                .readShort()));
    }

    ByteArrayValue(byte[] data) {
        super(data);
    }

    @Override
    public int encodedLength(boolean singleByte) {
        // Size including the prefix: 5 data bytes give 6 with singleByte and 7 without. With
        // singleByte, empty data reports 0.
        return singleByte ? getData().length == 0 ? 0 : getData().length + 1
                : getData().length + 2;
    }

    @Override
    public void write(ByteWriter writer, boolean singleByte) throws IOException {
        if (singleByte)
            writer.writeByte((byte) getData().length);
        else
            writer.writeShort((short) getData().length);
        writer.writeBytes(getData());
    }
}

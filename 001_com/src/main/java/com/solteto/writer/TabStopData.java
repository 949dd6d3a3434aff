/*
 * Byte value for tab stop data, read as a short length followed by that many bytes and written
 * with the base write flag false.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class TabStopData extends  ByteArrayValue {
    TabStopData(BinaryReader reader) {
        setData(reader.readBytes(reader.readShort()));
    }

  void  writeTo(ByteWriter rtfWriter) throws IOException {
        write(rtfWriter, false);
    }

    TabStopData(byte[] bytes) {
        super(bytes);
    }
}

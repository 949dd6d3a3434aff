package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/** A boolean option value that can be serialized. */
class BooleanValue implements RecordWritable {

    /** The boolean value. */
    boolean value;

    BooleanValue() {
    }

    /** Creates a BooleanValue by reading from the given reader. */
    BooleanValue(BinaryReader reader) {
        // Any nonzero short reads as true. write only ever emits 0 or 1.
        value = reader.readShort() != 0;
    }

    /** Writes this value to the output stream. */
    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeShort((short) (value ? 1 : 0));
    }
}

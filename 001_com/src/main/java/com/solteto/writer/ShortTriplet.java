package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Record of three 16-bit values.
 */
class ShortTriplet implements RecordWritable {
    static boolean debug;
    int first;
    int second;
    int third;

    ShortTriplet() {

    }

    /**
     * Creates the record and reads its fields from the given reader.
     */
    ShortTriplet(BinaryReader r) {
        this.read(r);
    }

    /**
     * Writes the three values as 16-bit numbers.
     */
    @Override
    public void write(ByteWriter w) throws IOException {
        // The casts keep the low 16 bits, and read takes them back as unsigned. A value of 65535
        // therefore round-trips, while negative values come back as their unsigned form.
        w.writeShort((short)this.first);
        w.writeShort((short)this.second);
        w.writeShort((short)this.third);
    }

    /**
     * Reads the three values from the given reader.
     */
    void read(BinaryReader r) {
        this.first = r.readUnsignedShort();
        this.second = r.readUnsignedShort();
        this.third = r.readUnsignedShort();
        if(debug) {
        }

    }

    static {
        debug = false;
    }
}

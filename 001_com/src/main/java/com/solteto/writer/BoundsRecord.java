/*
 * Holds two ints, major then minor, in a record built with the fixed header arguments 0xF014 and
 * 0; read uses the same eight-byte order as write.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class BoundsRecord extends EscherRecord
{
    BoundsRecord()
    {
        super(0xF014, 0);
    }

    int major;
    int minor;

    @Override
    protected void write(ByteWriter iw) throws IOException
    {
        iw.writeInt(this.major);
        iw.writeInt(this.minor);
    }

    @Override
    protected void read(BinaryReader ir)
    {
        this.major = ir.readInt();
        this.minor = ir.readInt();
    }
}

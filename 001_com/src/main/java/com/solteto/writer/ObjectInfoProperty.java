package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Strings;
import app.chart.StorageDirectory;

import java.io.IOException;

/**
 * ObjInfo property (stream "\x03ObjInfo").
 *
 * <p>Holds three 16-bit values: flags, options and level.
 *
 * <p>Binary layout:
 * <pre>
 *   Offset  Size    Field
 *   0       2       Flags (bit 6 tested by isHidden)
 *   2       2       Options
 *   4       2       Level (optional, only bits 0-3 are kept)
 * </pre>
 */
class ObjectInfoProperty implements OleStream {

    private int flags;
    private int level;
    private int options = 0;

    /** Creates the property with the given flags, level, and options. */
    ObjectInfoProperty(int flags, int level, int options) {
        this.flags = flags;
        this.level = level;
        this.options = options;
    }

    /** Reads the values from a storage directory. */
    ObjectInfoProperty(StorageDirectory storage) {
        ByteArrayBuffer data = storage.getStream("\u0003ObjInfo");
        if(data != null) {
            BinaryReader reader = new BinaryReader(data);
            this.flags = reader.readShort() & '\uffff';
            this.options = reader.readShort() & '\uffff';
            if(Strings.fitsInside(reader, 2)) {
                this.level = reader.readShort() & '\uffff' & 15;
            }
        }
    }

    /**
     * Stream name.
     *
     * @return {@code "\x03ObjInfo"}
     */
    @Override
    public String getStreamName() {
        return "\u0003ObjInfo";
    }

    /**
     * Writes this property to the given output stream.
     */
    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeShort(this.flags);
        writer.writeShort(this.options);
        writer.writeShort(this.level);
    }

    int getFlags() {
        return this.flags;
    }

    /** Returns {@code true} if bit 6 of the flags word is set. */
    boolean isHidden() {
        return (this.getFlags() & 64) != 0;
    }
}

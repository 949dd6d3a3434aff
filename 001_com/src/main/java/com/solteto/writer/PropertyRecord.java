package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * The field order is startX, startY, enabled, endX, endY, weight. write must keep the same order
 * as the reading constructor.
 */
class PropertyRecord implements RecordWritable {
    static boolean debugEnabled = false;
    boolean enabled;
    int startX;
    int startY;
    int endX;
    int endY;
    int weight;

    PropertyRecord() {
    }

    PropertyRecord(BinaryReader reader) {
        this.startX = reader.readInt();
        this.startY = reader.readInt();
        // Any nonzero short reads as true. write stores true back as 1.
        this.enabled = reader.readShort() != 0;
        this.endX = reader.readInt();
        this.endY = reader.readInt();
        this.weight = reader.readInt();
        if (PropertyRecord.debugEnabled) {
        }
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeInt(this.startX);
        writer.writeInt(this.startY);
        writer.writeShort((short)(this.enabled ? 1 : 0));
        writer.writeInt(this.endX);
        writer.writeInt(this.endY);
        writer.writeInt(this.weight);
    }
}

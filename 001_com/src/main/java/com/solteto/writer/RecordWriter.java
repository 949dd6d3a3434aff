package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

/** One value of a binary record that writes itself. */
interface RecordWriter extends RecordWritable {
    void write(ByteWriter writer) throws IOException;
}

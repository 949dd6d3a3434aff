package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

/** One value of a binary record that writes itself. */
interface RecordWriter {
    void write(ByteWriter writer) throws IOException;
}

package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;

/**
 * A fixed-layout binary record that writes itself.
 */
interface RecordWritable {
    void write(ByteWriter writer) throws IOException;
}

package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;

/**
 * A stream of an OLE object's storage that knows its own name and how to write itself.
 */
interface OleStream {
    String getStreamName();

    void write(ByteWriter writer) throws IOException;
}

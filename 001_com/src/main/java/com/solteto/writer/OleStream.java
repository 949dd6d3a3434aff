package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;

/**
 * A stream of an OLE storage that knows its name and writes itself.
 */
interface OleStream {
    String getStreamName();

    void write(ByteWriter writer) throws IOException;
}

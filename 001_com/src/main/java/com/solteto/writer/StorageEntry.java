package com.solteto.writer;

import app.chart.ByteWriter;

/** A named stream of a compound file that can write its content. */
interface StorageEntry {
    String getName();

    void write(ByteWriter writer) throws java.io.IOException;
}

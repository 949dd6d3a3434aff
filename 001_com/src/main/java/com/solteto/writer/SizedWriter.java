package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

/**
 * Data written with a one-byte length prefix when singleByte is true and a two-byte one
 * otherwise; encodedLength is the size of that form.
 */
interface SizedWriter
{
    int encodedLength(boolean singleByte);

    void write(ByteWriter writer, boolean singleByte) throws IOException;
}

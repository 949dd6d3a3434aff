package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

/**
 * A record written in a compact or a full form; getSize is the size of that form.
 */
interface SizedRecord
{
    int getSize(boolean compact);

    void writeTo(ByteWriter writer, boolean compact) throws IOException;
}

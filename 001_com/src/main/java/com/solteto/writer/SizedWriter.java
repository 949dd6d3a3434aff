package com.solteto.writer;

import app.chart.ByteWriter;
import java.io.IOException;

/**
 * A property block of a formatted disk page or a style sheet: written in its compact (page) form
 * when the flag is true and its full form otherwise; encodedLength is the size of that form.
 */
interface SizedWriter
{
    int encodedLength(boolean singleByte);

    void write(ByteWriter writer, boolean singleByte) throws IOException;
}

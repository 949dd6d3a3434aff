/*
 * Reads an image's bytes from a shared reader on demand. Each readBytes call seeks the base stream
 * to the stored position, then reads length bytes, using ImageProbe's padded read for format 7 and
 * a plain read otherwise.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ImageProbe;
import java.io.IOException;

class ThumbnailSource
{
    private int position;
    private int length;
    private BinaryReader reader;
    final MetafileBlip owner;

    private int format;

    ThumbnailSource(MetafileBlip owner, BinaryReader reader, int position, int length, int format)
    {
        this.owner = owner;
        this.reader = reader;
        this.position = position;
        this.length = length;
        this.format = format;
    }

    byte[] readBytes() throws IOException
    {
        this.reader.getBaseStream().seek(this.position);

        if (this.format == 7)
        {
            return ImageProbe.readImageWithPadding(this.reader, this.length);
        }
        else
        {
            return this.reader.readBytes(this.length);
        }
    }

}

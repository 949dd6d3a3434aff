package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Strings;

/**
 * A property value that is either a string or a kind code; in the stream a negative
 * length marks a kind code.
 */
class PropertyValue
{
    /**
     * Kind 1 means a string value; any other kind is written as -1 followed by the kind.
     */
    private int kind;
    private String value;

    /**
     * Loads a value from the specified BinaryReader and whether to use Unicode format.
     */
    PropertyValue(BinaryReader r, boolean unicode)
    {
        this.kind = 1;
        int len = r.readInt();
        // A zero length leaves value null with kind 1, and write emits that again as a length of
        // 0.
        if (len > 0)
        {
            this.value = unicode
                    ? TextCodec.readUnicodeStringOf(r, len)
                    : OleEmbedUtil.readString(r, len);
        }
        else if (len < 0)
        {
            this.kind = r.readInt();
        }
    }

    PropertyValue(String value)
    {
        this.kind = 1;
        this.value = value;
    }

    void write(ByteWriter w, boolean unicode) throws IOException
    {
        if (this.kind != 1)
        {
            w.writeInt(-1);
            w.writeInt(this.kind);
        }
        else
        {
            // A value with no text by Strings.hasText is written as a bare length of 0.
            if (Strings.isNotEmpty(this.value))
            {
                if (unicode)
                {
                    TextCodec.writeUnicodeWithLength(this.value, w);
                }
                else
                {
                    OleEmbedUtil.writeOptionalString(w, this.value);
                }
            }
            else
            {
                w.writeInt(0);
            }
        }
    }
}

/*
 * Holds one or two 16-byte BlipHeader values. The second is present only when bit 0 of the header
 * instance is set, and readFrom and writeTo2 apply the same test so a record round-trips.
 * setFormat stores a format code in the header type shifted by 61464 and sets the header length
 * from a fixed per-format table; getOffset reverses the shift. Subclasses supply computeSize and
 * toBytes.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteWriter;
import java.io.IOException;

abstract class ImageRecord extends EscherRecord
{
    BlipHeader getPrimary()
    {
        return this.primary;
    }

    private BlipHeader primary = BlipHeader.EMPTY;
    private BlipHeader secondary = BlipHeader.EMPTY;

    ImageRecord()
    {
    }

    ImageRecord(BlipHeader value)
    {
        this.primary = value;
    }

    /**
     * For example, a header type of 61469 gives 5, and fromInternal maps 5 back to 61469.
     */
    private static int toInternal(int offset)
    {
        return offset - 61464;
    }

    private static int fromInternal(int offset)
    {
        return offset + 61464;
    }

    private static BlipHeader readValue(BinaryReader ir)
    {
        byte[] value = ir.readBytes(16);

        return new BlipHeader(value);
    }

    /**
     * Accepts only codes 2 through 7; any other code throws IllegalStateException.
     */
    private static int sizeForFormat(int value)
    {
        int size = 0;

        switch (value)
        {
            case 3:
                size = 534;
                break;
            case 2:
                size = 980;
                break;
            case 4:
                size = 1346;
                break;
            case 5:
                size = 1130;
                break;
            case 6:
                size = 1760;
                break;
            case 7:
                size = 1960;
                break;
            default:
                throw new IllegalStateException("Unknown image format.");
        }

        return size;
    }

    void setFormat(int value)
    {
        getHeader().setType(ImageRecord.fromInternal(value));
        getHeader().setLength(ImageRecord.sizeForFormat(value));
    }

    int getOffset()
    {
        return ImageRecord.toInternal(getHeader().getType());
    }

    protected void readFrom(BinaryReader ir)
    {
        this.primary = ImageRecord.readValue(ir);

        if ((this.getHeader().getInstance() & 1) != 0)
        {
            this.secondary = ImageRecord.readValue(ir);
        }
    }

    protected void writeTo2(ByteWriter iw) throws IOException
    {
        iw.writeBytes(this.primary.toByteArray());

        if ((this.getHeader().getInstance() & 1) != 0)
        {
            iw.writeBytes(this.secondary.toByteArray());
        }
    }

    abstract int computeSize();

    abstract byte[] toBytes() throws IOException;
}

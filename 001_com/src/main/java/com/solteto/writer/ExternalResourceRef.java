/*
 * Holds an int id and three strings (uri, tag, download uri) and reads or writes them as one
 * binary record: a size int, the id, then the three strings in that order.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringUtils;

class ExternalResourceRef
{
    String uri = "";
    String tag = "";
    String downloadUri = "";
    int id;

    ExternalResourceRef(int id, String uri, String tag)
    {
        this.id = id;
        this.uri = uri;
        this.tag = tag;
    }

    ExternalResourceRef(BinaryReader reader)
    {
        // The leading size int is read and discarded, and only the low 16 bits of the id are kept,
        // so 0x12345 reads back as 0x2345.
        reader.readInt();
        this.id = (reader.readInt() & (int) 0xFFFF);
        this.uri = StringIo.readString(reader);
        this.tag = StringIo.readString(reader);
        this.downloadUri = StringIo.readString(reader);
    }

    void write(ByteWriter writer) throws IOException
    {
        // The size counts the id's 4 bytes and the three strings, but not the size int itself.
        writer.writeInt(StringIo.getStringSize(this.uri) + 4 + StringIo.getStringSize(this.tag) + StringIo.getStringSize(this.downloadUri));
        writer.writeInt(this.id);
        StringIo.writeString(writer, this.uri);
        StringIo.writeString(writer, this.tag);
        StringIo.writeString(writer, this.downloadUri);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("Id:{0}, Uri:{1}, Tag:{2}, DownloadUri:{3}", new Object[]{Integer.valueOf(this.id), this.uri, this.tag, this.downloadUri});
    }
}

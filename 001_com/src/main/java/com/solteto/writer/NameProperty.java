package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Strings;
import app.chart.StorageDirectory;
import app.chart.TextEncoding;

import java.io.IOException;

/**
 * OCXNAME property (stream "\x03OCXNAME").
 *
 * <p>Stores the name of an embedded control. It is written as two bytes per
 * character, followed by a 4-byte {@code int} holding {@code 0}.
 */
class NameProperty implements OleStream {

    private String value;

    /** Reads the name from a storage directory. */
    NameProperty(StorageDirectory storage) {
        ByteArrayBuffer data = storage.getStream("\u0003OCXNAME");
        if(data != null) {
            BinaryReader reader = new BinaryReader(data, TextEncoding.getUnicodeEncoding());
            StringBuilder builder = new StringBuilder();

            while(Strings.fitsInside(reader, 2)) {
                char ch = reader.readChar();
                if(ch == 0) {
                    break;
                }

                builder.append(ch);
            }

            this.value = builder.toString();
        }
    }

    /** Creates the property wrapping the given name. */
    NameProperty(String value) {
        this.value = value;
    }

    /**
     * Stream name.
     *
     * @return {@code "\x03OCXNAME"}
     */
    @Override
    public String getStreamName() {
        return "\u0003OCXNAME";
    }

    /** Writes the name bytes followed by a 4-byte {@code int} zero. */
    @Override
    public void write(ByteWriter writer) throws IOException {
        if(Strings.isNotEmpty(this.value)) {
            for(int i = 0; i < this.value.length(); ++i) {
                byte low = (byte)this.value.charAt(i);
                writer.writeByte(low);           // Low byte
                writer.writeByte((byte)0);       // High byte
            }
        }

        writer.writeInt(0);
    }

    String b() {
        return this.value;
    }
}

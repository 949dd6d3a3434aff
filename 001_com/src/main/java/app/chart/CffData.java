/*
 * Keeps the CFF header as raw bytes so it can be written back unchanged. The size is taken from
 * the third header byte.
 */
package app.chart;

import java.io.IOException;

class CffData {

    private byte[] data;

    private CffData() {
    }

    public static CffData read(CffReader reader) {
        CffData header = new CffData();
        reader.readShort();
        reader.readShort();
        short size = reader.readShort();
        reader.readOffSize();
        // Steps back over the four bytes just read so that the copy starts at the first header
        // byte and includes them.
        reader.getReader().setPosition(reader.getReader().getPosition() - 4);
        header.data = reader.readBytes(size);
        return header;
    }

    public int size() {
        return data.length;
    }

    public void write(CffWriter writer) throws IOException {
        writer.writeBytes(data);
    }
}

/*
 * Writes and reads a fixed 14-byte header of five fields (2+4+2+2+4 bytes) in the same order, so a
 * header written by writeTo reads back through readFrom. Each value is masked to its field width
 * before writing.
 */
package app.chart;

import java.io.IOException;

public class BitmapFileHeader {

    int type = 19778;
    long fileSize = 0L;
    int reserved1 = 0;
    int reserved2 = 0;
    long dataOffset = 0L;

    BitmapFileHeader() {
    }

    void writeTo(ByteWriter writer) throws IOException {
        writer.writeShort((short) (this.type & 0xFFFF));
        writer.writeInt((int) (this.fileSize & 4294967295L));
        writer.writeShort((short) (this.reserved1 & 0xFFFF));
        writer.writeShort((short) (this.reserved2 & 0xFFFF));
        writer.writeInt((int) (this.dataOffset & 4294967295L));
    }

    void readFrom(BinaryReader parser) {
        this.type = parser.readUnsignedShort();
        this.fileSize = parser.readUnsignedInt();
        this.reserved1 = parser.readUnsignedShort();
        this.reserved2 = parser.readUnsignedShort();
        this.dataOffset = parser.readUnsignedInt();
    }
}

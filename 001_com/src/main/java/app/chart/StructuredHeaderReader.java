package app.chart;

import java.io.IOException;

/**
 * A bitmap header that states its own size and writes itself.
 */
abstract class StructuredHeaderReader {

    public abstract int getSize();

    public abstract void write(ByteWriter writer) throws IOException;

    /**
     * Reads a bitmap info header at the reader's position and leaves the reader after it, where
     * the colour table starts. A 12-byte core header has 16-bit sizes; a header longer than 40
     * bytes has its extra part skipped.
     */
    static BitmapInfoHeader readMetadata(BinaryReader reader) {
        long start = reader.getStream().getPosition();
        int size = reader.readInt();
        BitmapInfoHeader header = new BitmapInfoHeader();
        if (size == 12) {
            header.setWidth(reader.readShort() & 0xFFFF);
            header.setHeight(reader.readShort());
            header.setPlanes(reader.readShort() & 0xFFFF);
            header.setBitCount(reader.readShort() & 0xFFFF);
        } else {
            header.setWidth(reader.readInt());
            header.setHeight(reader.readInt());
            header.setPlanes(reader.readShort() & 0xFFFF);
            header.setBitCount(reader.readShort() & 0xFFFF);
            header.setCompression(reader.readInt());
            header.setImageSize(reader.readInt() & 0xFFFFFFFFL);
            header.setXPelsPerMeter(reader.readInt());
            header.setYPelsPerMeter(reader.readInt());
            header.setColorsUsed(reader.readInt() & 0xFFFFFFFFL);
            header.setColorsImportant(reader.readInt() & 0xFFFFFFFFL);
        }
        reader.getStream().setPosition(start + size);
        return header;
    }
}

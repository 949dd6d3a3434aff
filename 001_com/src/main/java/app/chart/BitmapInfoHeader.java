/*
 * Mutable 40-byte header record: setters fill the fields, write emits them in a fixed order
 * starting with the record's own size, and getColorTableSize derives the length of the color table
 * from the bit count, compression and colors-used fields.
 */
package app.chart;

import java.io.IOException;

class BitmapInfoHeader extends StructuredHeaderReader {

    private int width;
    private int height;
    private int planes;
    private int bitCount;
    private int compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;

    public BitmapInfoHeader() {
    }

    @Override
    public int getSize() {
        // Matches the bytes write emits: nine 4-byte fields plus two 2-byte fields.
        return 40;
    }

    @Override
    public void write(ByteWriter writer) throws IOException {
        writer.writeInt(this.getSize());
        writer.writeInt(this.width);
        writer.writeInt(this.height);
        writer.writeShort((short) (this.planes & 0xFFFF));
        writer.writeShort((short) (this.bitCount & 0xFFFF));
        writer.writeInt(this.compression);
        writer.writeInt((int) (this.imageSize & 4294967295L));
        writer.writeInt(this.xPelsPerMeter);
        writer.writeInt(this.yPelsPerMeter);
        writer.writeInt((int) (this.colorsUsed & 4294967295L));
        writer.writeInt((int) (this.colorsImportant & 4294967295L));
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Bit counts 16 and 32 give 12 bytes when compression is 3, else 0; other counts above 8 give
     * 0; counts up to 8 give 4 bytes per entry, using colorsUsed when nonzero or 2^bitCount
     * otherwise. Example: bitCount 8, colorsUsed 0 gives 256 * 4 = 1024; bitCount 4, colorsUsed 10
     * gives 40.
     */
    public int getColorTableSize() {
        return (this.bitCount & 0xFFFF) != 32 && (this.bitCount & 0xFFFF) != 16
                ? ((this.bitCount & 0xFFFF) > 8 ? 0 : ((this.colorsUsed & 4294967295L) != 0L
                ? (int) (this.colorsUsed & 4294967295L) : 1 << (this.bitCount & 0xFFFF)) * 4) : (this.compression != 3
                ? 0 : 12);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setPlanes(int planes) {
        this.planes = planes;
    }

    public int getHeight() {
        return this.height;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public int getPlanes() {
        return this.planes;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setColorsUsed(long colorsUsed) {
        this.colorsUsed = colorsUsed;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    public void setXPelsPerMeter(int xPelsPerMeter) {
        this.xPelsPerMeter = xPelsPerMeter;
    }

    public void setColorsImportant(long colorsImportant) {
        this.colorsImportant = colorsImportant;
    }

    public long getImageSize() {
        return this.imageSize;
    }

    public void setYPelsPerMeter(int yPelsPerMeter) {
        this.yPelsPerMeter = yPelsPerMeter;
    }

    public int getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public int getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public long getColorsUsed() {
        return this.colorsUsed;
    }

    public long getColorsImportant() {
        return this.colorsImportant;
    }
}

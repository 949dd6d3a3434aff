package app.chart;

/**
 * A Windows metafile held in memory, with what its headers tell: the type (1 placeable WMF,
 * 2 standard WMF, 3 EMF, 4 EMF+ only, 5 EMF+ dual), the logical bounds the records draw in, the
 * size in device pixels, the resolution, and where the records start.
 */
public class Metafile {
    private byte[] data;
    private int type;
    private FloatRect bounds;
    private FloatSize size;
    private double dpiX = 96.0;
    private double dpiY = 96.0;
    private int recordStart;
    private int headerFlags;

    public Metafile(DataStream stream) {
        this(readAll(stream));
    }

    public Metafile(byte[] data) {
        this.data = data;
        BinaryReader reader = new BinaryReader(new ByteArrayBuffer(data));
        long key = reader.readUnsignedInt();
        if (key == 0x9AC6CDD7L) {
            reader.getStream().seek(0);
            PlaceableHeader header = new PlaceableHeader();
            header.read(reader);
            this.type = 1;
            this.bounds = header.getBounds();
            if (header.getInch() > 0) {
                this.dpiX = this.dpiY = header.getInch();
            }
            this.recordStart = 22 + 18;
        } else if (key == 1L && data.length >= 88 && readInt(40) == 0x464D4520) {
            readEmfHeader(reader);
        } else if (key == 0x00090001L || key == 0x00090002L) {
            this.type = 2;
            this.recordStart = 18;
            this.bounds = scanWmfWindow();
        } else {
            throw new IllegalArgumentException("The data is not a metafile.");
        }
        this.size = new FloatSize(this.bounds.getWidth(), this.bounds.getHeight());
    }

    private static byte[] readAll(DataStream stream) {
        BinaryReader reader = new BinaryReader(stream);
        return reader.readBytes((int) (stream.length() - stream.position()));
    }

    private int readInt(int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }

    private int readShort(int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
    }

    /**
     * EMF header: bounds in device pixels at 8, the reference device in pixels at 72 and in
     * millimetres at 80. An EMF+ header comment right after it makes the file EMF+, dual when bit
     * 0 of the record flags is set.
     */
    private void readEmfHeader(BinaryReader reader) {
        this.type = 3;
        this.recordStart = readInt(4);
        int left = readInt(8), top = readInt(12), right = readInt(16), bottom = readInt(20);
        this.bounds = new FloatRect(left, top, right - left + 1, bottom - top + 1);
        int devX = readInt(72), devY = readInt(76), mmX = readInt(80), mmY = readInt(84);
        if (devX > 0 && mmX > 0) {
            this.dpiX = devX * 25.4 / mmX;
        }
        if (devY > 0 && mmY > 0) {
            this.dpiY = devY * 25.4 / mmY;
        }
        int p = this.recordStart;
        // EMR_COMMENT (70) carrying "EMF+" and an EmfPlusHeader record (0x4001).
        if (p + 28 <= data.length && readInt(p) == 70 && readInt(p + 12) == 0x2B464D45
                && (readShort(p + 16) & 0xFFFF) == 0x4001) {
            this.type = (readShort(p + 18) & 1) != 0 ? 5 : 4;
            if (p + 40 <= data.length) {
                this.headerFlags = readInt(p + 32);
            }
        }
    }

    /**
     * A WMF without placeable header gives its extent only through META_SETWINDOWORG (0x20B)
     * and META_SETWINDOWEXT (0x20C); without them the bounds stay 0,0,1,1.
     */
    private FloatRect scanWmfWindow() {
        int x = 0, y = 0, w = 1, h = 1;
        int p = this.recordStart;
        while (p + 6 <= data.length) {
            long words = readInt(p) & 0xFFFFFFFFL;
            int function = readShort(p + 4) & 0xFFFF;
            if (words < 3 || function == 0) {
                break;
            }
            if (function == 0x20B && p + 10 <= data.length) {
                y = readShort(p + 6);
                x = readShort(p + 8);
            } else if (function == 0x20C && p + 10 <= data.length) {
                h = Math.abs(readShort(p + 6));
                w = Math.abs(readShort(p + 8));
            }
            p += (int) (words * 2);
        }
        return new FloatRect(x, y, w, h);
    }

    public int getType() {
        return type;
    }

    public FloatRect getBounds() {
        return bounds;
    }

    /**
     * The size in device pixels.
     */
    public FloatSize getSize() {
        return size;
    }

    /**
     * The size in points.
     */
    public FloatSize getPhysicalSize() {
        return new FloatSize((float) (size.getWidth() * 72.0 / dpiX), (float) (size.getHeight() * 72.0 / dpiY));
    }

    /**
     * The horizontal resolution, in dots per inch.
     */
    public double getWidth() {
        return dpiX;
    }

    /**
     * The vertical resolution, in dots per inch.
     */
    public double getHeight() {
        return dpiY;
    }

    /**
     * The flags of the EMF+ header (bit 0: drawn for a video display); 0 for other metafiles.
     */
    public int getHeaderFlags() {
        return headerFlags;
    }

    /**
     * The offset of the first record after the headers.
     */
    public int getRecordCount() {
        return recordStart;
    }

    /**
     * The picture of a WMF that only wraps one stretched DIB, as a BMP file; null for any other
     * metafile.
     */
    public byte[] extractBitmap() {
        if (type != 1 && type != 2) {
            return null;
        }
        byte[] dib = new TrailerParser(this).parseRecords();
        return dib == null ? null : WmfRecordProcessor.toBmp(dib);
    }

    /**
     * A new stream over the whole metafile, at position 0.
     */
    public DataStream getStream() {
        return new ByteArrayBuffer(data);
    }
}

package app.chart;

/** An encoding record of the "cmap" table: platform, encoding, subtable format and its stream offset. */
public class EncodingRecord {
    private final int platformId;
    private final int encodingId;
    private final int format;
    private final long offset;

    public EncodingRecord(int platformId, int encodingId, int format, long offset) {
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.format = format;
        this.offset = offset;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public int getFormat() {
        return format;
    }

    public long getOffset() {
        return offset;
    }
}

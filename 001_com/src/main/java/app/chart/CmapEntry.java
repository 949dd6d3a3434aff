package app.chart;

/** One character of a font's character map: its code, glyph id and horizontal metrics in font units. */
public class CmapEntry {
    private final int code;
    private final int glyphId;
    private final short advanceWidth;
    private final short leftSideBearing;

    public CmapEntry(int code, int glyphId, short advanceWidth, short leftSideBearing) {
        this.code = code;
        this.glyphId = glyphId;
        this.advanceWidth = advanceWidth;
        this.leftSideBearing = leftSideBearing;
    }

    public int getCode() {
        return code;
    }

    /** The character code this entry is mapped under. */
    public int getMappedCode() {
        return code;
    }

    public int getGlyphId() {
        return glyphId;
    }

    public int getAdvance() {
        return advanceWidth & 0xFFFF;
    }

    public float getAdvanceWidth() {
        return advanceWidth & 0xFFFF;
    }

    public short getLeftSideBearing() {
        return leftSideBearing;
    }
}

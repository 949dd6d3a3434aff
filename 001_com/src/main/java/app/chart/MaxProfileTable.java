/*
 * Reads and writes a font's maximum profile table: a 32-bit version and a glyph count, followed,
 * for the full version only, by thirteen 16-bit limits. The constructor reads the fields in the
 * same order that writeTo writes them. Only versions 0x5000 and 0x10000 are accepted; any other
 * version throws.
 */
package app.chart;

import java.io.IOException;

/*
Maximum profile table of a font.
 */
class MaxProfileTable extends FontTableWriter {
    /**
     * Held as a long, so the unsigned 32-bit value stays positive; comparisons mask it to its low
     * 32 bits.
     */
    long version;
    int numGlyphs;

    /**
     * For version 0.5 these limits are never read and stay 0, and writeTo does not write them.
     */
    int maxPoints;
    int maxContours;
    int maxCompositePoints;
    int maxCompositeContours;
    int maxZones;
    int maxTwilightPoints;
    int maxStorage;
    int maxFunctionDefs;
    int maxInstructionDefs;
    int maxStackElements;
    int maxSizeOfInstructions;
    int maxComponentElements;
    int maxComponentDepth;

    MaxProfileTable(StreamReader stream) {
        this.version = stream.readSwappedLong();
        this.numGlyphs = stream.readSwappedUnsignedShort();

        if ((this.version & 0xFFFFFFFFL) == 0x5000L)
        {
            return;
        }

        if ((this.version & 0xFFFFFFFFL) != 0x10000L)
        {
            // Thrown after the version and glyph count have already been consumed from the stream.
            throw new UnsupportedOperationException("Unsupported maximum profile version.");
        }

        this.maxPoints = stream.readSwappedUnsignedShort();
        this.maxContours = stream.readSwappedUnsignedShort();
        this.maxCompositePoints = stream.readSwappedUnsignedShort();
        this.maxCompositeContours = stream.readSwappedUnsignedShort();
        this.maxZones = stream.readSwappedUnsignedShort();
        this.maxTwilightPoints = stream.readSwappedUnsignedShort();
        this.maxStorage = stream.readSwappedUnsignedShort();
        this.maxFunctionDefs = stream.readSwappedUnsignedShort();
        this.maxInstructionDefs = stream.readSwappedUnsignedShort();
        this.maxStackElements = stream.readSwappedUnsignedShort();
        this.maxSizeOfInstructions = stream.readSwappedUnsignedShort();
        this.maxComponentElements = stream.readSwappedUnsignedShort();
        this.maxComponentDepth = stream.readSwappedUnsignedShort();
    }

    // Writes data for this FontTable to a specified output stream.
    @Override
    void writeTo(StreamWriter stream) throws IOException {
        stream.writeSwappedUnsignedInt(this.version);
        // Masking keeps the low 16 bits; values read as unsigned shorts (0 to 65535) are
        // unchanged, while a larger value set later wraps, e.g. 65536 is written as 0.
        stream.writeSwappedShort(this.numGlyphs & 0xFFFF);

        // Version 0.5
        if ((this.version & 0xFFFFFFFFL) == 0x5000L) {
            return;
        }

        stream.writeSwappedShort(this.maxPoints & 0xFFFF);
        stream.writeSwappedShort(this.maxContours & 0xFFFF);
        stream.writeSwappedShort(this.maxCompositePoints & 0xFFFF);
        stream.writeSwappedShort(this.maxCompositeContours & 0xFFFF);
        stream.writeSwappedShort(this.maxZones & 0xFFFF);
        stream.writeSwappedShort(this.maxTwilightPoints & 0xFFFF);
        stream.writeSwappedShort(this.maxStorage & 0xFFFF);
        stream.writeSwappedShort(this.maxFunctionDefs & 0xFFFF);
        stream.writeSwappedShort(this.maxInstructionDefs & 0xFFFF);
        stream.writeSwappedShort(this.maxStackElements & 0xFFFF);
        stream.writeSwappedShort(this.maxSizeOfInstructions & 0xFFFF);
        stream.writeSwappedShort(this.maxComponentElements & 0xFFFF);
        stream.writeSwappedShort(this.maxComponentDepth & 0xFFFF);
    }
}

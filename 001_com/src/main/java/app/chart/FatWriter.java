package app.chart;

import java.io.IOException;

/**
 * The master table of a compound file, which lists the sectors holding the FAT: the first 109
 * sector ids sit in the header at 0x4C, the rest in extra sectors of 127 ids each, whose last slot
 * holds the next extra sector.
 */
final class FatWriter {
    private static final long HEADER_SLOTS = 0x4C;
    private static final int SLOTS_PER_SECTOR = 512 / 4 - 1;
    private static final long FREE = 0xFFFFFFFFL;
    private static final long END = 0xFFFFFFFEL;

    private FatWriter() {
    }

    /**
     * Reads the ids of the fatCount FAT sectors from the header and from the extraCount extra
     * sectors chained from firstExtra. The stream position is kept.
     */
    static LookupTable createFatSectors(DataStream input, long fatCount, long firstExtra, long extraCount) {
        LookupTable sectors = new LookupTable();
        long saved = input.getPosition();
        BinaryReader reader = new BinaryReader(input, TextEncoding.getUnicodeEncoding());
        input.seek(HEADER_SLOTS);
        for (int i = 0; i < 109 && sectors.size() < fatCount; i++) {
            sectors.add(reader.readUnsignedInt());
        }
        long extra = firstExtra;
        for (long d = 0; d < extraCount && sectors.size() < fatCount; d++) {
            long at = SectorMath.toByteOffset(extra, true);
            input.seek(at);
            for (int i = 0; i < SLOTS_PER_SECTOR && sectors.size() < fatCount; i++) {
                sectors.add(reader.readUnsignedInt());
            }
            input.seek(at + SLOTS_PER_SECTOR * 4);
            extra = reader.readUnsignedInt();
        }
        input.seek(saved);
        return sectors;
    }

    /**
     * Lists the fatCount FAT sectors that run on from firstFat: the first 109 in the header, the
     * rest in extra sectors written at the current, sector-aligned position. Their first sector
     * and count go to the header fields (END and 0 when none is needed).
     */
    static void writeFatChains(DataStream output, long firstFat, int fatCount, FatHeader header) throws IOException {
        ByteWriter writer = new ByteWriter(output, TextEncoding.getUnicodeEncoding());
        int extraCount = fatCount > 109 ? CommonUtil.ceilDiv(fatCount - 109, SLOTS_PER_SECTOR) : 0;
        long firstExtra = extraCount == 0 ? END : SectorMath.toSectorIndex(output.getPosition(), true);
        int n = 109;
        for (int d = 0; d < extraCount; d++) {
            for (int i = 0; i < SLOTS_PER_SECTOR; i++, n++) {
                writer.writeInt(n < fatCount ? firstFat + n : FREE);
            }
            writer.writeInt(d == extraCount - 1 ? END : firstExtra + d + 1);
        }
        long end = output.getPosition();
        output.seek(HEADER_SLOTS);
        for (int i = 0; i < 109; i++) {
            writer.writeInt(i < fatCount ? firstFat + i : FREE);
        }
        output.seek(end);
        header.firstExtraSector = firstExtra;
        header.extraSectorCount = extraCount;
    }
}

package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Represents a <i>cmap</i> table.
 */
abstract class CmapTable extends FontTableWriter {

    /**
     * The reference mapping header.
     */
    protected IndexMap header;

    /**
     * The cmap encoding format.
     */
    protected int format;

    /**
     * Initializes a new instance of the {@link CmapTable} class.
     *
     * @param header The reference mapping table header.
     */
    protected CmapTable(IndexMap header, int format) {
        this.header = header;
        this.format = format;
    }

    /**
     * Finds the first encoding record with the specified key values.
     *
     * @param records  The encoding records to search.
     * @param platform The required platform id.
     * @param encoding The required sub-table format.
     */
    private static EncodingRecord findRecord(EncodingRecord[] records,
                                             int platform,
                                             int encoding) {
        int length = records.length;
        for (int i = 0; i < length; i++) {
            EncodingRecord record = records[i];
            if (record.getPlatformId() == platform &&
                    record.getFormat() == encoding)
                return record;
        }

        return null;
    }

    /**
     * Finds the first encoding record with the specified key values.
     *
     * @param records     The encoding records to search.
     * @param platform    The required platform id.
     * @param platformEnc The required encoding id.
     * @param format      The required sub-table format.
     */
    private static EncodingRecord findRecord(EncodingRecord[] records,
                                             int platform,
                                             int platformEnc,
                                             int format) {
        int length = records.length;
        for (int i = 0; i < length; i++) {
            EncodingRecord r = records[i];
            if (r.getPlatformId() == platform && r.getEncodingId() ==
                    platformEnc && r.getFormat() == format)
                return r;
        }

        return null;
    }

    /**
     * Reads a <i>cmap</i> table.
     *
     * @param reader The source stream reader.
     */
    public static CmapTable read(StreamReader reader) {
        // Validate the table version.
        int version = reader.readSwappedUnsignedShort() & 0x0000FFFF;
        if (version != 0) throw new IllegalStateException(
                "Unexpected cmap table version.");

        // Read the number of encoding records.
        int recordCount = reader.readSwappedUnsignedShort() & 0x0000FFFF;

        // Read the encoding records.
        EncodingRecord[] records = readRecords(reader, recordCount);

        // Determine the best available sub-table.
        return chooseSubtable(reader, records);
    }

    /**
     * Selects the best available cmap subtable.
     *
     * @param reader  The source stream reader.
     * @param records The encoding records of the supplied <i>cmap</i> table.
     */
    private static CmapTable chooseSubtable(StreamReader reader,
                                            EncodingRecord[] records) {
        // Look for a format 12 sub-table.
        EncodingRecord unicode = findRecord(records,
                3, 10, 12);

        // Read the sub-table data.
        CmapTable table;
        if (unicode != null) {
            CmapFormat12Subtable subtable = CmapFormat12Subtable.read(reader, unicode);
            table = new UnicodeCmapTable(subtable.getMappings(),
                    subtable.getLanguage());
        }
        else {
            // No format 12 sub-table found. Look for a format 4 sub-table.
            EncodingRecord full = findRecord(records,
                    3, 0, 4);

            // Chose the appropriate sub-table.
            CmapFormat4Subtable subtableFull;
            if (full != null) {
                // Use the sub-table found.
                subtableFull = CmapFormat4Subtable.read(reader, full);
                table = new GenericCmapTable(subtableFull.getMappings(),
                        subtableFull.getLanguage(), full.getPlatformId(),
                        full.getEncodingId());
            }
            else {
                // Try the next encoding.
                EncodingRecord mac = findRecord(records,
                        3, 1, 4);
                if (mac != null) {
                    // Use the sub-table found.
                    CmapFormat4Subtable subtable = CmapFormat4Subtable.read(
                            reader, mac);
                    table = new GenericCmapTable(subtable.getMappings(),
                            subtable.getLanguage(), mac.getPlatformId(),
                            mac.getEncodingId());
                }
                else {
                    // Use the first format 4 sub-table of platform 0.
                    EncodingRecord other = findRecord(records,
                            0, 4);
                    if (other == null) {
                        throw new IllegalStateException("Cannot find a " +
                                "required cmap encoding record.");
                    }

                    // Apply the encoding.
                    CmapFormat4Subtable subtable = CmapFormat4Subtable.read(
                            reader, other);
                    table = new GenericCmapTable(subtable.getMappings(),
                            subtable.getLanguage(), other.getPlatformId(),
                            other.getEncodingId());
                }
            }
        }
        return table;
    }

    /**
     * Reads a collection of encoding records from a table.
     *
     * @param reader The source stream reader.
     */
    private static EncodingRecord[] readRecords(StreamReader reader,
                                                int recordCount) {
        // Compute the start offset of the table.
        long startPos = reader.getStream().getPosition() - 4;

        // Reads all encoding records.
        EncodingRecord[] encoding = new EncodingRecord[recordCount];
        for (int i = 0; i < recordCount; i++) {
            // Read the platform and encoding identifiers.
            int platformId = reader.readSwappedUnsignedShort() &
                    0x0000FFFF;
            int encodingId = reader.readSwappedUnsignedShort() &
                    0x0000FFFF;

            // Read the offset to the sub-table.
            int offset = reader.readSwappedInt();

            // Jump to the sub-table.
            long pageStartPos = reader.getStream().getPosition();
            long tablePos = offset + startPos;
            reader.getStream().setPosition(tablePos);

            // Read the format.
            int format = reader.readSwappedUnsignedShort() &
                    0x0000FFFF;
            reader.getStream().setPosition(pageStartPos);
            encoding[i] = new EncodingRecord(platformId, encodingId,
                    format, tablePos);
        }
        return encoding;
    }

    /**
     * Maps text characters to font glyphs.
     *
     * @param metrics            The mapped font horizontal metrics, indexed by glyph id.
     * @param fallbackToNotdefer Indicates whether to keep the default glyph for
     *                           unmapped characters.
     */
    public GlyphMapper mapCharacters(GlyphMetricsTable metrics,
                                     boolean fallbackToNotdefer) {
        GlyphMapper mapper = new GlyphMapper(fallbackToNotdefer);
        for (int i = 0; i < header.size(); i++) {
            int codePoint = header.getCode(i);
            int gid = (Integer) header.valueAt(i);
            LongHorMetric metric = metrics.getMetric(gid);
            CmapEntry entry = new CmapEntry(codePoint, gid,
                    metric.advanceWidth, metric.leftSideBearing);
            mapper.addGlyph(entry);
            if (entry.getGlyphId() == 0)
                mapper.setDefaultGlyph(entry);
        }
        return mapper;
    }

    /**
     * Gets a value indicating whether this table is implemented in a legacy
     * format.
     */
    public abstract boolean isLegacy();

    /**
     * Gets the sub-tables of this table.
     *
     * @return An array of {@link FontTable}.
     */
    protected abstract FontTable[] getSubtables();

    /**
     * Writes the table to the specified stream.
     *
     * @throws IOException if an I/O error occurred.
     */
    @Override
    void writeTo(StreamWriter writer) throws IOException {
        // Pre-build all the sub-tables.
        FontTable[] subtables = getSubtables();
        ArrayList src = new ArrayList();
        for (int i = 0; i < subtables.length; i++)
            ListUtils.add(src, subtables[i].toBytes());

        // Save the tables.
        writer.writeSwappedShort(0); // Version number.
        writer.writeSwappedShort(subtables.length); // Number of tables.

        // Write the tables.
        int baseOffset = 4 + subtables.length * 8;
        for (int i = 0; i < subtables.length; i++) {
            writer.writeSwappedShort(subtables[i].getTag());
            writer.writeSwappedShort(subtables[i].getLength());
            writer.writeSwappedUnsignedInt(baseOffset);
            baseOffset += ((byte[]) src.get(i)).length;
        }

        // Write the tables.
        for (int i = 0; i < subtables.length; i++)
            writer.writeBytes((byte[]) src.get(i));
    }

    /**
     * <b>Property Set.</b> Sets the current table header.
     *
     * @param value The table header.
     */
    public void setHeader(IndexMap value) {
        this.header = value;
    }
}

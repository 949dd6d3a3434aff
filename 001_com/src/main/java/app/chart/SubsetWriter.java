package app.chart;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads TrueType and OpenType fonts, single or in a collection, into FontFile and font records,
 * and writes them, whole or as glyph subsets, through an Encoder that lays out the tables.
 */
class SubsetWriter {
    /** Tables that hold glyph ids of the source font; a renumbered subset leaves them out. */
    private static final String[] KEPT_TABLES =
            {"head", "hhea", "maxp", "name", "OS/2", "cvt ", "fpgm", "prep", "gasp"};

    /**
     * The sfnt of the face: the whole font, or the face of a collection whose full name (name 4)
     * is given.
     */
    private static SfntParser openFace(byte[] data, String faceName) {
        int[] offsets = faceOffsets(data);
        SfntParser first = null;
        for (int offset : offsets) {
            SfntParser parser = parseAt(data, offset);
            if (first == null) {
                first = parser;
            }
            if (faceName == null || faceName.equals(readNames(parser).findName(4))) {
                return parser;
            }
        }
        return first;
    }

    /** 0 for a single font; for a collection ("ttcf"), the offset of each face. */
    private static int[] faceOffsets(byte[] data) {
        StreamReader reader = new StreamReader(new ByteArrayBuffer(data));
        if (!"ttcf".equals(new String(reader.readBytes(4), StandardCharsets.ISO_8859_1))) {
            return new int[] {0};
        }
        reader.readSwappedInt();
        int[] offsets = new int[reader.readSwappedInt()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = reader.readSwappedInt();
        }
        return offsets;
    }

    private static SfntParser parseAt(byte[] data, int offset) {
        ByteArrayBuffer buffer = new ByteArrayBuffer(data);
        buffer.seek(offset);
        SfntParser parser = new SfntParser(buffer);
        parser.validate();
        return parser;
    }

    private static boolean hasTable(SfntParser parser, String tag) {
        return parser.getTables().get(tag) != null;
    }

    private static TableRecord getRecord(SfntParser parser, String tag) {
        return (TableRecord) parser.getTables().get(tag);
    }

    /**
     * Name records of the Unicode and Windows platforms are UTF-16BE; Macintosh ones are read as
     * Latin-1.
     */
    private static NameTable readNames(SfntParser parser) {
        NameTable names = new NameTable();
        parser.seekTable("name");
        StreamReader reader = parser.getReader();
        long start = getRecord(parser, "name").offset;
        reader.readSwappedUnsignedShort();
        int count = reader.readSwappedUnsignedShort();
        int stringOffset = reader.readSwappedUnsignedShort();
        int[][] records = new int[count][];
        for (int i = 0; i < count; i++) {
            records[i] = new int[6];
            for (int j = 0; j < 6; j++) {
                records[i][j] = reader.readSwappedUnsignedShort();
            }
        }
        for (int[] record : records) {
            int platform = record[0];
            if (platform > 3 || platform == 2) {
                continue;
            }
            reader.getBox().seek(start + stringOffset + record[5]);
            byte[] text = reader.readBytes(record[4]);
            names.setName(record[3], record[2],
                    new String(text, platform == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE));
        }
        return names;
    }

    private static int readNumGlyphs(SfntParser parser) {
        parser.seekTable("maxp");
        return 0xFFFF & new MaxProfileTable(parser.getReader()).numGlyphs;
    }

    /** The hhea fields: ascender, descender, line gap and the number of long metrics. */
    private static int[] readHhea(SfntParser parser) {
        parser.seekTable("hhea");
        StreamReader reader = parser.getReader();
        reader.readSwappedInt();
        int[] hhea = {reader.readSwappedShort(), reader.readSwappedShort(), reader.readSwappedShort(), 0};
        reader.readBytes(24);
        hhea[3] = reader.readSwappedUnsignedShort();
        return hhea;
    }

    private static GlyphMetricsTable readMetrics(SfntParser parser) {
        int numGlyphs = readNumGlyphs(parser);
        int longMetrics = readHhea(parser)[3];
        parser.seekTable("hmtx");
        return new GlyphMetricsTable(parser.getReader(), longMetrics, numGlyphs);
    }

    /**
     * The head fields by their offsets: unitsPerEm, xMin, yMin, xMax, yMax, macStyle and
     * indexToLocFormat.
     */
    private static int[] readHead(SfntParser parser) {
        parser.seekTable("head");
        StreamReader reader = parser.getReader();
        reader.readBytes(18);
        int[] head = new int[7];
        head[0] = reader.readSwappedUnsignedShort();
        // created and modified
        reader.readBytes(16);
        for (int i = 1; i <= 5; i++) {
            head[i] = reader.readSwappedShort();
        }
        // lowestRecPPEM and fontDirectionHint
        reader.readBytes(4);
        head[6] = reader.readSwappedShort();
        return head;
    }

    private static FontFile readFace(SfntParser parser, FontFile font) {
        int[] head = readHead(parser);
        int[] hhea = readHhea(parser);
        GlyphMetricsTable metrics = readMetrics(parser);
        Os2Table os2 = null;
        if (hasTable(parser, "OS/2")) {
            parser.seekTable("OS/2");
            os2 = new Os2Table(parser.getReader());
        }
        parser.seekTable("cmap");
        CmapTable cmap = CmapTable.read(parser.getReader());

        font.setUnitsPerEm(head[0]);
        font.setXMin(head[1]);
        font.setYMin(head[2]);
        font.setXMax(head[3]);
        font.setYMax(head[4]);
        font.setGlyphCount(readNumGlyphs(parser));
        // The tables store the descender below zero; FontFile keeps it as a positive depth.
        if (os2 != null && os2.usesTypoMetrics()) {
            font.setAscender(os2.typoAscender);
            font.setDescender(-os2.typoDescender);
            font.setLeading(os2.typoLineGap);
        } else {
            font.setAscender(hhea[0]);
            font.setDescender(-hhea[1]);
            font.setLeading(hhea[2]);
        }
        if (os2 != null) {
            font.setWeight(os2.weightClass);
            font.setWidth(os2.widthClass);
            font.setXHeight(os2.xHeight);
            font.setStyleFlags(os2.getStyleFlags());
        } else {
            // macStyle bit 0 is bold and bit 1 italic, the first two style flags.
            font.setStyleFlags(head[5] & 3);
        }
        font.setOpenType(hasTable(parser, "CFF "));
        font.setHasKerning(hasTable(parser, "kern"));
        if (hasTable(parser, "post")) {
            // isFixedPitch follows version, italicAngle, underlinePosition and underlineThickness.
            // The italic angle (16.16) is the size that SimpleFont.getItalicAngle reads.
            parser.seekTable("post");
            parser.getReader().readSwappedInt();
            font.setSize(parser.getReader().readSwappedInt() / 65536f);
            parser.getReader().readBytes(4);
            font.setFixedPitch(parser.getReader().readSwappedInt() != 0);
        }
        font.loadNames(readNames(parser));
        font.setTableDirectory(cmap);
        font.setCharMap(cmap.mapCharacters(metrics, os2 != null && os2.hasSymbolCodePage()));
        font.setLoaded(true);
        return font;
    }

    /**
     * The face of the data whose full name is name, or its first face when name is null. The
     * data is kept as the font's source, which the subset writers read.
     */
    FontFile createFont(byte[] data, String name) {
        FontFile font = readFace(openFace(data, name), new FontFile());
        font.setStyleSource(new ByteArrayStreamSource(data));
        return font;
    }

    FontFile createFont(FontProgram program, String name) {
        FontFile font = createFont(OpcPackage.readAll(program.getStream()), name);
        font.setStyleSource(program);
        return font;
    }

    /**
     * Adds a record for each face of the program. Primary names are its family names, secondary
     * names its typographic family names; the OS/2 embedding bits give embedded (not restricted)
     * and subsetable. A file that is not a font adds nothing: the font folders are listed file by
     * file (FontDirectoryNames, SystemFontLister), and FontRegistry.collectEntries calls this for
     * each of them.
     */
    void collect(ArrayList<FontRegistryEntry> entries, FontProgram program) {
        try {
            byte[] data = OpcPackage.readAll(program.getStream());
            for (int offset : faceOffsets(data)) {
                SfntParser parser = parseAt(data, offset);
                FontFile font = readFace(parser, new FontFile());
                NameTable names = readNames(parser);
                int fsType = 0;
                if (hasTable(parser, "OS/2")) {
                    parser.seekTable("OS/2");
                    fsType = new Os2Table(parser.getReader()).fsType;
                }
                entries.add(new FontRegistryEntry(program, names.findName(4), names.findName(4), namesOf(names, 1),
                        namesOf(names, 16), font.getStyleFlags(), (fsType & 0x000F) != 2, (fsType & 0x0100) == 0));
            }
        } catch (RuntimeException notAFont) {
            // skipped
        }
    }

    private static Metrics namesOf(NameTable names, int nameId) {
        Metrics result = new Metrics(true);
        String[] all = names.getAllNames(nameId);
        if (all != null) {
            for (String name : all) {
                result.put(name, name);
            }
        }
        return result;
    }

    /**
     * The face of the font's source; loadNames keeps name 4, the face's full name, as the
     * PostScript name.
     */
    private static SfntParser openSource(FontFile font) {
        return openFace(OpcPackage.readAll(font.getStyleSource().getStream()), font.getPostScriptName());
    }

    /** The glyph ids as keys, each with its new id. */
    private static IndexMap toIndexMap(CharMap glyphIds) {
        IndexMap result = new IndexMap();
        for (int i = 0; i < glyphIds.size(); i++) {
            result.put(glyphIds.getCode(i), glyphIds.getValueAt(i));
        }
        return result;
    }

    private static boolean isCompactLoca(SfntParser parser) {
        return readHead(parser)[6] == 0;
    }

    /** Writes every table of the font but those listed, then lays them out through the encoder. */
    private static void writeTables(SfntParser parser, Encoder encoder, DataStream output, String... replaced) throws IOException {
        for (Object entry : parser.getTables()) {
            String tag = (String) ((Map.Entry) entry).getKey();
            boolean skip = false;
            for (String other : replaced) {
                skip |= other.equals(tag);
            }
            if (!skip) {
                encoder.writeEntry(tag, parser.readTable(tag));
            }
        }
        encoder.setQuality(parser.getOffsetTable().sfntVersion);
        encoder.write(output);
    }

    /** A font that is a subset already: its tables are written again as they are. */
    void write(FontFile font, DataStream output) throws IOException {
        writeTables(openSource(font), new SfntWriter(), output);
    }

    /**
     * A subset that keeps the glyph numbering: glyphs outside glyphIds, and not used by a
     * composite among them, are emptied.
     */
    void write(FontFile font, CharMap glyphIds, DataStream output, Encoder encoder) throws IOException {
        SfntParser parser = openSource(font);
        GlyphSubsetter subsetter = new GlyphSubsetter(parser.getReader(), isCompactLoca(parser));
        subsetter.writeTables(getRecord(parser, "loca"), getRecord(parser, "glyf"), toIndexMap(glyphIds));
        encoder.writeEntry("glyf", subsetter.getGlyphBytes().toByteArray());
        encoder.writeEntry("loca", subsetter.getTableBytes().toByteArray());
        writeTables(parser, encoder, output, "glyf", "loca");
    }

    /**
     * An OpenType font with CFF outlines. There is no CFF subsetter, so the font is written whole
     * whether or not a subset is asked for; the glyphs of glyphIds are all in it.
     */
    void write(FontFile font, CharMap glyphIds, DataStream output, boolean subset, Encoder encoder) throws IOException {
        writeTables(openSource(font), encoder, output);
    }

    /** The outlines of the glyphs, keyed by their new ids, in units of unitsPerEm. */
    IntObjectMap write(FontFile font, CharMap glyphIds, int unitsPerEm) {
        SfntParser parser = openSource(font);
        GlyphSubsetter subsetter = new GlyphSubsetter(parser.getReader(), isCompactLoca(parser));
        return subsetter.readGlyphs(getRecord(parser, "loca"), getRecord(parser, "glyf"), toIndexMap(glyphIds), unitsPerEm);
    }

    /**
     * A renumbered subset: glyphIds maps each source glyph to its new id, chars maps each
     * character to its new glyph id. Glyph, metrics, character map and glyph counts are rebuilt,
     * post keeps no glyph names, and tables holding source glyph ids are left out.
     */
    void write(FontFile font, CharMap chars, CharMap glyphIds, DataStream output, Encoder encoder) throws IOException {
        SfntParser parser = openSource(font);
        GlyphSubsetter subsetter = new GlyphSubsetter(parser.getReader(), isCompactLoca(parser));
        int numGlyphs = subsetter.subset(getRecord(parser, "loca"), getRecord(parser, "glyf"), readMetrics(parser), toIndexMap(glyphIds));
        encoder.writeEntry("glyf", subsetter.getGlyphBytes().toByteArray());
        encoder.writeEntry("loca", subsetter.getTableBytes().toByteArray());
        encoder.writeEntry("hmtx", subsetter.getCompositeBytes().toByteArray());
        IndexMap map = new IndexMap();
        for (int i = 0; i < chars.size(); i++) {
            map.put(chars.getCode(i), chars.getValueAt(i));
        }
        encoder.writeEntry("cmap", new UnicodeCmapTable(map, 0).toBytes());
        if (hasTable(parser, "post")) {
            // Format 3: the header only, without glyph names.
            byte[] post = java.util.Arrays.copyOf(parser.readTable("post"), 32);
            post[0] = 0;
            post[1] = 3;
            post[2] = 0;
            post[3] = 0;
            encoder.writeEntry("post", post);
        }
        for (String tag : KEPT_TABLES) {
            if (hasTable(parser, tag)) {
                byte[] table = parser.readTable(tag);
                if ("maxp".equals(tag)) {
                    setShort(table, 4, numGlyphs);
                } else if ("hhea".equals(tag)) {
                    setShort(table, 34, numGlyphs);
                }
                encoder.writeEntry(tag, table);
            }
        }
        encoder.setQuality(parser.getOffsetTable().sfntVersion);
        encoder.write(output);
    }

    /** A renumbered subset as a PostScript Type 42 font, each glyph named after its character. */
    void write(FontFile font, CharMap chars, CharMap glyphIds, DataStream output) throws IOException {
        SfntParser parser = openSource(font);
        PostTable post = new PostTable();
        if (hasTable(parser, "post")) {
            parser.seekTable("post");
            StreamReader reader = parser.getReader();
            reader.readSwappedInt();
            post.italicAngle = reader.readSwappedInt() / 65536f;
            post.underlinePosition = reader.readSwappedShort();
            post.underlineThickness = reader.readSwappedShort();
            post.fixedPitch = reader.readSwappedInt();
        }
        IndexMap glyphNames = new IndexMap();
        for (int i = 0; i < chars.size(); i++) {
            glyphNames.put(chars.getCode(i), chars.getValueAt(i));
        }
        write(font, chars, glyphIds, output, new Type42FontWriter(font, post, glyphNames));
    }

    private static void setShort(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }
}

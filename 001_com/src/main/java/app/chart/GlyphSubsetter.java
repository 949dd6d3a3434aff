/*
 * Reads the glyph location table and the glyph outline data of a TrueType font through one shared
 * StreamReader. From them it builds a renumbered subset, a copy with the original numbering and
 * unused glyphs emptied, or parsed outlines. Every entry point first calls readTable, which fills
 * sourceTable with the source offsets that all later steps use; glyph n spans offsets n to n+1
 * inside the glyf record. subset and writeTables leave their output in glyphBytes, tableBytes and,
 * for subset, compositeBytes, which the getters return after the call. Glyph maps go from old
 * index to new index, and copyMap builds the reverse view.
 */
package app.chart;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/*package*/ class GlyphSubsetter {
  private StreamReader reader;
  private LocaTable sourceTable;
  private ByteArrayBuffer glyphBytes;
  private ByteArrayBuffer compositeBytes;
  private ByteArrayBuffer tableBytes;
  private LocaTable outputTable;
  /**
   * Picks the LocaTable layout used both to read the source table and to build the output table.
   */
  private boolean compact;
  /**
   * Glyph indexes whose outline is being read further up the current call chain; readGlyph uses
   * this set to stop composite cycles.
   */
  private final Set<Integer> glyphsInProgress = new HashSet<Integer>();

  GlyphSubsetter(StreamReader reader, boolean compact) {
    this.reader = reader;
    this.compact = compact;
  }

  /**
   * Counts the bytes that follow the flags and glyph index in a composite component record. The
   * two arguments take one byte each, or two bytes each when 0x0001 is set. Then come one, two or
   * four 2-byte scale values for 0x0008, 0x0040 or 0x0080. For example, 0x0001 with 0x0040 gives 4
   * + 4 = 8.
   */
  private static int argumentSize(int flags) {
    int result;
    if ((flags & 0x0001) != 0) {
      result = 4;
    } else {
      result = 2;
    }
    if ((flags & 0x0008) != 0) {
      result = result + 2;
    } else if ((flags & 0x0040) != 0) {
      result = result + 4;
    } else if ((flags & 0x0080) != 0) {
      result = result + 8;
    }
    return result;
  }

  /**
   * Builds the reverse map, from value to key: {5→0, 9→1} becomes {0→5, 1→9}, so each new index
   * leads back to its old index.
   */
  private static IndexMap copyMap(IndexMap map) {
    IndexMap result = new IndexMap();
    for (int i = 0; i < map.size(); i++) {
      int newIdx = map.keyAt(i);
      result.put(((Integer) map.valueAt(i)).intValue(), Integer.valueOf(newIdx));
    }
    return result;
  }

  /**
   * Returns every requested glyph plus every glyph reached through composite components, each
   * mapped to itself, so the original numbering is kept.
   */
  private IndexMap remapGlyphs(IndexMap glyphIds, TableRecord glyfRecord) {
    IndexMap remapped = new IndexMap();
    int i = 0, end = glyphIds.size();
    while (i < end) {
      collectGlyph(glyphIds.keyAt(i), remapped, glyfRecord);
      i++;
    }
    return remapped;
  }

  /**
   * Adds currentIdx only when it is a valid glyph index not yet collected; the containsKey test
   * also ends component cycles. Out-of-range indexes are dropped.
   */
  private void collectGlyph(int currentIdx, IndexMap glyphIds, TableRecord glyfRecord) {
    if (!glyphIds.containsKey(currentIdx) && currentIdx >= 0 && currentIdx < sourceTable.getOffsets().size() - 1) {
      glyphIds.put(currentIdx, Integer.valueOf(currentIdx));
      // Equal neighbouring offsets mean a glyph with no data, so there is nothing to scan.
      if (sourceTable.getOffsets().get(currentIdx + 1) - sourceTable.getOffsets().get(currentIdx) == 0) {
        return;
      }
      reader.getBox().seek((glyfRecord.offset & 0xffffffffL) + sourceTable.getOffsets().get(currentIdx));
      short numOfContours = reader.readSwappedShort();
      // A non-positive contour count is scanned as a composite: the 8 bounding-box bytes are
      // skipped, then component records are read until the more-components bit 0x0020 is clear.
      if (numOfContours <= 0) {
        reader.readBytes(8);
        IntList components = new IntList();
        int flags;
        do {
          flags = reader.readSwappedUnsignedShort() & 0xFFFF;
          int glyphIdx = reader.readSwappedUnsignedShort() & 0xFFFF;
          reader.readBytes(argumentSize(flags));
          components.add(glyphIdx);
        }
        while ((flags & 0x0020) != 0);
        // Recursion waits until the whole record list is read, because each recursive call seeks
        // the shared reader elsewhere.
        int i = 0, end = components.size();
        while (i < end) {
          collectGlyph(components.get(i), glyphIds, glyfRecord);
          i++;
        }
      }
    }
  }

  /**
   * Returns early for indexes outside the offsets and for a glyph already being read, as happens
   * when a composite refers back to itself. The index is released in finally, so sibling
   * components can use the same glyph again.
   */
  private void readGlyph(int index, TableRecord glyfRecord, GlyphOutlineBuilder builder, AffineMatrix matrix) {
    if (index < 0 || index >= sourceTable.getOffsets().size() - 1 || !glyphsInProgress.add(index)) {
      return;
    }
    try {
      reader.getBox().seek((glyfRecord.offset & 0xffffffffL) + sourceTable.getOffsets().get(index));
      short numOfContours = reader.readSwappedShort();
      // rewind so the glyph reader sees the contour count again
      reader.getBox().seek(reader.getBox().position() - 2L);
      // The top-level call passes null; a fresh matrix is made here and then shared down through
      // all components.
      if (matrix == null) {
        matrix = new AffineMatrix();
      }
      if (numOfContours < 0) {
        readCompositeGlyph(builder, glyfRecord, matrix);
      } else {
        readSimpleGlyph(builder, matrix);
      }
    } finally {
      glyphsInProgress.remove(index);
    }
  }

  /**
   * The five shorts skip the contour count and the bounding box. Each component's offset is added
   * to the shared matrix before its child glyph is read and taken off again afterwards, so sibling
   * components don't pick up each other's offsets.
   */
  private void readCompositeGlyph(GlyphOutlineBuilder builder, TableRecord glyfRecord, AffineMatrix matrix) {
    reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    int flags;
    do {
      flags = reader.readSwappedUnsignedShort() & 0xFFFF;
      int glyphIdx = reader.readSwappedUnsignedShort() & 0xFFFF;
      short arg1;
      short arg2;
      if ((flags & 0x0001) != 0) {
        // both arguments are words
        arg1 = reader.readSwappedShort();
        arg2 = reader.readSwappedShort();
      } else {
        arg1 = reader.readByte();
        arg2 = reader.readByte();
      }
      // Bit 0x0002 means the two arguments are an x/y offset.
      if ((flags & 0x0002) != 0) {
        matrix.translate(arg1, arg2);
      }
      // scale values are read but not applied
      if ((flags & 0x0008) != 0) {
        readF2Dot14();
      } else if ((flags & 0x0040) != 0) {
        readF2Dot14();
        readF2Dot14();
      } else if ((flags & 0x0080) != 0) {
        readF2Dot14();
        readF2Dot14();
        readF2Dot14();
        readF2Dot14();
      }
      // readGlyph seeks to the child's data, so the position of the next component record is saved
      // here and restored after the call.
      long savePos = reader.getBox().position();
      readGlyph(glyphIdx, glyfRecord, builder, matrix);
      reader.getBox().seek(savePos);
      if ((flags & 0x0002) != 0) {
        matrix.translate(-arg1, -arg2);
      }
    }
    while ((flags & 0x0020) != 0);
    // Trailing instructions are read only to step past them.
    if ((flags & 0x0100) != 0) {
      int instructionsLength = reader.readSwappedUnsignedShort() & 0xFFFF;
      reader.readBytes(instructionsLength);
    }
  }

  /**
   * Expects the reader at the start of the glyph, since it reads the contour count itself.
   */
  private void readSimpleGlyph(GlyphOutlineBuilder aGlyphBuilder, AffineMatrix matrix) {
    short numberOfContours = reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    reader.readSwappedShort();
    int[] endPts = new int[numberOfContours];
    int countOfPts = 0;
    int k = 0, end = endPts.length;
    while (k < end) {
      endPts[k] = reader.readSwappedUnsignedShort() & 0xFFFF;
      k++;
    }
    // countOfPts ends as the last contour end plus one. For endPts [3, 7] it goes 3, then 4, then
    // 7, then 8 points.
    k = 0;
    while (k < end) {
      if (countOfPts < endPts[k]) {
        countOfPts = endPts[k];
      }
      k++;
      countOfPts++;
    }
    // Instructions are skipped; only the flags and coordinates are used.
    int instructionsLength = reader.readSwappedUnsignedShort() & 0xFFFF;
    reader.readBytes(instructionsLength);
    byte[] flags = new byte[countOfPts];
    int i = 0, flagsEnd = flags.length;
    while (i < flagsEnd) {
      flags[i] = (byte) reader.readByte();
      boolean[] decodedFlags = Strings.toBits(flags[i]);
      // Index 3 is treated as the repeat flag: the next byte says how many more points share this
      // flag. The copy is capped so it never runs past the array.
      if (decodedFlags[3]) {
        short repeatCount = reader.readByte();
        int h = 0;
        while (h < repeatCount && i + 1 < flagsEnd) {
          i++;
          flags[i] = flags[(i - 1)];
          h++;
        }
      }
      i++;
    }
    int[] xc = new int[countOfPts];
    // X coordinates
    int j = 0, xEnd = xc.length;
    while (j < xEnd) {
      boolean[] decodedFlags = Strings.toBits(flags[j]);
      short xTemp;
      // Short form: one byte, whose sign comes from index 4. Long form: a signed word, unless
      // index 4 marks the value as unchanged, in which case nothing is read.
      if (decodedFlags[1]) {
        xTemp = reader.readByte();
        xc[j] = (decodedFlags[4] ? 1 : -1) * xTemp;
      } else {
        xc[j] = decodedFlags[4] ? xc[j] : reader.readSwappedShort();
      }
      j++;
    }
    int[] yc = new int[countOfPts];
    // Y coordinates
    int m = 0, yEnd = yc.length;
    while (m < yEnd) {
      boolean[] decodedFlags = Strings.toBits(flags[m]);
      short yTemp;
      // Same scheme as for x, using indexes 2 and 5.
      if (decodedFlags[2]) {
        yTemp = reader.readByte();
        yc[m] = (decodedFlags[5] ? 1 : -1) * yTemp;
      } else {
        yc[m] = decodedFlags[5] ? yc[m] : reader.readSwappedShort();
      }
      m++;
    }
    // The matrix moves only the first point; the other points are passed on as read.
    if (matrix != null && countOfPts > 0) {
      Point2 srcPt = new Point2(xc[0], yc[0]);
      Point2 resPt = matrix.transformPoint(srcPt);
      xc[0] = (int) resPt.getX();
      yc[0] = (int) resPt.getY();
    }
    // endPtsIndex walks endPts in order, so each point can be flagged as closing its contour;
    // index 0 of the flags marks on-curve points.
    int endPtsIndex = 0;
    int h = 0, pointsEnd = xc.length;
    while (h < pointsEnd) {
      boolean[] decodedFlags = Strings.toBits(flags[h]);
      boolean isPointEndOfContour = endPtsIndex < endPts.length && endPts[endPtsIndex] == h;
      if (isPointEndOfContour) {
        endPtsIndex++;
      }
      aGlyphBuilder.getPath().addPoint(xc[h], yc[h], decodedFlags[0], isPointEndOfContour, h == 0);
      h++;
    }
  }

  /**
   * Reads a 2.14 fixed-point value. The arithmetic shift keeps the sign of the top two bits, so
   * 0xC000 (-16384) gives an integer part of -1, and the low 14 bits form the fraction.
   */
  private float readF2Dot14() {
    short fixed = reader.readSwappedShort();
    float intPart = fixed >> 14;
    // bottom 14 bits
    int fractPart = fixed & 0x3FFF;
    return intPart + (float) (fractPart / 16383);
  }

  /**
   * Must run before any other step, because it fills sourceTable, whose offsets every glyph lookup
   * uses.
   */
  private void readTable(TableRecord record) {
    reader.getBox().seek(record.offset);
    sourceTable = LocaTable.readFrom(reader, record.length, compact);
  }

  /**
   * Keeps the original numbering: every glyph gets an output offset, but only glyphs in glyphIds
   * get their bytes copied, so the others become empty. With glyphs 0 and 2 kept, the offsets are
   * 0, len0, len0, len0 + len2.
   */
  private void copyGlyphs(TableRecord glyfRecord, IndexMap glyphIds) throws IOException {
    outputTable = new LocaTable(compact);
    glyphBytes = new ByteArrayBuffer();
    StreamWriter glyphWriter = new StreamWriter(glyphBytes);
    int i = 0, end = sourceTable.getOffsets().size() - 1;
    while (i < end) {
      outputTable.getOffsets().add((int) glyphWriter.getBox().position());
      if (!glyphIds.containsKey(i)) {
        i++;
        continue;
      }
      reader.getBox().seek((glyfRecord.offset & 0xffffffffL) + sourceTable.getOffsets().get(i));
      int gLength = sourceTable.getOffsets().get(i + 1) - sourceTable.getOffsets().get(i);
      if (gLength != 0) {
        byte[] gBuffer = reader.readBytes(gLength);
        glyphWriter.writeBytes(gBuffer);
      }
      i++;
    }
    // The closing offset marks the end of the last glyph, so the table has one more entry than
    // there are glyphs.
    outputTable.getOffsets().add((int) glyphWriter.getBox().position());
  }

  /**
   * Writes the glyphs in new-index order and renumbers composite components to their new indexes.
   * It also writes each glyph's metric from hmtx into compositeBytes in the same order.
   */
  private void copySubset(TableRecord glyfRecord, GlyphMetricsTable hmtx, IndexMap glyphIds) throws IOException {
    IndexMap indexMap = copyMap(glyphIds);
    outputTable = new LocaTable(compact);
    glyphBytes = new ByteArrayBuffer();
    StreamWriter glyphWriter = new StreamWriter(glyphBytes);
    compositeBytes = new ByteArrayBuffer();
    StreamWriter compositeWriter = new StreamWriter(compositeBytes);
    // The bound is read again on each pass, since components added below extend indexMap and must
    // be copied too.
    for (int i = 0; i < indexMap.size(); i++) {
      outputTable.getOffsets().add((int) glyphWriter.getBox().position());
      int oldIndex = (Integer) indexMap.valueAt(i);
      reader.getBox().seek((glyfRecord.offset & 0xffffffffL) + sourceTable.getOffsets().get(oldIndex));
      int gLength = sourceTable.getOffsets().get(oldIndex + 1) - sourceTable.getOffsets().get(oldIndex);
      if (gLength > 0) {
        short numOfContours = reader.readSwappedShort();
        // Composite glyphs are rebuilt record by record so each component index can be replaced;
        // the argument and scale bytes are copied unchanged.
        if (numOfContours < 0) {
          glyphWriter.writeSwappedShort(numOfContours);
          byte[] xyMinMax = reader.readBytes(8);
          glyphWriter.writeBytes(xyMinMax, 0, xyMinMax.length);
          int flags;
          do {
            flags = reader.readSwappedUnsignedShort() & 0xFFFF;
            glyphWriter.writeSwappedShort(flags);
            int oldGlyphIdx = reader.readSwappedUnsignedShort() & 0xFFFF;
            int glyphIdx;
            Object glyphIdxObj = glyphIds.get(oldGlyphIdx);
            if (glyphIdxObj != null) {
              glyphIdx = (Integer) glyphIdxObj;
            } else {
              glyphIdx = indexMap.keyAt(indexMap.size() - 1) + 1;
              glyphIds.put(oldGlyphIdx, Integer.valueOf(glyphIdx));
              indexMap.put(glyphIdx, Integer.valueOf(oldGlyphIdx));
            }
            byte[] argBuffer = reader.readBytes(argumentSize(flags));
            glyphWriter.writeSwappedShort(glyphIdx);
            glyphWriter.writeBytes(argBuffer, 0, argBuffer.length);
          }
          while ((flags & 0x0020) != 0);
          if ((flags & 0x0100) != 0) {
            int instructionsLength = reader.readSwappedUnsignedShort() & 0xFFFF;
            byte[] instructions = reader.readBytes(instructionsLength);
            glyphWriter.writeSwappedShort(instructionsLength);
            glyphWriter.writeBytes(instructions, 0, instructions.length);
          }
        } else {
          // Simple glyphs are copied byte for byte, after stepping back over the contour count
          // already read.
          reader.getBox().seek(reader.getBox().position() - 2L);
          byte[] gBuffer = reader.readBytes(gLength);
          glyphWriter.writeBytes(gBuffer, 0, gBuffer.length);
        }
        // Each glyph is padded to an even length, so every output offset stays even.
        if (Strings.isOdd(glyphWriter.getBox().position())) {
          glyphWriter.writeByte((byte) 0);
        }
      }
      // A metric is written even for an empty glyph, which keeps the metrics aligned with the
      // glyph indexes.
      hmtx.getMetric(oldIndex).writeTo(compositeWriter);
    }
    outputTable.getOffsets().add((int) glyphWriter.getBox().position());
  }

  private void serializeTable() throws IOException {
    tableBytes = new ByteArrayBuffer();
    StreamWriter tableWriter = new StreamWriter(tableBytes);
    outputTable.writeTo(tableWriter);
  }


  /**
   * Returns the number of glyphs written, which can be larger than the requested count when
   * composite components were added.
   */
  int subset(TableRecord locaRecord, TableRecord glyfRecord, GlyphMetricsTable hmtx, IndexMap glyphIndexes) throws IOException {
    readTable(locaRecord);
    copySubset(glyfRecord, hmtx, glyphIndexes);
    serializeTable();
    return outputTable.getOffsets().size() - 1;
  }

  ByteArrayBuffer getTableBytes() {
    return tableBytes;
  }

  /**
   * Builds one outline per requested glyph, keyed by its position in the reversed map; backend is
   * passed straight to each GlyphOutlineBuilder.
   */
  IntObjectMap readGlyphs(TableRecord locaRecord, TableRecord glyfRecord, IndexMap glyphIndexes, int backend) {
    readTable(locaRecord);
    IntObjectMap glyphMap = new IntObjectMap();
    IndexMap indexMap = copyMap(glyphIndexes);
    int i = 0, end = indexMap.size();
    while (i < end) {
      GlyphOutlineBuilder builder = new GlyphOutlineBuilder(backend);
      readGlyph(((Integer) indexMap.valueAt(i)).intValue(), glyfRecord, builder, null);
      glyphMap.add(i, builder);
      i++;
    }
    return glyphMap;
  }

  /**
   * Copies glyphs under their original indexes, including every component glyph they reach;
   * compositeBytes is not touched here.
   */
  void writeTables(TableRecord locaRecord, TableRecord glyfRecord, IndexMap glyphIndexes) throws IOException {
    readTable(locaRecord);
    IndexMap glyphIds = remapGlyphs(glyphIndexes, glyfRecord);
    copyGlyphs(glyfRecord, glyphIds);
    serializeTable();
  }

  ByteArrayBuffer getGlyphBytes() {
    return glyphBytes;
  }

  ByteArrayBuffer getCompositeBytes() {
    return compositeBytes;
  }
}

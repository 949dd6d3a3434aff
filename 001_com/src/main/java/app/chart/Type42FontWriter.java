package app.chart;

import java.io.IOException;
import java.util.Map;

/**
 * Writes a TrueType font as a PostScript Type 42 font. Tables are collected through writeEntry and
 * must all be added before write is called.
 */
class Type42FontWriter implements Encoder {

  private int stringBlockSize;
  private FontFile font;
  private PostTable postTable;
  private IndexMap glyphNames;
  private IndexMap glyphIndexMap;
  private CaseAwareTreeMap tables;

  /**
   * Creates a new Type42FontWriter instance.
   *
   * @param font The font file.
   * @param postTable The {@link PostTable} TrueType table.
   * @param glyphNames The names of the glyphs.
   */
  public Type42FontWriter(FontFile font, PostTable postTable,
                          IndexMap glyphNames) {
    // This is written as the sfnt version in buildSfnt. 65536 is 0x00010000, the TrueType version
    // 1.0 value, and setQuality replaces it.
    this.stringBlockSize = 65536;
    this.font = font;
    this.postTable = postTable;
    this.glyphNames = glyphNames;
    // This is the inverse of glyphNames, mapping glyph index to glyph name. write iterates it to
    // emit CharStrings.
    this.glyphIndexMap = new IndexMap();
    // Inverts the glyph name map
    for (int i = 0; i < this.glyphNames.size(); i++) {
      this.glyphIndexMap.add(((Integer) this.glyphNames.valueAt(i)).intValue(),
        this.glyphNames.keyAt(i));
    }
    // buildSfnt and write both iterate this map, so the table directory and the hex strings after
    // it come out in the same order.
    this.tables = new CaseAwareTreeMap(true);
  }

  /**
   * Performs a hex-conversion of an array of bytes.
   * @param bytes An array of bytes.
   * @return A hex-encoded string.
   */
  private static String toHex(byte[] bytes) {
    StringBuilder builder = new StringBuilder();
    // Pads with zero bytes to a multiple of 4, matching the 4-byte steps buildSfnt uses for table
    // offsets. For example, 5 bytes become 8, which is 16 hex digits.
    int length = Strings.roundUp(bytes.length, 4);
    for (int i = 0; i < length; i++) {
      // Starts a new line every 36 bytes, which is every 72 hex digits.
      if (i > 0 && (i % 36) == 0) {
        StringBuilderUtil.appendNewline(builder);
      }
      StringBuilderUtil.appendFormat(builder, "{0:x2}", (i < bytes.length) ?
        bytes[i] : (byte)0);
    }
    return builder.toString();
  }

  /**
   * Writes a byte array to a PostScript script as an encoded string.
   * @param writer The PsWriter instance.
   * @param bytes An array of bytes.
   * @throws IOException An I/O error occurred.
   */
  private static void writeHexString(PsWriter writer, byte[] bytes) throws
    IOException {
    // Each byte array becomes its own PostScript hex string, one element of the sfnts array.
    writer.writeLine("<");
    writer.write(toHex(bytes));
    writer.writeLine(">");
  }

  /**
   * Writes an sfnt structure to a byte array.
   * @return A byte array of an sfnt structure.
   * @throws IOException An I/O error occurred.
   */
  private byte[] buildSfnt() throws IOException {
    ByteArrayBuffer buffer = new ByteArrayBuffer();
    try {
      StreamWriter writer = new StreamWriter(buffer);
      OffsetTable offset = new OffsetTable();
      offset.sfntVersion = stringBlockSize;
      offset.numTables = this.tables.size();
      offset.write(writer);
      // Table data starts right after the offset table and the directory, which holds one 16-byte
      // record per table. With 3 tables the first offset is the current position plus 48.
      long position = buffer.position() + (this.tables.size() * 16);
      for(Object tableObj : this.tables) {
        Map.Entry entry = (Map.Entry)tableObj;
        byte[] b = (byte[])entry.getValue();
        TableRecord record = new TableRecord();
        record.tag = (String)entry.getKey();
        // The record holds the unpadded length; only the offset advance uses the padded length.
        record.length = b.length;
        record.offset = position;
        record.checksum = TableRecord.checksum(b);
        record.write(writer);
        // Advances by the length rounded up to 4, the same padding toHex applies to the table. A
        // 10-byte table at offset 60 puts the next one at 72.
        position = (Strings.roundUp(b.length, 4) & 0xffffffffL) + (position & 0xffffffffL);
      }
      // Only the offset table and directory are returned; write emits each table's bytes after
      // them.
      return buffer.toByteArray();
    } finally {
      if (buffer != null) {
        buffer.close();
      }
    }
  }

  /**
   * Sets the version number written to the sfnt offset table.
   * @param freq The sfnt version.
   */
  @Override
  public void setQuality(int freq) {
    // Affects only a write that comes after this call.
    this.stringBlockSize = freq;
  }

  /**
   * Writes a PostScript script to an output stream.
   * @param stream An output stream.
   * @throws IOException An I/O error occurred.
   */
  @Override
  public void write(DataStream stream) throws IOException {
    PsWriter writer = new PsWriter(stream);
    writer.writeLine("%!PS-TrueType font");
    writer.writeLine("<<");
    writer.writeLine("/FontType 42");
    writer.writeLine("/FontMatrix [ 1 0 0 1 0 0 ]");
    // Falls back to the PostScript name when the full name is empty.
    writer.write("/FontName /{0}", Strings.isNotEmpty(font.getFullName()) ?
      font.getFullName().replace(" ", "") : font.getPostScriptName());
    // Font-unit values are divided by units per em to suit the identity FontMatrix. With 2048
    // units per em, -205 becomes about -0.1.
    writer.writeLineFormatted("/FontBBox [{0} {1} {2} {3}]",
      Formats.formatFloat((float)this.font.getXMin() / this.font.getUnitsPerEm()),
      Formats.formatFloat((float)this.font.getYMin() / this.font.getUnitsPerEm()),
      Formats.formatFloat((float)this.font.getXMax() / this.font.getUnitsPerEm()),
      Formats.formatFloat((float)this.font.getYMax() / this.font.getUnitsPerEm()));
    writer.writeLine("/PaintType 0");
    writer.writeLine("/FontInfo");
    writer.writeLine("<<");
    writer.write("/FamilyName ({0})", this.font.getFamilyName());
    writer.write("/FullName ({0})", this.font.getPostScriptName());
    writer.write("/UnderlinePosition {0}",
      Formats.formatFloat((float)this.postTable.underlinePosition / this.font.getUnitsPerEm()));
    writer.write("/UnderlineThickness {0}",
      Formats.formatFloat((float)this.postTable.underlineThickness / this.font.getUnitsPerEm()));
    writer.write("/ItalicAngle {0}",
      Formats.formatFloat((float)this.postTable.italicAngle));
    writer.write("/isFixedPitch {0}", this.postTable.fixedPitch > 0 ?
      "true" : "false");
    writer.writeLine(">>");
    writer.writeLine("/Encoding ISOLatin1Encoding");
    writer.writeLine("/CharStrings <<");
    for (int i = 0; i < this.glyphIndexMap.size(); i++) {
      int index = this.glyphIndexMap.keyAt(i);
      // Glyph index 0 is always named by nameFor(0), whatever name it maps to.
      writer.writeLineFormatted("/{0} {1}",
        UnicodeMapper.nameFor(index == 0 ? 0 : ((Integer) this.glyphIndexMap.get(index)).intValue()), index);
    }
    writer.writeLine(">>");
    writer.writeLine("/sfnts [");
    // The directory string comes first, then one string per table in directory order.
    writeHexString(writer, buildSfnt());
    for(Object table : this.tables) {
      writeHexString(writer, (byte[])((Map.Entry)table).getValue());
    }
    writer.writeLine("]");
    writer.writeLine(">>");
    writer.writeLine("begin FontName currentdict end definefont pop");
    writer.flush();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeEntry(String name, byte[] bytes) {
    // Stores the table bytes under their tag for buildSfnt and write.
    this.tables.put(name, bytes);
  }

}

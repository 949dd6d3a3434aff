package app.chart;

import java.io.IOException;

/**
 * Rewrites a non-CID CFF font, recomputing the top dictionary offsets before the tables are
 * written.
 */
class CffFontWriter extends CffFont {

  private CffEncoding offsetTable;
  private CffTopDict topDict2;
  private CffIndex privateDict;

  /**
   * Creates a new CffFontWriter instance.
   * @param reader The CffReader instance.
   * @param header The CffData header.
   * @param nameIndex The CffIndex of name strings.
   * @param topDict The top-level dictionary.
   * @param stringIndex The CffIndex of string values.
   * @param globalSubrIndex The CffIndex of global subroutines.
   * @param charStrings A CffIndex of character strings.
   * @param charset The CffCharset object.
   * @param offsetTable The offset table.
   */
  public CffFontWriter(CffReader reader, CffData header, CffIndex nameIndex,
                       CffTopDict topDict, CffIndex stringIndex,
                       CffIndex globalSubrIndex,
                       CffIndex charStrings, CffCharset charset,
                       CffEncoding offsetTable) {
    super(header, nameIndex, topDict, stringIndex, globalSubrIndex, charStrings,
      charset);
    this.offsetTable = offsetTable;
    // Font data without private dictionary data is rejected with IllegalStateException.
    if (topDict.getPrivateSize() == 0) {
      throw new IllegalStateException("Invalid CFF data.");
    }
    // The code treats getPrivateSize as the private dictionary position and getPrivateOffset as
    // its byte count. computeOffsets stores the values the same way.
    reader.seek(topDict.getPrivateSize());
    byte[] box = reader.readBytes(topDict.getPrivateOffset());
    this.topDict2 = CffDictCodec.parse(box);
    if (this.topDict2.getSubrsOffset() != 0) {
      // The Subrs offset is relative to the start of the private dictionary.
      reader.seek(topDict.getPrivateSize() + this.topDict2.getSubrsOffset());
      this.privateDict = reader.readIndex();
    }
  }

  /**
   * Writes the CFF tables to an output stream.
   * @param writer The StreamWriter instance.
   * @throws IOException An I/O error occurred.
   */
  private void writeTables(StreamWriter writer) throws IOException {
    // The write order must match the positions computeOffsets assigns: header, name index, the top
    // dictionary index slot, strings, global subroutines, encoding, charset, charstrings, private
    // dictionary, then its subroutines.
    CffWriter cffWriter = new CffWriter(writer);
    this.header.write(cffWriter);
    this.nameIndex.write(cffWriter);
    writeIndexes(cffWriter);
    this.stringIndex.write(cffWriter);
    this.globalSubrIndex.write(cffWriter);
    this.offsetTable.write(cffWriter);
    if (this.charset != null) {
      this.charset.writeTo(cffWriter);
    }
    this.charStrings.write(cffWriter);
    // Written with the plain StreamWriter rather than through cffWriter.
    this.topDict2.writeTo(writer);
    if (this.privateDict != null) {
      this.privateDict.write(cffWriter);
    }
  }

  /**
   * Fixes table offsets.
   */
  private void fixupOffsets() {
    // Sets placeholders before computeOffsets, so the top dictionary length used for the header
    // size already reflects whether charset and private entries are present.
    this.topDict.setEncoding(0);
    if (this.charset == null) {
      this.topDict.clearCharset();
    }
    if (this.privateDict == null) {
      this.topDict2.clearPrivate();
    }
  }

  /**
   * Computes CFF table offsets.
   * @throws IOException An I/O error occurred.
   */
  private void computeOffsets() throws IOException {
    int headerSize = this.header.size() + this.nameIndex.byteSize() +
      CffIndex.size(1, this.topDict.encodedLength()) +
      this.stringIndex.byteSize() + this.globalSubrIndex.byteSize();
    // The encoding offset comes from the offset table, for the position right after the global
    // subroutines.
    this.topDict.setEncoding(this.offsetTable.map(headerSize));
    int extraSize = 0;
    int position = this.offsetTable.size() + headerSize;
    if (this.charset != null) {
      this.topDict.setCharset(position);
      extraSize = this.charset.length();
    }
    this.topDict.setCharStrings(position + extraSize);
    // Stored as the private "size", this is the position right after the charstrings, where the
    // private dictionary is written.
    this.topDict.setPrivateSize(this.topDict.getCharStrings() +
      this.charStrings.byteSize());
    // Stored as the private "offset", this is the private dictionary's encoded length.
    this.topDict.setPrivateOffset(this.topDict2.encodedLength());
    if (this.privateDict != null) {
      // Subroutines follow the private dictionary directly, so their relative offset equals its
      // length.
      this.topDict2.setSubrsOffset(this.topDict.getPrivateOffset());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCid() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeTo(StreamWriter writer) throws IOException {
    // Order matters: placeholders first, then offsets, then the tables.
    fixupOffsets();
    computeOffsets();
    writeTables(writer);
  }

}

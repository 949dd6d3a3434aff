/*
 * Decodes a variable-length pair of short values whose layout is chosen by a one-byte flags value.
 * The low seven bits of the flags index a fixed table of entries, each giving a total byte length,
 * the bit widths of two packed fields, and an offset and a scale for each field, while the top bit
 * sets the flagged result. decode reads the entry's remaining bytes from the reader, unpacks both
 * fields with a BitReader, and writes primary, secondary and flagged into the supplied
 * ShortFlagsRecord.
 */
package app.chart;

class RunCodeEntry {

  /**
   * Holds exactly 128 entries, one for each value of the low seven flag bits, so the index in
   * decode always falls inside the array; reordering or removing rows changes which layout a flag
   * byte selects. The leading 1 in each length is never read by decode, which reads only length -
   * 1 further bytes.
   */
  private static RunCodeEntry[] entries = {
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0000, 0, -1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0000, 0, 1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0100, 0, -1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0100, 0, 1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0200, 0, -1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0200, 0, 1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0300, 0, -1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0300, 0, 1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0400, 0, -1),
    new RunCodeEntry(1 + 1, 0, 8, 0, 0x0400, 0, 1),
    new RunCodeEntry(1 + 1, 8, 0, 0x0000, 0, -1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0000, 0, 1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0100, 0, -1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0100, 0, 1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0200, 0, -1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0200, 0, 1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0300, 0, -1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0300, 0, 1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0400, 0, -1, 0),
    new RunCodeEntry(1 + 1, 8, 0, 0x0400, 0, 1, 0),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x01, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x01, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x01, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x01, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x11, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x11, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x11, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x11, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x21, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x21, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x21, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x21, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x31, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x31, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x31, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x01, 0x31, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x01, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x01, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x01, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x01, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x11, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x11, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x11, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x11, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x21, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x21, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x21, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x21, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x31, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x31, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x31, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x11, 0x31, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x01, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x01, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x01, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x01, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x11, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x11, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x11, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x11, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x21, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x21, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x21, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x21, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x31, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x31, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x31, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x21, 0x31, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x01, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x01, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x01, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x01, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x11, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x11, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x11, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x11, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x21, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x21, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x21, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x21, 1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x31, -1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x31, 1, -1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x31, -1, 1),
    new RunCodeEntry(1 + 1, 4, 4, 0x31, 0x31, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0001, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0001, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0001, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0001, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0101, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0101, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0101, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0101, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0201, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0201, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0201, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0001, 0x0201, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0001, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0001, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0001, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0001, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0101, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0101, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0101, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0101, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0201, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0201, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0201, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0101, 0x0201, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0001, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0001, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0001, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0001, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0101, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0101, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0101, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0101, 1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0201, -1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0201, 1, -1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0201, -1, 1),
    new RunCodeEntry(1 + 2, 8, 8, 0x0201, 0x0201, 1, 1),
    new RunCodeEntry(1 + 3, 12, 12, 0x000, 0x000, -1, -1),
    new RunCodeEntry(1 + 3, 12, 12, 0x000, 0x000, 1, -1),
    new RunCodeEntry(1 + 3, 12, 12, 0x000, 0x000, -1, 1),
    new RunCodeEntry(1 + 3, 12, 12, 0x000, 0x000, 1, 1),
    new RunCodeEntry(1 + 4, 16, 16, 0x0000, 0x0000, -1, -1),
    new RunCodeEntry(1 + 4, 16, 16, 0x0000, 0x0000, 1, -1),
    new RunCodeEntry(1 + 4, 16, 16, 0x0000, 0x0000, -1, 1),
    new RunCodeEntry(1 + 4, 16, 16, 0x0000, 0x0000, 1, 1),
  };

  /**
   * Total byte count of the encoded item; decode reads one less than this from the reader.
   */
  private int length;
  /**
   * Bit widths of the two packed fields, read A first and then B; every row with a width of 0 also
   * has a scale of 0, so that field's result is 0.
   */
  private int bitsA;
  private int bitsB;
  /**
   * Added to each unpacked field before scaling; for example, offset 0x0100 with 8 bits gives
   * values from 256 to 511.
   */
  private int offsetA;
  private int offsetB;
  /**
   * Multiplier applied after the offset: -1 negates the result, 1 keeps it, and 0 forces it to 0.
   */
  private int scaleA;
  private int scaleB;

  /**
   * Private, so only the static table creates entries, and the fields are never changed after
   * construction.
   */
  private RunCodeEntry(int length, int bitsA, int bitsB, int offsetA,
                       int offsetB, int scaleA, int scaleB) {
    this.length = length;
    this.bitsA = bitsA;
    this.bitsB = bitsB;
    this.offsetA = offsetA;
    this.offsetB = offsetB;
    this.scaleA = scaleA;
    this.scaleB = scaleB;
  }

  /**
   * Fills result in place instead of returning a value, and each call overwrites all three of its
   * fields. For example, flags 0x03 selects entry 3 (length 2, no A bits, 8 B bits, offset B
   * 0x0100, scale B 1); with a next byte of 0x20, secondary = (32 + 256) * 1 = 288, primary is 0
   * because its scale is 0, and flagged is true because bit 7 of 0x03 is clear.
   */
  public static void decode(StreamReader reader, byte flags,
                            ShortFlagsRecord result) {
    // Masking with 0xff first removes the byte's sign extension; the flag is true when bit 7 is 0,
    // so 0x85 gives false.
    result.flagged = (flags & 0xff & 0x80) == 0;
    // Masking with 0x7f yields 0 to 127, matching the table size, so a byte such as 0x85 (negative
    // as a Java byte) selects entry 5.
    RunCodeEntry entry = entries[(flags & 0xff & 0x7f)];
    // Copies exactly length - 1 bytes into a buffer of its own, so bit-level reading stays within
    // this item's bytes and the stream reader advances by exactly that many bytes.
    ByteArrayBuffer buffer = new ByteArrayBuffer(reader.readBytes(entry.length - 1));
    try {
      BitReader bits = new BitReader(buffer, true);
      // Field A is read before field B, so A's bits come first in the packed bytes.
      long a = bits.readBits(entry.bitsA);
      long b = bits.readBits(entry.bitsB);
      // Offset and scale are applied in long arithmetic, and the cast to short keeps only the low
      // 16 bits: a 16-bit field of 0xFFFF with scale 1 gives 65535, stored as -1, and with scale
      // -1 gives -65535, stored as 1.
      result.primary = (short)((a + entry.offsetA) * entry.scaleA);
      result.secondary = (short)((b + entry.offsetB) * entry.scaleB);
    } finally {
      // Closing in finally releases the buffer even when reading bits throws.
      if (buffer != null) {
        buffer.close();
      }
    }
  }

}

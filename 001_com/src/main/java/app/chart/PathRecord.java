/*
 * Holds a region record as one overall bounds rectangle plus a list of rectangles, filled from one
 * of two binary layouts: readRegions expands 16-bit scan entries into one rectangle per left/right
 * pair, while readRegionsFrom reads ready-made rectangles after four 32-bit header fields. Both
 * clear the list before reading, so re-reading a record replaces its rectangles rather than
 * appending.
 */
package app.chart;

class PathRecord implements IntProperty {
  private int size;
  private FloatRect bounds = FloatRect.EMPTY;
  private ItemList rects = new ItemList();

  @Override
  public int getValue() {
    return 4;
  }

  @Override
  public void setValue(final int length) {
    this.size = length;
  }

  void readRegions(final FontTableReader reader) {
    // Any exception ends reading silently, so a truncated stream leaves the rectangles decoded so
    // far in place.
    try {
      reader.readShort();
      reader.readShort();
      reader.readInt();
      reader.readShort();
      final short rectCount = reader.readShort();
      reader.readShort();
      this.bounds = reader.readColorBgra();
      this.rects.clear();
      for (int k = 0; k < rectCount; k++) {
        // Masking with 0xFFFF reads each field as unsigned, so 0xFFFF gives 65535 rather than -1.
        final int size = reader.readShort() & 0xFFFF;
        final int top = reader.readShort() & 0xFFFF;
        final int bottom = reader.readShort() & 0xFFFF;
        // Each scan holds size/2 left/right pairs sharing its top and bottom; e.g. size 4, top 10,
        // bottom 20, pairs (0,5) and (8,12) give rects at x 0 width 5 and x 8 width 4, both height
        // 10.
        for (int j = 0; j < size / 2; j++) {
          final int left = reader.readShort() & 0xFFFF;
          final int right = reader.readShort() & 0xFFFF;
          this.rects.add(new FloatRect(left, top, right - left, bottom - top));
        }
        reader.readShort();
      }
    } catch (final Exception ignore) {
    }
  }

  void readRegionsFrom(final RecordReader reader) {
    reader.readInt();
    reader.readInt();
    final int rectCount = reader.readInt();
    reader.readInt();
    this.bounds = reader.readBounds();
    this.rects.clear();
    for (int k = 0; k < rectCount; k++) {
      this.rects.add(reader.readBounds());
    }
  }

  @Override
  public int getLimit() {
    return this.size;
  }

  FloatRect getBounds() {
    return this.bounds;
  }

  ItemList getRects() {
    return this.rects;
  }
}

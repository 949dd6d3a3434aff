/*
 * Reads fixed-size groups of 16-bit values from a stream and packs them into points, sizes,
 * rectangles and colours.
 */
package app.chart;

class FontTableReader extends BinaryReader
 {
  FontTableReader(DataStream stream)
  {
    super(stream);
  }

  Point2 readRange()
  {
    short first = super.readShort();
    short second = super.readShort();
    // The stored order is swapped here: the second short becomes the first coordinate, unlike
    // readRanges.
    return new Point2(second, first);
  }

  String readText(int length, TextEncoding encoding)
  {
    return encoding.getString(super.readBytes(length));
  }

  int[] readShorts(int count)
  {
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = super.readShort();
    }
    return values;
  }

  FloatSize readSize()
  {
    short first = super.readShort();
    short second = super.readShort();
    return new FloatSize(second, first);
  }

  /**
   * Same as readShorts; values come from readShort, so each is sign-extended.
   */
  int[] readWords(int count)
  {
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = super.readShort();
    }
    return values;
  }

  FloatRect readColor()
  {
    int[] values = this.readShorts(4);
    return FloatRect.fromBounds(values[0], values[1], values[2], values[3]);
  }

  Point2[] readRanges(int count)
  {
    Point2[] points = new Point2[count];
    for (int i = 0; i < count; i++) {
      short first = super.readShort();
      short second = super.readShort();
      points[i] = new Point2(first, second);
    }
    return points;
  }

  /**
   * Uses the four shorts in reverse order, last one first; readColorDirect does the same through
   * the FloatRect constructor instead of fromBounds.
   */
  FloatRect readColorBgra()
  {
    int[] values = this.readShorts(4);
    return FloatRect.fromBounds(values[3], values[2], values[1], values[0]);
  }

  FloatRect readColorDirect()
  {
    int[] values = this.readShorts(4);
    return new FloatRect(values[3], values[2], values[1], values[0]);
  }

  /**
   * Reads four bytes, masks each to 0 to 255, and discards the fourth.
   */
  ArgbColor readRgb()
  {
    int red = super.readByte() & 0xFF;
    int green = super.readByte() & 0xFF;
    int blue = super.readByte() & 0xFF;
    super.readByte();
    return new ArgbColor(red, green, blue);
  }

  Point2[] readRangeList()
  {
    return this.readRanges(super.readUnsignedShort() & 0xFFFF);
  }

  /**
   * Reads a row count, then that many per-row counts, then the rows; per-row counts come from
   * readShort, so a stored value above 32767 turns negative and the allocation in readRanges
   * throws NegativeArraySizeException.
   */
  Point2[][] readRangeTable()
  {
    int count = super.readUnsignedShort();
    Point2[][] rangeTables = new Point2[count][];
    int[] counts = this.readShorts(count & 0xFFFF);
    for (int i = 0; i < (count & 0xFFFF); i++) {
      rangeTables[i] = this.readRanges(counts[i]);
    }
    return rangeTables;
  }

  FieldNames readRect()
  {
    short first = this.readShort();
    short second = this.readShort();
    short third = this.readShort();
    short fourth = this.readShort();
    return new FieldNames(first, second, third, fourth);
  }
}

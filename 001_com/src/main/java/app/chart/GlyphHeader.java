/*
 * Holds a glyph's contour count and bounding box and writes them as five swapped shorts in count,
 * xMin, yMin, xMax, yMax order. A zero contour count marks the glyph as empty.
 */
package app.chart;

import java.io.IOException;

/*package*/ abstract class GlyphHeader {
  public short numberOfContours;
  public short xMin;
  public short xMax;
  public short yMin;
  public short yMax;

  public void write(StreamWriter writer) throws IOException {
    writer.writeSwappedShort(numberOfContours);
    writer.writeSwappedShort(xMin);
    writer.writeSwappedShort(yMin);
    writer.writeSwappedShort(xMax);
    writer.writeSwappedShort(yMax);
  }


  public boolean isEmpty() {
    return numberOfContours == 0;
  }
}

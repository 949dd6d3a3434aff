/*
 * Subclasses pick the record size through getElementSize. The static helpers let code reach
 * another grid's buffer and record size.
 */
package app.chart;

/**
 * A flat Point2 buffer grouped into records of getElementSize() values. Item (dimension,
 * index) is stored at size * dimension + index.
 */
public abstract class PixelGrid {
   private PointArray buffer;

   protected static PointArray getBuffer(PixelGrid pixel) {
      return pixel.buffer;
   }

   protected static void setBuffer(PixelGrid pixel, PointArray buffer) {
      pixel.buffer = buffer;
   }

   protected static int elementSizeOf(PixelGrid pixel) {
      return pixel.getElementSize();
   }

   protected PixelGrid() {
      this.buffer = new PointArray();
   }

   protected abstract int getElementSize();

   /**
    * getElementSize is called from this constructor, so an override must not rely on its
    * subclass's fields, which are not yet initialised.
    */
   protected PixelGrid(int dimension) {
      this.buffer = new PointArray(this.getElementSize() * dimension);
   }

   protected Point2 getPixel(int dimension, int index) {
      return this.buffer.get(this.getElementSize() * dimension + index);
   }

   public void clear() {
      this.buffer.clear();
   }

   protected void setPixel(int dimension, int index, Point2 value) {
      this.buffer.set(this.getElementSize() * dimension + index, value);
   }

   /**
    * An empty buffer first gets room for four records.
    */
   protected void add(Point2 value) {
      if (this.buffer.capacity() == 0) {
         this.buffer.setCapacity(4 * this.getElementSize());
      }

      this.buffer.add(value);
   }

   /**
    * Counts whole records; integer division drops a trailing partial record.
    */
   public int getCount() {
      return this.buffer.getSize() / this.getElementSize();
   }
}

package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * Represents a pair of dimensions for document elements.
 */
class Dimensions2 extends Extent2 implements RecordWritable {
   // Constructors

   /**
    * Creates a new dimensions instance with default values.
    */
   Dimensions2() {
   }

   /**
    * Creates a dimensions instance by reading from a binary stream.
    *
    * @param br the binary reader
    */
   Dimensions2(BinaryReader br) {
      // The first int goes to the inherited height through setWidth and the second to the inherited
      // width field.
      // write emits them in the same order, so a write followed by a read restores both.
      this.setWidth(br.readInt());
      width = br.readInt();
   }

   // Accessor Methods

   /**
    * Returns the width value.
    *
    * @return the width
    */
   int getWidth() {
      // Returns the inherited height, not the inherited width field.
      return height;
   }

   /**
    * Sets the width value.
    *
    * @param height the new width
    */
   void setWidth(int height) {
      this.height = height;
   }

   // Persistable Interface

   /**
    * Writes the dimensions to a binary stream.
    *
    * @param bw the stream to write to
    */
   @Override
   public void write(ByteWriter bw) throws IOException {
      bw.writeInt(this.getWidth());
      bw.writeInt(width);
   }
}

/*
 * Stores a rectangle as an origin plus width and height, but reads and writes it as left, top,
 * right and bottom ints. For example, x 10 with width 30 is written as 10 and 40. Reading 10 and
 * 40 gives a width of 30 again, so the two forms round-trip.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ShapeBoundsRecord extends EscherRecord {
   private int boundsX;
   private int boundsY;
   private int boundsWidth;
   private int boundsHeight;

   ShapeBoundsRecord() {
      super(61455, 0);
   }

   int getBoundsX() {
      return this.boundsX;
   }

   void setBoundsX(int boundsX) {
      this.boundsX = boundsX;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.boundsX);
      writer.writeInt(this.boundsY);
      writer.writeInt(this.boundsX + this.boundsWidth);
      writer.writeInt(this.boundsY + this.boundsHeight);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.boundsX = reader.readInt();
      this.boundsY = reader.readInt();
      // Width is derived from the right edge minus the x just read, so boundsX must be read first.
      this.setBoundsWidth(reader.readInt() - this.boundsX);
      this.setBoundsHeight(reader.readInt() - this.boundsY);
   }

   int getBoundsY() {
      return this.boundsY;
   }

   void setBoundsY(int boundsY) {
      this.boundsY = boundsY;
   }

   int getBoundsWidth() {
      return this.boundsWidth;
   }

   void setBoundsWidth(int boundsWidth) {
      this.boundsWidth = boundsWidth;
   }

   int getBoundsHeight() {
      return this.boundsHeight;
   }

   void setBoundsHeight(int boundsHeight) {
      this.boundsHeight = boundsHeight;
   }
}

/*
 * Decodes path records from a RecordReader into AffineTransform objects holding GroupElement
 * figures. readPath reads a point count and a BitField, picks one of three point encodings, reads
 * one type/flag byte per point, pads the stream to a 4-byte boundary and passes everything to
 * buildPaths, which splits the points into figures of lines and cubic curves. readFlatPath reads
 * plain float points into a single figure. Array reads are first bounded by checkCount against the
 * bytes left in the stream, and RLE-marked records are only reported to the TextState context.
 */
package app.chart;

class PathDecoder {
   private RecordReader reader;
   private TextState context;

   public PathDecoder(TextState context) {
      this(context.getReader(), context);
   }

   public PathDecoder(RecordReader reader, TextState context) {
      this.reader = reader;
      this.context = context;
   }

   // one byte holds 7 bits; with the high bit set a second byte extends the value
   static int readCompactInt(RecordReader reader) {
      byte first = (byte)reader.readByte();
      int value = 0 | first & 255 & 127;
      if ((first & 255 & 128) != 0) {
         byte second = (byte)reader.readByte();
         value |= (second & 255) << 7;
         // Two-byte values run from 0 to 32767, and those above 16383 fold to negatives, so 16384
         // becomes -1 and 32767 becomes -16384.
         if (value > 16383) {
            value = 16383 - value;
         }
      } else if (value > 63 && value <= 143) {
         value = 63 - value;
      }

      return value;
   }

   private void buildPaths(AffineTransform path, Point2[] points, int[] types, int[] flags) {
      Point2 previous = points[0];
      Point2 curveStart = points[0];
      GroupElement figure = new GroupElement();
      path.add(figure);
      int curvePoints = 0;

      for(int index = 1; index < points.length; ++index) {
         switch(types[index]) {
         // Type 0 starts a new figure at this point, and bit 8 in the previous point's flags
         // closes the figure that ends here.
         case 0:
            if ((flags[index - 1] & 8) != 0) {
               figure.setClosed(true);
            }

            figure = new GroupElement();
            path.add(figure);
            break;
         case 1:
            figure.addLine(previous, points[index]);
            break;
         // Type 3 points come in threes: the point before the first is the curve start, and the
         // third point completes one cubic curve from the three control points.
         case 3:
            if (curvePoints == 0) {
               curveStart = previous;
            }

            ++curvePoints;
            if (curvePoints == 3) {
               figure.add(new CubicCurve(curveStart, points[index - 2], points[index - 1], points[index]));
               curvePoints = 0;
            }
            break;
         default:
            throw new IllegalArgumentException();
         }

         previous = points[index];
      }

      if ((flags[points.length - 1] & 8) != 0) {
         figure.setClosed(true);
      }

   }

   private void readRuns(BitField record, int[] types, int[] flags) {
      if (record.isBit3Set()) {
         this.unsupportedRle();
      } else {
         for(int index = 0; index < types.length; ++index) {
            byte value = (byte)this.reader.readByte();
            flags[index] = (value & 255 & 240) >> 4;
            types[index] = value & 255 & 15;
         }

      }
   }

   private FloatSize readPoint() {
      return new FloatSize(readCompactInt(this.reader), readCompactInt(this.reader));
   }

   // the items still to be read must fit into the rest of the stream
   private void checkCount(int count, int itemSize) {
      // The product is taken as a long so a large count cannot overflow; for example, 10 points of
      // 8 bytes need 80 bytes left.
      long remaining = this.reader.getStream().getLength() - this.reader.getStream().getPosition();
      if (count < 0 || (long)count * itemSize > remaining) {
         throw new IllegalArgumentException("Invalid item count: " + count);
      }
   }

   private Point2[] readPoints(int count) {
      // Two bytes per point is the smallest case, one compact byte for each coordinate.
      this.checkCount(count, 2);
      Point2[] points = new Point2[count];
      Point2 origin = new Point2();

      for(int index = 0; index < count; ++index) {
         FloatSize delta = this.readPoint();
         float x = origin.getX() + delta.getWidth();
         float originY = origin.getY();
         float y = delta.getHeight() + originY;
         points[index] = new Point2(x, y);
         // Only the first point becomes the origin, so each later delta is added to point 0, not
         // to the point before it.
         if (index == 0) {
            origin = points[0];
         }
      }

      return points;
   }

   private void unsupportedRle() {
      this.context.reportError("RLE compression is not supported.");
   }

   public AffineTransform readPath() {
      AffineTransform path = new AffineTransform();
      this.reader.readInt();
      int count = this.reader.readInt();
      // With 0 or 1 points, no figure is read and the path stays empty.
      if (count > 1) {
         BitField record = new BitField();
         record.readFrom(this.reader);
         if (record.isBit3Set()) {
            this.unsupportedRle();
         } else {
            this.reader.readShort();
            // Bit 4 selects compact relative points; otherwise bit 1 selects short pairs;
            // otherwise 32-bit float pairs are read.
            Point2[] points = this.readPointsMode(count, record.isBit4Set(), record.isBit1Set());
            int[] types = new int[count];
            int[] flags = new int[count];
            this.readRuns(record, types, flags);
            // Pads to a 4-byte boundary after the type bytes, so position 13 seeks to 16.
            if (this.reader.getStream().getPosition() % 4L != 0L) {
               this.reader.getStream().seek(this.reader.getStream().getPosition() + (4L - this.reader.getStream().getPosition() % 4L));
            }

            this.buildPaths(path, points, types, flags);
         }
      }

      return path;
   }

   public Point2[] readPointsRaw(int count) {
      this.checkCount(count, 8);
      Point2[] points = new Point2[count];

      for(int index = 0; index < count; ++index) {
         points[index] = this.reader.readFloatPoint();
      }

      return points;
   }

   public Point2[] readPointsMode(int count, boolean relative, boolean compressed) {
      return relative ? this.readPoints(count) : (compressed ? this.readRectArray(count) : this.readPointsRaw(count));
   }

   public AffineTransform readFlatPath() {
      int count = this.reader.readInt();
      this.checkCount(count, 8);
      Point2[] points = new Point2[count];

      for(int index = 0; index < count; ++index) {
         points[index] = this.reader.readFloatPoint();
      }

      AffineTransform path = new AffineTransform();
      path.add(GroupElement.fromPoints(points, false, true));
      return path;
   }

   public Point2[] readRectArray(int count) {
      this.checkCount(count, 4);
      Point2[] points = new Point2[count];

      for(int index = 0; index < count; ++index) {
         points[index] = new Point2(this.reader.readShort(), this.reader.readShort());
      }

      return points;
   }
}

/*
 * Holds a path point as two Coordinates, built from Coordinates, ints, an IntPoint or defaults;
 * equality and hash go by both coordinates, so equal points match as set or map keys.
 */
package com.solteto.writer;

import app.chart.IntPoint;

/**
 * A point of a shape path whose x and y are Coordinates.
 */
class Position {
   private final Coordinate x;
   private final Coordinate y;

   Position(Coordinate x, Coordinate y) {
      this.x = x;
      this.y = y;
   }

   Position(int x, int y) {
      this(new Coordinate(x), new Coordinate(y));
   }

   Position(IntPoint point) {
      this(point.getX(), point.getY());
   }

   Position() {
      this(new Coordinate(), new Coordinate());
   }

   Coordinate getX() {
      return this.x;
   }

   Coordinate getY() {
      return this.y;
   }

   /**
    * Equal only to another Position whose x and y both equal this one's.
    */
   @Override
   public boolean equals(Object o) {
      return o instanceof Position && ((Position)o).x.equals(this.x) && ((Position)o).y.equals(this.y);
   }

   @Override
   public int hashCode() {
      return this.x.hashCode() * 31 + this.y.hashCode();
   }
}

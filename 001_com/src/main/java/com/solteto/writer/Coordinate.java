package com.solteto.writer;

/**
 * One coordinate of a shape path or rectangle: a plain value, or, when relative, the index of a
 * formula or adjust value that gives it.
 */
class Coordinate {
   private final int value;
   private final boolean relative;

   Coordinate(int value, boolean relative) {
      this.value = value;
      this.relative = relative;
   }

   Coordinate(int value) {
      this(value, false);
   }

   Coordinate() {
      this(0, false);
   }

   int getValue() {
      return this.value;
   }

   boolean isRelative() {
      return this.relative;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof Coordinate && ((Coordinate)o).value == this.value && ((Coordinate)o).relative == this.relative;
   }

   @Override
   public int hashCode() {
      return this.relative ? ~this.value : this.value;
   }
}

package com.solteto.writer;

/**
 * One segment of a shape path: its type and repeat count. Types 0 to 6 are line, curve, move,
 * close, end and the two escapes; types from 160 are the escape codes (160 + code), whose count
 * is already a number of points.
 */
class PathCommand {
   private final int type;
   private final int count;

   PathCommand(int type, int count) {
      this.type = type;
      this.count = count;
   }

   // An unset segment.
   PathCommand() {
      this(-1, 0);
   }

   int getType() {
      return this.type;
   }

   int getCount() {
      return this.count;
   }

   // Points one repeat of this type consumes.
   int getPointsPerCommand() {
      switch (this.type) {
         case 0:
         case 2:
         case 167:
         case 168:
            return 1;
         case 1:
         case 161:
         case 162:
            return 3;
         case 163:
         case 164:
         case 165:
         case 166:
            return 4;
         case 169:
            return 2;
         default:
            return 0;
      }
   }

   // Points the whole segment consumes.
   int getSize() {
      return this.type >= 160 ? this.count : this.count * this.getPointsPerCommand();
   }
}

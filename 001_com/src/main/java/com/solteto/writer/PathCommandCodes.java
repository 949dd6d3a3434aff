package com.solteto.writer;

/**
 * Path segment codes for the letters of an SVG-style path, either case.
 */
final class PathCommandCodes {
   private PathCommandCodes() {
   }

   // -1 for a character that is no command. Arcs (A) get 163, which the path reader skips.
   static int codeFromChar(char ch) {
      switch (Character.toUpperCase(ch)) {
         case 'M':
            return 2;
         case 'Z':
            return 3;
         case 'L':
         case 'H':
         case 'V':
            return 0;
         case 'C':
         case 'S':
            return 1;
         case 'Q':
         case 'T':
            return 169;
         case 'A':
            return 163;
         default:
            return -1;
      }
   }
}

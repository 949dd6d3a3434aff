package com.solteto.writer;

class StyleFlags {
   boolean underline;
   boolean strikethrough;
   boolean italic;
   boolean bold;
   boolean smallCaps;
   boolean rightToLeft;
   boolean wrapped;
   // Handle values: left and top the x and y range, right and bottom the x minimum and maximum,
   // width and height the y minimum and maximum.
   Coordinate left = new Coordinate();
   Coordinate top = new Coordinate();
   Coordinate right = new Coordinate();
   Coordinate bottom = new Coordinate();
   Coordinate width = new Coordinate();
   Coordinate height = new Coordinate();
   GeometryOperand startCell;
   GeometryOperand endCell;

   /**
    * Bits from high to low: 8192 underline; 4096 to 128 relative top, left, height, width, bottom,
    * right; 32 to 1 strikethrough, italic, bold, smallCaps, wrapped, rightToLeft. Bit 64 is never
    * set.
    */
   int packFlags() {
      int flags = 0 | (this.underline?8192:0) | (this.top.isRelative()?4096:0) | (this.left.isRelative()?2048:0) | (this.height.isRelative()?1024:0);
      byte none = 0;
      int packed = flags | (this.width.isRelative()?512:none) | (this.bottom.isRelative()?256:none) | (this.right.isRelative()?128:none) | (this.strikethrough?32:none) | (this.italic?16:none) | (this.bold?8:none) | (this.smallCaps?4:none);
      packed |= this.wrapped?2:none;
      packed |= this.rightToLeft?1:none;
      return packed;
   }
}

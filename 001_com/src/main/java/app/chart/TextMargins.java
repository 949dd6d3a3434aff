/*
 * Abstract holder of three integer settings, top, right and bottom, all starting at 0. They can be
 * copied to another instance or turned into an IntTriple. createSpec passes right through mapType
 * into the second slot, and top and bottom through mapSize into the first and third slots. Values
 * outside a mapping's range make it throw.
 */
package app.chart;

public abstract class TextMargins {
   private int top = 0;
   private int right = 0;
   private int bottom = 0;

   /**
    * Rearranges 0 to 5: 0 stays 0, 1 becomes 5, 2 becomes 3, 3 becomes 4, 4 becomes 2 and 5
    * becomes 1. Any other value throws IllegalArgumentException.
    */
   private static int mapType(int type) {
      int mapped;
      switch(type) {
      case 0:
         mapped = 0;
         break;
      case 1:
         mapped = 5;
         break;
      case 2:
         mapped = 3;
         break;
      case 3:
         mapped = 4;
         break;
      case 4:
         mapped = 2;
         break;
      case 5:
         mapped = 1;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: type");
      }

      return mapped;
   }

   /**
    * Keeps 0 and swaps 1 and 2, so a top of 1 becomes 2 in the spec. Any other value throws
    * IllegalArgumentException.
    */
   private static int mapSize(int size) {
      int mapped;
      switch(size) {
      case 0:
         mapped = 0;
         break;
      case 1:
         mapped = 2;
         break;
      case 2:
         mapped = 1;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: size");
      }

      return mapped;
   }

   public void setTop(int top) {
      this.top = top;
   }

   protected void copyTo(TextMargins target) {
      target.setTop(this.getTop());
      target.setBottom(this.getBottom());
      target.setRight(this.getRight());
   }

   /**
    * Any out-of-range setting throws before a spec is returned; the default settings map to 0 in
    * every slot.
    */
   protected IntTriple createSpec() {
      IntTriple spec = new IntTriple();
      spec.setSecond(mapType(this.getRight()));
      spec.setFirst(mapSize(this.getTop()));
      spec.setThird(mapSize(this.getBottom()));
      return spec;
   }

   public void setBottom(int bottom) {
      this.bottom = bottom;
   }

   public int getTop() {
      return this.top;
   }

   public void setRight(int right) {
      this.right = right;
   }

   public int getBottom() {
      return this.bottom;
   }

   public int getRight() {
      return this.right;
   }
}

/*
 * Describes an image area by origin and size, together with horizontal and vertical scale factors.
 * It derives physical and scaled sizes from them through Units. A zero scale in either direction
 * makes the constructor use 96 for both and sets the default flag.
 */
package app.chart;

public class ResizeSpec {
   /**
    * The origin is 0,0, so width and height are used as given.
    */
   public static ResizeSpec create(int width, int height, double scaleX, double scaleY) {
      return new ResizeSpec(0, 0, width, height, scaleX, scaleY);
   }

   public static ResizeSpec of(int width, int height, double scaleX, double scaleY) {
      return create(width, height, scaleX, scaleY);
   }

   /**
    * width and height here are right and bottom edges: create(10, 20, 110, 70, ...) gives a 100 by
    * 50 area at (10, 20).
    */
   public static ResizeSpec create(int originX, int originY, int width, int height, double scaleX,
      double scaleY) {
      return new ResizeSpec(originX, originY, width - originX, height - originY, scaleX, scaleY);
   }

   /**
    * The scale is the pixel size divided by Units.emuToInches of the argument. A zero argument
    * leaves the scale at 0, which the constructor replaces with 96.
    */
   public static ResizeSpec of(int originX, int originY, int width, int height, int dpiX, int dpiY) {
      width -= originX;
      height -= originY;
      double scaleX = 0.0;
      double scaleY = 0.0;
      if (dpiX != 0) {
         scaleX = width / Units.emuToInches(dpiX);
      }

      if (dpiY != 0) {
         scaleY = height / Units.emuToInches(dpiY);
      }

      return new ResizeSpec(originX, originY, width, height, scaleX, scaleY);
   }

   private int originX;
   private int originY;
   private int width;
   private int height;
   private double scaleX;
   private double scaleY;
   /**
    * True when either input scale was zero; both scales then read 96, not only the missing one.
    */
   private boolean defaultScale;

   private ResizeSpec(int originX, int originY, int width, int height, double scaleX, double scaleY) {
      this.originX = originX;
      this.originY = originY;
      this.width = width;
      this.height = height;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      // A missing scale falls back to 96 in both directions.
      if (scaleX == 0.0 || scaleY == 0.0) {
         this.defaultScale = true;
         this.scaleX = 96.0;
         this.scaleY = 96.0;
      }
   }

   public int getOriginX() {
      return this.originX;
   }

   public int getOriginY() {
      return this.originY;
   }

   public int getRight() {
      return this.getOriginX() + this.getWidth();
   }

   public int getBottom() {
      return this.getOriginY() + this.getHeight();
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   public double getScaleX() {
      return this.scaleX;
   }

   public double getScaleY() {
      return this.scaleY;
   }

   public boolean isDefaultScale() {
      return this.defaultScale;
   }

   /**
    * Physical sizes use each axis's own scale, so a default-scale spec measures at 96 on both
    * axes.
    */
   public double getPhysicalWidth() {
      return Units.pointsFromDpi(this.width, this.scaleX);
   }

   public double getPhysicalHeight() {
      return Units.pointsFromDpi(this.height, this.scaleY);
   }

   public int getRoundedPhysicalWidth() {
      return Units.pointsToEmuRounded(this.getPhysicalWidth());
   }

   public int getRoundedPhysicalHeight() {
      return Units.pointsToEmuRounded(this.getPhysicalHeight());
   }

   public int getScaledWidth() {
      return Units.twipsFromRatio(this.getWidth(), this.getScaleX());
   }

   public int getScaledHeight() {
      return Units.twipsFromRatio(this.getHeight(), this.getScaleY());
   }

   /**
    * Keeps only width and height; the origin is dropped.
    */
   public IntSize toSize() {
      return new IntSize(this.width, this.height);
   }
}

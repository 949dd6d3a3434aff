/*
 * Describes a crop as four fractions of a rectangle's size and applies it to float rectangles,
 * integer rectangles or encoded image bytes. Each margin moves its edge inward by that fraction of
 * the width or height. A left margin of 0.1 on a 200-wide rectangle starting at 0 puts the left
 * edge at 20. The float form keeps negative margins, which push edges outward, while the integer
 * form treats them as zero and rounds each edge.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class CropMargins {
   private double marginLeft;
   private double marginRight;
   private double marginTop;
   private double marginBottom;

   /**
    * A null value counts as empty, so callers need no separate null check.
    */
   public static boolean isEmpty(CropMargins cropMargins) {
      return cropMargins == null || cropMargins.isZero();
   }

   public CropMargins(double marginLeft, double marginRight, double marginTop, double marginBottom) {
      this.marginLeft = marginLeft;
      this.marginRight = marginRight;
      this.marginTop = marginTop;
      this.marginBottom = marginBottom;
   }

   public FloatRect applyTo(FloatRect rect) {
      double left = rect.getLeft() + rect.getWidth() * this.marginLeft;
      // The right edge is measured from the left: with left 0, width 200 and a right margin of
      // 0.25 it lands at 150.
      double right = rect.getLeft() + rect.getWidth() * (1.0 - this.marginRight);
      return FloatRect.fromBounds((float)left, (float)(rect.getTop() + rect.getHeight() * this.marginTop), (float)right,
         (float)(rect.getTop() + rect.getHeight() * (1.0 - this.marginBottom)));
   }

   public IntRect applyTo(IntRect rect) {
      // Negative margins are clamped to zero here, so they never push an integer edge outward.
      double left = (double)rect.getLeft() + (double)rect.getWidth() * Math.max(0.0, this.marginLeft);
      double right = (double)rect.getLeft() + (double)rect.getWidth() * (1.0 - Math.max(0.0, this.marginRight));
      double top = (double)rect.getTop() + (double)rect.getHeight() * Math.max(0.0, this.marginTop);
      double bottom = (double)rect.getTop() + (double)rect.getHeight() * (1.0 - Math.max(0.0, this.marginBottom));
      return IntRect.fromBounds(MathUtil.roundToInt(left), MathUtil.roundToInt(top), MathUtil.roundToInt(right),
         MathUtil.roundToInt(bottom));
   }

   /**
    * Decodes the bytes, crops them to the integer rectangle, and recycles the decoded source even
    * when cropping throws.
    */
   public PixelImage crop(byte[] source) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      PixelImage bmp = new PixelImage(source);

      try {
         IntRect src = new IntRect(0, 0, bmp.getWidth(), bmp.getHeight());
         IntRect destRect = this.applyTo(src);
         return bmp.crop(destRect);
      } finally {
         if (bmp != null) {
            bmp.recycleBitmap();
         }

      }
   }

   public boolean isZero() {
      return this.marginLeft == 0.0 && this.marginRight == 0.0 && this.marginTop == 0.0 && this.marginBottom == 0.0;
   }

   // Negative margins enlarge the area; this maps a rectangle back into the enlarged one.
   public FloatRect inverseApply(FloatRect rect) {
      // The scale uses the sum of both margins, so a positive margin can cancel a negative one.
      // With left -0.1 and right 0, scaleX is 1 / 1.1; the left edge moves in by 0.1 * width /
      // 1.1, about 9 percent, and the right edge stays put.
      double scaleX = 1.0 / (1.0 - Math.min(0.0, this.marginLeft + this.marginRight));
      double scaleY = 1.0 / (1.0 - Math.min(0.0, this.marginTop + this.marginBottom));
      double widthIncreaseLeft = -Math.min(0.0, this.marginLeft);
      double widthIncreaseRight = -Math.min(0.0, this.marginRight);
      double heightIncreaseTop = -Math.min(0.0, this.marginTop);
      double heightIncreaseBottom = -Math.min(0.0, this.marginBottom);
      return FloatRect.fromBounds(
         (float)(rect.getLeft() + widthIncreaseLeft * rect.getWidth() * scaleX),
         (float)(rect.getTop() + heightIncreaseTop * rect.getHeight() * scaleY),
         (float)(rect.getLeft() + (1.0 - scaleX * widthIncreaseRight) * rect.getWidth()),
         (float)(rect.getTop() + (1.0 - scaleY * heightIncreaseBottom) * rect.getHeight())
      );
   }

   /**
    * True when at least one edge moves inward; zero and negative margins do not count.
    */
   public boolean hasPositiveMargin() {
      return this.marginLeft > 0.0 || this.marginRight > 0.0 || this.marginTop > 0.0 || this.marginBottom > 0.0;
   }

   @Override
   public int hashCode() {
      // The four hashes are mixed with different shifts, so swapping two margins usually changes
      // the result.
      int cLeft = NumberConversions.hashDouble(this.marginLeft);
      int cRight = NumberConversions.hashDouble(this.marginRight);
      int cTop = NumberConversions.hashDouble(this.marginTop);
      int cBottom = NumberConversions.hashDouble(this.marginBottom);
      int hash = cLeft >> 1 ^ cRight << 3 ^ cTop << 1 ^ cBottom >> 3;
      return hash;
   }
}

/*
 * Turns a rectangle into a bounded paint element that may be rotated about the rectangle's center
 * and may carry a stroke-width transform. createPoint builds the rotation from the stored angle
 * and widens the bounds to enclose the rotated corners. It then attaches the rotation, plus the
 * stroke matrix when requested, to the element. The filled flag goes straight into the element.
 */
package app.chart;

class FilledShapeProperties implements LayoutStrategy {
   private boolean filled;
   private Angle fillProperties;

   public FilledShapeProperties() {
      this.fillProperties = new Angle();
   }

   // Returns the axis-aligned bounds of the rectangle after applying the rotation.
   private static FloatRect rotatedBounds(FloatRect bounds, AffineMatrix rotation) {
      if (rotation != null) {
         Point2[] corners = new Point2[]{new Point2(bounds.getLeft(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getTop()), new Point2(bounds.getRight(), bounds.getBottom()), new Point2(bounds.getLeft(), bounds.getBottom())};
         rotation.transformPoints(corners);
         float minX = corners[0].getX();
         float maxX = corners[0].getX();
         float minY = corners[0].getY();
         float maxY = corners[0].getY();

         // The loop also visits the first corner, which seeded the extremes, so the result is the
         // smallest axis-aligned box holding all four transformed corners.
         for(Point2 corner : corners) {
            minX = Math.min(corner.getX(), minX);
            maxX = Math.max(corner.getX(), maxX);
            minY = Math.min(corner.getY(), minY);
            maxY = Math.max(corner.getY(), maxY);
         }

         bounds = FloatRect.fromBounds(minX, minY, maxX, maxY);
      }

      return bounds;
   }

   private AffineMatrix createRotation(FloatRect bounds) {
      AffineMatrix rotation;
      // A zero getCosine value means no rotation: null is returned, and rotatedBounds then leaves
      // the bounds unchanged.
      if (MathUtil.isZero(this.getFillProperties().getCosine())) {
         rotation = null;
      } else {
         rotation = new AffineMatrix();
         // The pivot is the rectangle's midpoint; for left 0, right 10, top 0, bottom 4 it is (5,
         // 2).
         Point2 center = new Point2((bounds.getLeft() + bounds.getRight()) / 2.0F, (bounds.getTop() + bounds.getBottom()) / 2.0F);
         rotation.rotate((float)this.getFillProperties().getCosine(), center);
      }

      return rotation;
   }

   @Override
   public LayoutStrategy copy() {
      FilledShapeProperties copy = new FilledShapeProperties();
      // The copy is given the same Angle object, not a duplicate, so later changes to that angle
      // show in both instances.
      copy.setFillProperties(this.getFillProperties());
      copy.setFilled(this.isFilled());
      return copy;
   }

   @Override
   public GradientPaint createPoint(FloatRect bounds, RenderContext2 context, boolean withStroke) {
      AffineMatrix rotation = this.createRotation(bounds);
      FloatRect rotated = rotatedBounds(bounds, rotation);
      BoundedElement element = new BoundedElement(rotated, 0.0D, this.isFilled());
      element.setTransform(rotation);
      if (withStroke) {
         AffineMatrix stroke = StrokeFactory.createFromWidth(context);
         // Without a rotation, the stroke matrix becomes the transform itself. Otherwise it is
         // concatenated onto the rotation matrix, which changes that matrix in place.
         if (element.getTransform() == null) {
            element.setTransform(stroke);
         } else {
            element.getTransform().concatenate(stroke);
         }
      }

      return element;
   }

   public void setFillProperties(Angle fillProperties) {
      this.fillProperties = fillProperties;
   }

   public void setFilled(boolean filled) {
      this.filled = filled;
   }

   @Override
   public boolean isPieLike() {
      return false;
   }

   public Angle getFillProperties() {
      return this.fillProperties;
   }

   public boolean isFilled() {
      return this.filled;
   }
}

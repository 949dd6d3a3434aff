package com.solteto.writer;

/**
 * The horizontal-rule format of a shape, kept in the shape's properties: 948 whether the shape is
 * a rule, 946 a standard rule, 947 drawn without shade, 915 its width in tenths of a percent of
 * the available width (0 when the shape's own width applies) and 916 its alignment (0 left,
 * 1 center, 2 right). The default style has no shape and reports nothing set.
 */
class ShadowStyle {
   static final ShadowStyle defaultStyle = new ShadowStyle(null);

   private final Shape shape;

   ShadowStyle(Shape shape) {
      this.shape = shape;
   }

   private boolean flag(int key) {
      return this.shape != null && Boolean.TRUE.equals(this.shape.getProperty(key));
   }

   private int number(int key) {
      Object value = this.shape == null ? null : this.shape.getProperty(key);
      return value == null ? 0 : ((Integer) value).intValue();
   }

   // True while nothing has been set.
   boolean isDefault() {
      return !this.isEnabled() && !this.flag(946) && !this.isBorderless() && this.number(915) == 0 && this.getAlignment() == 0;
   }

   boolean isEnabled() {
      return this.flag(948);
   }

   void setEnabled(boolean value) {
      this.shape.setProperty(948, Boolean.valueOf(value));
   }

   // A standard rule, drawn in the default style.
   void setSnapping(boolean value) {
      this.shape.setProperty(946, Boolean.valueOf(value));
   }

   boolean isBorderless() {
      return this.flag(947);
   }

   void setBorderless(boolean value) {
      this.shape.setProperty(947, Boolean.valueOf(value));
   }

   double getDistance() {
      return this.number(915) / 10.0;
   }

   void setDistance(double percent) {
      this.shape.setProperty(915, Integer.valueOf((int) Math.round(percent * 10.0)));
   }

   int getAlignment() {
      return this.number(916);
   }

   void setAlignment(int value) {
      this.shape.setProperty(916, Integer.valueOf(value));
   }
}

package com.solteto.writer;

/**
 * The horizontal-rule format of a shape: whether the shape is a rule, its width as a percentage
 * of the available width (0 when the shape's own width applies), its alignment (0 left,
 * 1 center, 2 right) and whether it is drawn without shade.
 */
class ShadowStyle {
   static final ShadowStyle defaultStyle = new ShadowStyle(null);

   private boolean enabled;
   private boolean snapping;
   private boolean borderless;
   private double distance;
   private int alignment;

   ShadowStyle(Shape shape) {
   }

   // True while nothing has been set.
   boolean isDefault() {
      return !this.enabled && !this.snapping && !this.borderless && this.distance == 0.0 && this.alignment == 0;
   }

   boolean isEnabled() {
      return this.enabled;
   }

   void setEnabled(boolean value) {
      this.enabled = value;
   }

   // A standard rule, drawn in the default style.
   void setSnapping(boolean value) {
      this.snapping = value;
   }

   boolean isBorderless() {
      return this.borderless;
   }

   void setBorderless(boolean value) {
      this.borderless = value;
   }

   double getDistance() {
      return this.distance;
   }

   void setDistance(double percent) {
      this.distance = percent;
   }

   int getAlignment() {
      return this.alignment;
   }

   void setAlignment(int value) {
      this.alignment = value;
   }
}

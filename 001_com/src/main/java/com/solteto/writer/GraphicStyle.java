package com.solteto.writer;

/**
 * Represents a graphic style definition with positioning and fill properties.
 */
class GraphicStyle extends ParagraphStyle {
   /** The fill property set for the graphic. */
   private PropertySet fill;
   /** The left position of the graphic. */
   private double left;
   /** The top position of the graphic. */
   private double top;
   /** The width of the graphic. */
   private double width;
   /** The height of the graphic. */
   private double height;

   /**
    * Sets the fill property set for the graphic.
    *
    * @param fill the property set containing fill properties
    */
   void setFill(PropertySet fill) {
      // Null until set.
      this.fill = fill;
   }

   /**
    * Sets the left position of the graphic.
    *
    * @param left the left position in the coordinate system
    */
   void setLeft(double left) {
      this.left = left;
   }

   /**
    * Sets the top position of the graphic.
    *
    * @param top the top position in the coordinate system
    */
   void setTop(double top) {
      this.top = top;
   }

   /**
    * Sets the width of the graphic.
    *
    * @param width the width in the coordinate system
    */
   void setWidth(double width) {
      this.width = width;
   }

   /**
    * Returns the fill property set for the graphic.
    *
    * @return the property set containing fill properties
    */
   PropertySet getFill() {
      return fill;
   }

   /**
    * Sets the height of the graphic.
    *
    * @param height the height in the coordinate system
    */
   void setHeight(double height) {
      this.height = height;
   }

   /**
    * Returns the left position of the graphic.
    *
    * @return the left position in the coordinate system
    */
   double getLeft() {
      // Position and size default to 0.0, so an unset value cannot be told apart from an explicit
      // zero. Values are stored as given with no range check, so negative values are kept.
      return left;
   }

   /**
    * Returns the top position of the graphic.
    *
    * @return the top position in the coordinate system
    */
   double getTop() {
      return top;
   }

   /**
    * Returns the width of the graphic.
    *
    * @return the width in the coordinate system
    */
   double getWidth() {
      return width;
   }

   /**
    * Returns the height of the graphic.
    *
    * @return the height in the coordinate system
    */
   double getHeight() {
      return height;
   }
}

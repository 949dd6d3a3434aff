package com.solteto.writer;

/**
 * Represents shape styling properties including sizing and clipping.
 */
class ShapeStyle extends StyleBase {
   /** The image properties for the shape. */
   private SectionProperties image;
   /** The width of the shape. */
   private int width;
   /** The height of the shape. */
   private int height;
   /** Additional shape properties. */
   private ContextPair properties = new ContextPair();
   /** Indicates whether the shape is clipped. */
   private boolean clipped = false;

   /**
    * Returns the image properties for the shape.
    *
    * @return the section properties containing image data
    */
   SectionProperties getImage() {
      // Null until setImage is called. Width and height read 0, and clipped reads false, until
      // set.
      return image;
   }

   /**
    * Sets the width of the shape.
    *
    * @param width the width
    */
   void setWidth(int width) {
      this.width = width;
   }

   /**
    * Sets the image properties for the shape.
    *
    * @param image the section properties
    */
   void setImage(SectionProperties image) {
      this.image = image;
   }

   /**
    * Sets whether the shape is clipped.
    *
    * @param clipped the clipped flag
    */
   void setClipped(boolean clipped) {
      this.clipped = clipped;
   }

   /**
    * Returns additional shape properties.
    *
    * @return the properties pair
    */
   ContextPair getProperties() {
      // Created with the shape and never replaced, so this never returns null. Changes through the
      // returned object apply to this shape.
      return properties;
   }

   /**
    * Sets the height of the shape.
    *
    * @param height the height
    */
   void setHeight(int height) {
      this.height = height;
   }

   /**
    * Returns the width of the shape.
    *
    * @return the width
    */
   int getWidth() {
      return width;
   }

   /**
    * Returns the height of the shape.
    *
    * @return the height
    */
   int getHeight() {
      return height;
   }

   /**
    * Indicates whether the shape is clipped.
    *
    * @return true if clipped
    */
   boolean isClipped() {
      return clipped;
   }
}

/*
 * Mutable holder for a size, a spacing, and fixed and visible flags, read and set through plain
 * accessors with no checks; every field starts at zero or false.
 */
package com.solteto.writer;

class MeasureState
{
   private double size;
   private double spacing;
   private boolean fixed;
   private boolean visible;

   double getSize()
     {
       return size;
     }

   void setFixed(boolean isFixed)
     {
       fixed = isFixed;
     }

   void setSize(double newSize)
     {
       size = newSize;
     }

   double getSpacing()
     {
       return spacing;
     }

   void setVisible(boolean isVisible)
     {
       visible = isVisible;
     }

   void setSpacing(double newSpacing)
     {
       spacing = newSpacing;
     }

   boolean isFixed()
     {
       return fixed;
     }

   boolean isVisible()
     {
       return visible;
     }
}

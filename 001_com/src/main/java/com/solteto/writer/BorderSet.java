package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

/**
 * Collection of borders for document elements including sides and background.
 */
class BorderSet extends PageSettings {
   /** The background style for the bordered element. */
   private DataStyle background2;
   /** Indicates whether the element is shaded. */
   private boolean shaded;
   /** The collection of border sides. */
   private ArrayList sides;

   /**
    * Creates the set with nine empty side entries.
    */
   BorderSet() {
      shaded = false;
      sides = new ArrayList();

      // Nine null placeholders let sides be read or replaced by index 0 to 8 without growing the
      // list. Each entry stays null until a side is stored.
      for(int i = 0; i < 9; ++i) {
         ListUtils.add(sides, (Object)null);
      }

   }

   /**
    * Sets the background style for the bordered element.
    *
    * @param background the background style
    */
   void setBackground2(DataStyle background) {
      background2 = background;
   }

   /**
    * Sets whether the element is shaded.
    *
    * @param shaded the shaded flag
    */
   void setShaded(boolean shaded) {
      this.shaded = shaded;
   }

   /**
    * Returns the background style for the bordered element.
    *
    * @return the background style
    */
   DataStyle getBackground2() {
      // Separate from the inherited background set through setBackground; null until
      // setBackground2 is called.
      return background2;
   }

   /**
    * Returns the collection of border sides.
    *
    * @return the sides array list
    */
   ArrayList getSides() {
      return sides;
   }

   /**
    * Indicates whether the element is shaded.
    *
    * @return true if shaded
    */
   boolean isShaded() {
      return shaded;
   }
}

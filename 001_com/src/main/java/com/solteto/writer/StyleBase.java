package com.solteto.writer;

/**
 * Base class for all style definitions.
 * <p>
 * This class provides common properties for all styles including names and display names.
 */
class StyleBase {
   /** The internal name of the style. */
   private String name;
   /** The display name of the style. */
   private String displayName;

   /**
    * Sets the internal name of the style.
    *
    * @param name the style name
    */
   void setName(String name) {
      // StyleRegistry lookups compare this name; the display name is never used for matching
      // there.
      this.name = name;
   }

   /**
    * Sets the display name of the style.
    *
    * @param displayName the display name
    */
   void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /**
    * Returns the internal name of the style.
    *
    * @return the style name
    */
   String getName() {
      return name;
   }

   /**
    * Returns the display name of the style.
    *
    * @return the display name
    */
   String getDisplayName() {
      // Null until set, and independent of the internal name.
      return displayName;
   }
}

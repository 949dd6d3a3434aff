package com.solteto.writer;

/**
 * Represents a reference to a style by name.
 */
class StyleNameRef extends PageSettings {
   /** The name of the referenced style. */
   private String styleName;

   /**
    * Sets the name of the referenced style.
    *
    * @param styleName the style name
    */
   void setStyleName(String styleName) {
      this.styleName = styleName;
   }

   /**
    * Returns the name of the referenced style.
    *
    * @return the style name
    */
   String getStyleName() {
      // Kept apart from the inherited getName; null until setStyleName is called.
      return styleName;
   }
}

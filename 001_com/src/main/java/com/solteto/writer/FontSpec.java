package com.solteto.writer;

/**
 * Represents font specifications with generic family information.
 */
class FontSpec extends StyleBase {
   /** The font name. */
   private String fontName;
   /** The generic family type for the font. */
   private String family;

   /**
    * Returns the font name.
    *
    * @return the font name
    */
   String getFontName() {
      return fontName;
   }

   /**
    * Sets the font name.
    *
    * @param fontName the font name
    */
   void setFontName(String fontName) {
      this.fontName = fontName;
   }

   /**
    * Returns the generic family type.
    *
    * @return the family type
    */
   String getFamily() {
      // Holds the generic family type. Like fontName, it is null until its setter is called.
      return family;
   }

   /**
    * Sets the generic family type.
    *
    * @param family the family type
    */
   void setFamily(String family) {
      this.family = family;
   }
}

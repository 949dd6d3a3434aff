package com.solteto.writer;

/**
 * Represents a font face definition with typography properties.
 */
class FontFace extends StyleBase {
   /** The font name. */
   private String fontName;
   /** The font family specification. */
   private String family;
   /** The generic family type. */
   private String familyGeneric;
   /** The pitch specification. */
   private String pitch;
   /** The character set specification. */
   private String charset;
   /** The font family. */
   private String fontFamily;

   /**
    * Returns the font name.
    *
    * @return the font name
    */
   String getFontName() {
      // All fields of this class are null until their setter is called, and values are stored as
      // given.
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
    * Returns the font family.
    *
    * @return the family specification
    */
   String getFamily() {
      // Returns the 'family' field, which is kept apart from fontFamily; setting one never changes
      // the other.
      return family;
   }

   /**
    * Sets the font family.
    *
    * @param family the family specification
    */
   void setFamily(String family) {
      this.family = family;
   }

   /**
    * Returns the generic family type.
    *
    * @return the generic family
    */
   String getFamilyGeneric() {
      return familyGeneric;
   }

   /**
    * Sets the generic family type.
    *
    * @param familyGeneric the generic family
    */
   void setFamilyGeneric(String familyGeneric) {
      this.familyGeneric = familyGeneric;
   }

   /**
    * Returns the font pitch.
    *
    * @return the pitch specification
    */
   String getPitch() {
      return pitch;
   }

   /**
    * Sets the font pitch.
    *
    * @param pitch the pitch specification
    */
   void setPitch(String pitch) {
      this.pitch = pitch;
   }

   /**
    * Returns the character set.
    *
    * @return the charset specification
    */
   String getCharset() {
      return charset;
   }

   /**
    * Sets the character set.
    *
    * @param charset the charset specification
    */
   void setCharset(String charset) {
      this.charset = charset;
   }

   /**
    * Returns the font family.
    *
    * @return the font family
    */
   String getFontFamily() {
      // Independent of getFamily and getFamilyGeneric; null until setFontFamily is called.
      return fontFamily;
   }

   /**
    * Sets the font family.
    *
    * @param fontFamily the font family
    */
   void setFontFamily(String fontFamily) {
      this.fontFamily = fontFamily;
   }
}

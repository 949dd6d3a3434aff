package com.solteto.writer;

/**
 * Represents a style definition with family, master page and parent style names.
 */
class StyleDef extends StyleBase {
   /** The style family. */
   private String parentName;
   /** The name of the master page associated with this style. */
   private String masterPageName;
   /** The name of the parent style. */
   private String nextStyleName;

   /**
    * Sets the style family.
    *
    * @param parentName the style family
    */
   void setParentName(String parentName) {
      // The importer stores the 'family' attribute here, and StyleRegistry matches this value as
      // the style family.
      this.parentName = parentName;
   }

   /**
    * Sets the name of the master page associated with this style.
    *
    * @param masterPageName the master page name
    */
   void setMasterPageName(String masterPageName) {
      // The importer passes the master page name through OdfValueConverter.decodeEscapes before
      // storing it.
      this.masterPageName = masterPageName;
   }

   /**
    * Sets the name of the parent style.
    *
    * @param nextStyleName the parent style name
    */
   void setNextStyleName(String nextStyleName) {
      // Receives the 'parent-style-name' attribute from the importer, decoded through
      // OdfValueConverter.decodeEscapes.
      this.nextStyleName = nextStyleName;
   }

   /**
    * Returns the style family.
    *
    * @return the style family
    */
   String getParentName() {
      return parentName;
   }

   /**
    * Returns the name of the master page associated with this style.
    *
    * @return the master page name
    */
   String getMasterPageName() {
      return masterPageName;
   }

   /**
    * Returns the name of the parent style.
    *
    * @return the parent style name
    */
   String getNextStyleName() {
      return nextStyleName;
   }
}

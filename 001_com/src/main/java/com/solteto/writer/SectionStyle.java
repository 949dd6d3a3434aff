package com.solteto.writer;

/**
 * Represents a section style definition with visibility and formatting properties.
 */
class SectionStyle extends StyleDef {
   /** The section properties and content. */
   private SectionProperties section;
   /** Indicates whether the section is visible. */
   private boolean visible = true;

   /**
    * Returns the section properties and content.
    *
    * @return the section body
    */
   SectionProperties getSection() {
      // Null until setSection is called.
      return section;
   }

   /**
    * Sets the section properties and content.
    *
    * @param section the section body
    */
   void setSection(SectionProperties section) {
      this.section = section;
   }

   /**
    * Sets whether the section is visible.
    *
    * @param visible the visibility flag
    */
   void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    * Indicates whether the section is visible.
    *
    * @return true if visible, false otherwise
    */
   boolean isVisible() {
      // Defaults to true, so a section stays visible unless setVisible(false) is called.
      return visible;
   }
}

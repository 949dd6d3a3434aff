package com.solteto.writer;

/**
 * Represents a paragraph style definition with all paragraph-specific formatting properties.
 */
class ParagraphStyle extends PageSettings {
   /** The master page name. */
   private String masterPageName2;
   /** The outline level. */
   private int outlineLevel;
   /** Indicates whether a page break should occur before this paragraph. */
   private boolean pageBreakBefore;
   /** Indicates whether a page break should occur after this paragraph. */
   private boolean pageBreakAfter;
   /** Indicates whether this paragraph should be kept with the next. */
   private boolean keepWithNext;
   /** Indicates whether automatic text indentation is enabled. */
   private boolean autoTextIndent;
   /** The collection of tab stop positions. */
   private CellBorderSet tabStops = new CellBorderSet();
   /** Additional paragraph properties. */
   private ContextPair properties = new ContextPair();
   /** The paragraph border settings. */
   private DoubleMargins borders2 = new DoubleMargins();
   /** The zero-based default outline level, or -1 when unset. */
   private int dropCapLines = -1;
   /** The character length for drop cap formatting. */
   private int dropCapLength = 1;
   /** Indicates whether lines should be kept together. */
   private boolean keepTogether = false;

   /**
    * Sets the master page name.
    *
    * @param masterName the master page name
    */
   void setMasterPageName2(String masterName) {
      // Stores masterPageName2 only. The inherited master page name, which the importer sets
      // through setMasterPageName, is left unchanged.
      masterPageName2 = masterName;
   }

   /**
    * Sets whether lines within this paragraph should be kept together.
    *
    * @param kt the keep together flag
    */
   void setKeepTogether(boolean kt) {
      keepTogether = kt;
   }

   /**
    * Sets the character length for drop cap formatting.
    *
    * @param length the number of characters to format
    */
   void setDropCapLength(int length) {
      // Defaults to 1 until set.
      dropCapLength = length;
   }

   /**
    * Sets whether a page break should occur before this paragraph.
    *
    * @param pageBreakBefore the page break before flag
    */
   void setPageBreakBefore(boolean pageBreakBefore) {
      this.pageBreakBefore = pageBreakBefore;
   }

   /**
    * Sets whether a page break should occur after this paragraph.
    *
    * @param pageBreakAfter the page break after flag
    */
   void setPageBreakAfter(boolean pageBreakAfter) {
      this.pageBreakAfter = pageBreakAfter;
   }

   /**
    * Sets the zero-based default outline level.
    *
    * @param dropCapLines the zero-based default outline level
    */
   void setDropCapLines(int dropCapLines) {
      // Despite its name, this holds the zero-based default outline level, and -1 means none was
      // read. The importer passes the attribute minus one, so '1' is stored as 0.
      this.dropCapLines = dropCapLines;
   }

   /**
    * Sets whether this paragraph should be kept with the next paragraph.
    *
    * @param keepWithNext the keep with next flag
    */
   void setKeepWithNext(boolean keepWithNext) {
      this.keepWithNext = keepWithNext;
   }

   /**
    * Sets the outline level for this paragraph.
    *
    * @param outlineLevel the outline level
    */
   void setOutlineLevel(int outlineLevel) {
      // Separate from the zero-based level kept by setDropCapLines.
      this.outlineLevel = outlineLevel;
   }

   /**
    * Sets whether automatic text indentation is enabled.
    *
    * @param autoTextIndent the auto text indent flag
    */
   void setAutoTextIndent(boolean autoTextIndent) {
      this.autoTextIndent = autoTextIndent;
   }

   /**
    * Returns the character length for drop cap formatting.
    *
    * @return the drop cap character length
    */
   int getDropCapLength() {
      return dropCapLength;
   }

   /**
    * Indicates whether lines within this paragraph should be kept together.
    *
    * @return true if lines should be kept together
    */
   boolean isKeepTogether() {
      // False unless setKeepTogether(true) was called.
      return keepTogether;
   }

   /**
    * Returns the zero-based default outline level.
    *
    * @return the default outline level, or -1 when unset
    */
   int getDropCapLines() {
      return dropCapLines;
   }

   /**
    * Indicates whether a page break should occur before this paragraph.
    *
    * @return true if page break is enabled before
    */
   boolean isPageBreakBefore() {
      return pageBreakBefore;
   }

   /**
    * Indicates whether a page break should occur after this paragraph.
    *
    * @return true if page break is enabled after
    */
   boolean isPageBreakAfter() {
      return pageBreakAfter;
   }

   /**
    * Indicates whether this paragraph should be kept with the next paragraph.
    *
    * @return true if keep with next is enabled
    */
   boolean isKeepWithNext() {
      return keepWithNext;
   }

   /**
    * Indicates whether automatic text indentation is enabled.
    *
    * @return true if auto text indent is enabled
    */
   boolean isAutoTextIndent() {
      return autoTextIndent;
   }

   /**
    * Returns the additional paragraph properties.
    *
    * @return the properties pair
    */
   ContextPair getProperties() {
      // The properties, tab stops and borders objects are created with the style and have no
      // setters, so these getters never return null. They return the stored object itself, so
      // changes made through it apply to this style.
      return properties;
   }

   /**
    * Returns the collection of tab stop positions.
    *
    * @return the tab stops collection
    */
   CellBorderSet getTabStops() {
      return tabStops;
   }

   /**
    * Returns the paragraph border settings.
    *
    * @return the borders object
    */
   DoubleMargins getBorders2() {
      return borders2;
   }

   /**
    * Returns the outline level for this paragraph.
    *
    * @return the outline level
    */
   int getOutlineLevel() {
      // Defaults to 0 until set.
      return outlineLevel;
   }

   /**
    * Returns the master page name.
    *
    * @return the master page name
    */
   String getMasterPageName2() {
      // Null until setMasterPageName2 is called. This is not the value returned by
      // getMasterPageName.
      return masterPageName2;
   }
}

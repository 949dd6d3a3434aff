package com.solteto.writer;

import java.util.Iterator;

/**
 * Represents a table style definition including layout properties and column information.
 */
class TableStyle extends StyleDef {
   /** The table width specification. */
   private int width;
   /** The table style name. */
   private String styleName;
   /** Additional table properties. */
   private ContextPair properties = new ContextPair();
   /** Column width specifications. */
   private IntPairList columns = new IntPairList();
   /** The total table width once calculated. */
   private int totalWidth = Integer.MIN_VALUE;
   /** Indicates whether the table uses automatic width sizing. */
   private boolean autoWidth = false;

   /**
    * Sets the table width specification.
    *
    * @param width the width value
    */
   void setWidth(int width) {
      this.width = width;
   }

   /**
    * Sets the table style name.
    *
    * @param styleName the style name
    */
   void setStyleName(String styleName) {
      this.styleName = styleName;
   }

   /**
    * Indicates whether the table uses automatic width sizing.
    *
    * @param autoWidth the auto width flag
    */
   void setAutoWidth(boolean autoWidth) {
      this.autoWidth = autoWidth;
   }

   /**
    * Checks whether all columns have defined widths.
    *
    * @return true if all column widths are set, false otherwise
    */
   boolean isResolved() {
      // A column counts as unset while its getEnd() is Integer.MIN_VALUE. An empty column list is
      // reported as resolved.
      Iterator iter = columns.iterator();

      while (iter.hasNext()) {
         IntPair column = (IntPair)iter.next();

         if (column.getEnd() == Integer.MIN_VALUE) {
            return false;
         }
      }

      return true;
   }

   /**
    * Computes the total table width by summing all column widths.
    *
    * @return the total width, or MIN_VALUE if any column is undefined
    */
   int computeWidth() {
      // Sums the column ends in order. The first unset column replaces the sum with
      // Integer.MIN_VALUE and stops, so a partial total is never returned. Example: ends 1440 and
      // 2880 give 4320; 1440 and an unset column give MIN_VALUE; no columns give 0.
      int sum = 0;
      Iterator iter = columns.iterator();

      while (iter.hasNext()) {
         IntPair col = (IntPair)iter.next();

         if (col.getEnd() == Integer.MIN_VALUE) {
            sum = Integer.MIN_VALUE;

            break;
         }

         sum = sum + col.getEnd();
      }

      return sum;
   }

   /**
    * Sets the total table width.
    *
    * @param totalWidth the total width
    */
   void setTotalWidth(int totalWidth) {
      this.totalWidth = totalWidth;
   }

   /**
    * Returns the table style name.
    *
    * @return the style name
    */
   String getStyleName() {
      return styleName;
   }

   /**
    * Returns the table width specification.
    *
    * @return the width value
    */
   int getWidth() {
      return width;
   }

   /**
    * Indicates whether the table uses automatic width sizing.
    *
    * @return true if auto width is enabled
    */
   boolean isAutoWidth() {
      return autoWidth;
   }

   /**
    * Returns the total table width.
    *
    * @return the total width
    */
   int getTotalWidth() {
      // Stays Integer.MIN_VALUE until setTotalWidth is called. computeWidth does not store its
      // result here.
      return totalWidth;
   }

   /**
    * Returns the additional table properties.
    *
    * @return the properties pair
    */
   ContextPair getProperties() {
      return properties;
   }

   /**
    * Returns the collection of column width definitions.
    *
    * @return the columns collection
    */
   IntPairList getColumns() {
      return columns;
   }
}

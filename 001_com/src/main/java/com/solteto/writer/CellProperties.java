/*
 * Stores the attributes of one table cell (widths, merge state, margins, borders, shading) under
 * integer keys in an AttributeSet, and reads them back with casts to their types. Getters that use
 * getValueOrDefault fall back to a single static instance filled in the static block, so an unset
 * key yields its default; getters that use getRawValue return only what this cell holds, or null.
 * The static factory pairs small integers with the six border keys 3110 to 3160. isMerged repairs
 * a missing width before layout, and original keeps an earlier snapshot of the properties.
 */
package com.solteto.writer;

import app.chart.SortedParallelMap;

class CellProperties extends AttributeSet implements AttributeSource {
   /**
    * Fallback values for every cell. getValueOrDefault resolves unset keys here through
    * defaults(), and the static block fills it.
    */
   private static CellProperties defaults = new CellProperties();
   /**
    * Filled in the static block with the pairs 3→3110, 1→3120, 0→3130, 2→3140, 6→3150 and 7→3160.
    */
   static SortedParallelMap factory = new SortedParallelMap();

   /**
    * Reads from the shared defaults instance, so the result does not depend on any particular
    * cell.
    */
   static Object defaultValue(int key) {
      return defaults.getValueOrDefault(key);
   }

   BorderAttributes getBorderRight() {
      return (BorderAttributes)this.getRawValue(3150);
   }

   BorderAttributes getBorderBottom() {
      return (BorderAttributes)this.getRawValue(3160);
   }

   BorderAttributes getBorderTop3200() {
      return (BorderAttributes)this.getRawValue(3200);
   }

   BorderAttributes getBorderTop3210() {
      return (BorderAttributes)this.getRawValue(3210);
   }

   Style getShading() {
      return (Style)this.getRawValue(3170);
   }

   /**
    * With a revision, returns the revision's target cast to CellProperties; otherwise returns this
    * cell.
    */
   CellProperties getEffective() {
      return this.hasRevision() ? (CellProperties)this.getRevision().getTarget() : this;
   }

   @Override
   public Object getAttribute(int key) {
      return super.getRawValue(key);
   }

   /**
    * The width under 3010 is only overwritten when the descriptor is in points; for any other unit
    * the old width stays.
    */
   void setDescriptor(WidthValue descriptor) {
      this.setDescriptorOnly(descriptor);
      if (descriptor.isPoints()) {
         this.setWidth(descriptor.getRawMeasure());
      }

   }

   void setShading(Style shading) {
      this.setValue(3170, shading);
   }

   void setBorderLeft(BorderAttributes border) {
      this.setValue(3110, border);
   }

   void setDescriptorOnly(WidthValue descriptor) {
      this.setValue(3020, descriptor);
   }

   void setBorderBottom(BorderAttributes border) {
      this.setValue(3130, border);
   }

   @Override
   public Object getDefaultAttribute(int key) {
      return super.getDefaultValue(key);
   }

   @Override
   public void setAttribute(int key, Object value) {
      super.setValue(key, value);
   }

   void setBorderRight(BorderAttributes border) {
      this.setValue(3120, border);
   }

   void setBorderTopTwo(BorderAttributes border) {
      this.setValue(3140, border);
   }

   void setBorderTopThree(BorderAttributes border) {
      this.setValue(3150, border);
   }

   // Stores a value in the shared default set.
   void mergeValue(int key, Object value) {
      setValue(key, value);
   }

   @Override
   protected AttributeSet2 defaults() {
      return defaults;
   }

   void setBorderBack(BorderAttributes border) {
      this.setValue(3160, border);
   }

   /**
    * Drops a descriptor whose raw value is negative. If the cell has no positive width and its
    * span and vertical merge are not 2, it takes the width from a points descriptor that has a
    * value, or else 1440. Returns true only when a width was assigned. Example: width 0, span 0,
    * descriptor raw value -5 → the descriptor is removed, the width becomes 1440, and the result
    * is true.
    */
   boolean isMerged() {
      WidthValue descriptor = (WidthValue)this.getRawValue(3020);
      if (descriptor != null && descriptor.getRawValue() < 0) {
         this.remove(3020);
         descriptor = null;
      }

      boolean changed = false;
      if (this.getWidth() <= 0 && !this.isFirstInRow()) {
         if (descriptor != null && descriptor.isPoints() && descriptor.hasValue()) {
            this.setWidth(descriptor.getRawMeasure());
         } else {
            this.setWidth(1440);
         }

         changed = true;
      }

      return changed;
   }

   int getWidth() {
      return (Integer)this.getValueOrDefault(3010);
   }

   WidthValue getDescriptor() {
      return (WidthValue)this.getValueOrDefault(3020);
   }

   int getSpan() {
      return (Integer)this.getValueOrDefault(3040);
   }

   int getVerticalMerge() {
      return (Integer)this.getValueOrDefault(3030);
   }

   void setWidth(int width) {
      this.setValue(3010, width);
   }

   boolean isFirstInRow() {
      // A value of 2 is what TableWriter stores on cells that continue a horizontal span
      // (applyFirstCellFlag) or a vertical merge (applyVerticalMerge).
      return this.getSpan() == 2 || this.getVerticalMerge() == 2;
   }

   int getHeight() {
      return (Integer)this.getValueOrDefault(3050);
   }

   void setSpan(int span) {
      this.setValue(3040, span);
   }

   @Override
   public void resetAttributes() {
      super.clearAttributes();
   }

   void setVerticalMerge(int mode) {
      this.setValue(3030, mode);
   }

   int getPadding() {
      return (Integer)this.getValueOrDefault(3060);
   }

   void setPadding(int padding) {
      this.setValue(3060, padding);
   }

   boolean isVisible() {
      return (Boolean)this.getValueOrDefault(3180);
   }

   boolean isLocked() {
      return (Boolean)this.getValueOrDefault(3190);
   }

   int getLeftMargin() {
      return (Integer)this.getValueOrDefault(3070);
   }

   int getRightMargin() {
      return (Integer)this.getValueOrDefault(3080);
   }

   int getTopMargin() {
      return (Integer)this.getValueOrDefault(3090);
   }

   int getBottomMargin() {
      return (Integer)this.getValueOrDefault(3100);
   }

   BorderAttributes getBorderLeftValue() {
      return (BorderAttributes)this.getRawValue(3110);
   }

   BorderAttributes getBorderBottomValue() {
      return (BorderAttributes)this.getRawValue(3130);
   }

   BorderAttributes getBorderTopValue() {
      return (BorderAttributes)this.getRawValue(3120);
   }

   BorderAttributes getBorderRightValue() {
      return (BorderAttributes)this.getRawValue(3140);
   }

   static {
      defaults.mergeValue(3010, 0);
      defaults.mergeValue(3020, WidthValue.AUTO);
      defaults.mergeValue(3030, 0);
      defaults.mergeValue(3040, 0);
      defaults.mergeValue(3050, 0);
      defaults.mergeValue(3060, 0);
      defaults.mergeValue(3070, 0);
      defaults.mergeValue(3080, 0);
      defaults.mergeValue(3090, 0);
      defaults.mergeValue(3100, 0);
      defaults.mergeValue(3180, true);
      defaults.mergeValue(3220, false);
      defaults.mergeValue(3190, false);
      defaults.mergeValue(3110, new BorderAttributes());
      defaults.mergeValue(3120, new BorderAttributes());
      defaults.mergeValue(3130, new BorderAttributes());
      defaults.mergeValue(3140, new BorderAttributes());
      defaults.mergeValue(3150, new BorderAttributes());
      defaults.mergeValue(3160, new BorderAttributes());
      defaults.mergeValue(3170, new Style());
      defaults.mergeValue(3900, 1);
      factory.add(Integer.valueOf(3), Integer.valueOf(3110));
      factory.add(Integer.valueOf(1), Integer.valueOf(3120));
      factory.add(Integer.valueOf(0), Integer.valueOf(3130));
      factory.add(Integer.valueOf(2), Integer.valueOf(3140));
      factory.add(Integer.valueOf(6), Integer.valueOf(3150));
      factory.add(Integer.valueOf(7), Integer.valueOf(3160));
   }

   // The border stored under a border key (3110 to 3160).
   void setBorder(int key, BorderAttributes border) {
      this.setValue(key, border);
   }

   boolean has(int key) {
      return isSet(key);
   }

   // The value stored on this cell, or null.

   Object getLocalValue(int key) {
      return this.getRawValue(key);
   }

   int getCount() {
      return count();
   }

   // The properties as they were before layout or a tracked change replaced them; null if none.
   private CellProperties original;

   CellProperties getOriginal() {
      return original;
   }

   void setOriginal(CellProperties value) {
      original = value;
   }
}

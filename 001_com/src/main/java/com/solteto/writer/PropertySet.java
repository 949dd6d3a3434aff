package com.solteto.writer;

/**
 * The int-keyed drawing properties of one shape or frame (or the defaults of one shape type). A
 * key that is not stored here reads as unset; the shape falls back to its type's set and then to
 * the shared defaults.
 */
class PropertySet extends AttributeSet {
   // Values that hold for every shape type.
   static final PropertySet DEFAULTS = new PropertySet();

   @Override
   protected AttributeSet2 defaultStore() {
      return DEFAULTS;
   }

   // The stored value only, null when the key is not set here.
   Object find(int key) {
      return this.get(key);
   }

   Object fetch(int key) {
      return this.get(key);
   }

   void removeProperty(int key) {
      this.remove(key);
   }

   void setFlag(int key) {
      this.set(key, Boolean.TRUE);
   }

   // Stores the shared default under the key, so the value is written out explicitly.
   void markDefault(int key) {
      this.set(key, DEFAULTS.get(key));
   }

   // The stored value, else the shared default.
   Object getEffective(int key) {
      Object value = this.get(key);
      return value != null ? value : DEFAULTS.get(key);
   }

   // Chained values are copied as well.
   PropertySet deepCopy() throws java.io.IOException {
      return (PropertySet)this.copyAttributes();
   }

   // Wrap type of a frame: 0 for inline, 3 for anchored, or the wrap read later.
   int getPageIndex() {
      return (Integer)this.get(4097);
   }

   boolean isInline() {
      return this.getPageIndex() == 0;
   }

   boolean isVisible() {
      return this.isInline();
   }

   int getLayerIndex() {
      return (Integer)this.get(4098);
   }

   // The z-order, as ShapeElement.getLineWeightProperty reads it.
   int getLineWeight() {
      return (Integer)this.get(4154);
   }

   int getFillStyle() {
      return (Integer)this.get(911);
   }

   int getFontSize() {
      return (Integer)this.get(912);
   }

   int getLineStyle() {
      return (Integer)this.get(913);
   }

   int getStrokeWidth() {
      return (Integer)this.get(914);
   }

   double getPinX() {
      return (Double)this.get(4129);
   }

   double getPinY() {
      return (Double)this.get(4130);
   }

   boolean isCurved() {
      return (Boolean)this.get(954);
   }
}

package com.solteto.writer;

/**
 * The int-keyed drawing properties of one shape (or the defaults of one shape type). A key that
 * is not stored here reads as unset; the shape falls back to its type's set and then to the
 * shared defaults.
 */
class PropertySet extends AttributeSet2 {
   // Values that hold for every shape type; filled by putDefault.
   private static final PropertySet DEFAULTS = new PropertySet();

   @Override
   protected AttributeSet2 defaults() {
      return DEFAULTS;
   }

   static void putDefault(int key, Object value) {
      DEFAULTS.set(key, value);
   }

   static Object getDefault(int key) {
      return DEFAULTS.get(key);
   }

   // The stored value only, null when the key is not set here.
   Object find(int key) {
      return this.get(key);
   }

   boolean has(int key) {
      return this.containsKey(key);
   }

   PropertySet copy() {
      PropertySet result = new PropertySet();
      result.copyFrom(this);
      return result;
   }

   // Every key of the source replaces the one stored here.
   void copyFrom(PropertySet source) {
      for (int i = 0; i < source.count(); i++) {
         this.set(source.keyAt(i), source.valueAt(i));
      }
   }
}

package com.solteto.writer;

/**
 * The int-keyed drawing properties of one shape or frame (or the defaults of one shape type). A
 * key that is not stored here reads as unset; the shape falls back to its type's set and then to
 * the shared defaults.
 */
class PropertySet extends AttributeSet {
   // Values that hold for every shape type.
   static final PropertySet DEFAULTS = new PropertySet();

   static {
      // Only defaults the writers and readers themselves state (the value they leave out or
      // assume when the key is unset); a key with no stated default is left out.
      // Anchor: DrawingWriter2 (wrap, positionH/V, behindDoc, locked, layoutInCell,
      // allowOverlap, docPr id), DrawingValueMaps, VmlShapeWriter, ParagraphFormat2.defaultBorder.
      DEFAULTS.add(4097, 3);
      DEFAULTS.add(911, 0);
      DEFAULTS.add(912, 2);
      DEFAULTS.add(913, 0);
      DEFAULTS.add(914, 2);
      DEFAULTS.add(4129, 0.0);
      DEFAULTS.add(4130, 0.0);
      DEFAULTS.add(954, false);
      DEFAULTS.add(4099, false);
      DEFAULTS.add(944, true);
      DEFAULTS.add(950, true);
      DEFAULTS.add(4124, 0);
      DEFAULTS.add(916, 0);
      // Rotation and flip (VmlShapeWriter, ShapeRtfWriter.writeDefaultShape), fit shape to text.
      DEFAULTS.add(4, 0);
      DEFAULTS.add(4096, 0);
      DEFAULTS.add(190, false);
      // Fill, line, shadow (DrawStyleConverter/GraphicStyleState, VmlFill, ShapeGeometry2,
      // VmlShadowWriter).
      DEFAULTS.add(443, true);
      DEFAULTS.add(442, false);
      DEFAULTS.add(508, true);
      DEFAULTS.add(574, false);
      // 3-D: 700 gates the extrusion (EnhancedGeometryWriter); the rest are the DefaultSettings
      // values that readExtrusion keeps for an unset key.
      DEFAULTS.add(700, false);
      DEFAULTS.add(640, 0);
      DEFAULTS.add(641, 1);
      DEFAULTS.add(644, 0);
      DEFAULTS.add(645, 457200);
      DEFAULTS.add(701, false);
      DEFAULTS.add(703, true);
      DEFAULTS.add(704, 0);
      DEFAULTS.add(705, 0);
      DEFAULTS.add(713, 0);
      DEFAULTS.add(715, 1260000);
      DEFAULTS.add(716, -1260000);
      DEFAULTS.add(717, 9000000);
      DEFAULTS.add(718, 32768);
      DEFAULTS.add(719, -32768);
      DEFAULTS.add(720, 14745600);
      DEFAULTS.add(722, 19661);
      DEFAULTS.add(723, 50000);
      DEFAULTS.add(724, 0);
      DEFAULTS.add(725, 10000);
      DEFAULTS.add(726, 39322);
      DEFAULTS.add(727, -50000);
      DEFAULTS.add(728, 0);
      DEFAULTS.add(729, 10000);
      DEFAULTS.add(730, 39322);
      DEFAULTS.add(765, true);
      DEFAULTS.add(766, true);
      DEFAULTS.add(767, false);
   }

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

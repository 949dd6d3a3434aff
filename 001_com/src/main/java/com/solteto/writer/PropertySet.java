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
      // Anchor: DocxDrawingWriter (wrap, positionH/V, behindDoc, locked, layoutInCell,
      // allowOverlap, docPr id), DrawingValueMaps, VmlShapeWriter, ParagraphFormat2.defaultBorder.
      DEFAULTS.add(4097, 3);
      // Wrap side: the DOCX and VML readers give 0 (both sides) for a missing token
      // (DrawingValueMaps.parseWrapText, VmlEnums.parseAnchorSide); DocxDrawingWriter writes it only
      // when set.
      DEFAULTS.add(4098, 0);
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
      // Z-order and horizontal rule, which ParagraphFormat2's static block reads: no relative
      // height (computeBorderWidth clamps below 0), and not a rule (isDrawable draws only shapes
      // whose 948 is false).
      DEFAULTS.add(4154, 0);
      // Shape type: the importers store 0 (custom geometry) before reading a shape's attributes;
      // the VML reader sets the type after them, so its style values read it unset meanwhile.
      DEFAULTS.add(4155, 0);
      // Text box link (the next box's shape id): ShapeIdAssigner.fixTextboxLinks reads 0 as no link.
      DEFAULTS.add(138, 0);
      // Stretch limit (VML limo): ViewTransform reads 0, 0 as no limit.
      DEFAULTS.add(339, 0);
      DEFAULTS.add(340, 0);
      // Coordinate origin and size (VML coordorigin/coordsize): VmlImporter's fallbacks 0, 0 and
      // 1000 x 1000.
      DEFAULTS.add(4125, 0);
      DEFAULTS.add(4126, 0);
      DEFAULTS.add(4127, 1000);
      DEFAULTS.add(4128, 1000);
      // Rounded rectangle corner (VML arcsize, VmlImporter.setScale: the fraction of the local
      // width): the format's default 0.2 of the default width 1000.
      DEFAULTS.add(327, 200);
      DEFAULTS.add(948, false);
      // Picture stretch (446) and its fill rectangle (401 to 404): PictureReader sets 446 only for a
      // stretch element and leaves an all-zero fillRect unset.
      DEFAULTS.add(446, false);
      for (int key = 401; key <= 404; key++) DEFAULTS.add(key, 0);
      // Effect extent sides (wp:effectExtent): DocxDrawingWriter.writeEffectExtent writes an unset one as 0.
      DEFAULTS.add(4143, 0);
      DEFAULTS.add(4144, 0);
      DEFAULTS.add(4145, 0);
      DEFAULTS.add(4146, 0);
      // Wrap distances (wp:inline/anchor distL/T/R/B = 900..903): DocxDrawingWriter leaves an unset one out.
      DEFAULTS.add(900, 0);
      DEFAULTS.add(901, 0);
      DEFAULTS.add(902, 0);
      DEFAULTS.add(903, 0);
      // Hidden (docPr/anchor "hidden", VML visibility): absent means shown.
      DEFAULTS.add(958, false);
      // Alternative text (docPr descr, VML alt): absent means empty.
      DEFAULTS.add(897, "");
      // Rotation and flip (VmlShapeWriter, ShapeRtfWriter.writeDefaultShape), fit shape to text.
      DEFAULTS.add(4, 0);
      DEFAULTS.add(4096, 0);
      DEFAULTS.add(190, false);
      // Fill, line, shadow (DrawStyleConverter/GraphicStyleState, VmlFill, GeometryEvaluator,
      // VmlShadowWriter).
      DEFAULTS.add(443, true);
      DEFAULTS.add(442, false);
      DEFAULTS.add(508, true);
      // LineFormat.setDashEnabled always writes 380 with 508, and isDashEnabled needs both.
      DEFAULTS.add(380, true);
      // Line width in EMU (VML strokeweight, LineFormat.getLineWidth): the format's default 0.75pt.
      DEFAULTS.add(459, 9525);
      // Text box (LayoutProps, VML v:textbox inset, mso-wrap-style, v-text-anchor): the formats'
      // insets 91440 EMU left and right and 45720 top and bottom, square wrap, anchored at the top.
      DEFAULTS.add(129, 91440);
      DEFAULTS.add(130, 45720);
      DEFAULTS.add(131, 91440);
      DEFAULTS.add(132, 45720);
      DEFAULTS.add(133, 0);
      DEFAULTS.add(135, 0);
      // Text flow: VmlEnums.parseTextFlow gives 0 (horizontal) for an unknown layout-flow.
      DEFAULTS.add(136, 0);
      // Stroke (VmlImporter's v:stroke attributes): the VmlEnums parsers' values for an unknown
      // token - join style and end cap 2, dash style, line style, arrow heads and fill type 0,
      // arrow widths and lengths 1.
      DEFAULTS.add(470, 2);
      DEFAULTS.add(471, 2);
      DEFAULTS.add(462, 0);
      DEFAULTS.add(461, 0);
      DEFAULTS.add(464, 0);
      DEFAULTS.add(465, 0);
      DEFAULTS.add(452, 0);
      DEFAULTS.add(466, 1);
      DEFAULTS.add(467, 1);
      DEFAULTS.add(468, 1);
      DEFAULTS.add(469, 1);
      // Stroke opacity, 16.16 fixed point (CssLength.getFixedValue): opaque.
      DEFAULTS.add(449, 65536);
      // Stroke colour: the format's default, black.
      DEFAULTS.add(448, app.chart.ArgbColor.BLACK);
      // Fill (VmlImporter's v:fill and fillcolor): type and flags 0 as their parsers give for an
      // unknown token, white (not stored by the background reader, "as if no color were given"),
      // opaque.
      DEFAULTS.add(384, 0);
      DEFAULTS.add(405, 0);
      DEFAULTS.add(385, app.chart.ArgbColor.WHITE);
      DEFAULTS.add(386, 65536);
      DEFAULTS.add(574, false);
      // 3-D: 700 gates the extrusion (EnhancedGeometryWriter); the rest are the DefaultSettings
      // values that readExtrusion keeps for an unset key, under the keys its switches read.
      DEFAULTS.add(700, false);
      DefaultSettings extrusion = new DefaultSettings();
      DEFAULTS.add(640, extrusion.rightMargin);
      DEFAULTS.add(641, extrusion.topMargin);
      DEFAULTS.add(644, extrusion.zoom);
      DEFAULTS.add(645, extrusion.defaultTabWidth);
      DEFAULTS.add(701, extrusion.hidden);
      DEFAULTS.add(703, extrusion.enabled);
      DEFAULTS.add(704, extrusion.indentEnd);
      DEFAULTS.add(705, extrusion.indentStart);
      DEFAULTS.add(713, extrusion.order);
      DEFAULTS.add(715, extrusion.maxWidth);
      DEFAULTS.add(716, extrusion.minWidth);
      DEFAULTS.add(717, extrusion.maxHeight);
      DEFAULTS.add(718, extrusion.originX);
      DEFAULTS.add(719, extrusion.originY);
      DEFAULTS.add(720, extrusion.defaultLineSpacing);
      DEFAULTS.add(722, extrusion.leftMargin);
      DEFAULTS.add(723, extrusion.maxOffset);
      DEFAULTS.add(724, extrusion.offset);
      DEFAULTS.add(725, extrusion.maxSpacing);
      DEFAULTS.add(726, extrusion.scaleStep);
      DEFAULTS.add(727, extrusion.minOffset);
      DEFAULTS.add(728, extrusion.baseline);
      DEFAULTS.add(729, extrusion.lineWidth);
      DEFAULTS.add(730, extrusion.spacingStep);
      DEFAULTS.add(765, extrusion.visible);
      DEFAULTS.add(766, extrusion.printable);
      DEFAULTS.add(767, extrusion.selected);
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

   // The getters below read the stored value, else the shared default (a DOCX anchor holds either
   // align or posOffset per axis, an inline one no position at all).
   // Wrap type of a frame: 0 for inline, 3 for anchored, or the wrap read later.
   int getPageIndex() {
      return (Integer)this.getEffective(4097);
   }

   boolean isInline() {
      return this.getPageIndex() == 0;
   }

   // layoutInCell (944), which CellFactory puts where a shape gives isRotated() (944) and
   // FloatLayout.computeFallbackBounds reads as "cell anchored".
   boolean isVisible() {
      return (Boolean)this.getEffective(944);
   }

   int getLayerIndex() {
      return (Integer)this.getEffective(4098);
   }

   // The z-order, as ShapeElement.getLineWeightProperty reads it.
   int getLineWeight() {
      return (Integer)this.getEffective(4154);
   }

   int getFillStyle() {
      return (Integer)this.getEffective(911);
   }

   int getFontSize() {
      return (Integer)this.getEffective(912);
   }

   int getLineStyle() {
      return (Integer)this.getEffective(913);
   }

   int getStrokeWidth() {
      return (Integer)this.getEffective(914);
   }

   double getPinX() {
      return (Double)this.getEffective(4129);
   }

   double getPinY() {
      return (Double)this.getEffective(4130);
   }

   boolean isCurved() {
      return (Boolean)this.getEffective(954);
   }
}

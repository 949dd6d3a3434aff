/*
 * Models a drawing shape node of type 18 whose settings are stored under integer keys and read
 * back by typed getters that cast or unbox getValue results. Helpers for the text body, geometry,
 * fill, line, shadow, line and fill formats and signature lookup are each built on first request
 * with this shape as argument and then cached. Cloning clears every helper so the copy builds its
 * own. Some public setters route through these helpers: opacity and hidden through LineFormat,
 * rotation through FillFormat's colour index. Two factories build a default shape and a picture
 * shape holding a rendered chart image.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteArrayBuffer;
import app.chart.Casts;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.FloatSize;
import app.chart.PixelImage;
import app.chart.Strings;
import app.chart.Units;

public class Shape extends ShapeElement implements AttributeStore {
   /**
    * Field to accessor map: layout holds the LineFormat from getTransformHelper, transform the
    * FillFormat from getStyleHelper, fillStyle the LayoutProps from getFill and lineStyle the
    * FlagProps from getLine.
    */
   private ObjectPropertiesAccessor geometry;
   private GraphicsState textBody;
   private LineFormat layout;
   private ShadowStyle shadow;
   private LayoutProps fillStyle;
   private FillFormat transform;
   private FlagProps lineStyle;
   private SignatureLookup hyperlink;

   Shape(DocumentBase document) {
      super(document);
   }

   /**
    * Types 201, -2, 0 and 100 throw UnsupportedOperationException; any other value is set, so new
    * Shape(document, 75) gives a shape of type 75.
    */
   public Shape(DocumentBase document, int shapeType) {
      this(document);
      if (shapeType != 201 && shapeType != -2 && shapeType != 0 && shapeType != 100) {
         this.setShapeType(shapeType);
      } else {
         throw new UnsupportedOperationException("Cannot create shapes of this type.");
      }
   }

   /**
    * Builds a type 1 shape on page 0 whose width is the first section's horizontal extent and
    * whose right value is 1.5, with its shadow enabled, snapping and at distance 100.
    */
   static Shape createDefault(Document2 document) {
      Shape shape = new Shape(document, 1);
      shape.setPageIndex(0);
      shape.setVisible(true);
      // This second write of key 443 replaces the true set just above, so the stored value is
      // whatever ShadowStyle.defaultStyle.isDefault() returns.
      shape.setVisible(ShadowStyle.defaultStyle.isDefault());
      shape.setHidden(false);
      shape.getShadow().setEnabled(true);
      shape.getShadow().setSnapping(true);
      shape.setRight(1.5);
      // getCache builds the first section's BoxStyle if none is cached yet.
      shape.setWidth(document.getFirstSection().getCache().getHorizontalExtent());
      shape.getShadow().setDistance(100.0);
      return shape;
   }

   /**
    * Renders the chart to a raster image at 200 dpi, sized by the given width and height, then
    * loads the image bytes into the shape's text body; the same width and height are applied to
    * the shape itself.
    */
   static Shape create(Document2 document, ChartElement chart, double width, double height) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      Shape shape = new Shape(document, 75);
      shape.applyWidthValue(width);
      shape.setRight(height);
      ImageSaveOptions options = new ImageSaveOptions(101);
      options.setDpi(200.0F);
      PixelImage image = RasterImageExporter.renderImage(chart, new FloatSize((float)width, (float)height), options);

      try {
         ByteArrayBuffer buffer = new ByteArrayBuffer();

         try {
            image.write(buffer);
            // Rewinds the buffer after writing so readFrom starts at the first image byte.
            buffer.seek(0L);
            shape.getTextBody().readFrom(buffer);
         } finally {
            if(buffer != null) {
               buffer.close();
            }

         }
      } finally {
         // The bitmap is recycled even when writing or reading fails, after the inner finally has
         // closed the buffer.
         if (image != null) {
            image.recycleBitmap();
         }

      }

      return shape;
   }

   /**
    * False for null; otherwise true when key 443 is true or the text body reports ready.
    */
   static boolean isAnyActive(Shape shape) {
      return shape != null && (shape.isFullOpacity() || shape.isSelected());
   }

   public GraphicsState getTextBody() {
      GraphicsState result;
      // Returns null for a shape without a type. Otherwise the text body is created once and
      // reused, which requires the document to be a Document2.
      if (!this.hasType()) {
         result = null;
      } else {
         if (this.textBody == null) {
            Document2 context = (Document2)Casts.cast(this.getDocument(), Document2.class);
            this.textBody = new GraphicsState(this, context);
         }

         result = this.textBody;
      }

      return result;
   }

   /**
    * Null unless the type is special. hasGroupInfo and getFillKind call it after isTypeOle or
    * isTypeForeign and dereference it, relying on both types counting as special.
    */
   public ObjectPropertiesAccessor getGeometry() {
      ObjectPropertiesAccessor result;
      if (!this.isTypeSpecial()) {
         result = null;
      } else {
         if (this.geometry == null) {
            this.geometry = new ObjectPropertiesAccessor(this);
         }

         result = this.geometry;
      }

      return result;
   }

   /**
    * True only for an OLE shape whose geometry holds an embedding.
    */
   boolean hasGroupInfo() {
      return this.isTypeOle() && this.getGeometry().getOleEmbedding() != null;
   }

   /**
    * Unlike getTextBody and getGeometry, the fill, line and shadow helpers are created for any
    * shape type.
    */
   public LayoutProps getFill() {
      if (this.fillStyle == null) {
         this.fillStyle = new LayoutProps(this);
      }

      return this.fillStyle;
   }

   public FlagProps getLine() {
      if (this.lineStyle == null) {
         this.lineStyle = new FlagProps(this);
      }

      return this.lineStyle;
   }

   /**
    * Returns null whenever key 1983 is unset, even if a lookup was created while it was set.
    */
   SignatureLookup getSignatureLookup() {
      SignatureLookup result;
      if (this.getProperty(1983) == null) {
         result = null;
      } else {
         if (this.hyperlink == null) {
            this.hyperlink = new SignatureLookup(this);
         }

         result = this.hyperlink;
      }

      return result;
   }

   ShadowStyle getShadow() {
      if (this.shadow == null) {
         this.shadow = new ShadowStyle(this);
      }

      return this.shadow;
   }

   @Override
   int getTextLength() {
      return super.getTextLength();
   }

   /**
    * Returns 3 for OLE; for a foreign type, 2 when its geometry has a description and 1 when not;
    * 0 for anything else. OLE is tested first.
    */
   int getFillKind() {
      return this.isTypeOle() ? 3 : (this.isTypeForeign() ? (this.getGeometry().hasDescription() ? 2 : 1) : 0);
   }

   boolean isStructured() {
      // The shape types whose faces ShapeStructureVisitor shades: cube 16, can 22, bevel 84.
      int type = this.getShapeType();
      return type == 16 || type == 22 || type == 84;
   }

   PathCommand[] getPathCommands() {
      return (PathCommand[])((PathCommand[])this.getValue(326));
   }

   Position[] getPositions() {
      return (Position[])((Position[])this.getValue(325));
   }

   Attributes[] getGuides() {
      return (Attributes[])((Attributes[])this.getValue(342));
   }

   /**
    * An unset colour or the value -1 gives TRANSPARENT; a stored 0x336699 becomes the opaque
    * 0xFF336699.
    */
   ArgbColor getColor() {
      Object value = this.getProperty(282);
      // the stored value carries no alpha, so the color is made fully opaque
      return value != null && (Integer)value != -1 ? new ArgbColor((Integer)value | -16777216) : ArgbColor.TRANSPARENT;
   }

   /**
    * Each helper was constructed with the original shape, so all are cleared and the copy builds
    * its own on first use.
    */
   @Override
   AbstractNode cloneWithVisitor(boolean deep, Codec codec) throws IOException {
      Shape copy = (Shape)super.cloneWithVisitor(deep, codec);
      copy.layout = null;
      copy.transform = null;
      copy.textBody = null;
      copy.geometry = null;
      copy.fillStyle = null;
      copy.lineStyle = null;
      copy.shadow = null;
      copy.hyperlink = null;
      return copy;
   }

   /**
    * Stored as LineFormat's line width, which getOpacity reads back.
    */
   public void setOpacity(double value) {
      this.getTransformHelper().setLineWidth(value);
   }

   public void setRotation(int value) {
      // Rotation is kept as the FillFormat's color index, and getRotation reads the same
      // value.
      this.getStyleHelper().setColorIndex(value);
   }

   /**
    * Strings.requireNonNull rejects null; getTitle reads key 910 back.
    */
   void setTitle(String value) {
      Strings.requireNonNull(value, "value");
      this.setProperty(910, value);
   }

   /**
    * Writes key 443, the flag isFullOpacity reads and isAnyActive tests.
    */
   public void setVisible(boolean value) {
      this.setProperty(443, Boolean.valueOf(value));
   }

   @Override
   public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return this.acceptVisitor(visitor);
   }

   @Override
   boolean canContain(AbstractNode node) {
      return NodeUtils.isCharType2(node);
   }

   /**
    * These getters unbox getValue directly, so a key holding null throws NullPointerException;
    * isLightFace instead treats a missing value as false.
    */
   int getViewpointOriginX() {
      return (Integer)((Integer)this.getValue(718));
   }

   int getViewpointOriginY() {
      return (Integer)((Integer)this.getValue(719));
   }

   boolean isParallel() {
      return (Boolean)((Boolean)this.getValue(765));
   }

   int getRotationAngleX() {
      return (Integer)((Integer)this.getValue(705));
   }

   int getRotationAngleY() {
      return (Integer)((Integer)this.getValue(704));
   }

   int getRenderMode() {
      return (Integer)((Integer)this.getValue(713));
   }

   int getLightPositionX() {
      return (Integer)((Integer)this.getValue(723));
   }

   int getLightPositionY() {
      return (Integer)((Integer)this.getValue(724));
   }

   int getLightPositionZ() {
      return (Integer)((Integer)this.getValue(725));
   }

   int getLightLevel() {
      return (Integer)((Integer)this.getValue(726));
   }

   boolean isLightHarsh() {
      return (Boolean)((Boolean)this.getValue(766));
   }

   int getLightPosition2X() {
      return (Integer)((Integer)this.getValue(727));
   }

   int getLightPosition2Y() {
      return (Integer)((Integer)this.getValue(728));
   }

   /**
    * Key 459 holds an integer in EMU, which is converted to points and narrowed to float.
    */
   float getLineWidth() {
      return (float)Units.emuToPoints((Integer)((Integer)this.getValue(459)));
   }

   int getLimitX() {
      return (Integer)((Integer)this.getValue(339));
   }

   int getLimitY() {
      return (Integer)((Integer)this.getValue(340));
   }

   boolean isFitShapeToText() {
      return (Boolean)((Boolean)this.getValue(190));
   }

   int getShadowOpacity() {
      return (Integer)((Integer)this.getValue(516));
   }

   ArgbColor getShadowColor() {
      // Passed through ColorBlender.applyOverlay with this shape, unlike the extrusion colour 647,
      // which is returned as stored.
      return ColorBlender.applyOverlay((ArgbColor)this.getValue(513), this);
   }

   ArgbColor getShadowHighlight() {
      return ColorBlender.applyOverlay((ArgbColor)this.getValue(514), this);
   }

   int getShadowOffsetX() {
      return (Integer)((Integer)this.getValue(517));
   }

   int getShadowOffsetY() {
      return (Integer)((Integer)this.getValue(518));
   }

   int getShadowSecondOffsetX() {
      return (Integer)((Integer)this.getValue(519));
   }

   int getShadowSecondOffsetY() {
      return (Integer)((Integer)this.getValue(520));
   }

   /**
    * The scale keys run 521 XToX, 522 YToX, 523 XToY, 524 YToY, so the getters here are not in key
    * order.
    */
   int getShadowScaleXToX() {
      return (Integer)((Integer)this.getValue(521));
   }

   int getShadowScaleYToY() {
      return (Integer)((Integer)this.getValue(524));
   }

   int getShadowScaleXToY() {
      return (Integer)((Integer)this.getValue(523));
   }

   int getShadowScaleYToX() {
      return (Integer)((Integer)this.getValue(522));
   }

   int getShadowOriginX() {
      return (Integer)((Integer)this.getValue(528));
   }

   int getShadowOriginY() {
      return (Integer)((Integer)this.getValue(529));
   }

   int getShadowPerspectiveX() {
      return (Integer)((Integer)this.getValue(525));
   }

   int getShadowPerspectiveY() {
      return (Integer)((Integer)this.getValue(526));
   }

   int getShadowType() {
      return (Integer)((Integer)this.getValue(512));
   }

   int getSkewAngle() {
      return (Integer)((Integer)this.getValue(720));
   }

   int getForeDepth() {
      return (Integer)((Integer)this.getValue(644));
   }

   int getBackDepth() {
      return (Integer)((Integer)this.getValue(645));
   }

   int getViewpointX() {
      return (Integer)((Integer)this.getValue(715));
   }

   int getViewpointY() {
      return (Integer)((Integer)this.getValue(716));
   }

   int getViewpointZ() {
      return (Integer)((Integer)this.getValue(717));
   }

   /**
    * A fixed 5, independent of the shape type set in the constructor.
    */
   public int getTypeCode() {
      return 5;
   }

   /**
    * The story of the shape's text, 5 for text boxes, as Comment gives 4 for comments.
    */
   public int childText() {
      return 5;
   }

   @Override
   int visitStatus(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return visitor.visit(this);
   }

   void setDescription(String value) {
      Strings.requireNonNull(value, "value");
      this.setProperty(919, value);
   }

   /**
    * Stored as LineFormat's dash flag, which isHidden2 reads back; key 443 is not touched.
    */
   public void setHidden(boolean value) {
      this.getTransformHelper().setDashEnabled(value);
   }

   int getLightPosition2Z() {
      return (Integer)((Integer)this.getValue(729));
   }

   int getLightLevel2() {
      return (Integer)((Integer)this.getValue(730));
   }

   boolean isLightHarsh2() {
      return (Boolean)((Boolean)this.getValue(767));
   }

   /**
    * Property 703, the light face flag of the extrusion; false when it is not set.
    */
   boolean isLightFace() {
      return Boolean.TRUE.equals(this.getValue(703));
   }

   int getBrightness() {
      return (Integer)((Integer)this.getValue(722));
   }

   int getSpecularity() {
      return (Integer)((Integer)this.getValue(640));
   }

   int getDiffusity() {
      return (Integer)((Integer)this.getValue(641));
   }

   boolean isMetal() {
      return (Boolean)((Boolean)this.getValue(701));
   }

   ArgbColor getExtrusionColor() {
      return (ArgbColor)this.getValue(647);
   }

   /**
    * True when a line scale or margin property is present and key 700 is true; with neither
    * property present, key 700 is never read.
    */
   boolean hasGeometry() {
      return (this.getLineScaleProperty() != null || this.getMarginProperty() != null) && this.isFilled();
   }

   /**
    * Reads the same key 341 as getHandles; only the getter whose array type matches the stored
    * value can succeed.
    */
   AdjustHandle[] getAdjustHandles() {
      return (AdjustHandle[])((AdjustHandle[])this.getValue(341));
   }

   // The handles as VmlImporter stores them under 341 and ShapePropertyConverter writes them.
   StyleFlags[] getHandles() {
      return (StyleFlags[])this.getValue(341);
   }

   /**
    * The fallback is built fresh on each call and is not stored; an empty stored array also gets
    * it.
    */
   Margins[] getMarginRects() {
      Margins[] rects = (Margins[])((Margins[])this.getValue(343));
      if (rects == null || rects.length <= 0) {
         // fall back to a single rectangle covering the shape's local bounds
         Margins rect = new Margins();
         // With local X 10, Y 20, width 100 and height 50, the rectangle holds top -20, left -10,
         // right 90 and bottom 30.
         rect.top = new Coordinate(-this.getLocalY(), false);
         rect.left = new Coordinate(-this.getLocalX(), false);
         rect.right = new Coordinate(this.getLocalWidth() - this.getLocalX(), false);
         rect.bottom = new Coordinate(this.getLocalHeight() - this.getLocalY(), false);
         rects = new Margins[]{rect};
      }

      return rects;
   }

   /**
    * Property 442, the fill turns with the shape (a:blipFill/a:gradFill rotWithShape, v:fill
    * rotate); the default is false.
    */
   boolean hasFixedOrientation() {
      return (Boolean)((Boolean)this.getValue(442));
   }

   /**
    * True when the shape and its enclosing groups add up to a whole number of turns (key 4, as
    * ViewTransform and PaintFactory.createRotatedPaint turn it), so its drawn paths are not turned.
    */
   boolean isRotationIgnored() {
      return this.getTotalLineWeight() % 360.0D == 0.0D;
   }

   @Override
   int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      return visitor.leave(this);
   }

   public boolean isFullOpacity() {
      return (Boolean)((Boolean)this.getValue(443));
   }

   public int getRotation() {
      return this.getStyleHelper().getColorIndex();
   }

   public boolean isHidden2() {
      return this.getTransformHelper().isDashEnabled();
   }

   public double getOpacity() {
      return this.getTransformHelper().getLineWidth();
   }

   /**
    * Indexes 1 to 10 map to keys 327 to 336, so index 3 reads key 329; any other index, 0
    * included, throws IllegalArgumentException.
    */
   int getAdjustValue(int index) {
      int key;
      switch(index) {
         case 1:
            key = 327;
            break;
         case 2:
            key = 328;
            break;
         case 3:
            key = 329;
            break;
         case 4:
            key = 330;
            break;
         case 5:
            key = 331;
            break;
         case 6:
            key = 332;
            break;
         case 7:
            key = 333;
            break;
         case 8:
            key = 334;
            break;
         case 9:
            key = 335;
            break;
         case 10:
            key = 336;
            break;
         default:
            throw new IllegalArgumentException("Parameter name: index");
      }

      return (Integer)((Integer)this.getValue(key));
   }

   /**
    * AttributeStore access passes straight to getValue and setValue, with no key checks.
    */
   @Override
   public Object get(int key) {
      return this.getValue(key);
   }

   @Override
   public void put(int key, Object value) {
      this.setValue(key, value);
   }

   public boolean isFilled() {
      return (Boolean)((Boolean)this.getValue(700));
   }

   public boolean hasShadow() {
      return (Boolean)((Boolean)this.getValue(574));
   }

   String getTitle() {
      return (String)this.getValue(910);
   }

   @Override
   public int getNodeType() {
      return 18;
   }

   String getDescription() {
      return (String)this.getValue(919);
   }

   public LineFormat getTransformHelper() {
      if (this.layout == null) {
         this.layout = new LineFormat(this);
      }

      return this.layout;
   }

   public FillFormat getStyleHelper() {
      if (this.transform == null) {
         this.transform = new FillFormat(this);
      }

      return this.transform;
   }

   /**
    * Both check for a type before touching the text body, because getTextBody returns null without
    * one.
    */
   public boolean isSelected() {
      return this.hasType() && this.getTextBody().isReady();
   }

   boolean hasText() {
      return this.hasType() && this.getTextBody().hasBuffer();
   }

   /**
    * True when the shape has a story of its own: text nodes below it, or the special (OLE or
    * foreign) type, whose story the writers keep even when empty. Type -1 has none.
    */
   boolean hasTextBoxes() {
      return !this.isTypeNone() && (this.hasChildNodes() || this.isTypeSpecial());
   }
}

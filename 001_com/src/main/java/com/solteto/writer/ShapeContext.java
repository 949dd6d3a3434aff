package com.solteto.writer;

import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.Point2;

/**
 * One shape on its way to a picture: the source shape (or DrawingML frame), the box it is drawn
 * into, and what rendering or the shape cache found for it (bounds, size and contour).
 */
class ShapeContext {
   private ShapeElement shape;
   private GraphicFrame dmlShape;
   private FloatSize boxSize;
   private FloatSize modeSize;
   private float scale;
   private FloatRect mode = FloatRect.EMPTY;
   private Polygon shapes;
   private boolean outline;
   private boolean skipTop;
   private boolean skipBottom;
   private boolean skipLeft;
   private boolean skipRight;

   ShapeContext(ShapeElement shape, FloatSize boxSize, float scale) {
      this.shape = shape;
      this.boxSize = boxSize;
      this.scale = scale;
      // A context made for a layout box is asked for its contour, so the outline is traced.
      this.outline = true;
   }

   ShapeContext(ShapeElement shape) {
      this(shape, FloatSize.ZERO, 1.0F);
      this.outline = false;
   }

   // A frame is cached and converted under its own key; it has no drawing shape.
   ShapeContext(GraphicFrame frame) {
      this(null, FloatSize.ZERO, 1.0F);
      this.dmlShape = frame;
   }

   ShapeElement getShape() {
      return this.shape;
   }

   GraphicFrame getDmlShape() {
      return this.dmlShape;
   }

   boolean hasAlternateKey() {
      return this.dmlShape != null;
   }

   Object getAlternateKey() {
      return this.dmlShape;
   }

   // A zero box size means the shape's own size applies.
   FloatSize getBoxSize() {
      return this.boxSize;
   }

   void setBoxSize(FloatSize size) {
      this.boxSize = size;
   }

   // The size found by the cache wins over the box size.
   FloatSize getFallbackSize() {
      return this.modeSize != null ? this.modeSize : this.boxSize;
   }

   float getScale() {
      return this.scale;
   }

   void setMode(FloatRect mode) {
      this.mode = mode;
   }

   void setModeSize(FloatSize size) {
      this.modeSize = size;
   }

   FloatRect getBounds() {
      return this.mode;
   }

   void setShapes(Polygon shapes) {
      this.shapes = shapes;
   }

   Polygon getContour() {
      return this.shapes;
   }

   Point2[] getWrapPath() {
      return this.shapes != null ? this.shapes.toPoints() : null;
   }

   boolean hasCanvas() {
      return this.shapes != null && this.shapes.size() > 0;
   }

   boolean needsOutline() {
      return this.outline;
   }

   byte[] getBitmapData() {
      return this.shape != null ? this.shape.getRawData() : null;
   }

   int getRotation() {
      return this.shape instanceof Shape ? ((Shape)this.shape).getRotation() : 0;
   }

   boolean isFullOpacity() {
      return this.shape instanceof Shape && ((Shape)this.shape).isFullOpacity();
   }

   boolean isSkipTop() {
      return this.skipTop;
   }

   boolean isSkipBottom() {
      return this.skipBottom;
   }

   boolean isSkipLeft() {
      return this.skipLeft;
   }

   boolean isSkipRight() {
      return this.skipRight;
   }

}

/*
 * Converts a shape's graphic frame into a DrawingGroup and caches the result. convert calls
 * getOrConvertShape, which tries findImage first and, on a miss, runs convertShape and looks
 * again. convertShape parses the frame's document with a GraphicParser into a placement, then
 * builds a ScopeState from the placement's drawing group, a wrap polygon and the bounds. The
 * logger and cache map go to the AbstractShapeCache constructor, and mode becomes the index of
 * each ColorRef the parser gets.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.ColorRef;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GraphicParser;
import app.chart.DrawingGroup;
import app.chart.Logger;
import app.chart.ShapePlacement;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class ShapeConverter extends AbstractShapeCache {
   /**
    * Defaults to 0 through the two-argument constructor.
    */
   private int mode = 0;

   ShapeConverter(Logger logger, int mode, HashMap cache) {
      super(logger, cache);
      this.mode = mode;
   }

   ShapeConverter(Logger logger, HashMap cache) {
      this(logger, 0, cache);
   }

   private ColorRef createContext() {
      ColorRef colorRef = new ColorRef();
      colorRef.setColor(this.logger);
      colorRef.setIndex(this.mode);
      return colorRef;
   }

   /**
    * When the frame has polygon points, they are scaled to the frame's offset and used directly;
    * only without points, and when needsOutline() is true, is a PathWrapBuilder run over the
    * placement's drawing and bounds, otherwise the result is null.
    */
   private Polygon buildWrapPolygon(ShapeContext shapeInfo, GraphicFrame frame, ShapePlacement placement) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      Polygon polygon = null;
      Point2[] points = applyTransform(frame, frame.getOffset());
      PathWrapBuilder builder;
      if (points == null) {
         if (shapeInfo.needsOutline()) {
            builder = new PathWrapBuilder(this.logger);
         } else {
            builder = null;
         }
      } else {
         builder = null;
      }

      if (builder != null) {
         builder.setCanvas(placement.getSource(), placement.getBounds());
         polygon = builder.getPolygon();
      } else if (points != null) {
         polygon = new Polygon(points);
      }

      return polygon;
   }

   /**
    * If parsing gives no placement, conversion still goes ahead. It uses an empty DrawingGroup,
    * a null wrap polygon and FloatRect.EMPTY bounds.
    */
   private void convertShape(GraphicFrame frame, ShapeContext shapeInfo) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      GraphicParser parser = new GraphicParser(frame.getParentProperties(), frame.toWrapper(), this.createContext());
      ShapePlacement placement = parser.parse(frame.getDocument3(), frame.getOffset(), frame.getBoundingBox(), 1);
      if (placement != null) {
         ChildListCollector.collectChildLists(placement.getSource());
      }

      ScopeState state = new ScopeState(placement != null ? placement.getSource() : new DrawingGroup());
      state.setShapes(placement != null ? this.buildWrapPolygon(shapeInfo, frame, placement) : null);
      state.setMode(placement != null ? placement.getBounds() : FloatRect.EMPTY);
      // The state goes into the cache, where getOrConvertShape looks it up.
      this.putEntry(frame, state);
   }

   // Scales the part's polygon points from the 21600-unit shape space to the given size.
   private static Point2[] applyTransform(DocPart part, FloatSize size) {
      Point2[] points = null;
      if (part.getPolygons() != null) {
         points = part.getPolygons();
         AffineMatrix matrix = new AffineMatrix(size.getWidth() / 21600.0F, 0.0F, 0.0F, size.getHeight() / 21600.0F, 0.0F, 0.0F);
         // For example, with a size of 100 by 50 the point (21600, 10800) becomes (100, 25).
         matrix.transformPoints(points);
      }

      return points;
   }

   /**
    * Throws IllegalArgumentException when shapeInfo has no DML shape. A cached image is returned
    * as is; on a miss the shape is converted and looked up again, and with keepEntry false the new
    * entry is removed afterwards, so the image is returned but not kept; convert passes true.
    */
   private DrawingGroup getOrConvertShape(ShapeContext shapeInfo, boolean keepEntry) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      GraphicFrame frame = shapeInfo.getDmlShape();
      if (frame == null) {
         throw new IllegalArgumentException("DmlShape");
      } else {
         DrawingGroup image = this.findImage(shapeInfo, true);
         if (image == null) {
            this.convertShape(frame, shapeInfo);
            image = this.findImage(shapeInfo, true);
            if (!keepEntry) {
               this.removeEntry(frame);
            }
         }

         return image;
      }
   }

   DrawingGroup convert(ShapeContext shapeInfo) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      return this.getOrConvertShape(shapeInfo, true);
   }
}

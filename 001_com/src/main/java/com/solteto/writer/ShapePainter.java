/*
 * Renders a single shape, or a graphic frame, into a raster image. Each constructor builds a
 * ShapeContext and converts it into a DrawingGroup, and a ReportLogAdapter collects warnings into
 * painterContext along the way. setTransform then gives the drawing a matrix that moves the
 * bounds' top-left corner to the origin. paint writes the image through RasterImageExporter,
 * drawing a placeholder when there is nothing to show. Afterwards it hands the collected warnings
 * to the options' outline handler.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.ElementFilter;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.DrawingGroup;
import app.chart.DataStream;
import app.chart.Strings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ShapePainter {
   /**
    * Context whose bounds set the translation and the output size.
    */
   private ShapeContext shapeTransform;
   /**
    * Warnings gathered while converting, replayed by applyListeners after saving.
    */
   private WarningSourceList painterContext = new WarningSourceList();
   private DrawingGroup renderer;

   // Offsets between 0 and 0.51 are treated as zero.
   private static float clampTinyValue(float value) {
      return 0.0F < value && value < 0.51F ? 0.0F : value;
   }

   /**
    * Keeps any scale and shear already on the renderer's matrix and replaces only the translation
    * with the negated bounds origin. Example: top -0.3 gives an offset of 0.3, which
    * clampTinyValue turns into 0. Left 10 gives -10, which is kept.
    */
   private void setTransform(ShapeContext transform) {
      float scaleY = 1.0F;
      float shearX = 0.0F;
      this.shapeTransform = transform;
      float left = -this.shapeTransform.getBounds().getLeft();
      float top = -this.shapeTransform.getBounds().getTop();
      float offsetX = clampTinyValue(left);
      float offsetY = clampTinyValue(top);
      float scaleX;
      float shearY;
      if (this.renderer.getResources() != null) {
         scaleX = this.renderer.getResources().getScaleX();
         shearY = this.renderer.getResources().getShearY();
         shearX = this.renderer.getResources().getShearX();
         scaleY = this.renderer.getResources().getScaleY();
      } else {
         shearY = 0.0F;
         scaleX = 1.0F;
      }

      this.renderer.setResources(new AffineMatrix(scaleX, shearY, shearX, scaleY, offsetX, offsetY));
   }

   private void applyListeners(ImageSaveOptions options) {
      // With no outline handler, the collected warnings are simply not forwarded.
      if (options.getOutline() != null) {
         Iterator iterator = this.painterContext.iterator();

         while(iterator.hasNext()) {
            WarningSource warning = (WarningSource)iterator.next();
            options.getOutline().handle(warning);
         }
      }

   }

   public ShapePainter(GraphicFrame frame) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      if (frame == null) {
         throw new IllegalArgumentException("shape");
      } else {
         ReportLogAdapter log = new ReportLogAdapter(this.painterContext);
         Document2 document = frame.getMainDocument();
         ShapeConverter converter = new ShapeConverter(log, document.getAttributeCache());
         ShapeContext context = new ShapeContext(frame);
         this.renderer = converter.convert(context);
         this.setTransform(context);
      }
   }

   public ShapePainter(ShapeElement shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      if (shape == null) {
         throw new IllegalArgumentException("shape");
      } else {
         ReportLogAdapter log = new ReportLogAdapter(this.painterContext);
         ShapeContext context = new ShapeContext(shape);
         this.renderer = ShapeRenderer.renderShape(context, log);
         this.setTransform(context);
      }
   }

   FloatSize getBoundsValue() {
      return this.shapeTransform.getBounds().getSize();
   }

   void paint(DataStream stream, ImageSaveOptions options) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      if (stream == null) {
         throw new IllegalArgumentException("stream");
      } else {
         if (options == null) {
            // Missing options are replaced by a new ImageSaveOptions built from the code 101.
            options = new ImageSaveOptions(101);
         }

         FloatSize size = this.getBoundsValue();
         // When the bounds are empty and nothing was drawn, a 32x32 missing-image placeholder is
         // added at the origin and its size becomes the output size.
         if (FloatSize.sameSize(size, FloatSize.ZERO) && this.renderer.size() == 0) {
            ElementFilter filter = new ElementFilter(new Point2(0, 0), new FloatSize(32.0F, 32.0F), Strings.getMissingImageBytes());
            this.renderer.add(filter);
            size = filter.getSize();
         }

         RasterImageExporter.saveImage(this.renderer, size, stream, options);
         // Warnings are forwarded only after the image has been written to the stream.
         this.applyListeners(options);
      }
   }
}

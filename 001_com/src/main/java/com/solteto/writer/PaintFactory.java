/*
 * Builds Brush objects for shape fills: solid colors, gradients drawn over a closed path or a
 * rotated bounded element, and image brushes for pictures, textures and tinted textures. Fill
 * settings are read from the shape's FillFormat. When there are no stops and both colors and both
 * opacities match, a SolidColorBrush is returned. Otherwise the gradient's stops come either from
 * two colors blended at six fixed positions or from the format's own stops padded out to 0 and 1,
 * and remapStops then reorders or mirrors them by direction. The image methods fall back to a
 * solid brush when no image bytes are found.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.Brush;
import app.chart.BoundedElement;
import app.chart.ArgbColor;
import app.chart.PropertyCleaner;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.FloatSize;
import app.chart.GeometryUtils;
import app.chart.GradientBrush;
import app.chart.GradientPaint;
import app.chart.GroupElement;
import app.chart.ImageBrush;
import app.chart.ImageProbe;
import app.chart.ResizeSpec;
import app.chart.MathUtil;
import app.chart.SolidColorBrush;
import app.chart.Units;

/**
 * Stateless holder of static helpers; every method takes what it needs as arguments, so calls may
 * come in any order.
 */
class PaintFactory {
   /**
    * Clamps the ratio to [0, 1] and then blends alpha, red, green and blue separately. For
    * example, a ratio of 1.5 is treated as 1.0 before any channel is computed.
    */
   private static ArgbColor blendColor(ArgbColor first, ArgbColor second, float ratio) {
      float clampedRatio = MathUtil.clamp(ratio, 0.0F, 1.0F);
      return new ArgbColor(
         interpolateChannel(first.getAlpha(), second.getAlpha(), clampedRatio),
         interpolateChannel(first.getRed(), second.getRed(), clampedRatio),
         interpolateChannel(first.getGreen(), second.getGreen(), clampedRatio),
         interpolateChannel(first.getBlue(), second.getBlue(), clampedRatio)
      );
   }

   private static int interpolateChannel(int start, int end, float ratio) {
      // Equal channels return start as it is, whatever the ratio.
      if (end != start) {
         // The ratio is moved 0.1 up or down depending on which side of a threshold it falls; the
         // threshold sits near 0.5 and moves with the channel difference, and at the threshold
         // itself signum gives 0. Example: start 0, end 255, ratio 0.2 gives threshold 0.5 -
         // 255/765 = 0.1667, so the ratio becomes 0.3 and the result is (int)76.5 = 76.
         float adjustedRatio = ratio + 0.1F * Math.signum(ratio - (0.5F + (float)(start - end) / 765.0F));
         return (int)(start + (end - start) * adjustedRatio);
      } else {
         return start;
      }
   }

   /**
    * The alpha argument only takes effect when the color is fully opaque, because withAlpha keeps
    * any other alpha as it is.
    */
   static Brush solidPaint(ArgbColor color, double alpha) {
      return new SolidColorBrush(withAlpha(color, alpha));
   }

   /**
    * A uniform fill becomes a solid brush that uses the first opacity. Any other fill becomes a
    * GradientBrush built on the given transform and reference point, and applyGradient then sets
    * its stops.
    */
   static Brush createShapePaint(Shape shape, AffineTransform transform, Point2 reference) {
      FillFormat styleHelper = shape.getStyleHelper();
      Brush result;
      if (hasUniformColors(styleHelper)) {
         result = solidPaint(styleHelper.getColor(), styleHelper.getOffsetX());
      } else {
         GradientBrush brush = new GradientBrush(transform, reference);
         result = brush;
         applyGradient(shape, brush);
      }

      return result;
   }

   /**
    * Builds a closed GroupElement path that covers the container, attaches it to a new transform,
    * and computes an anchor point for the gradient from the format's margin values.
    */
   static Brush createPaintForShape(Shape shape, FloatSize containerSize) {
      FillFormat styles = shape.getStyleHelper();
      AffineTransform outerTransform = new AffineTransform();
      GroupElement pathShape = new GroupElement();
      pathShape.setClosed(true);
      outerTransform.setShape(pathShape);
      FloatRect baseRect = new FloatRect(0.0F, 0.0F, containerSize.getWidth(), containerSize.getHeight());
      Point2 anchor;
      // For rotated shapes, the anchor is interpolated between the margin-derived point and the
      // rect center, using the stroke width as the factor. The path is built from the rect's
      // transformed corners instead of a plain rect.
      if (shape.isRotated()) {
         anchor = GeometryUtils.lerp(
            GeometryUtils.pointInRect((float)styles.getMarginLeft(), (float)styles.getMarginRight(), baseRect),
            GeometryUtils.center(baseRect),
            (float)shape.getStrokeWidth()
         );
         pathShape.addPoints(GeometryUtils.transformedCorners(baseRect, (float)shape.getStrokeWidth()), false);
      } else {
         FloatRect fillRect = GeometryUtils.transformedBounds(baseRect, (float)shape.getStrokeWidth());
         anchor = GeometryUtils.pointInRect((float)styles.getMarginLeft(), (float)styles.getMarginRight(), fillRect);
         pathShape.addRect(fillRect);
      }

      return createShapePaint(shape, outerTransform, anchor);
   }

   /**
    * Explicit image bytes take precedence over the bytes stored in the format. If neither is
    * present, the result is a solid brush.
    */
   static Brush createImagePaint(FillFormat styleHelper, byte[] imageData, float rotation) {
      if (imageData == null) {
         imageData = styleHelper.getData();
      }

      Brush result;
      if (imageData == null) {
         result = solidPaint(styleHelper.getColor(), styleHelper.getOffsetX());
      } else {
         ImageBrush brush = new ImageBrush(imageData);
         result = brush;
         brush.getTransform().rotate(rotation, 0);
      }

      return result;
   }

   /**
    * Uses the same fallback order as createImagePaint. The threshold is set from the first opacity
    * value.
    */
   static Brush createTexturedPaint(FillFormat styleHelper, byte[] imageData, ViewTransform layout) {
      if (imageData == null) {
         imageData = styleHelper.getData();
      }

      Brush result;
      if (imageData == null) {
         result = solidPaint(styleHelper.getColor(), styleHelper.getOffsetX());
      } else {
         ImageBrush brush = new ImageBrush(imageData, 4);
         result = brush;
         brush.setThreshold((float)styleHelper.getOffsetX());
         // The tile is the image at its physical size in points, from the origin, mapped by the view.
         ResizeSpec tile = ImageProbe.readImageSize(imageData);
         // The same isEnabled flag goes to both transformPoint calls, so the origin and the corner
         // are mapped the same way, and the bounds size is their difference.
         Point2 origin = layout.transformPoint(new Point2(), styleHelper.isEnabled());
         Point2 corner = layout.transformPoint(new Point2((float) tile.getPhysicalWidth(), (float) tile.getPhysicalHeight()), styleHelper.isEnabled());
         brush.setBounds(new FloatRect(origin, new FloatSize(corner.getX() - origin.getX(), corner.getY() - origin.getY())));
      }

      return result;
   }

   /**
    * tintTexture is preferred over fillTexture. With neither, tintColor is returned as a solid
    * brush; an alpha of 1.0 leaves an opaque color at 255 and keeps any other alpha.
    */
   static Brush createTintedPaint(byte[] fillTexture, byte[] tintTexture, ArgbColor tintColor, ArgbColor darkTint) {
      byte[] texture = tintTexture != null ? tintTexture : fillTexture;
      Brush result;
      if (texture == null) {
         result = solidPaint(tintColor, 1.0);
      } else {
         ImageBrush brush = new ImageBrush(texture, true);
         result = brush;
         // The array holds four colors in the order white, tint, black and dark tint.
         brush.setColors(new ArgbColor[]{ArgbColor.WHITE, tintColor, ArgbColor.BLACK, darkTint});
         brush.getTransform().scale(0.75F, 0.75F, 0);
      }

      return result;
   }

   /**
    * Does nothing for multiples of 90, including negative ones, since -90 % 90 is -0.0, which
    * equals 0.0. Otherwise it moves the rect center to the origin, scales each axis by its size
    * times sqrt(2) divided by the rotated bounds size, and moves back.
    */
   private static void rotateAroundCenter(AffineMatrix matrix, float angle, FloatRect baseRect) {
      if (angle % 90.0F != 0.0F) {
         FloatRect rotatedBounds = GeometryUtils.transformedBounds(baseRect, angle);
         float sqrt2 = (float)Math.sqrt(2.0);
         matrix.translate(-baseRect.getWidth() / 2.0F, -baseRect.getHeight() / 2.0F, 1);
         matrix.scale(baseRect.getWidth() * sqrt2 / rotatedBounds.getWidth(), sqrt2 * baseRect.getHeight() / rotatedBounds.getHeight(), 1);
         matrix.translate(baseRect.getWidth() / 2.0F, baseRect.getHeight() / 2.0F, 1);
      }
   }

   /**
    * With no stops in the format, a two-color gradient with six stops is built. Otherwise the
    * format's own stops are used.
    */
   private static void applyGradient(Shape shape, GradientPaint paint) {
      if (hasNoStops(shape.getStyleHelper())) {
         applyLinearGradient(shape, paint);
      } else {
         applyMultiStopGradient(shape, paint);
      }
   }

   static boolean isReversed(FillFormat styleHelper) {
      boolean result = false;
      // Only id values 4, 7 and 8 can be reversed, and only when the indent, truncated toward
      // zero, is -135, -90 or -45. For example, an indent of -90.7 becomes -90 and gives true.
      switch (styleHelper.getIdValue()) {
         case 4:
         case 7:
         case 8:
            int angle = (int)styleHelper.getIndent();
            switch (angle) {
               case -135:
               case -90:
               case -45:
                  result = true;
            }
      }

      return result;
   }

   private static ArgbColor withAlpha(ArgbColor color, double offsetX) {
      // Any alpha other than 255 is kept. An opaque color gets (int)(255 * offsetX) instead; for
      // example, 0.5 gives 127.
      int alpha = color.getAlpha() != 255 ? color.getAlpha() : (int)(255.0 * offsetX);
      return new ArgbColor(alpha, color);
   }

   private static void applyLinearGradient(Shape shape, GradientPaint paint) {
      FillFormat styleHelper = shape.getStyleHelper();
      ArgbColor baseColor = styleHelper.getColor();
      // The secondary color is first passed through ColorBlender.applyOverlay with the shape. The
      // start color uses the first opacity value and the end color the second.
      ArgbColor overlayColor = ColorBlender.applyOverlay(styleHelper.getSecondaryColor(), shape);
      ArgbColor startColor = withAlpha(baseColor, styleHelper.getOffsetX());
      ArgbColor endColor = withAlpha(overlayColor, styleHelper.getOffsetY());
      // There are six evenly spaced stops at 0, 0.2, 0.4, 0.6, 0.8 and 1. The inner four come from
      // blendColor, so they are pushed off plain linear interpolation.
      PropertyCleaner[] linearStops = new PropertyCleaner[]{
         new PropertyCleaner(startColor, 0.0F),
         new PropertyCleaner(blendColor(startColor, endColor, 0.2F), 0.2F),
         new PropertyCleaner(blendColor(startColor, endColor, 0.4F), 0.4F),
         new PropertyCleaner(blendColor(startColor, endColor, 0.6F), 0.6F),
         new PropertyCleaner(blendColor(startColor, endColor, 0.8F), 0.8F),
         new PropertyCleaner(endColor, 1.0F)
      };
      paint.setColorStops(remapStops(linearStops, styleHelper));
   }

   private static boolean hasUniformColors(FillFormat styleHelper) {
      // All three conditions must hold: no stops, equal packed ARGB values, and exactly equal
      // float opacities.
      return hasNoStops(styleHelper)
         && styleHelper.getColor().getArgb() == styleHelper.getSecondaryColor().getArgb()
         && styleHelper.getOffsetX() == styleHelper.getOffsetY();
   }

   private static void applyMultiStopGradient(Shape shape, GradientPaint paint) {
      FillFormat styleHelper = shape.getStyleHelper();
      // Assumes at least one stop, because applyGradient only calls this when hasNoStops is false.
      // An empty array would fail at colorStops[0].
      GradientStop[] tabStops = styleHelper.getTabStops();
      int stopCount = tabStops.length;
      PropertyCleaner[] colorStops = new PropertyCleaner[stopCount];

      for(int index = 0; index < stopCount; ++index) {
         // The fixed-point position is narrowed to float and then widened again, so it keeps only
         // float precision.
         double position = (float)Units.fixedPointToDouble(tabStops[index].index);
         // Alpha runs from the second opacity at position 0 to the first opacity at position 1.
         // Example: offsetX 1.0, offsetY 0.5 and position 0.25 give 0.625.
         double alpha = styleHelper.getOffsetY() + (styleHelper.getOffsetX() - styleHelper.getOffsetY()) * position;
         ArgbColor stopColor = withAlpha(tabStops[index].node, alpha);
         colorStops[index] = new PropertyCleaner(stopColor, (float)position);
      }

      // Adds one slot for each end the stops fail to reach. For example, stops at 0.3 and 0.7
      // become four stops, at 0, 0.3, 0.7 and 1, where each added stop copies the color of its
      // nearest neighbor.
      int adjustedSize = colorStops.length;
      if (colorStops[0].getPosition() > 0.0F) {
         ++adjustedSize;
      }

      if (colorStops[colorStops.length - 1].getPosition() < 1.0F) {
         ++adjustedSize;
      }

      // Pad the stop list so that it covers the whole range from 0 to 1
      PropertyCleaner[] finalStops;
      if (adjustedSize > colorStops.length) {
         finalStops = new PropertyCleaner[adjustedSize];
         int offset = 0;
         if (colorStops[0].getPosition() > 0.0F) {
            finalStops[0] = new PropertyCleaner(colorStops[0].getColor(), 0.0F);
            offset = 1;
         }

         // offset moves the copied stops one place right when a leading stop was added.
         System.arraycopy(colorStops, 0, finalStops, offset, colorStops.length);
         if (colorStops[colorStops.length - 1].getPosition() < 1.0F) {
            finalStops[adjustedSize - 1] = new PropertyCleaner(colorStops[colorStops.length - 1].getColor(), 1.0F);
         }
      } else {
         finalStops = colorStops;
      }

      paint.setColorStops(remapStops(finalStops, styleHelper));
   }

   private static boolean hasNoStops(FillFormat styleHelper) {
      return styleHelper.getTabStops() == null || styleHelper.getTabStops().length == 0;
   }

   private static PropertyCleaner[] remapStops(PropertyCleaner[] sourceStops, FillFormat styleHelper) {
      // The style index works as a signed percentage. When isReversed holds, it is moved 100
      // toward the other side: a positive value has 100 subtracted, while zero or a negative value
      // has 100 added, so 0 becomes 100, a full reversal.
      float direction = styleHelper.getStyleIndex();
      PropertyCleaner[] adjusted = sourceStops;
      if (isReversed(styleHelper)) {
         if (direction > 0.0F) {
            direction -= 100.0F;
         } else {
            direction += 100.0F;
         }
      }

      // A direction of zero returns the input array itself, unchanged.
      if (direction != 0.0F) {
         int stopCount = sourceStops.length;
         PropertyCleaner[] mappedStops;
         // At exactly 100 the stop order is reversed and each position p becomes 1 - p.
         if (direction == 100.0F) {
            mappedStops = new PropertyCleaner[sourceStops.length];

            for(int index = 0; index < stopCount; ++index) {
               mappedStops[stopCount - 1 - index] = new PropertyCleaner(sourceStops[index].getColor(), 1.0F - sourceStops[index].getPosition());
            }

            adjusted = mappedStops;
         } else {
            // Mirror the stops around the focus point given by the direction percentage
            float weight = 0.01F * direction;
            float offset;
            float scale;
            // Example: direction 50 gives offset 0.5 and scale 0.5, so stops (A, 0) and (B, 1)
            // become A 0, B 0.5, B 0.5, A 1. Direction -50 walks the stops backwards with
            // positions 1 - p and gives B 0, A 0.5, A 0.5, B 1.
            if (weight > 0.0F) {
               offset = 1.0F - weight;
               scale = weight;
            } else {
               offset = -weight;
               scale = 1.0F + weight;
            }

            // The output is twice as long: the first half is written from the front and the
            // mirrored half from the back.
            mappedStops = new PropertyCleaner[stopCount * 2];

            for(int index = 0; index < stopCount; ++index) {
               PropertyCleaner candidate = sourceStops[weight > 0.0F ? index : stopCount - 1 - index];
               float position = weight > 0.0F ? candidate.getPosition() : 1.0F - candidate.getPosition();
               mappedStops[index] = new PropertyCleaner(candidate.getColor(), position * offset);
               mappedStops[mappedStops.length - 1 - index] = new PropertyCleaner(candidate.getColor(), 1.0F - position * scale);
            }

            adjusted = mappedStops;
         }
      }

      return adjusted;
   }

   /**
    * A zero-size container gives null rather than a brush, and a uniform fill gives a solid brush.
    * Otherwise a BoundedElement is returned that carries a rotation matrix and the gradient stops.
    */
   static Brush createRotatedPaint(Shape shape, FloatSize containerSize) {
      FillFormat styleHelper = shape.getStyleHelper();
      Brush result;
      if (ShapeEnumMapper.isZeroSize(containerSize)) {
         result = null;
      } else if (hasUniformColors(styleHelper)) {
         result = solidPaint(styleHelper.getColor(), styleHelper.getOffsetX());
      } else {
         FloatRect baseRect = new FloatRect(0.0F, 0.0F, containerSize.getWidth(), containerSize.getHeight());
         // For example, an indent of 0 gives -90, a multiple of 90, so rotateAroundCenter then
         // leaves the matrix unchanged.
         float angle = -(float)styleHelper.getIndent() - 90.0F;
         float strokeWidth = (float)shape.getTotalLineWeight();
         FloatRect pathBounds = FloatRect.EMPTY;
         AffineMatrix matrix = new AffineMatrix();
         FloatRect targetRect;
         // A rotated shape is rotated by the angle about the center, the scale is corrected, and
         // the total line weight value is then applied as a second rotation about the same center.
         // An unrotated shape instead transforms its base rect by that value before the target
         // bounds are computed.
         if (shape.isRotated()) {
            matrix.rotate(angle, GeometryUtils.center(baseRect), 1);
            targetRect = GeometryUtils.transformedBounds(baseRect, -angle);
            rotateAroundCenter(matrix, angle, baseRect);
            matrix.rotate(strokeWidth, GeometryUtils.center(baseRect), 1);
         } else {
            matrix.rotate(angle, GeometryUtils.center(baseRect));
            baseRect = GeometryUtils.transformedBounds(baseRect, strokeWidth);
            targetRect = GeometryUtils.transformedBounds(baseRect, -angle);
            rotateAroundCenter(matrix, angle, baseRect);
         }

         BoundedElement pathElement = new BoundedElement(targetRect);
         pathElement.setTransform(matrix);
         pathElement.getTransform().scale(1.00001F, 1.00001F);
         applyGradient(shape, pathElement);
         result = pathElement;
      }

      return result;
   }
}

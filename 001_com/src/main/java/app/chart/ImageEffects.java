/*
 * Builds a soft-edged version of a shape for a blur effect. applyBlur scales the shape around its
 * center, growing or shrinking it by half the blur size. It then stacks opaque outline rings of
 * shrinking pen width under a pen-less filled copy, so coverage fades away from the outline. A
 * translucent color makes the whole group be rasterized at reduced size into an image with that
 * opacity, then scaled back up. Several steps change the matrix or resource transform of the shape
 * or group they receive, in place.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageEffects
{
    /**
     * Returns the alpha one more ring needs so that, stacked over rings already giving
     * coveredAlpha, the total reaches fraction of alpha. Example: alpha 255, fraction 0.5 and
     * coveredAlpha 63 give (0.5 - 0.247) / 0.753 * 255, about 85.
     */
    private static int interpolateChannel(double fraction, int alpha, int coveredAlpha)
    {
        double covered = (double)coveredAlpha / 255.0;
        int result = (int)(((double)alpha / 255.0 * fraction - covered) / (1.0 - covered) * 255.0);
        if (result < 0 && result > alpha)
        {
            result = alpha;
        }

        return result;
    }

    /**
     * Over-compositing of two alphas, base + overlay * (1 - base), scaled to 0..255. Example: 63
     * and 85 give about 127, half of full opacity.
     */
    private static int blendAlpha(int baseAlpha, int overlayAlpha)
    {
        double base = (double)baseAlpha / 255.0;
        return (int)(255.0 * (base + (double)overlayAlpha / 255.0 * (1.0 - base)));
    }

    static DrawingGroup applyBlur(AffineTransform shape, double blurSize, ArgbColor color, int scaleDivisor, boolean grow) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        DrawingGroup result;

        // A zero blur returns the shape itself, unscaled, in a new group.
        if (MathUtil.isZero(blurSize))
        {
            result = new DrawingGroup();
            result.add((ChartElement)shape);
        }
        else
        {
            applyScale(shape, blurSize, grow);
            int alpha = color.getAlpha();
            // The rings and fill are built fully opaque so their overlaps do not compound
            // transparency. The original alpha is applied once afterwards.
            ArgbColor opaqueColor = new ArgbColor(255, color);
            result = buildGradient(shape, blurSize, opaqueColor);
            // The copy is taken after scaling, so it carries the scaled matrix. Its pen is removed
            // so only the interior is filled above the rings.
            shape = shape.copy();
            shape.setPen((Pen)null);
            shape.setBrush(new SolidColorBrush(opaqueColor));
            result.add((ChartElement)shape);

            // Translucent colors are applied by rasterizing the opaque result
            if (alpha != 255)
            {
                result = rasterizeScaled(result, alpha, scaleDivisor);
            }
        }

        return result;
    }

    private static void applyScale(AffineTransform shape, double blurSize, boolean grow) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        FloatRect bounds = new ShapeMeasurer().evaluate(shape);
        Point2 center = new Point2(bounds.getLeft() + bounds.getWidth() / 2.0F, bounds.getTop() + bounds.getHeight() / 2.0F);
        float halfSize = (float)blurSize / 2.0F;
        float direction = 1.0F;

        if (!grow)
        {
            direction = -1.0F;
        }

        float offset = direction * halfSize;
        // A shape no larger than the blur keeps scale 1 on that axis. Example: width 100 and blur
        // 10 give 5 / 95 + 1, about 1.053, when growing, and 1 - 5 / 95, about 0.947, when
        // shrinking.
        float scaleX = bounds.getWidth() <= blurSize ? 1.0F : offset / (bounds.getWidth() - halfSize) + 1.0F;
        float scaleY = bounds.getHeight() <= blurSize ? 1.0F : offset / (bounds.getHeight() - halfSize) + 1.0F;
        // The larger factor is used on both axes, so the aspect ratio is kept.
        float scale = Math.max(scaleX, scaleY);
        // Scale around the center of the shape
        AffineMatrix transform = new AffineMatrix();
        transform.translate(-center.getX(), -center.getY(), 1);
        transform.scale(scale, scale, 1);
        transform.translate(center.getX(), center.getY(), 1);

        // An existing matrix is combined with the scaling rather than replaced, so earlier
        // transforms are kept.
        if (shape.getMatrix() == null)
        {
            shape.setMatrix(transform);
        }
        else
        {
            shape.getMatrix().concatenate(transform, 1);
        }
    }

    static DrawingGroup buildGradient(AffineTransform shape, double blurSize, ArgbColor color)
    {
        DrawingGroup result = new DrawingGroup();
        float step = Units.pointsToEmuRounded(1.0D);
        // One ring per point of blur width, measured in the units pointsToEmuRounded returns, with
        // at least one ring. With four rings, fraction is 0.25 and each pen is one step narrower
        // than the last.
        int stepCount = (int)(blurSize / (double)step);

        if (stepCount == 0)
        {
            ++stepCount;
        }

        double fraction = 1.0D / (double)stepCount;
        float penWidth = (float)blurSize;
        int alpha = interpolateChannel(fraction, color.getAlpha(), 0);
        int coveredAlpha = blendAlpha(0, alpha);

        // Each step draws a narrower outline so that the stacked outlines fade towards the edge
        for (int index = 0; index < stepCount; ++index)
        {
            // A ring whose alpha truncated to zero is skipped, but its step still narrows the pen.
            if (alpha != 0)
            {
                AffineTransform ring = shape.copy();
                ring.setBrush((Brush)null);
                ArgbColor ringColor = new ArgbColor(alpha, color);
                ring.setPen(new Pen(ringColor, penWidth));
                ring.getPen().setLineJoin(2);
                result.add((ChartElement)ring);
            }

            penWidth -= step;
            // The next target is the cumulative fraction (index + 2) / stepCount, so after k rings
            // the stacked coverage is about k / stepCount of the color's alpha.
            alpha = interpolateChannel((double)(index + 2) * fraction, color.getAlpha(), coveredAlpha);
            coveredAlpha = blendAlpha(coveredAlpha, alpha);
        }

        return result;
    }

    static DrawingGroup rasterizeScaled(DrawingGroup group, int alpha, int scaleDivisor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Example: scaleDivisor 2 gives 0.5. The group is drawn at half size and the image is
        // scaled by 2 to restore it.
        float scale = (float)((double)1 / (double)scaleDivisor);

        if (group.getResources() == null)
        {
            group.setResources(new AffineMatrix());
        }

        group.getResources().scale(scale, scale, 1);
        DrawingGroup image = rasterizeToImage(group, alpha);
        image.setResources(new AffineMatrix());
        image.getResources().scale(1.0F / scale, 1.0F / scale);
        return image;
    }

    private static DrawingGroup rasterizeToImage(DrawingGroup group, int alpha) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        FloatRect bounds = new ShapeMeasurer().evaluate((ChartElement)group);
        byte[] imageBytes = renderToBytes(bounds, group, alpha);
        ResizeSpec imageInfo = ImageProbe.readImageSize(imageBytes);
        FloatSize size = new FloatSize((float)imageInfo.getPhysicalWidth(), (float)imageInfo.getPhysicalHeight());
        // Centers the image on the measured bounds. Example: bounds at x 10 and 100 wide, with an
        // image 104 wide, put the image at x 8.
        float x = bounds.getX() - (size.getWidth() - bounds.getWidth()) / 2.0F;
        float y = bounds.getY() - (size.getHeight() - bounds.getHeight()) / 2.0F;
        DrawingGroup result = new DrawingGroup();
        result.add(new ElementFilter(new Point2(x, y), size, imageBytes));
        return result;
    }

    private static byte[] renderToBytes(FloatRect bounds, DrawingGroup group, int alpha) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        int width = Units.pointsToPixelsRounded(bounds.getWidth());
        int height = Units.pointsToPixelsRounded(bounds.getHeight());

        if (group.getResources() == null)
        {
            group.setResources(new AffineMatrix());
        }

        // Shifts the group so its top-left bound lands at the image origin.
        group.getResources().translate(-bounds.getX(), -bounds.getY(), 1);
        PixelImage image = new PixelImage(width, height);

        try
        {
            PixelCanvas canvas = new PixelCanvas(image);

            try
            {
                (new CanvasRenderer()).renderNode(group, canvas.getCanvas());
            }
            finally
            {
                if (canvas != null)
                {
                    canvas.close();
                }
            }

            Pipeline pipeline = new Pipeline(image);
            pipeline.getFilters().add(ColorMatrices.opacity(alpha));
            pipeline.dispose();
            return pipeline.encode();
        }
        finally
        {
            if (image != null)
            {
                // The returned bytes are produced before this runs, and the bitmap is recycled
                // even when rendering throws.
                image.recycleBitmap();
            }
        }
    }
}

/*
 * Turns an element filter's byte data into a positioned drawing group. On first sight of that
 * data, the bytes are decoded, rendered at 1000 by 1000, optionally shrunk, and cached keyed on
 * the data. Each call then copies the cached drawing and wraps it in a new group. That group's
 * matrix maps the 1000-unit frame, possibly transformed, onto the filter's location and size.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/*package*/ class ImageCacheLoader
{
    private ResultCache cache;
    private RenderOptions2 settings;
    private boolean normalize;

    public ImageCacheLoader(RenderOptions2 aSettings, boolean aNormalize)
    {
        cache = new ResultCache();
        settings = aSettings;
        normalize = aNormalize;
    }

    /**
     * Shrinks only drawings whose extent reaches 32767, then scales the resource matrix by the
     * inverse factor so that the geometry and the matrix cancel out.
     */
    private static void normalizeImage(DrawingGroup aImage) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (aImage != null)
        {
            float scl = computeScale(aImage);

            // Written as !(scl >= 1) so that a NaN scale, from a NaN extent, also takes this
            // branch.
            if (!(scl >= 1))
            {
                OutlineTransform glyphBuilder = new OutlineTransform();
                glyphBuilder.setRecursive(true);
                glyphBuilder.scale(aImage, scl);
                // flatten the resource scaling
                if (aImage.getResources() == null)
                {
                    aImage.setResources(new AffineMatrix());
                }
                aImage.getResources().scale(1 / scl, 1 / scl, 0);
            }
        }
    }

    private static float computeScale(DrawingGroup aImage) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ExtentProbe probe = new ExtentProbe();
        probe.measure((ChartElement) aImage);

        float size = probe.getMaxExtent();
        // Below 32767 the scale is 1; an extent of 65532 gives 32766 / 65532 = 0.5, so the largest
        // coordinate becomes 32766.
        float scale = size < 32767.0f ? 1 : 32766.0f / size;

        return scale;
    }

    /*package*/ DrawingGroup buildImage(ElementFilter aBuilder, FlagResourceProvider aLogger)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (!cache.contains(aBuilder.getData(), null, null))
        {
            byte[] bytes = aBuilder.getData();
            FloatSize size = new FloatSize(1000, 1000);
            
            MetafileDecoder mf = MetafileDecoder.createFromBytes(bytes, aLogger);
            DrawingGroup image = mf.renderAt(size, settings);

            if (normalize)
            {
                normalizeImage(image);
            }
            
            cache.store(aBuilder.getData(), null, null, image);
        }

        DrawingGroup image = (DrawingGroup) cache.lookup(aBuilder.getData(), null, null);

        // A null cache entry, for data that rendered to nothing, yields null instead of an empty
        // group.
        if (image == null)
        {
            return null;
        }

        // Works on a copy, so the cached drawing itself is never added to the returned group.
        DrawingGroup image2 = (DrawingGroup) image.copy();
        
        // contain this element
        DrawingGroup group = new DrawingGroup();
        group.add((ChartElement) image2);
        
        // figure out how to transform the image
        FloatRect boundsImage = new FloatRect(0, 0, 1000, 1000);
        // Without a transform the frame stays 0,0,1000,1000, matching the render size, and no
        // owner is set.
        if (!MathTypeNames.isEmpty(aBuilder.getTransform()))
        {
            boundsImage = aBuilder.getTransform().applyTo(boundsImage);
            group.setOwner(AffineTransform.fromRect(boundsImage));
        }
        
        // reset the internal transform
        group.setResources(new AffineMatrix());

        // re-engage the transform of the source path
        group.getResources().translate(aBuilder.getLocation().getX(), aBuilder.getLocation().getY(), 0);
        // The order is: translate to the location, scale frame size to target size, then move the
        // frame origin to zero; a 0,0,1000,1000 frame and a 200 by 100 size give scales 0.2 and
        // 0.1.
        group.getResources().scale(aBuilder.getSize().getWidth() / boundsImage.getWidth(), aBuilder.getSize().getHeight() / boundsImage.getHeight(), 0);
        group.getResources().translate(-boundsImage.getX(), -boundsImage.getY(), 0);

        return group;
    }
}

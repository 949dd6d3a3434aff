/*
 * Produces a soft edge by rendering a group to a bitmap and limiting its alpha with a mask. The
 * mask comes from the group's outlines, which ShapePathBuilder draws with a pen as wide as the
 * scale value. They are rendered at 48 or 96 resolution depending on the context mode, then masked
 * and bordered. The result replaces the group with one image element at the group's bounds. The
 * scale starts at zero until setScale is called.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SoftEdge extends AbstractEffect
{
    private double scale;

    SoftEdge(DrawingContext context)
    {
        // Passes 12700 as the unit when none is given.
        this(context, 12700);
    }

    SoftEdge(DrawingContext context, int unit)
    {
        super(context, unit);
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    double getScale()
    {
        return this.scale;
    }

    @Override
    public DrawingGroup apply(DrawingGroup group) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        byte[] imageBytes = this.renderToBytes(group, 200.0F, ArgbColor.TRANSPARENT);
        // The mask may be rendered at a lower resolution than the 200 used for the image;
        // blendImages stretches it to fit.
        byte[] maskBytes = this.renderPreview(group);
        imageBytes = blendImages(imageBytes, maskBytes);
        FloatRect bounds = this.getBoundsCalc().evaluate((ChartElement)group);
        ElementFilter element = new ElementFilter(bounds.getOrigin(), bounds.getSize(), imageBytes);
        DrawingGroup result = new DrawingGroup();
        result.add(element);
        return result;
    }

    // Limits the alpha of each image pixel to the alpha of the matching mask pixel
    private static byte[] blendImages(byte[] imageBytes, byte[] maskBytes) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        PixelImage image = new PixelImage(imageBytes);

        try
        {
            PixelImage scaledMask = new PixelImage(image.getWidth(), image.getHeight());

            try
            {
                PixelImage mask = new PixelImage(maskBytes);

                try
                {
                    // Stretches the whole mask into the image-sized buffer, so both can be read
                    // pixel for pixel.
                    mask.copyTo(new IntRect(0, 0, mask.getWidth(), mask.getHeight()), scaledMask, new IntRect(0, 0, scaledMask.getWidth(), scaledMask.getHeight()));
                }
                finally
                {
                    if (mask != null)
                    {
                        mask.recycleBitmap();
                    }
                }

                for (int x = 0; x < image.getWidth(); ++x)
                {
                    for (int y = 0; y < image.getHeight(); ++y)
                    {
                        ArgbColor imageColor = new ArgbColor(image.getPixel(x, y));
                        ArgbColor maskColor = new ArgbColor(scaledMask.getPixel(x, y));
                        int alpha = Math.min(maskColor.getAlpha(), imageColor.getAlpha());
                        // Color channels come from the image; only the alpha may drop.
                        image.setPixel(x, y, new ArgbColor(alpha, imageColor));
                    }
                }
            }
            finally
            {
                if (scaledMask != null)
                {
                    scaledMask.recycleBitmap();
                }
            }

            ByteArrayBuffer sink = new ByteArrayBuffer();

            try
            {
                // The image is written back to bytes before the outer finally recycles its bitmap.
                image.writeFormat(sink, 6);
                imageBytes = sink.toByteArray();
            }
            finally
            {
                if (sink != null)
                {
                    sink.close();
                }
            }
        }
        finally
        {
            if (image != null)
            {
                image.recycleBitmap();
            }
        }

        return imageBytes;
    }

    private byte[] renderPreview(DrawingGroup group) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Mode 0 uses 48; any other mode uses 96.
        return this.context.getContext().getMode() == 0 ? this.renderBitmap(group, 48.0F) : this.renderBitmap(group, 96.0F);
    }

    private byte[] renderBitmap(DrawingGroup group, float resolution) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        group = ShapePathBuilder.buildPath(group, (float)this.getScale());
        // The border follows the scale, reduced in proportion to resolution: at 48 it is half of
        // what it would be at 96.
        int borderSize = (int)Units.emuToPointsFloat((int)(resolution / 96.0F * this.getScale()));
        // Too thin a border at a lower resolution falls back to 96 dpi
        if (borderSize <= 2 && !MathUtil.approximatelyEquals(resolution, 96.0D))
        {
            borderSize = (int)Units.emuToPointsFloat((int)this.getScale());
            resolution = 96.0F;
        }

        byte[] imageBytes = this.renderToBytes(group, resolution, ArgbColor.RED);
        PixelImage image = new PixelImage(imageBytes);

        try
        {
            // The outline bitmap, rendered with ArgbColor.RED, goes through applyMask with a
            // ColorRange on red before the border is added and the image is encoded.
            image.applyMask(new ColorRange(ArgbColor.RED, 0));
            Pipeline pipeline = new Pipeline(image);
            pipeline.addBorder(borderSize, false, true);
            imageBytes = pipeline.encode();
        }
        finally
        {
            if (image != null)
            {
                image.recycleBitmap();
            }
        }

        return imageBytes;
    }

    @Override
    public int getType()
    {
        return 3;
    }

    void setScale(double scale)
    {
        this.scale = scale;
    }
}

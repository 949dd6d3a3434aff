/*
 * Base for chart effects that turn a drawing group into encoded image bytes. renderToBytes wraps
 * the group, scales it by 1/dpi through the group matrix, measures it and shifts it to the origin.
 * It then paints the group over a background colour on a PixelImage and encodes the result.
 * Subclasses such as BlurEffect pass those bytes to their own image processing. By default an
 * effect is inactive and apply returns null.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class AbstractEffect implements Effect {

    protected DrawingContext context;
    /**
     * Resolution that getPixelSize turns into the matrix scale; a value of 100 gives a scale of
     * 0.01.
     */
    protected int dpi;
    private ShapeMeasurer boundsCalc;

    AbstractEffect(DrawingContext context, int defaultDpi) {
        this.context = context;
        this.dpi = defaultDpi;
    }

    @Override
    public DrawingGroup apply(DrawingGroup group)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * The matrix scale comes from the dpi field through getPixelSize, while the pixel count and
     * image resolution come from the dpi argument, so the two can differ. The image is recycled in
     * the outer finally even when rendering or encoding throws.
     */
    protected byte[] renderToBytes(DrawingGroup shapeGroup, float dpi, ArgbColor bgColor)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup group = new DrawingGroup();
        group.add((ChartElement) shapeGroup);
        group.setResources(new AffineMatrix());
        // Scale to pixel units and move the bounds to the origin before rasterizing
        group.getResources().scale(getPixelSize(), getPixelSize(), 1);
        FloatRect bounds = getBoundsCalc().evaluate((ChartElement) group);
        int width = Units.pointsToPixelsRoundedAtDpi(bounds.getWidth(), dpi);
        int height = Units.pointsToPixelsRoundedAtDpi(bounds.getHeight(), dpi);
        group.getResources().translate(-bounds.getX(), -bounds.getY(), 1);
        PixelImage image = new PixelImage(width, height, dpi, dpi);
        try {
            RasterCanvas canvas = new RasterCanvas(image);
            try {
                // The background fills the whole image first so the group is painted on top of it.
                canvas.fillRect(bgColor, 0.0F, 0.0F, image.getWidth(), image.getHeight());
                CanvasRenderer renderer = new CanvasRenderer();
                renderer.renderNode(group, canvas.getCanvas());
            } finally {
                if (canvas != null) {
                    canvas.close();
                }
            }
            ByteArrayBuffer buffer = new ByteArrayBuffer();
            try {
                image.writeFormat(buffer, 6);
                byte[] bytes = Strings.toByteArray(buffer);
                return bytes;
            } finally {
                if (buffer != null) {
                    buffer.close();
                }
            }
        } finally {
            if (image != null) {
                image.recycleBitmap();
            }

        }
    }

    /**
     * Renders at 96 dpi on a transparent background, which is the form BlurEffect decodes before
     * blurring.
     */
    protected byte[] renderAtDefaultDpi(DrawingGroup group)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return renderToBytes(group, 96.0F, ArgbColor.TRANSPARENT);
    }

    protected float getPixelSize() {
        return 1.0F / (float) this.dpi;
    }

    /**
     * Created once on first use, then shared by renderToBytes and by subclasses that measure
     * bounds.
     */
    protected ShapeMeasurer getBoundsCalc() {
        if (this.boundsCalc == null) {
            this.boundsCalc = new ShapeMeasurer();
        }
        return this.boundsCalc;
    }
}

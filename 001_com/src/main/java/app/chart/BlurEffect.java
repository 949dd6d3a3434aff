/*
 * Blur effect that rasterizes a group, blurs the picture with a PointSymbol filter and returns a
 * new group holding only the blurred image, placed over the original bounds. It runs only when the
 * context mode is not 0 and otherwise passes the group through unchanged. It reports type 4, so
 * EffectChain uses its output in place of the shape.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class BlurEffect extends AbstractEffect {

    private PointSymbol blurFilter;

    BlurEffect(DrawingContext context) {
        this(context, 12700);
    }

    BlurEffect(DrawingContext context, int defaultDpi) {
        super(context, defaultDpi);
        // The outline is hidden, and setGrow later toggles the fill.
        this.blurFilter = new PointSymbol(context.getOptions());
        this.blurFilter.setOutlineVisible(false);
    }

    private DrawingGroup applyBlur(DrawingGroup inputGroup)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        byte[] blurred = null;
        FloatRect bounds = getBoundsCalc().evaluate((ChartElement) inputGroup);
        byte[] rendered = renderAtDefaultDpi(inputGroup);
        PixelImage image = new PixelImage(rendered);
        try {
            Pipeline processor = new Pipeline(image);
            blurFilter.applyTo(processor, 6, null);
            blurred = processor.encode();
        } finally {
            if (image != null) {
                image.recycleBitmap();
            }
        }
        ResizeSpec imageSize = ImageProbe.readImageSize(blurred);
        // Dividing the physical size by the pixel size multiplies it by dpi, undoing the 1/dpi
        // scale used when rasterizing; with dpi 100 a physical width of 2 gives 200.
        FloatSize size = new FloatSize(
                (float) imageSize.getPhysicalWidth() / getPixelSize(),
                (float) imageSize.getPhysicalHeight() / getPixelSize());
        // Center the blurred image over the original bounds
        float x = bounds.getX() - (size.getWidth() - bounds.getWidth()) / 2.0F;
        // Example: bounds x 10, width 100 and a blurred width of 120 give x = 10 - 10 = 0,
        // spreading the extra 20 equally on both sides; y is found the same way.
        float y = bounds.getY() - (size.getHeight() - bounds.getHeight()) / 2.0F;
        DrawingGroup result = new DrawingGroup();
        ElementFilter picture = new ElementFilter(new Point2(x, y),
                size, blurred);
        result.add(picture);
        return result;
    }

    @Override
    public DrawingGroup apply(DrawingGroup inputGroup)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (context.getContext().getMode() != 0) {
            return applyBlur(inputGroup);
        }
        return inputGroup;
    }

    void setRadius(double radius) {
        this.blurFilter.setRadius(radius);
    }

    void setColor(ArgbColor color) {
        this.blurFilter.setColor(color);
    }

    void setGrow(boolean grow) {
        this.blurFilter.setFillVisible(grow);
    }

    /**
     * Always true, so an EffectChain holding a blur builds its effect tree.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public int getType() {
        return 4;
    }
}

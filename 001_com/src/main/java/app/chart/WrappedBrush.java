package app.chart;

import java.io.IOException;

/**
 * A tiling pattern that repeats the image of a brush. A tile is the brush's bounds, or the bounds
 * of the filled element when the brush has none, and shows the whole image.
 */
class WrappedBrush extends TilingPattern
{
    private ImageBrush brush;
    private FloatRect tile;

    WrappedBrush(PdfDocument context, ImageBrush brush, FloatRect childBounds)
    {
        super(context);
        this.brush = brush;
        FloatRect bounds = brush.getBounds();
        this.tile = bounds == null || bounds.isEmpty() ? childBounds : bounds;
    }

    @Override
    protected void prepare() throws IOException
    {
        ImageXObject image = this.context.getXref().getOrCreateImage(this.brush.getData(), null, null);
        this.resources.add(image);
        this.data = new ByteArrayBuffer();
        PdfWriter content = new PdfWriter(this.data);
        content.writeLine(StringUtils.format("q {0} 0 0 {1} 0 0 cm /{2} Do Q",
            Formats.intToString(getWidth()), Formats.intToString(getHeight()), image.getName()));
    }

    @Override
    protected int getWidth()
    {
        return Math.max(1, MathUtil.roundToInt(this.tile.getWidth()));
    }

    @Override
    protected int getHeight()
    {
        return Math.max(1, MathUtil.roundToInt(this.tile.getHeight()));
    }
}

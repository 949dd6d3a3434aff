package app.chart;

import java.io.IOException;

/**
 * A linear gradient pattern: the colour runs from the border colour at the left edge of the
 * brush's bounds to the fill colour at the right edge, and continues beyond both edges.
 */
class ShadingPattern extends PatternResource
{
    private BoundedElement brush;

    ShadingPattern(PdfDocument context, BoundedElement brush)
    {
        super(context);
        this.brush = brush;
    }

    @Override
    public void write(XrefTable writer) throws IOException
    {
        FloatRect bounds = this.brush.getBounds();
        writer.writeObject(resolveResources());
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/Pattern");
        writer.writeNamedInt("/PatternType", 2);
        writer.writeNamedValue("/Shading", StringUtils.format(
            "<</ShadingType 2/ColorSpace/DeviceRGB/Coords[{0} {1} {2} {1}]/Extend[true true]"
                + "/Function<</FunctionType 2/Domain[0 1]/C0[{3}]/C1[{4}]/N 1>>>>",
            PdfWriter.formatReal(bounds.getLeft()), PdfWriter.formatReal(bounds.getTop()),
            PdfWriter.formatReal(bounds.getRight()), PdfWriter.formatRgb(this.brush.getBorderStyle()),
            PdfWriter.formatRgb(this.brush.getFillStyle())));
        writer.endDictionary();
        writer.writeEnd();
    }
}

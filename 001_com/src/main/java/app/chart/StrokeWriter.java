package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Sets the stroke and fill state of a page's content stream: a solid brush as a colour, any other
 * brush as a pattern that covers the bounds of the painted shape.
 */
class StrokeWriter
{
    private PdfDocument context;
    private ResourceDictionary resources;
    private ContentStream output;

    StrokeWriter(PdfDocument context, ResourceDictionary resources, ContentStream output)
    {
        this.context = context;
        this.resources = resources;
        this.output = output;
    }

    private void applyBrush(Brush brush, boolean stroke, FloatRect bounds)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        BorderInfo state = this.context.getResourceCache();
        if (brush instanceof SolidColorBrush)
        {
            state.setColor(((SolidColorBrush)brush).getColor(), stroke, this.output, this.resources);
        }
        else
        {
            PatternResource pattern = this.context.getXref().createPattern(brush, bounds);
            if (pattern != null)
            {
                this.resources.add(pattern);
                state.setColorSpaceName(pattern.getName(), stroke, this.output);
            }
        }
    }

    /**
     * Sets the line width, join, cap, dash pattern and stroke colour of pen. With fill set, the pen's brush also
     * becomes the fill colour.
     */
    void writeStroke(Pen pen, boolean fill, FloatRect bounds)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        BorderInfo state = this.context.getResourceCache();
        state.setLineWidth(pen.getWidth(), this.output);
        state.setLineJoin(pen.getLineJoin(), this.output);
        // Cap and dash as the PostScript writer sets them (AppearanceWriter.writeStrokeAppearance).
        int lineCap = DashStyles.getLineHeadType(pen);
        state.setLineCap(lineCap, this.output);
        state.setDashArray(DashStyles.getDashPattern(pen, lineCap != 0), this.output);
        applyBrush(pen.getBrush(), true, bounds);
        if (fill)
        {
            applyBrush(pen.getBrush(), false, bounds);
        }
    }

    void writeBrush(Brush brush, FloatRect bounds)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        applyBrush(brush, false, bounds);
    }

    /**
     * Paints bounds, already mapped through the run's transform into output space, in colour: the
     * box behind a text run. A plain colour needs no pattern, so this throws only IOException, as
     * drawTextRun does. A transparent colour paints nothing.
     */
    void writeFill(ArgbColor colour, FloatRect bounds, AffineMatrix transform, Style style) throws IOException
    {
        if (colour.isTransparent())
        {
            return;
        }
        this.context.getResourceCache().setColor(colour, false, this.output, this.resources);
        this.output.writeLine(PdfWriter.formatReal(bounds.getX()) + " " + PdfWriter.formatReal(bounds.getY()) + " "
            + PdfWriter.formatReal(bounds.getWidth()) + " " + PdfWriter.formatReal(bounds.getHeight()) + " re f");
    }
}

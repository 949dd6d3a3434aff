package app.chart;

import java.io.IOException;

/**
 * Writes the line-style array of a shape: one style with the pen's width and colour.
 */
class FontInfoWriter extends FontSourceHolder
{
    FontInfoWriter(DocumentContext source)
    {
        super(source);
    }

    void writeFontInfo(Pen pen) throws IOException
    {
        getTableData().writeUnsignedByte(1);
        getTableData().writeShort(MathUtil.roundToInt(pen.getWidth()));
        // A pen whose brush is not a solid colour is written transparent.
        Brush brush = pen.getBrush();
        SolidColorBrush solid = brush instanceof SolidColorBrush ? (SolidColorBrush)brush : new SolidColorBrush(ArgbColor.TRANSPARENT);
        getTableData().writeRgbAlpha(solid.getColor());
    }
}

/*
 * Supplies text layout with one TextRunPainter built from the size, rectangle and header, plus a
 * fresh TextLineBreaker from each createState call.
 */
package app.chart;

class ShapeSource implements PaintSource
{
    private TextRunPainter source;

    public ShapeSource( FloatSize size, FloatRect rect, FrameHeader header )
    {
        this.source = new TextRunPainter( size, rect, header );
    }

    @Override
    public LineBreaker createState()
    {
        return new TextLineBreaker();
    }

    @Override
    public SegmentLayout getPainter()
    {
        return this.source;
    }
}

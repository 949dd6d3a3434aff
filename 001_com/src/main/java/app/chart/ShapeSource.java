package app.chart;

class ShapeSource implements TextLayoutSource
{
    private TextRunPainter source;

    public ShapeSource( FloatSize size, FloatRect rect, FrameHeader header )
    {
        this.source = new TextRunPainter( size, rect, header );
    }

    @Override
    public LineBreakSource createLineBreaker()
    {
        return new TextLineBreaker();
    }

    @Override
    public TextPainterSource getPainter()
    {
        return this.source;
    }
}

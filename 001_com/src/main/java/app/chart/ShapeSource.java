package app.chart;

class ShapeSource implements TextLayoutSource
{
    private TextRunPainter source;

    public ShapeSource( FloatSize size, FloatRect rect, FrameHeader header )
    {
        this.source = new TextRunPainter( size, rect, header );
    }

    @Override
    public LineBreaker createLineBreaker()
    {
        return new TextLineBreaker();
    }

    @Override
    public RunPainter getPainter()
    {
        return this.source;
    }
}

package com.solteto.writer;

class InlineBox extends SourceReporter
{
    private static final int SOURCE_ID = 0x0011;
    //-------------------------------------------------
    InlineBox(ShapeSink snk)
    {
        super(snk);
    }
    //-------------------------------------------------
    @Override
    protected int getSourceId()
        { return SOURCE_ID; }
    //-------------------------------------------------
}

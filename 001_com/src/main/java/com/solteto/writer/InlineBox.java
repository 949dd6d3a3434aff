/*
 * An ErrorReporter that passes the given ElementHandler to its base and identifies itself with
 * source id 0x0011.
 */
package com.solteto.writer;

class InlineBox extends ErrorReporter
{
    private static final int SOURCE_ID = 0x0011;
    //-------------------------------------------------
    InlineBox(ElementHandler snk)
    {
        super(snk);
    }
    //-------------------------------------------------
    @Override
    protected int getSourceId()
        { return SOURCE_ID; }
    //-------------------------------------------------
}

/*
 * Markup node whose stored text is written to the sink unchanged through writeRaw.
 */
package com.solteto.writer;

class RawMarkupNode extends MarkupNode
{
    private String text;
    
    RawMarkupNode(String text)
    {
        this.text = text;
    }

    @Override
    void writeTo(MessageSink writer)
    {
        writer.writeRaw(text);
    }
}

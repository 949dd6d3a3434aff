package com.solteto.writer;

class TextSegment2 extends MarkupNode
{
    private String text;
    
    TextSegment2(String text)
    {
        this.text = text;
    }

    @Override
    void writeTo(MessageSink writer)
    {
        // Written raw with no escaping, so text must already be valid markup.
        writer.writeRaw(text);
    }
}

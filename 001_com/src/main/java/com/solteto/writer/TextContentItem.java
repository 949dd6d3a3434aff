/*
 * A markup node that holds a fixed string and passes it to MessageSink.isSafeName when written.
 */
package com.solteto.writer;

class TextContentItem extends MarkupNode
{
    private String text;

    TextContentItem(String text)
    {
        this.text = text;
    }

    @Override
    void writeTo(MessageSink context)
    {
        context.isSafeName(this.text);
    }
}

/*
 * A leaf node holding a fixed string, which it writes to the MessageSink as text when emitted.
 */
package com.solteto.writer;

class TextNode5 extends XmlNode
{
    private String text;
    //-------------------------------------------------
    TextNode5(String t)
        { text = t; }
    //-------------------------------------------------
    @Override
    void emit(MessageSink ms)
        { ms.writeText(text); }
    //-------------------------------------------------
}

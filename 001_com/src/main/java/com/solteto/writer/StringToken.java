package com.solteto.writer;

/**
 * Token when HTML lexer find HTML text
 */
class StringToken extends TypedToken
{
    StringToken(String text)
    {
        // Text tokens use type 0.
        super(0);
        this.text = text;
    }

    String getText()
    {
        return text;
    }

    private String text;
}

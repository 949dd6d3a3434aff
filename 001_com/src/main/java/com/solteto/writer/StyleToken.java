/*
 * Start-tag token from the HTML lexer that carries the tag name, its attribute set and the
 * self-closing and closed flags, all fixed at construction. Its TypedToken type value is always 3.
 */
package com.solteto.writer;

/**
 * Token when HTML lexer find HTML element start tag
 */
class StyleToken extends TypedToken
{
    StyleToken(String name, boolean selfClosing, boolean closed, RtfAttributes attrs)
    {
        super(3);
        this.name = name;
        this.selfClosing = selfClosing;
        this.closed = closed;
        this.attributes = attrs;
    }

    String getName()
    {
        return name;
    }

    boolean isSelfClosing()
    {
        return selfClosing;
    }

    boolean isClosed()
    {
        return closed;
    }

    RtfAttributes getAttributes()
    {
        return attributes;
    }

    private String name;
    private boolean selfClosing;
    private boolean closed;
    private RtfAttributes attributes;
}

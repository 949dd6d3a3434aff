/*
 * An error value of kind 8 whose string value is its message. undefinedBookmark formats the
 * upper-cased bookmark name into its message, so the name must not be null.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class ParseError extends Value
{
    private String message;

    ParseError(String message)
    {
        this.message = message;
    }

    static ParseError syntaxError()
    {
        return new ParseError("!Syntax Error");
    }

    static ParseError undefinedBookmark(String name)
    {
        return new ParseError(StringUtils.format("!Undefined Bookmark, {0}", new Object[] { name.toUpperCase() }));
    }

    @Override
    int getKind()
    {
        return 8;
    }

    @Override
    String getStringValue()
    {
        return this.message;
    }
}

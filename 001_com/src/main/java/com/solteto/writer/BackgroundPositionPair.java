/*
 * Two-value list holding a background position; appendTo writes the first value, a single space
 * and then the second, so left and top print as "left top".
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class BackgroundPositionPair extends CssValueList
{
    BackgroundPositionPair(CssValue first, CssValue second)
    {
        super(new ValueList(first, second));
    }

    @Override
    void appendTo(StringBuilder builder)
    {
        this.firstValue().appendTo(builder);
        StringBuilderUtil.appendNonNull(builder, " ");
        this.secondValue().appendTo(builder);
    }

    CssValue firstValue()
    {
        return this.get(0);
    }

    CssValue secondValue()
    {
        return this.get(1);
    }
}

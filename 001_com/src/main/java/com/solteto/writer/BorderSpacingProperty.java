/*
 * border-spacing property with initial value zeroDouble; accepts getText() 4, or also 3 when mode
 * is 2, and sets half the spacing on a table.
 */
package com.solteto.writer;

import app.chart.MathUtil;

class BorderSpacingProperty extends IdentifierMatchingProperty
{
    private int mode;

    BorderSpacingProperty(int mode)
    {
        super("border-spacing", true, CssValue.zeroDouble);
        this.mode = mode;
    }

    @Override
    void apply(CssValueList value, Table table)
    {
        // A computed value approximately equal to -Double.MAX_VALUE counts as 0, and zero spacing
        // leaves the table alone; a spacing of 4 sets a cell spacing of 2.
        double spacing = CssValues.computeTermValue(value);
        if (MathUtil.approximatelyEquals(spacing, -1.7976931348623157E308))
        {
            spacing = 0.0;
        }

        if (!MathUtil.approximatelyEquals(spacing, 0.0))
        {
            table.setCellSpacing(spacing / 2.0);
        }

    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getText() == 4 || this.mode == 2 && value.getText() == 3;
    }
}

/*
 * Handles padding-top, read from the first value of the list. For a paragraph it sets the top
 * border distance, for a table the top margin, and for CellPropertyAccessor a margin. A target
 * changes only when extractValue reports a defined value.
 */
package com.solteto.writer;

import java.io.IOException;

class PaddingTopProperty extends PaddingProperty
{
    PaddingTopProperty(int sideIndex)
    {
        super("padding-top", sideIndex);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format) throws IOException {
        applyValue(list.first(), format.getFontSpecs().getTop());
    }

    @Override
    void apply(CssValueList list, Table table)
    {
        CssValue value = list.first();
        double[] valueArray = { 0.0D };
        // An undefined value leaves the table's margin unchanged, not set to 0.
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        if (result)
            table.setTopMargin(finalValue);
    }

    @Override
    void apply(CssValueList list, CellPropertyAccessor shapeProperties)
    {
        CssValue value = list.first();
        double[] valueArray = { 0.0D };
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        if (result)
            shapeProperties.setLeftMargin(finalValue);
    }
}

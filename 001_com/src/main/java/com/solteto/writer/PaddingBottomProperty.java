/*
 * Handles padding-bottom, read from the first value of the list. For a paragraph it sets the
 * bottom border distance, for a table the bottom margin, and for CellPropertyAccessor a margin.
 * Each target is written only when extractValue reports a defined value.
 */
package com.solteto.writer;

import java.io.IOException;

class PaddingBottomProperty extends PaddingProperty
{
    PaddingBottomProperty(int sideIndex)
    {
        super("padding-bottom", sideIndex);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format) throws IOException {
        applyValue(list.first(), format.getFontSpecs().getBottom());
    }

    @Override
    void apply(CssValueList list, Table table)
    {
        CssValue value = list.first();
        double[] valueArray = { 0.0D };
        // extractValue writes 0 into valueArray on failure, but that 0 is ignored because result
        // is false.
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        if (result)
            table.setBottomMargin(finalValue);
    }

    @Override
    void apply(CssValueList list, CellPropertyAccessor shapeProperties)
    {
        CssValue value = list.first();
        double[] valueArray = { 0.0D };
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        if (result)
            shapeProperties.setRightMargin(finalValue);
    }
}

/*
 * Handles padding-left, read from the first value of the list. For a paragraph it sets the left
 * border distance, for a table the left margin, and for CellPropertyAccessor a margin. A target
 * changes only when extractValue reports a defined value.
 */
package com.solteto.writer;

import java.io.IOException;

class PaddingLeftProperty extends PaddingProperty
{
    PaddingLeftProperty(int sideIndex)
    {
        super("padding-left", sideIndex);
    }

    @Override
    void apply(CssValueList list, ParagraphFormat format) throws IOException {
        applyValue(list.first(), format.getFontSpecs().getLeft());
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
            table.setLeftMargin(finalValue);
    }

    @Override
    void apply(CssValueList list, CellPropertyAccessor shapeProperties)
    {
        CssValue value = list.first();
        double[] valueArray = { 0.0D };
        boolean result = extractValue(value, valueArray);
        double finalValue = valueArray[0];
        if (result)
            shapeProperties.setTopMargin(finalValue);
    }
}

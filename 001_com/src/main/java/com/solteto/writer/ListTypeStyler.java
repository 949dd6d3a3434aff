/*
 * Styles an ordered list as a block with decimal numbering and -aw-padding-start set to
 * LengthValue(36, 4), then lets the type attribute choose the numbering style.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ListTypeStyler extends HtmlCellStyler
{
    /**
     * Position in this index selects the case below: "1" decimal, "a" lower alpha, "A" upper
     * alpha, "i" lower roman and "I" upper roman.
     */
    private static final AttributeIndex typeIndex = new AttributeIndex("1", "a", "A", "i", "I");

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration properties)
    {
        properties.replace(styleValue("display", CssValue.block));
        properties.replace(styleValue("list-style-type", CssValue.decimal));
        properties.replace(styleValue("-aw-padding-start", new LengthValue(36, 4)));

        // A missing or unlisted type matches no case, so the decimal numbering set above stays.
        int svc = typeIndex.indexOf(element.getAttribute("type"));

        switch(svc)
        {
            case 0:
            {
                properties.replace(styleValue("list-style-type", CssValue.decimal));
                break;
            }
            case 1:
            {
                properties.replace(styleValue("list-style-type", CssValue.lowerAlpha));
                break;
            }
            case 2:
            {
                properties.replace(styleValue("list-style-type", CssValue.upperAlpha));
                break;
            }
            case 3:
            {
                properties.replace(styleValue("list-style-type", CssValue.lowerRoman));
                break;
            }
            case 4:
            {
                properties.replace(styleValue("list-style-type", CssValue.upperRoman));
                break;
            }
        }
    }

    ListTypeStyler()
    {
    }
}

/*
 * Maps an element's "clear" attribute, lower-cased, onto a CSS clear declaration. "left" gives
 * left, "right" gives right, and "all" and "both" both give both; a missing attribute reads as ""
 * and, like any other word, reaches no case and leaves styles unchanged.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ClearAttributeHandler extends HtmlCellStyler
{
    private static final AttributeIndex options = new AttributeIndex("left", "right", "all", "both");

    @Override
    protected void applyAttributes(CssElement owner, StyleDeclaration styles)
    {
        String clear = owner.getAttribute("clear", "").toLowerCase();

        // Case numbers are positions in the options list, so reordering the four words there
        // changes which style each one produces.
        switch (options.indexOf(clear))
        {
            case 0:
                styles.replace(styleValue("clear", CssValue.left));
                break;
            case 1:
                styles.replace(styleValue("clear", CssValue.right));
                break;
            case 2:
            case 3:
                styles.replace(styleValue("clear", CssValue.both));
                break;
        }
    }
}

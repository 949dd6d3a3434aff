/*
 * Maps an element's align attribute onto caption style rules: display and text-align are always
 * replaced, then caption-side is set from the align value.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class CaptionStyleRule extends HtmlCellStyler {

    private static final AttributeIndex sideKeywords = new AttributeIndex("top", "left", "right", "bottom");

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration outRules) {
        outRules.replace(styleValue("display", CssValue.tableCaption));
        outRules.replace(styleValue("text-align", CssValue.center));

        // Lower-casing makes "TOP" and "top" match alike. An absent attribute reads as the empty
        // default.
        String sideStr = element.getAttribute("align", "").toLowerCase();
        int sideKeywordIndex = sideKeywords.indexOf(sideStr);
        // Indexes 0 to 2 ("top", "left", "right") all give caption-side top, and 3 ("bottom")
        // gives bottom. Any other index leaves caption-side untouched.
        switch (sideKeywordIndex) {
            case 0:
            case 1:
            case 2:
                outRules.replace(styleValue("caption-side", CssValue.top2));
                break;
            case 3:
                outRules.replace(styleValue("caption-side", CssValue.bottom));
                break;
            default:
                break;
        }
    }

}

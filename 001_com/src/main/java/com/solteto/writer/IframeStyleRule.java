/*
 * Maps iframe frameborder, align, height, width, hspace and vspace attributes onto CSS properties
 * in the declaration. One keyword table serves both frameborder and align. Indexes 0 and 1 act
 * only for frameborder, and 2 to 11 act only for align. So an align of "0" or "no" changes
 * nothing, and neither does a frameborder of "left".
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class IframeStyleRule extends HtmlCellStyler {
    private static final AttributeIndex ALIGN_KEYWORDS = new AttributeIndex("0", "no", "left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

    IframeStyleRule() {
    }

    @Override
    protected void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration) {
        // "0" and "no" switch the frame border off
        switch (ALIGN_KEYWORDS.indexOf(element2.getAttribute("frameborder", "").toLowerCase())) {
            case 0: 
            case 1: {
                styleDeclaration.replace(this.styleValue("border-top-style", CssValue.none));
                styleDeclaration.replace(this.styleValue("border-right-style", CssValue.none));
                styleDeclaration.replace(this.styleValue("border-bottom-style", CssValue.none));
                styleDeclaration.replace(this.styleValue("border-left-style", CssValue.none));
            }
        }
        // left and right float the frame. top, baseline and texttop set the matching
        // vertical-align. center, middle, absmiddle and abscenter all map to middle, and bottom
        // maps to bottom. Matching is done in lower case, and unlisted values add nothing.
        switch (ALIGN_KEYWORDS.indexOf(element2.getAttribute("align", "").toLowerCase())) {
            case 2: {
                styleDeclaration.replace(this.styleValue("float", CssValue.left));
                break;
            }
            case 3: {
                styleDeclaration.replace(this.styleValue("float", CssValue.right));
                break;
            }
            case 4: {
                styleDeclaration.replace(this.styleValue("vertical-align", CssValue.top2));
                break;
            }
            case 5: {
                styleDeclaration.replace(this.styleValue("vertical-align", CssValue.baseline));
                break;
            }
            case 6: {
                styleDeclaration.replace(this.styleValue("vertical-align", CssValue.textTop));
                break;
            }
            case 7: 
            case 8: 
            case 9: 
            case 10: {
                styleDeclaration.replace(this.styleValue("vertical-align", CssValue.middle));
                break;
            }
            case 11: {
                styleDeclaration.replace(this.styleValue("vertical-align", CssValue.bottom));
            }
        }
        // Height and width go through the shared helpers before the spacing margins.
        this.applyHeight(element2, styleDeclaration);
        this.applyWidth(element2, styleDeclaration);
        // hspace sets both side margins and vspace both vertical margins to one parsed value; a
        // null parse result leaves those margins untouched.
        CssValue cssValue = ValueFactory.parseNumberText(element2.getAttribute("hspace"));
        if (cssValue != null) {
            styleDeclaration.replace(this.styleValue("margin-left", cssValue));
            styleDeclaration.replace(this.styleValue("margin-right", cssValue));
        }
        CssValue cssValue2 = ValueFactory.parseNumberText(element2.getAttribute("vspace"));
        if (cssValue2 != null) {
            styleDeclaration.replace(this.styleValue("margin-top", cssValue2));
            styleDeclaration.replace(this.styleValue("margin-bottom", cssValue2));
        }
    }
}

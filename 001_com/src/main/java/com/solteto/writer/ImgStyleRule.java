/*
 * Maps image attributes to CSS. A hidden type hides the element. align sets float or
 * vertical-align, and height and width use the shared helpers. hspace and vspace become margins,
 * and a positive border becomes solid borders of that width. The steps run in a fixed order, so
 * later margins overwrite earlier ones.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class ImgStyleRule extends HtmlCellStyler {
    /**
     * When 2, left or right alignment also adds a 3.0 margin on the inner side: margin-right for
     * float left, margin-left for float right.
     */
    private int alignMode;
    private static final AttributeIndex ALIGN_KEYWORDS = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

    ImgStyleRule(int mode) {
        this.alignMode = mode;
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        // The type value is lower-cased first, so "Hidden" also hides the element.
        if ("hidden".equals(element.getAttribute("type", "").toLowerCase())) {
            rules.replace(this.styleValue("display", CssValue.none));
        }
        // Indexes follow the keyword table: 0 and 1 float, 2 to 4 and 9 pick their own
        // vertical-align, and 5 to 8 all mean middle; unlisted values add nothing.
        switch (ALIGN_KEYWORDS.indexOf(element.getAttribute("align", "").toLowerCase())) {
            case 0: {
                rules.replace(this.styleValue("float", CssValue.left));
                if (this.alignMode != 2) break;
                rules.replace(this.styleValue("margin-right", new LengthValue(3.0, 6)));
                break;
            }
            case 1: {
                rules.replace(this.styleValue("float", CssValue.right));
                if (this.alignMode != 2) break;
                rules.replace(this.styleValue("margin-left", new LengthValue(3.0, 6)));
                break;
            }
            case 2: {
                rules.replace(this.styleValue("vertical-align", CssValue.top2));
                break;
            }
            case 3: {
                rules.replace(this.styleValue("vertical-align", CssValue.baseline));
                break;
            }
            case 4: {
                rules.replace(this.styleValue("vertical-align", CssValue.textTop));
                break;
            }
            case 8: 
            case 7: 
            case 6: 
            case 5: {
                rules.replace(this.styleValue("vertical-align", CssValue.middle));
                break;
            }
            case 9: {
                rules.replace(this.styleValue("vertical-align", CssValue.bottom));
            }
        }
        this.applyHeight(element, rules);
        this.applyWidth(element, rules);
        // Runs after align, so a parsed hspace overwrites the 3.0 margin that mode 2 added.
        CssValue cssValue = ValueFactory.parseNumberText(element.getAttribute("hspace"));
        if (cssValue != null) {
            rules.replace(this.styleValue("margin-left", cssValue));
            rules.replace(this.styleValue("margin-right", cssValue));
        }
        CssValue cssValue2 = ValueFactory.parseNumberText(element.getAttribute("vspace"));
        if (cssValue2 != null) {
            rules.replace(this.styleValue("margin-top", cssValue2));
            rules.replace(this.styleValue("margin-bottom", cssValue2));
        }
        int border = CssUtils.parseNonNegativeInt(element.getAttribute("border"));
        // A border of 0 adds nothing; e.g. border=2 sets all four widths to 2 and all four styles
        // to solid.
        if (border > 0) {
            LengthValue lengthValue = new LengthValue(border, 6);
            rules.replace(this.styleValue("border-top-width", lengthValue));
            rules.replace(this.styleValue("border-right-width", lengthValue));
            rules.replace(this.styleValue("border-bottom-width", lengthValue));
            rules.replace(this.styleValue("border-left-width", lengthValue));
            rules.replace(this.styleValue("border-top-style", CssValue.solid));
            rules.replace(this.styleValue("border-right-style", CssValue.solid));
            rules.replace(this.styleValue("border-bottom-style", CssValue.solid));
            rules.replace(this.styleValue("border-left-style", CssValue.solid));
        }
    }
}

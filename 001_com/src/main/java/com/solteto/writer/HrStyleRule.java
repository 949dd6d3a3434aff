/*
 * Turns the presentational attributes of a horizontal rule into CSS. It first sets default
 * properties: a gray block with 1.0-wide inset borders on all sides, 0.5 top and bottom margins
 * and auto side margins. The align, color, noshade, size and width attributes then overwrite parts
 * of those defaults. Each replace call takes the place of any earlier value for the same property,
 * so the later attribute steps win over the defaults.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;

class HrStyleRule extends HtmlCellStyler {
    private static final AttributeIndex ALIGN_VALUES = new AttributeIndex("center", "left", "right");

    HrStyleRule() {
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        // One gray token serves as the text colour and as the noshade border and background
        // colour.
        ColorToken colorToken = new ColorToken(ArgbColor.GRAY);
        rules.replace(this.styleValue("display", CssValue.block));
        rules.replace(this.colorValue("color", colorToken));
        LengthValue lengthValue = new LengthValue(1.0, 6);
        rules.replace(this.styleValue("border-top-width", lengthValue));
        rules.replace(this.styleValue("border-right-width", lengthValue));
        rules.replace(this.styleValue("border-bottom-width", lengthValue));
        rules.replace(this.styleValue("border-left-width", lengthValue));
        rules.replace(this.styleValue("border-top-style", CssValue.inset));
        rules.replace(this.styleValue("border-right-style", CssValue.inset));
        rules.replace(this.styleValue("border-bottom-style", CssValue.inset));
        rules.replace(this.styleValue("border-left-style", CssValue.inset));
        LengthValue marginValue = new LengthValue(0.5, 7);
        rules.replace(this.styleValue("margin-top", marginValue));
        rules.replace(this.styleValue("margin-bottom", marginValue));
        rules.replace(this.styleValue("margin-right", CssValue.auto));
        rules.replace(this.styleValue("margin-left", CssValue.auto));
        // Index 0 is center, 1 left and 2 right, matched in lower case; any other or missing align
        // matches no case and keeps both auto margins.
        switch (ALIGN_VALUES.indexOf(element.getAttribute("align", "").toLowerCase())) {
            case 0: {
                rules.replace(this.styleValue("margin-left", CssValue.auto));
                rules.replace(this.styleValue("margin-right", CssValue.auto));
                break;
            }
            case 1: {
                // Left alignment pins the left margin to zero and lets the right margin absorb the
                // free space; right alignment mirrors this.
                rules.replace(this.styleValue("margin-left", CssValue.zeroDouble));
                rules.replace(this.styleValue("margin-right", CssValue.auto));
                break;
            }
            case 2: {
                rules.replace(this.styleValue("margin-left", CssValue.auto));
                rules.replace(this.styleValue("margin-right", CssValue.zeroDouble));
            }
        }
        // Either color or noshade switches all four borders from inset to solid.
        if (element.getAttribute("color") != null || element.getAttribute("noshade") != null) {
            rules.replace(this.styleValue("border-top-style", CssValue.solid));
            rules.replace(this.styleValue("border-right-style", CssValue.solid));
            rules.replace(this.styleValue("border-bottom-style", CssValue.solid));
            rules.replace(this.styleValue("border-left-style", CssValue.solid));
            CssValue cssValue = ValueFactory.parseColor(element.getAttribute("color"));
            // A colour that parses fills the borders and the background. Failing that, noshade
            // alone uses the gray token. A color that doesn't parse, with no noshade, leaves the
            // border colours unset.
            if (cssValue != null) {
                rules.replace(this.styleValue("border-top-color", cssValue));
                rules.replace(this.styleValue("border-right-color", cssValue));
                rules.replace(this.styleValue("border-bottom-color", cssValue));
                rules.replace(this.styleValue("border-left-color", cssValue));
                rules.replace(this.styleValue("background-color", cssValue));
            } else if (element.getAttribute("noshade") != null) {
                rules.replace(this.colorValue("border-top-color", colorToken));
                rules.replace(this.colorValue("border-right-color", colorToken));
                rules.replace(this.colorValue("border-bottom-color", colorToken));
                rules.replace(this.colorValue("border-left-color", colorToken));
                rules.replace(this.colorValue("background-color", colorToken));
            }
        }
        String sizeText = element.getAttribute("size");
        // With no size attribute the height is 0, so only the 1.0 borders show.
        if (sizeText == null) {
            rules.replace(this.styleValue("height", new LengthValue(0.0, 6)));
        } else {
            int size = CssUtils.parseNonNegativeInt(sizeText);
            // A size of 0 or 1 also removes the bottom border, leaving only the top one; a larger
            // size such as 5 gives height 5 - 2 = 3.
            if (size <= 1) {
                rules.replace(this.styleValue("border-bottom-width", new LengthValue(0.0, 6)));
                rules.replace(this.styleValue("height", new LengthValue(0.0, 6)));
            } else {
                // The borders take up two pixels of the requested size
                rules.replace(this.styleValue("height", new LengthValue(size - 2, 6)));
            }
        }
        // applyWidth runs after every margin and border step above.
        this.applyWidth(element, rules);
    }
}

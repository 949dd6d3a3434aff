package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Color2;

/**
 * Sets a default hr look first: gray inset borders of width 1, auto side margins and a fixed
 * vertical margin. The align, color, noshade, size and width attributes then replace parts of it.
 */
class HrStyleRule extends HtmlCellStyler {
    /**
     * Index order is center 0, left 1, right 2.
     */
    private static final AttributeIndex ALIGN_VALUES = new AttributeIndex("center", "left", "right");

    HrStyleRule() {
    }

    @Override
    protected void applyAttributes(Element2 element2, RuleList2 ruleList2) {
        ColorToken colorToken = new ColorToken(Color2.GRAY);
        ruleList2.replace(this.styleValue("display", CssValue.block));
        ruleList2.replace(this.colorValue("color", colorToken));
        LengthValue lengthValue = new LengthValue(1.0, 6);
        ruleList2.replace(this.styleValue("border-top-width", lengthValue));
        ruleList2.replace(this.styleValue("border-right-width", lengthValue));
        ruleList2.replace(this.styleValue("border-bottom-width", lengthValue));
        ruleList2.replace(this.styleValue("border-left-width", lengthValue));
        ruleList2.replace(this.styleValue("border-top-style", CssValue.inset));
        ruleList2.replace(this.styleValue("border-right-style", CssValue.inset));
        ruleList2.replace(this.styleValue("border-bottom-style", CssValue.inset));
        ruleList2.replace(this.styleValue("border-left-style", CssValue.inset));
        LengthValue lengthValue2 = new LengthValue(0.5, 7);
        ruleList2.replace(this.styleValue("margin-top", lengthValue2));
        ruleList2.replace(this.styleValue("margin-bottom", lengthValue2));
        ruleList2.replace(this.styleValue("margin-right", CssValue.auto));
        ruleList2.replace(this.styleValue("margin-left", CssValue.auto));
        // left zeroes the left margin, right zeroes the right margin, and center restates the auto
        // defaults.
        switch (ALIGN_VALUES.indexOf(element2.getAttribute("align", "").toLowerCase())) {
            case 0: {
                ruleList2.replace(this.styleValue("margin-left", CssValue.auto));
                ruleList2.replace(this.styleValue("margin-right", CssValue.auto));
                break;
            }
            case 1: {
                ruleList2.replace(this.styleValue("margin-left", CssValue.zeroDouble));
                ruleList2.replace(this.styleValue("margin-right", CssValue.auto));
                break;
            }
            case 2: {
                ruleList2.replace(this.styleValue("margin-left", CssValue.auto));
                ruleList2.replace(this.styleValue("margin-right", CssValue.zeroDouble));
            }
        }
        // color or noshade switches all borders to solid. A parsable color also fills the
        // background. Without one, noshade uses the gray token instead. An unparsable color
        // without noshade sets no color here.
        if (element2.getAttribute("color") != null || element2.getAttribute("noshade") != null) {
            ruleList2.replace(this.styleValue("border-top-style", CssValue.solid));
            ruleList2.replace(this.styleValue("border-right-style", CssValue.solid));
            ruleList2.replace(this.styleValue("border-bottom-style", CssValue.solid));
            ruleList2.replace(this.styleValue("border-left-style", CssValue.solid));
            CssValue cssValue = ValueFactory.parseColor(element2.getAttribute("color"));
            if (cssValue != null) {
                ruleList2.replace(this.styleValue("border-top-color", cssValue));
                ruleList2.replace(this.styleValue("border-right-color", cssValue));
                ruleList2.replace(this.styleValue("border-bottom-color", cssValue));
                ruleList2.replace(this.styleValue("border-left-color", cssValue));
                ruleList2.replace(this.styleValue("background-color", cssValue));
            } else if (element2.getAttribute("noshade") != null) {
                ruleList2.replace(this.colorValue("border-top-color", colorToken));
                ruleList2.replace(this.colorValue("border-right-color", colorToken));
                ruleList2.replace(this.colorValue("border-bottom-color", colorToken));
                ruleList2.replace(this.colorValue("border-left-color", colorToken));
                ruleList2.replace(this.colorValue("background-color", colorToken));
            }
        }
        // No size gives height 0. A size of 0 or 1 also drops the bottom border, leaving one line.
        String string = element2.getAttribute("size");
        if (string == null) {
            ruleList2.replace(this.styleValue("height", new LengthValue(0.0, 6)));
        } else {
            int n2 = CssUtils.parseNonNegativeInt(string);
            if (n2 <= 1) {
                ruleList2.replace(this.styleValue("border-bottom-width", new LengthValue(0.0, 6)));
                ruleList2.replace(this.styleValue("height", new LengthValue(0.0, 6)));
            } else {
                // The borders take up two pixels of the requested size
                ruleList2.replace(this.styleValue("height", new LengthValue(n2 - 2, 6)));
            }
        }
        // Width is applied last, after all other rules.
        this.applyWidth(element2, ruleList2);
    }
}

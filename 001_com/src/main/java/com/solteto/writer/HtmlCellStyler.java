/*
 * Turns presentational HTML attributes on a cell-like element into CSS rules in a
 * StyleDeclaration. applyStyles runs the applyExtra hook, then dir, then the subclass's
 * applyAttributes, and finally the hidden attribute when isBlockCell allows it. Subclasses choose
 * which protected helpers for align, valign, height, width and bgcolor to call. Every rule is
 * built through the RuleFactory given to setStyleSheet, so it must be set before any styles are
 * applied.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

abstract class HtmlCellStyler {
    /**
     * One table serves all three attributes: align uses indexes 0 to 5, valign 0 and 6 to 8, dir 9
     * and 10, so the case labels below depend on this order.
     */
    private static final AttributeIndex alignTable = new AttributeIndex("middle", "center", "absmiddle", "left", "right", "justify", "top", "bottom", "baseline", "ltr", "rtl");
    private RuleFactory styleSheet;

    private void applyDirection(CssElement element, StyleDeclaration styles) {
        // Values are lower-cased, so DIR="RTL" matches; a missing or unknown dir adds nothing, and
        // either direction also sets unicode-bidi to embed.
        String dir = element.getAttribute("dir", "").toLowerCase();
        switch (alignTable.indexOf(dir)) {
            case 9:
                styles.replace(styleValue("direction", CssValue.ltr));
                styles.replace(styleValue("unicode-bidi", CssValue.embed));
                return;
            case 10:
                styles.replace(styleValue("direction", CssValue.rtl));
                styles.replace(styleValue("unicode-bidi", CssValue.embed));
                return;
            default:
                return;
        }
    }

    /**
     * Only presence is checked, so hidden with any value, even "false", gives display none.
     */
    private void applyHidden(CssElement element, StyleDeclaration styles) {
        if (element.getAttribute("hidden") != null) {
            styles.replace(styleValue("display", CssValue.none));
        }
    }

    protected Rule styleValue(String name, CssValue value) {
        return this.styleSheet.createRule(name, value);
    }

    protected Rule colorValue(String name, CssValueList value) {
        return this.styleSheet.createRule(name, value);
    }

    protected Rule colorValue(String name, CssValue value) {
        return this.styleSheet.createRule(name, value);
    }

    void setStyleSheet(RuleFactory value) {
        this.styleSheet = value;
    }

    protected boolean isBlockCell() {
        return true;
    }

    /**
     * Hidden is applied last, so display none is written after any display rule the subclass sets;
     * subclasses that return false from isBlockCell skip it.
     */
    void applyStyles(CssElement element, StyleDeclaration styles) {
        applyExtra(element, styles);
        applyDirection(element, styles);
        applyAttributes(element, styles);
        if (isBlockCell()) {
            applyHidden(element, styles);
        }
    }

    protected abstract void applyAttributes(CssElement element2, StyleDeclaration styleDeclaration);

    protected void applyExtra(CssElement element, StyleDeclaration styles) {
    }

    /**
     * middle and center give the aw center value, absmiddle gives plain center only when
     * centerAbsMiddle is true, left and right map to their aw values, and justify removes any
     * text-align instead of setting one; other words, such as top, add nothing.
     */
    protected void applyAlign(CssElement element, StyleDeclaration styles, boolean centerAbsMiddle) {
        String align = element.getAttribute("align", "").toLowerCase();
        switch (alignTable.indexOf(align)) {
            case 0:
            case 1:
                styles.replace(styleValue("text-align", CssValue.awCenter));
                return;
            case 2:
                if (centerAbsMiddle) {
                    styles.replace(styleValue("text-align", CssValue.center));
                    return;
                } else {
                    return;
                }
            case 3:
                styles.replace(styleValue("text-align", CssValue.awLeft));
                return;
            case 4:
                styles.replace(styleValue("text-align", CssValue.awRight));
                return;
            case 5:
                styles.removeByName("text-align");
                return;
            default:
                return;
        }
    }

    /**
     * When parseNumberText returns null, height is left as it is; applyWidth and applyBackground
     * follow the same rule.
     */
    protected void applyHeight(CssElement element, StyleDeclaration styles) {
        CssValue value = ValueFactory.parseNumberText(element.getAttribute("height"));
        if (value != null) {
            styles.replace(styleValue("height", value));
        }
    }

    protected void applyWidth(CssElement element, StyleDeclaration styles) {
        CssValue value = ValueFactory.parseNumberText(element.getAttribute("width"));
        if (value != null) {
            styles.replace(styleValue("width", value));
        }
    }

    protected void applyBackground(CssElement element, StyleDeclaration styles) {
        CssValue value = ValueFactory.parseColor(element.getAttribute("bgcolor"));
        if (value != null) {
            styles.replace(styleValue("background-color", value));
        }
    }

    /**
     * Only middle, top, bottom and baseline are mapped; center, for example, is ignored here
     * though applyAlign accepts it.
     */
    protected void applyVAlign(CssElement element, StyleDeclaration styles) {
        String vAlign = element.getAttribute("valign", "").toLowerCase();
        switch (alignTable.indexOf(vAlign)) {
            case 0:
                styles.replace(styleValue("vertical-align", CssValue.middle));
                return;
            case 6:
                styles.replace(styleValue("vertical-align", CssValue.top2));
                return;
            case 7:
                styles.replace(styleValue("vertical-align", CssValue.bottom));
                return;
            case 8:
                styles.replace(styleValue("vertical-align", CssValue.baseline));
                return;
            default:
                return;
        }
    }
}

/*
 * Turns the presentational attributes of a table element into CSS declarations in a
 * StyleDeclaration. applyAttributes reads align, rules, border, frame, cellpadding, cellspacing,
 * hspace, vspace and bordercolor in that order. Height, width and background are handled by
 * helpers on HtmlCellStyler. Because the steps run in sequence, a later step that writes the same
 * property, such as frame after border, comes after the earlier one. applyExtra first calls the
 * superclass and then sets padding, display, spacing, collapse and gray border colors.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;

class TableAttributeRule extends HtmlCellStyler {

    /**
     * The switch cases below use positions in this list: 0 to 2 are align values, 3 to 7 are rules
     * values, and 8 to 16 are frame values. A value that is not in the list matches none of the
     * cases.
     */
    private static final AttributeIndex TABLE_ATTR_VALUES = new AttributeIndex(
            new String[] { "left", "right", "center", "none", "groups", "rows",
                    "cols", "all", "void", "above", "below", "hsides", "lhs", "rhs", "vsides", "box", "border" });

    /**
     * Only the value 2 changes the output; it resets font and text properties at the end of
     * applyAttributes.
     */
    private int mode;

    TableAttributeRule(int mode) {
        this.mode = mode;
    }

    @Override
    protected void applyAttributes(CssElement element, StyleDeclaration rules) {
        // The attribute is lowercased first, so "LEFT" and "left" give the same result. A missing
        // attribute defaults to "", which is not in the list.
        switch (TABLE_ATTR_VALUES.indexOf(element.getAttribute("align", "")
                .toLowerCase())) {
            // left and right become a float; center becomes automatic left and right margins.
            case 0:
                rules.replace(styleValue("float", CssValue.left));
                break;
            case 1:
                rules.replace(styleValue("float", CssValue.right));
                break;
            case 2:
                rules.replace(styleValue("margin-left", CssValue.auto));
                rules.replace(styleValue("margin-right", CssValue.auto));
                break;
        }
        // Any of none, groups, rows, cols or all hides the four outer border styles, collapses
        // borders and sets the outer colors to black.
        switch (TABLE_ATTR_VALUES.indexOf(element.getAttribute("rules", "")
                .toLowerCase())) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                rules.replace(styleValue("border-collapse", CssValue.collapse));
                // A new black ColorToken is shared by the four color declarations.
                ColorToken black = new ColorToken(ArgbColor.BLACK);
                rules.replace(colorValue("border-top-color", black));
                rules.replace(colorValue("border-right-color", black));
                rules.replace(colorValue("border-bottom-color", black));
                rules.replace(colorValue("border-left-color", black));
                break;
        }
        String border = element.getAttribute("border");
        // An outset style is applied only when the parsed border is non-zero. For example,
        // border="0" leaves the style alone, but it still sets widths below.
        if (border != null && CssUtils.parseNonNegativeInt(border) != 0) {
            rules.replace(styleValue("border-top-style", CssValue.outset));
            rules.replace(styleValue("border-right-style", CssValue.outset));
            rules.replace(styleValue("border-bottom-style", CssValue.outset));
            rules.replace(styleValue("border-left-style", CssValue.outset));
        }
        // Widths are set whenever the border attribute is present. When ValueFactory.keyword
        // cannot turn it into a value, LengthValue(1.0, 6) is used instead.
        if (border != null) {
            CssValue borderWidth = ValueFactory.keyword(border);
            if (borderWidth == null)
                borderWidth = new LengthValue(1.0, 6);
            rules.replace(styleValue("border-top-width", borderWidth));
            rules.replace(styleValue("border-right-width", borderWidth));
            rules.replace(styleValue("border-bottom-width", borderWidth));
            rules.replace(styleValue("border-left-width", borderWidth));
        }
        // Each frame value shows only its named sides as outset and hides the rest. For example,
        // hsides shows top and bottom, vsides shows left and right, and box or border shows all
        // four.
        switch (TABLE_ATTR_VALUES.indexOf(element.getAttribute("frame", "")
                .toLowerCase())) {
            case 8:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                break;
            case 9:
                rules.replace(styleValue("border-top-style", CssValue.outset));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                break;
            case 10:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.outset));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                break;
            case 11:
                rules.replace(styleValue("border-top-style", CssValue.outset));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.outset));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                break;
            case 12:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.hidden));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.outset));
                break;
            case 13:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.outset));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.hidden));
                break;
            case 14:
                rules.replace(styleValue("border-top-style", CssValue.hidden));
                rules.replace(styleValue("border-right-style", CssValue.outset));
                rules.replace(styleValue("border-bottom-style", CssValue.hidden));
                rules.replace(styleValue("border-left-style", CssValue.outset));
                break;
            case 15:
            case 16:
                rules.replace(styleValue("border-top-style", CssValue.outset));
                rules.replace(styleValue("border-right-style", CssValue.outset));
                rules.replace(styleValue("border-bottom-style", CssValue.outset));
                rules.replace(styleValue("border-left-style", CssValue.outset));
                break;
        }
        // The frame attribute is read a second time. Every recognized frame value, void included,
        // also sets the four border colors to black.
        switch (TABLE_ATTR_VALUES.indexOf(element.getAttribute("frame", "")
                .toLowerCase())) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                ColorToken black = new ColorToken(ArgbColor.BLACK);
                rules.replace(colorValue("border-top-color", black));
                rules.replace(colorValue("border-right-color", black));
                rules.replace(colorValue("border-bottom-color", black));
                rules.replace(colorValue("border-left-color", black));
                break;
        }
        // cellpadding is applied here to the table's own four padding sides.
        CssValue padding = ValueFactory.keyword(element
                .getAttribute("cellpadding"));
        if (padding != null) {
            rules.replace(styleValue("padding-top", padding));
            rules.replace(styleValue("padding-right", padding));
            rules.replace(styleValue("padding-bottom", padding));
            rules.replace(styleValue("padding-left", padding));
        }
        CssValue space = ValueFactory.keyword(element.getAttribute("cellspacing"));
        if (space != null) {
            rules.replace(styleValue("border-spacing", space));
        }
        // hspace and vspace are parsed with parseNumberText, not keyword, and feed horizontal and
        // vertical margins.
        CssValue hspace = ValueFactory.parseNumberText(element
                .getAttribute("hspace"));
        if (hspace != null) {
            rules.replace(styleValue("margin-left", hspace));
            rules.replace(styleValue("margin-right", hspace));
        }
        CssValue vspace = ValueFactory.parseNumberText(element
                .getAttribute("vspace"));
        if (vspace != null) {
            rules.replace(styleValue("margin-top", vspace));
            rules.replace(styleValue("margin-bottom", vspace));
        }
        // These run after the margins from hspace and vspace, so a margin they set comes later.
        applyHeight(element, rules);
        applyWidth(element, rules);
        applyBackground(element, rules);
        // bordercolor is handled after rules and frame, so an explicit color comes after the black
        // they set.
        CssValue color = ValueFactory.parseColor(element
                .getAttribute("bordercolor"));
        if (color != null) {
            rules.replace(styleValue("border-top-color", color));
            rules.replace(styleValue("border-right-color", color));
            rules.replace(styleValue("border-bottom-color", color));
            rules.replace(styleValue("border-left-color", color));
        }
        // Mode 2 sets font weight, style, variant, size, line height, white-space and text-align
        // to initial.
        if (mode == 2) {
            rules.replace(styleValue("font-weight", CssValue.initial));
            rules.replace(styleValue("font-style", CssValue.initial));
            rules.replace(styleValue("font-variant", CssValue.initial));
            rules.replace(styleValue("font-size", CssValue.initial));
            rules.replace(styleValue("line-height", CssValue.initial));
            rules.replace(styleValue("white-space", CssValue.initial));
            rules.replace(styleValue("text-align", CssValue.initial));
        }
    }

    @Override
    protected void applyExtra(CssElement element, StyleDeclaration rules) {
        // The superclass runs first. After that, padding is set to 1.0 and border-spacing to 2.0
        // in unit 6, display is set to table, borders are separated, and the four border colors
        // are set to gray.
        super.applyExtra(element, rules);
        LengthValue padding = ValueFactory
                .dimension(1.0, 6);
        rules.replace(styleValue("padding-top", padding));
        rules.replace(styleValue("padding-right", padding));
        rules.replace(styleValue("padding-bottom", padding));
        rules.replace(styleValue("padding-left", padding));
        rules.replace(styleValue("display", CssValue.table));
        rules.replace(styleValue("border-spacing", new LengthValue(2.0,
                6)));
        rules.replace(styleValue("border-collapse", CssValue.separate));
        ColorToken gray = new ColorToken(ArgbColor.GRAY);
        rules.replace(colorValue("border-top-color", gray));
        rules.replace(colorValue("border-right-color", gray));
        rules.replace(colorValue("border-bottom-color", gray));
        rules.replace(colorValue("border-left-color", gray));
    }
}

/*
 * Turns a paragraph's and a run's stored properties into CSS declarations on a StyleBuilder. Both
 * builders walk the property set by index with readProperty, write independent properties as they
 * meet them and hold interdependent ones in locals to combine after the loop, reading effective
 * values through getPropertyValue where a property was not set locally. On/off flags go through
 * resolveFlag's three-state code, tested with isSet and isOn. emitAll makes values equal to their
 * defaults be written too.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.ListUtils;
import app.chart.NumberUtils;
import app.chart.Units;
import java.io.IOException;

class StyleConverter {

    // Returns 0 when the flag is not written, otherwise 2 when it is on and 1 when it is off
    private static int resolveFlag(Object value, DocumentContext3 ctx, int propId, boolean emitAll) throws IOException {
        // Example: a NEGATED_REF whose context reports TRUE yields 1, while a context reporting
        // null or FALSE, or no context at all, yields 2.
        boolean isOn = value == BoolExpr.TRUE;
        // The negation of the inherited value: off when the styles give true, else on.
        boolean isOff = value == BoolExpr.NEGATED_REF;
        boolean include = isOn || isOff || emitAll;
        if (!include) return 0;
        if (isOff) {
            if (ctx == null) return 2;
            Object fromDoc = ctx.getPropertyValue(propId);
            if (fromDoc != null && fromDoc != BoolExpr.FALSE) return 1;
            return 2;
        }
        // FALSE and REF (the inherited value) only get here when emitAll is set, and they are
        // written as off (1).
        return isOn ? 2 : 1;
    }

    /**
     * Position 0 marks a paragraph outside a table; any other value turns side borders into
     * padding and margins into in-table amounts, with 1 and 2 also writing the between-border and
     * 3 dropping the bottom margin. Returns a new builder on each call.
     */
    static StyleBuilder buildParagraphStyle(SpacingWriter spacing, boolean emitAll, double lineSpacingMin,
                                             boolean omitLineSpacing, boolean omitSpacing, boolean forceTopSpacing,
                                             boolean forceBottomAsBefore, int position, ElementHandler handler)
            throws IOException {
        StyleBuilder builder = new StyleBuilder();
        int autoSpacing = 0;
        boolean hasRightIndent = false;
        boolean hasLeftIndent = false;
        boolean hasFirstLineIndent = false;
        double topMargin = 0;
        boolean hasTopMargin = false;
        double bottomMargin = 0;
        boolean hasBottomMargin = false;
        boolean hasLineSpacing = false;
        BorderAttributes topBorder = null;
        BorderAttributes bottomBorder = null;
        BorderAttributes betweenBorder = null;
        int propCount = spacing.getPropertyCount();
        GridPoint lineSpacingValue = new GridPoint(0, 0);
        boolean inTable = position != 0;
        // The right-to-left flag is read as the effective value, whether or not it is set locally,
        // and swaps alignment and indent sides below.
        boolean rtl = (boolean) spacing.getPropertyValue(1560);

        for (int i = 0; i < propCount; i++) {
            int[] typeOut = new int[1];
            Object[] valOut = new Object[1];
            spacing.readProperty(i, typeOut, valOut);
            int type = typeOut[0];
            Object val = valOut[0];
            switch (type) {
                case 1020:
                    int align = (int) val;
                    // Alignment 0 in a right-to-left paragraph becomes 2 before mapping, so such
                    // paragraphs write text-align even without emitAll.
                    if (align == 0 && rtl) align = 2;
                    if (align != 0 || emitAll) {
                        builder.setString("text-align", CssUtils.alignFromIndexWithJustify(align));
                    }
                    break;
                case 1040:
                    // Each of the three keep and break flags writes its active keyword when true,
                    // and auto only under emitAll.
                    boolean keepInside = (boolean) val;
                    if (keepInside || emitAll) {
                        builder.setString("page-break-inside", keepInside ? "avoid" : "auto");
                    }
                    break;
                case 1050:
                    boolean keepTogether = (boolean) val;
                    if (keepTogether || emitAll) {
                        builder.setString("page-break-after", keepTogether ? "avoid" : "auto");
                    }
                    break;
                case 1060:
                    boolean pageBreak = (boolean) val;
                    if (pageBreak || emitAll) {
                        builder.setString("page-break-before", pageBreak ? "always" : "auto");
                    }
                    break;
                case 1120:
                    // Kept for after the loop, where a nonzero value derives the indent presence
                    // flags from the indent amounts.
                    autoSpacing = (int) val;
                    break;
                case 1150:
                    // The three indent cases only note local presence; the amounts are read after
                    // the loop as effective values.
                    hasRightIndent = true;
                    break;
                case 1160:
                    hasLeftIndent = true;
                    break;
                case 1170:
                    hasFirstLineIndent = true;
                    break;
                case 1200:
                    // Twentieths to points, e.g. 240 gives 12.
                    topMargin = Units.twentiethsToPoints((int) val);
                    hasTopMargin = true;
                    break;
                case 1220:
                    bottomMargin = Units.twentiethsToPoints((int) val);
                    hasBottomMargin = true;
                    break;
                case 1350:
                    // Outside a table the top border is written at once unless inherited; in a
                    // table it is kept only to decide the top padding after the loop.
                    topBorder = (BorderAttributes) val;
                    if (!inTable && !topBorder.isInherited()) {
                        BorderHelper.writeSide(builder, topBorder, 3, true, false);
                    }
                    break;
                case 1360:
                    BorderAttributes b = (BorderAttributes) val;
                    // In a table the side borders contribute only padding; outside they are
                    // written as border sides unless inherited.
                    if (inTable) BorderHelper.writePadding(builder, b, 1);
                    else if (!b.isInherited()) BorderHelper.writeSide(builder, b, 1, true, false);
                    break;
                case 1370:
                    bottomBorder = (BorderAttributes) val;
                    if (!inTable && !bottomBorder.isInherited()) {
                        BorderHelper.writeSide(builder, bottomBorder, 0, true, false);
                    }
                    break;
                case 1380:
                    BorderAttributes c = (BorderAttributes) val;
                    if (inTable) BorderHelper.writePadding(builder, c, 2);
                    else if (!c.isInherited()) BorderHelper.writeSide(builder, c, 2, true, false);
                    break;
                case 1390:
                    betweenBorder = (BorderAttributes) val;
                    // The between-border is written only for positions 1 and 2, on side 0 and with
                    // the flag that the top and bottom borders pass as true passed as false.
                    if ((position == 2 || position == 1) && !betweenBorder.isInherited()) {
                        BorderHelper.writeSide(builder, betweenBorder, 0, false, false);
                    }
                    break;
                case 1460:
                    Style shading = (Style) val;
                    if (!shading.isInherited()) BackgroundColorWriter.writeBackgroundColor(shading, builder);
                    break;
                case 1470:
                    boolean widowCtrl = (boolean) val;
                    // Widow control on writes 2 for both widows and orphans only under emitAll;
                    // off always writes 0 for both.
                    if (!widowCtrl || emitAll) {
                        int w = widowCtrl ? 2 : 0;
                        builder.setLength("widows", w);
                        builder.setLength("orphans", w);
                    }
                    break;
                case 1480:
                    String writingMode = CssWriter.writingModeName((int) val);
                    // The writing mode named lr-tb is skipped unless emitAll is set.
                    if (!"lr-tb".equals(writingMode) || emitAll) {
                        builder.setString("writing-mode", writingMode);
                    }
                    break;
                case 1650:
                    lineSpacingValue = (GridPoint) val;
                    hasLineSpacing = true;
                    break;
                default:
                    break;
            }
        }

        // In a table the top border's padding is written only when a between-border also exists
        // and either the position is 1 or that border is visible.
        if (position != 0 && topBorder != null && betweenBorder != null &&
                (position == 1 || betweenBorder.isVisible())) {
            BorderHelper.writePadding(builder, topBorder, 3);
        }

        // Indent amounts come from effective values even when not set locally; the presence flags
        // decide which are written.
        double leftIndent = Units.twentiethsToPoints((int) spacing.getPropertyValue(1160));
        double rightIndent = Units.twentiethsToPoints((int) spacing.getPropertyValue(1150));
        double firstLineIndent = Units.twentiethsToPoints((int) spacing.getPropertyValue(1170));

        // Right-to-left paragraphs put the start and end indents on the opposite CSS sides
        double cssLeft = rtl ? rightIndent : leftIndent;
        double cssRight = rtl ? leftIndent : rightIndent;
        boolean hasCssLeft = rtl ? hasRightIndent : hasLeftIndent;
        boolean hasCssRight = rtl ? hasLeftIndent : hasRightIndent;
        double marginRight;
        double marginLeft;
        if (!omitSpacing) {
            // Negative indents are clamped so the text stays inside the page
            if (cssLeft < 0) { marginLeft = 0; hasCssLeft = true; } else { marginLeft = cssLeft; }
            if (cssRight < 0) { marginRight = 0; hasCssRight = true; } else { marginRight = cssRight; }
            // The first-line indent is measured from the starting margin, which must not go below
            // zero: e.g. left-to-right with marginLeft 10 and firstLineIndent -15 gives start -5,
            // so marginLeft grows to 15 and the first line starts at 0.
            if (rtl) {
                double start = marginRight + firstLineIndent;
                if (start < 0) { marginRight -= start; hasCssRight = true; }
            } else {
                double start = marginLeft + firstLineIndent;
                if (start < 0) { marginLeft -= start; hasCssLeft = true; }
            }
            // A warning is issued for each side whose final margin differs from the stored indent,
            // e.g. cssLeft -4 clamped to 0 reports -4.
            if (cssLeft != marginLeft) BlockStyleFactory.warnMarginTrimmed(handler, true, cssLeft);
            if (cssRight != marginRight) BlockStyleFactory.warnMarginTrimmed(handler, false, cssRight);
        } else {
            // With omitSpacing the raw indents are used as they are, negatives included, and no
            // warning is issued.
            marginRight = cssRight;
            marginLeft = cssLeft;
        }

        // When autoSpacing is nonzero, any side or first-line indent not set locally counts as
        // present if its effective amount is nonzero; the local flags are tested with the same
        // right-to-left swap as before.
        if (autoSpacing != 0) {
            if (!(rtl ? hasRightIndent : hasLeftIndent)) hasCssLeft = marginLeft != 0;
            if (!(rtl ? hasLeftIndent : hasRightIndent)) hasCssRight = marginRight != 0;
            if (!hasFirstLineIndent) hasFirstLineIndent = firstLineIndent != 0;
        }
        // text-indent needs local or derived presence and a nonzero amount, or emitAll.
        if (hasFirstLineIndent && (firstLineIndent != 0 || emitAll)) {
            builder.setScaledLength("text-indent", firstLineIndent, 4);
        }

        // In a table only the adjustment made by clamping survives: e.g. cssLeft 10 raised to 15
        // leaves 5, and an untouched side leaves 0. Vertical margins become bottom padding and are
        // then zeroed.
        if (position != 0) {
            marginRight -= cssRight;
            marginLeft -= cssLeft;
            if (position == 3) bottomMargin = 0;
            // The bottom border's spacing is added when a visible between-border exists or at
            // position 3; only a positive total is written as padding-bottom.
            if (bottomBorder != null && (betweenBorder != null && betweenBorder.isVisible() || position == 3)) {
                bottomMargin = bottomBorder.getSpacing() + bottomMargin;
            }
            if (bottomMargin > 0) builder.setScaledLength("padding-bottom", bottomMargin, 4);
            topMargin = 0;
            bottomMargin = 0;
        }
        // These flags force an explicit zero margin on that side.
        if (forceTopSpacing) { hasTopMargin = true; topMargin = 0; }
        if (forceBottomAsBefore) { hasBottomMargin = true; bottomMargin = 0; }

        // Outside a table, when any side is missing each present side is written on its own; when
        // all four are present, and always in a table, the four-value margin shorthand is written
        // in top, right, bottom, left order.
        if (position == 0 && (!hasTopMargin || !hasCssRight || !hasBottomMargin || !hasCssLeft)) {
            if (hasTopMargin) builder.setScaledLength("margin-top", topMargin, 4);
            if (hasCssRight) builder.setScaledLength("margin-right", marginRight, 4);
            if (hasBottomMargin) builder.setScaledLength("margin-bottom", bottomMargin, 4);
            if (hasCssLeft) builder.setScaledLength("margin-left", marginLeft, 4);
        } else {
            builder.setQuad("margin", topMargin, marginRight, bottomMargin, marginLeft, 4);
        }

        if (hasLineSpacing) {
            // The rule in Y decides how X is read: 0 writes the larger of X twentieths in points
            // and lineSpacingMin, skipped when 0; 1 writes exactly X twentieths; 2 turns X into a
            // multiplier with quarterPointsToPixels, skipped at 1 unless emitAll; any other rule
            // throws.
            switch (lineSpacingValue.getY()) {
                case 0:
                    double val = Math.max(Units.twentiethsToPoints(lineSpacingValue.getX()), lineSpacingMin);
                    if (val != 0) builder.setScaledLength("line-height", val, 4);
                    break;
                case 1:
                    builder.setScaledLength("line-height", Units.twentiethsToPoints(lineSpacingValue.getX()), 4);
                    break;
                case 2:
                    double px = Units.quarterPointsToPixels(lineSpacingValue.getX());
                    if (px != 1 || emitAll) setLineHeight(builder, px, lineSpacingMin);
                    break;
                default:
                    throw new IllegalStateException("Unknown line spacing rule.");
            }
        } else if (omitLineSpacing) {
            // Without a local line spacing, omitLineSpacing makes an effective multiplier rule be
            // written, except a multiplier of exactly 1.
            GridPoint sp = (GridPoint) spacing.getPropertyValue(1650);
            if (sp.getY() == 2) {
                double px = Units.quarterPointsToPixels(sp.getX());
                if (px != 1) setLineHeight(builder, px, lineSpacingMin);
            }
        }
        return builder;
    }

    private static void setLineHeight(StyleBuilder builder, double multiplier, double minLineSpacing) {
        // Rounds the multiplier to a whole percent, e.g. 1.15 gives 115 written raw and 1.0 gives
        // normal; a nonzero lineSpacingMin is also written as font-size.
        double percent = NumberUtils.roundToLong(multiplier * 100);
        if (percent == 100) builder.setString("line-height", "normal");
        else builder.setRawLength("line-height", percent);
        if (minLineSpacing != 0) builder.setScaledLength("font-size", minLineSpacing, 4);
    }

    private static void setColor(StyleBuilder style, ArgbColor color, boolean emitAll) {
        // Black is treated as the default and written only under emitAll.
        if (!ArgbColor.sameColor(color, ArgbColor.BLACK) || emitAll) style.setColor("color", color);
    }

    /**
     * Bit 4 of suppressProperties drops text-decoration and bit 2 drops the background; every
     * other property is still considered.
     */
    static void buildTextStyle(DocumentContext3 props, StyleBuilder style, int fareastFontIndex,
                               boolean emitAll, boolean fontForSuperscript, int suppressProperties,
                               DocumentFontTable fontTable, ColorResolver palettes, DocumentTheme fontStyle)
            throws IOException {
        String ascii = null, complex = null, highAnsi = null, eastAsia = null;
        double fontSize = 0;
        boolean hasFontSize = false;
        int verticalAlign = 0;
        boolean hasVerticalAlign = false, hasVerticalOffset = false;
        int bold = 0, boldComplex = 0, boldHighAnsi = 0, boldEastAsian = 0;
        int strikeThrough = 0, doubleStrikeThrough = 0;
        int underline = 0;
        boolean hasUnderline = false;
        double verticalOffset = 0;
        ArgbColor color = null;
        ArgbColor backgroundColor = null;
        Style shading = null;
        int propCount = props.getPropertyCount();

        for (int i = 0; i < propCount; i++) {
            int[] typeOut = new int[1];
            Object[] valOut = new Object[1];
            props.readProperty(i, typeOut, valOut);
            int type = typeOut[0];
            Object val = valOut[0];
            switch (type) {
                case 230:
                    // The four font slots are only collected here; FontSlots.nameFor picks one of
                    // them after the loop using fareastFontIndex.
                    ascii = FontName.resolveName(val, fontStyle);
                    break;
                case 235:
                    highAnsi = FontName.resolveName(val, fontStyle);
                    break;
                case 240:
                    eastAsia = FontName.resolveName(val, fontStyle);
                    break;
                case 270:
                    complex = FontName.resolveName(val, fontStyle);
                    break;
                case 60:
                    // Bold is tracked per script slot and merged after the loop into a single
                    // font-weight.
                    bold = resolveFlag(val, props, type, emitAll);
                    break;
                case 90:
                    boldComplex = resolveFlag(val, props, type, emitAll);
                    break;
                case 170:
                    boldHighAnsi = resolveFlag(val, props, type, emitAll);
                    break;
                case 180:
                    boldEastAsian = resolveFlag(val, props, type, emitAll);
                    break;
                case 70:
                    // Italic, small caps, caps and hidden are written at once when their flag is
                    // set, using the off keyword for a flag that is set but off.
                    int isItalic = resolveFlag(val, props, type, emitAll);
                    if (isSet(isItalic)) style.setString("font-style", isOn(isItalic) ? "italic" : "normal");
                    break;
                case 80:
                    strikeThrough = resolveFlag(val, props, type, emitAll);
                    break;
                case 300:
                    doubleStrikeThrough = resolveFlag(val, props, type, emitAll);
                    break;
                case 200:
                    verticalOffset = Units.halfUnits(((Integer) val));
                    hasVerticalOffset = true;
                    break;
                case 110:
                    int isSmallCaps = resolveFlag(val, props, type, emitAll);
                    if (isSet(isSmallCaps)) style.setString("font-variant", isOn(isSmallCaps) ? "small-caps" : "normal");
                    break;
                case 120:
                    int isAllCaps = resolveFlag(val, props, type, emitAll);
                    if (isSet(isAllCaps))
                        style.setString("text-transform", isOn(isAllCaps) ? "uppercase" : "none");
                    break;
                case 130:
                    int isHidden = resolveFlag(val, props, type, emitAll);
                    if (isSet(isHidden)) style.setString("display", isOn(isHidden) ? "none" : "inline");
                    break;
                case 140:
                    underline = ((Integer) val);
                    hasUnderline = true;
                    break;
                case 160:
                    color = (ArgbColor) val;
                    break;
                case 150:
                    double spacing = Units.twentiethsToPoints(((Integer) val));
                    if (spacing != 0 || emitAll) style.setScaledLength("letter-spacing", spacing, 4);
                    break;
                case 210:
                    verticalAlign = ((Integer) val);
                    hasVerticalAlign = true;
                    break;
                case 190:
                    fontSize = Units.halfUnits(((Integer) val));
                    hasFontSize = true;
                    break;
                case 360:
                    BorderAttributes border = (BorderAttributes) val;
                    if (!border.isInherited()) BorderHelper.writeBorderShorthand(border, style);
                    break;
                case 20:
                    backgroundColor = (ArgbColor) val;
                    break;
                case 370:
                    shading = (Style) val;
                    break;
                default:
                    break;
            }
        }

        String fontName = FontSlots.nameFor(fareastFontIndex, ascii, complex, highAnsi, eastAsia);
        // With a font table the family is a list of the quoted font name followed by the keyword
        // resolveFamily returns; without one the name is written raw.
        if (fontName != null) {
            if (fontTable != null) {
                String fontFamily = FontStyleWriter.resolveFamily(fontName, fontTable);
                TermList fontValueList = new TermList();
                ListUtils.add(fontValueList, Term.string(fontName));
                ListUtils.add(fontValueList, Term.keyword(fontFamily));
                style.setRawList("font-family", fontValueList);
            } else {
                style.setRawString("font-family", fontName);
            }
        }

        // The font size shrinks to two thirds when vertical alignment, local or else effective, is
        // nonzero; this is checked only with a local size or fontForSuperscript, and without a
        // local size the effective one is used. E.g. 24 points becomes 16.
        boolean hasFontSizeOver = false;
        if (hasFontSize || fontForSuperscript) {
            hasFontSizeOver = verticalAlign != 0;
            if (!hasVerticalAlign) {
                hasFontSizeOver = (int) props.getPropertyValue(210) != 0;
            }
        }
        if (hasFontSize || hasFontSizeOver) {
            if (!hasFontSize) {
                fontSize = Units.halfUnits(((Integer) props.getPropertyValue(190)));
            }
            style.setScaledLength("font-size", hasFontSizeOver ? fontSize * 0.6666666666666666 : fontSize, 4);
        }
        // One font-weight covers all four slots: bold if any slot is on, normal if every set slot
        // is off.
        if (isSet(bold) || isSet(boldComplex) || isSet(boldHighAnsi) || isSet(boldEastAsian)) {
            style.setString("font-weight", isOn(bold) || isOn(boldComplex) || isOn(boldHighAnsi) || isOn(boldEastAsian) ? "bold" : "normal");
        }
        if ((suppressProperties & 4) == 0) {
            // Any nonzero underline value adds underline, and either strike flag that is on adds
            // line-through; an empty list becomes none only with emitAll, otherwise the empty list
            // is still passed to setList.
            boolean hasTextDecoration = isSet(strikeThrough) || isSet(doubleStrikeThrough);
            if (hasUnderline || hasTextDecoration) {
                TermList decoList = new TermList();
                if (underline != 0) ListUtils.add(decoList, Term.keyword("underline"));
                if (hasTextDecoration && (isOn(strikeThrough) || isOn(doubleStrikeThrough))) {
                    ListUtils.add(decoList, Term.keyword("line-through"));
                }
                if (decoList.size() == 0 && emitAll) ListUtils.add(decoList, Term.keyword("none"));
                style.setList("text-decoration", decoList);
            }
        }
        // A local vertical offset wins over vertical alignment; alignment 2 maps to sub, 1 to
        // super, and any other value to baseline only with emitAll.
        if (hasVerticalOffset) {
            if (verticalOffset != 0 || emitAll) {
                style.setScaledLength("vertical-align", verticalOffset, 4);
            }
        } else if (hasVerticalAlign) {
            if (verticalAlign == 2) style.setString("vertical-align", "sub");
            else if (verticalAlign == 1) style.setString("vertical-align", "super");
            else if (emitAll) style.setString("vertical-align", "baseline");
        }
        // A local color is resolved through the palettes; failing that, a TextElement's run color
        // is resolved and written only when not black, since emitAll is passed as false.
        if (color != null) setColor(style, palettes.resolve(color), emitAll);
        else if (props instanceof TextElement) {
            setColor(style, palettes.resolve(((TextElement) props).getRunProps().getColorValue()), false);
        }
        if ((suppressProperties & 2) == 0) {
            // A missing or transparent background color falls back to non-inherited shading; an
            // opaque one is written unless it is white, which needs emitAll.
            if (backgroundColor == null || backgroundColor.isTransparent()) {
                if (shading != null && !shading.isInherited()) {
                    BackgroundColorWriter.writeBackgroundColor(shading, style);
                }
            } else {
                if (!ArgbColor.sameColor(backgroundColor, ArgbColor.WHITE) || emitAll) {
                    style.setColor("background-color", backgroundColor);
                }
            }
        }
    }

    /**
     * Tri-state codes from resolveFlag are 0 unset, 1 off and 2 on; isSet accepts 1 or 2, isOn
     * only 2.
     */
    private static boolean isSet(int val) {
        return val != 0;
    }

    private static boolean isOn(int val) {
        return val == 2;
    }
}

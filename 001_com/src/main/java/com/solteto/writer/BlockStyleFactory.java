/*
 * Turns a paragraph's format into a StyleBuilder of CSS properties: margins, padding, text indent,
 * alignment, page-break and widow rules, line height, borders, background, writing mode and font
 * weight. buildBlockStyle computes the margins itself, calls addPadding for the padding, and calls
 * warnMarginTrimmed when it clamps a negative margin. Both methods read the same format fields, so
 * a negative spacingAfter cut from the margin reappears as padding.
 */
package com.solteto.writer;

import app.chart.MathUtil;
import app.chart.NumberUtils;
import app.chart.StringUtils;
import java.io.IOException;

class BlockStyleFactory {
    /**
     * Swaps alignments 0 and 2 when mirror is set; any other value, and every value when mirror is
     * false, passes through unchanged.
     */
    private static int mirrorAlignment(int align, boolean mirror) {
        if (mirror) {
            switch (align) {
                case 0: {
                    align = 2;
                    break;
                }
                case 2: {
                    align = 0;
                    break;
                }
            }
        }
        return align;
    }

    private static int defaultAlignment(boolean isRightToLeft) {
        return isRightToLeft ? 2 : 0;
    }

    /**
     * Only position 0 takes margins from the indents and writes the full border box. isCell skips
     * the clamping of negative side margins.
     */
    static StyleBuilder buildBlockStyle(ParagraphFormat paragraphFormat, double d, int position, boolean isCell, boolean suppressStartBorder, boolean suppressEndBorder, ElementHandler handler) throws IOException {
        StyleBuilder styleBuilder = new StyleBuilder();
        double startIndent = 0.0;
        double endIndent = 0.0;

        if (position == 0) {
            double firstLineIndent = paragraphFormat.getFirstLineIndent();
            // A negative spacingAfter moves into padding. firstLineIndent 20, spacingAfter -5 and
            // spacingBefore 8 give startIndent 15 and endIndent 8 here, while addPadding adds 5 to
            // the padding on that side and text-indent becomes -5.
            if (paragraphFormat.getSpacingAfter() < 0.0) {
                firstLineIndent += paragraphFormat.getSpacingAfter();
            }
            startIndent = firstLineIndent;
            endIndent = paragraphFormat.getSpacingBefore();
        }

        // Unless the format is hidden, the two sides swap, so the example ends with startIndent 8
        // and endIndent 15.
        if (!paragraphFormat.isHidden()) {
            double tmp = endIndent;
            endIndent = startIndent;
            startIndent = tmp;
        }

        // Border spacing and width are taken out of the margin on each side; with left spacing 2
        // and width 1, endIndent 15 becomes 12.
        endIndent -= paragraphFormat.getFontSpecs().leftBorder().getSpacing() + BorderHelper.borderWidth(paragraphFormat.getFontSpecs().leftBorder());
        startIndent -= paragraphFormat.getFontSpecs().rightBorder().getSpacing() + BorderHelper.borderWidth(paragraphFormat.getFontSpecs().rightBorder());

        if (!isCell) {
            // A negative margin is set to zero with a warning, which reports the format value
            // behind that side rather than the computed margin.
            if (endIndent < 0.0) {
                endIndent = 0.0;
                warnMarginTrimmed(handler, true, paragraphFormat.isHidden() ?
                    paragraphFormat.getSpacingBefore() :
                    paragraphFormat.getFirstLineIndent());
            }
            if (startIndent < 0.0) {
                startIndent = 0.0;
                warnMarginTrimmed(handler, false, paragraphFormat.isHidden() ?
                    paragraphFormat.getFirstLineIndent() :
                    paragraphFormat.getSpacingBefore());
            }
        }

        double marginAbove = position == 0 ? paragraphFormat.getLeftIndent() : 0.0;
        double marginBelow = position == 0 ? paragraphFormat.getRightIndent() : 0.0;

        // Arguments go in the order above, startIndent, below, endIndent, and a suppressed side
        // gets zero.
        styleBuilder.setQuad("margin",
            suppressStartBorder ? 0.0 : marginAbove,
            startIndent,
            suppressEndBorder ? 0.0 : marginBelow,
            endIndent,
            4);

        addPadding(paragraphFormat, position, suppressStartBorder, suppressEndBorder, styleBuilder);

        if (paragraphFormat.getSpacingAfter() != 0.0) {
            styleBuilder.setScaledLength("text-indent", paragraphFormat.getSpacingAfter(), 4);
        }

        // text-align is written only when it differs from the default for the direction. A hidden
        // format with alignment 0 mirrors to 2, which matches the hidden default of 2, so nothing
        // is emitted.
        int alignment = mirrorAlignment(paragraphFormat.getAlignment(), paragraphFormat.isHidden());
        if (alignment != defaultAlignment(paragraphFormat.isHidden())) {
            styleBuilder.setString("text-align", CssUtils.alignFromIndexWithJustify(alignment));
        }
        if (paragraphFormat.isKeepNext()) {
            styleBuilder.setString("page-break-inside", "avoid");
        }
        if (paragraphFormat.isKeepLines()) {
            styleBuilder.setString("page-break-after", "avoid");
        }
        if (paragraphFormat.isPageBreakBefore()) {
            styleBuilder.setString("page-break-before", "always");
        }

        if (!paragraphFormat.isRtl()) {
            styleBuilder.setLength("widows", 0.0);
            styleBuilder.setLength("orphans", 0.0);
        }

        // Rule 0 takes at least d and rule 1 takes the frame width exactly. Rule 2 writes a
        // percentage: frameDistance 1.5 rounds to 150 and is written with font-size d, while
        // exactly 100 writes nothing. Any other count throws.
        switch (paragraphFormat.getNumberingCount()) {
            case 0: {
                styleBuilder.setScaledLength("line-height", Math.max(paragraphFormat.getFrameWidth(), d), 4);
                break;
            }
            case 1: {
                styleBuilder.setScaledLength("line-height", paragraphFormat.getFrameWidth(), 4);
                break;
            }
            case 2: {
                double lineSpacing = NumberUtils.roundToLong(paragraphFormat.getFrameDistance() * 100.0);
                if (lineSpacing != 100.0) {
                    styleBuilder.setRawLength("line-height", lineSpacing);
                    styleBuilder.setScaledLength("font-size", d, 4);
                }
                break;
            }
            default: {
                throw new IllegalStateException("Unknown line spacing rule.");
            }
        }

        // Other positions show only the diagonal border, as side 0, and position 3 never shows it.
        if (position == 0) {
            BorderHelper.writeBorderBox(styleBuilder, paragraphFormat.getFontSpecs(), false, false);
        } else if (paragraphFormat.getFontSpecs().diagonalBorder().isVisible() && position != 3) {
            BorderHelper.writeSide(styleBuilder, paragraphFormat.getFontSpecs().diagonalBorder(), 0, false, false);
        }

        BackgroundColorWriter.writeBackgroundColor(paragraphFormat.getRunPropertiesSet(), styleBuilder);

        String mode = CssWriter.writingModeName(paragraphFormat.getLevelIndex());
        if (!"lr-tb".equals(mode)) {
            styleBuilder.setString("writing-mode", mode);
        }

        DocumentStyle charStyle = paragraphFormat.getCharStyle();
        if (charStyle != null && charStyle.isBuiltin() && !charStyle.getListFormat().isBold()) {
            styleBuilder.setString("font-weight", "normal");
        }

        return styleBuilder;
    }

    /**
     * Horizontal padding starts from the side border spacing, vertical padding depends on
     * position, and sides that come out zero are not written.
     */
    static void addPadding(ParagraphFormat paragraphFormat, int position, boolean suppressLeft, boolean suppressRight, StyleBuilder styleBuilder) throws IOException {
        double top = 0.0;
        double right = paragraphFormat.getFontSpecs().rightBorder().getSpacing();
        double bottom = 0.0;
        double left = paragraphFormat.getFontSpecs().leftBorder().getSpacing();

        // Subtracting the negative spacingAfter widens the padding by its size, on the right when
        // hidden and on the left otherwise.
        if (paragraphFormat.getSpacingAfter() < 0.0) {
            if (paragraphFormat.isHidden()) {
                right -= paragraphFormat.getSpacingAfter();
            } else {
                left -= paragraphFormat.getSpacingAfter();
            }
        }

        // Positions 1 to 3 take bottomBorder spacing at the top, and positions 1 and 2 add the
        // right indent at the bottom. Any other nonzero position leaves top and bottom at zero.
        switch (position) {
            // Here suppressLeft and suppressRight drop the top and bottom padding.
            case 0: {
                if (!suppressLeft) {
                    top += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                }
                if (!suppressRight) {
                    bottom += paragraphFormat.getFontSpecs().topBorder().getSpacing();
                }
                break;
            }
            case 1: {
                top += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                if (paragraphFormat.getFontSpecs().diagonalBorder().isVisible()) {
                    bottom += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                }
                bottom += paragraphFormat.getRightIndent();
                break;
            }
            case 2: {
                bottom += paragraphFormat.getRightIndent();
                if (paragraphFormat.getFontSpecs().diagonalBorder().isVisible()) {
                    top += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                    bottom += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                }
                break;
            }
            case 3: {
                if (paragraphFormat.getFontSpecs().diagonalBorder().isVisible()) {
                    top += paragraphFormat.getFontSpecs().bottomBorder().getSpacing();
                }
                bottom += paragraphFormat.getFontSpecs().topBorder().getSpacing();
                break;
            }
        }

        if (!MathUtil.isZero(top)) {
            styleBuilder.setScaledLength("padding-top", top, 4);
        }
        if (!MathUtil.isZero(right)) {
            styleBuilder.setScaledLength("padding-right", right, 4);
        }
        if (!MathUtil.isZero(bottom)) {
            styleBuilder.setScaledLength("padding-bottom", bottom, 4);
        }
        if (!MathUtil.isZero(left)) {
            styleBuilder.setScaledLength("padding-left", left, 4);
        }
    }

    /**
     * Sends nothing when handler is null. z selects "Left" or "Right" for the message, and d is
     * reported as given.
     */
    static void warnMarginTrimmed(ElementHandler handler, boolean z, double d) {
        if (handler != null) {
            String message = StringUtils.format(
                "{0} margin of a paragraph was trimmed, the original value was {1}",
                new Object[]{z ? "Left" : "Right", d});
            handler.handle(new WarningSource(65536, 17, message));
        }
    }
}

/*
 * Applies a single-value CSS line-height rule to a paragraph format. It sets a numbering level (0
 * for numbers and lengths, 2 for percentages) and a frame width computed from the value.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.MathUtil;
import app.chart.Units;

class LineHeightResolver {
    static void applyLineHeight(StyleDeclaration rules, ParagraphFormat paragraphFormat) throws IOException {
        Rule rule = rules.find("line-height");

        // Rules with no value or with several values are ignored.
        if (rule != null && rule.getValue().size() == 1) {
            CssValue value = rule.getValue().first();

            switch (value.getText()) {
            case 3:
                double ratio = ((CssNumber) value).getValue().doubleValue();

                // A ratio multiplies the font size, e.g. 1.5 with no font-size rule gives 1.5 * 12
                // = 18; ratios of 0 or below change nothing.
                if (ratio > 0.0) {
                    double fontSize;
                    rule = rules.find("font-size");

                    if (rule != null) {
                        fontSize = CssValues.computeTermValue(rule.getValue());
                    } else {
                        fontSize = 12.0;
                    }

                    // A font size approximately equal to -Double.MAX_VALUE leaves the format
                    // unchanged.
                    if (!MathUtil.approximatelyEquals(fontSize, -1.7976931348623157E308)) {
                        paragraphFormat.setNumberingLevel(0);
                        paragraphFormat.setFrameWidth(fontSize * ratio);
                    }
                }
                break;

            case 5:
                paragraphFormat.setNumberingLevel(2);
                // The percentage is divided by 100 and read as picas, e.g. 150% gives 1.5 picas,
                // which is 18 points.
                paragraphFormat.setFrameWidth(Units.picasToPoints(((PercentValue) value).getPercent().doubleValue() / 100.0));
                break;

            default:
                double height = CssValues.computeValue(value);

                if (!MathUtil.approximatelyEquals(height, -1.7976931348623157E308)) {
                    paragraphFormat.setNumberingLevel(0);
                    paragraphFormat.setFrameWidth(height);
                }
                break;
            }
        }
    }

    static void applyLineHeightTo(StyleDeclaration rules, DocumentStyle style) throws IOException {
        // Only style type 1 has its line height applied; all other types are left untouched.
        switch (style.getStyleType()) {
        case 1:
            applyLineHeight(rules, style.getParagraphFormat());
        }

    }
}

/*
 * Turns CSS width declarations into WidthValue objects and applies them to tables and cell
 * accessors. readLength is the shared parser. applyWidth subtracts half of each side border from a
 * point width, while layoutWidth adds paddings and half borders to a plain number. Both look up
 * the width rule by name and do nothing when it is absent.
 */
package com.solteto.writer;

import app.chart.MathUtil;

import java.io.IOException;

class WidthHelper {
    /**
     * Returns 0 both for a missing rule and for a value that could not be computed, so callers
     * cannot tell those apart from an explicit zero.
     */
    private static double parseNumber(Rule rule) {
        double parsedValue = 0.0;
        if (rule != null) {
            double value = CssValues.computeTermValue(rule.getValue());
            // -Double.MAX_VALUE marks a value that could not be computed
            if (!MathUtil.approximatelyEquals(value, -1.7976931348623157E308)) {
                parsedValue = value;
            }
        }
        return parsedValue;
    }

    /**
     * Returns null unless the list holds exactly one value. A percentage (type 5) becomes a
     * percent width and any other value is computed to points. Negative results are rejected,
     * which also rejects the -Double.MAX_VALUE failure marker: 50% gives a percent width of 50,
     * while -5 gives null.
     */
    static WidthValue readLength(CssValueList value) {
        WidthValue result = null;
        if (value.size() == 1) {
            CssValue obj = value.first();
            switch (obj.getText()) {
                case 5:
                    double percent = ((PercentValue) obj).getPercent();
                    if (percent >= 0.0) {
                        return WidthValue.fromPercent(percent);
                    }
                    break;
                default:
                    double num = CssValues.computeValue(obj);
                    if (num >= 0.0) {
                        return WidthValue.fromPoints(num);
                    }
                    break;
            }
        }
        return result;
    }

    static void applyWidth(StyleDeclaration ruleSet, Table cellAttr) throws IOException {
        Rule rule = ruleSet.find("width");
        if (rule != null) {
            WidthValue wv = readLength(rule.getValue());
            if (wv != null) {
                // Only point widths with a value are reduced, with the left border read from the
                // first cell and the right border from the last; percentage widths reach setBorder
                // unchanged.
                if (wv.isPoints() && wv.hasValue()) {
                    // Half of each visible side border is taken from the width
                    double width = wv.getValue();
                    BorderAttributes le = cellAttr.childText().getFirstCell().getShapeProperties().getTextBox().getLeftBorder();
                    if (le != null && le.isVisible()) {
                        width -= (double) (le.getScaledWidth() / 2.0F);
                    }

                    BorderAttributes re = cellAttr.childText().getLastCell().getShapeProperties().getTextBox().getRightBorder();
                    if (re != null && re.isVisible()) {
                        width -= (double) (re.getScaledWidth() / 2.0F);
                    }

                    // Clamped at zero: a width of 100 with visible borders of scaled width 2 and 4
                    // becomes 100 - 1 - 2 = 97, while borders wider than twice the width give 0.
                    wv = WidthValue.ofPoints(Math.max(width, 0.0));
                }
                cellAttr.setBorder(wv);
            }
        }
    }

    static void layoutWidth(StyleDeclaration ruleSet, CellPropertyAccessor shapeAttr) throws IOException {
        Rule rule = ruleSet.find("width");
        if (rule != null) {
            double width = parseNumber(rule);
            // A zero width, whether missing, uncomputable or explicitly 0, skips the whole
            // adjustment.
            if (width != 0.0) {
                // Paddings and half of each visible side border are added to the width
                width += parseNumber(ruleSet.find("padding-left"));
                BorderAttributes le = shapeAttr.getTextBox().getLeftBorder();
                // A border counts only when it is visible and its width approximately equals
                // BorderHelper.borderWidth for it.
                if (le != null && le.isVisible() && MathUtil.approximatelyEquals(le.getWidth(), BorderHelper.borderWidth(le))) {
                    width += le.getWidth() / 2.0;
                }
                width += parseNumber(ruleSet.find("padding-right"));
                BorderAttributes re = shapeAttr.getTextBox().getRightBorder();
                if (re != null && re.isVisible() && MathUtil.approximatelyEquals(re.getWidth(), BorderHelper.borderWidth(re))) {
                    width += re.getWidth() / 2.0;
                }
                // For width 100, paddings of 5 and 5 and counted borders of width 2 on each side,
                // the total is 100 + 5 + 1 + 5 + 1 = 112; a non-positive total is not stored.
                if (width > 0.0) {
                    shapeAttr.setFill(WidthValue.fromPoints(width));
                }
            }
        }
    }
}

package com.solteto.writer;

import app.chart.MathUtil;

/** Defines vertical box size based on the content height and border sizes. */
class VerticalBoxSizeRule {
  /**
   * Sets the shape height to the sum of the 'height' value and the top and bottom border widths.
   */
  static void apply(StyleDeclaration rules, Shape target) {
    // A missing or uncomputable height counts as 0; height 100 with borders 2 and 3 gives 105.
    double totalHeight = 0;

    Rule heightRule = rules.find("height");
    if (heightRule != null) {
      totalHeight = CssValues.computeTermValue(heightRule.getValue());
      if (MathUtil.isMostNegative(totalHeight)) {
        totalHeight = 0;
      }
    }

    Rule borderTopStyleRule;
    Rule borderBottomStyleRule;

    double borderTop = 0;
    double borderBottom = 0;

    // A border width counts only when the side has a style other than 'none'; no style rule means
    // no border.
    if ((borderTopStyleRule = rules.find("border-top-style")) != null
        && !borderTopStyleRule.getValue().isSingle(CssValue.none)) {
      Rule borderWidthRule = rules.find("border-top-width");
      if (borderWidthRule != null) {
        borderTop = CssValues.computeBorderWidth(borderWidthRule.getValue());
      }
    }

    if ((borderBottomStyleRule = rules.find("border-bottom-style")) != null
        && !borderBottomStyleRule.getValue().isSingle(CssValue.none)) {
      Rule borderWidthRule = rules.find("border-bottom-width");
      if (borderWidthRule != null) {
        borderBottom = CssValues.computeBorderWidth(borderWidthRule.getValue());
      }
    }
    target.setHeight(totalHeight + borderTop + borderBottom);
  }
}

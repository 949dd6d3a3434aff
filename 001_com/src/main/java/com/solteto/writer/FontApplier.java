package com.solteto.writer;

import app.chart.MathUtil;
import java.io.IOException;

class FontApplier {

  /**
   * Applies the font size from the rules to the list format of styles of type 1 or 2.
   */
  static void applyFont(StyleDeclaration rules, DocumentStyle style) throws IOException {
    // Only style types 1 and 2 are handled, through their list format; other types are ignored.
    switch (style.getStyleType()) {
      case 1:
      case 2:
        applyFontSize(rules, style.getListFormat());
        break;
      default:
    }
  }

  /**
   * Sets the font size from the 'font-size' rule, enlarged by 3/2 for sub- and superscript
   * alignment.
   */
  static void applyFontSize(StyleDeclaration rules, Run result) throws IOException {
    double fontSize = -Double.MAX_VALUE;
    Rule fontSizeRule = rules.find("font-size");
    if (fontSizeRule != null) {
      fontSize = CssValues.computeTermValue(fontSizeRule.getValue());
    }

    // Nothing is set when there is no 'font-size' rule or its value cannot be computed.
    if (!MathUtil.isMostNegative(fontSize)) {
      Rule rule = rules.find("vertical-align");
      boolean cond = rule != null
          && (rule.getValue().isSingle(CssValue.sub)
          || rule.getValue().isSingle(CssValue.superScript));
      if (cond) {
        // Dividing by 2/3 multiplies by 1.5, so 8 becomes 12.
        fontSize = fontSize / (2.0 / 3.0);
      }
      result.setFontSize(fontSize);
      result.setSpacing(fontSize);
    }
  }

  static void applyFontFromContext(StyleDeclaration rules, ListLevelFormat contextAttributes) throws IOException {
    applyFontSize(rules, contextAttributes.getLevelAttributes());
  }
}

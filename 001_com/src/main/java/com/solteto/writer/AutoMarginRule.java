package com.solteto.writer;

/** Defines behavior of HTML styles containing margin:auto. */
class AutoMarginRule {
  /**
   * Sets the block alignment of the shape from the left and right margin values.
   *
   * @param rules an intermediate rule collection containing the initialized properties.
   * @param target a shape template receiving the formatting changes.
   */
  static void apply(StyleDeclaration rules, Shape target) {
    Rule marginLeftRule = rules.find("margin-left");
    Rule marginRightRule = rules.find("margin-right");

    // Both margins must be present. Codes 1, 0 and 2 mean center, left and right, as the branch
    // comments say; any other pair, such as 10px with auto, leaves the alignment unchanged.
    if (marginLeftRule != null && marginRightRule != null) {
      if (marginLeftRule.getValue().isSingle(CssValue.auto)
          && marginRightRule.getValue().isSingle(CssValue.auto)) {
        // Execute the center block layout rule.
        target.getShadow().setAlignment(1);
      } else if (marginLeftRule.getValue().isSingle(CssValue.zeroDouble)
          && marginRightRule.getValue().isSingle(CssValue.auto)) {
        // Execute the left-alignment rule.
        target.getShadow().setAlignment(0);
      } else if (marginLeftRule.getValue().isSingle(CssValue.auto)
          && marginRightRule.getValue().isSingle(CssValue.zeroDouble)) {
        // Execute the right-alignment rule.
        target.getShadow().setAlignment(2);
      }
    }
  }
}

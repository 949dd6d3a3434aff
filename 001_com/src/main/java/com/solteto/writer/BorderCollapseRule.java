package com.solteto.writer;

/**
 * Defines a border-collapse:collapse property descriptor.
 */
class BorderCollapseRule {
  /**
   * Marks the template as borderless when all border colors equal the background color or all
   * border styles are 'none'.
   *
   * @param rules an intermediate rule collection containing the initialized properties.
   * @param template a template receiving rule property values.
   */
  static void apply(StyleDeclaration rules, Shape template) {

    // Either check below can set borderless and neither clears it, so a flag already set stays
    // set.
    Rule backgroundRule = rules.find("background-color");
    Rule borderTopRule;
    Rule borderRightRule;
    Rule borderBottomRule;
    Rule borderLeftRule;

    // The background and all four border colors must be present and equal. Each find runs only
    // after the earlier ones succeed, so one missing side ends the check.
    if (backgroundRule != null
        && (borderTopRule = rules.find("border-top-color")) != null
        && (borderRightRule = rules.find("border-right-color")) != null
        && (borderBottomRule = rules.find("border-bottom-color")) != null
        && (borderLeftRule = rules.find("border-left-color")) != null
        && backgroundRule.getValue().matches(borderTopRule.getValue())
        && backgroundRule.getValue().matches(borderRightRule.getValue())
        && backgroundRule.getValue().matches(borderBottomRule.getValue())
        && backgroundRule.getValue().matches(borderLeftRule.getValue())) {
      template.getShadow().setBorderless(true);
    }
    Rule borderTopStyleRule;
    Rule borderRightStyleRule;
    Rule borderBottomStyleRule;
    Rule borderLeftStyleRule;

    // Every side needs style 'none'; a missing style rule counts as not 'none'.
    if ((borderTopStyleRule = rules.find("border-top-style")) != null
            && borderTopStyleRule.getValue().isSingle(CssValue.none)
            && (borderRightStyleRule = rules.find("border-right-style")) != null
            && borderRightStyleRule.getValue().isSingle(CssValue.none)
            && (borderBottomStyleRule = rules.find("border-bottom-style")) != null
            && borderBottomStyleRule.getValue().isSingle(CssValue.none)
            && (borderLeftStyleRule = rules.find("border-left-style")) != null
            && borderLeftStyleRule.getValue().isSingle(CssValue.none)
    ) {
      template.getShadow().setBorderless(true);
    }
  }
}

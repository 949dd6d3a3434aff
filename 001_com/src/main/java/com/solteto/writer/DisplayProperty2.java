package com.solteto.writer;

/**
 * Style rule for the {@code display} property.
 */
class DisplayProperty2 extends HtmlCellStyler {
  /**
   * Looks up the display value, with block passed alongside the property name.
   */
  @Override
  protected void applyAttributes(Element2 elem, RuleList2 rules) {
    rules.getValue(styleValue("display", CssValue.block));
  }
}

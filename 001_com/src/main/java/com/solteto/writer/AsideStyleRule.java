package com.solteto.writer;

/**
 * Style rule for the {@code display} property.
 */
class AsideStyleRule extends HtmlCellStyler {
  /**
   * Sets display to block.
   */
  @Override
  protected void applyAttributes(CssElement elem, StyleDeclaration rules) {
    rules.replace(styleValue("display", CssValue.block));
  }
}

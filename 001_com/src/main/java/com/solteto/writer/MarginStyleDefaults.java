/*
 * Makes each styled element a block with a start margin of 40 in unit 6, replacing earlier values.
 */
package com.solteto.writer;

class MarginStyleDefaults extends HtmlCellStyler {

  @Override
  protected void applyAttributes(CssElement node, StyleDeclaration rule) {
    rule.replace(styleValue("display", CssValue.block));
    rule.replace(styleValue("-aw-margin-start", new LengthValue(40.0, 6)));
  }

}

package com.solteto.writer;

class MarginStyleDefaults extends HtmlCellStyler {

  @Override
  protected void applyAttributes(Element2 node, StyleDeclaration rule) {
    rule.replace(styleValue("display", CssValue.block));
    rule.replace(styleValue("-aw-margin-start", new LengthValue(40.0, 6)));
  }

}

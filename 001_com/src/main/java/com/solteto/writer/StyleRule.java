/*
 * Parsed style rule: a selector prelude plus a declaration block, both created empty and filled by
 * CssParser; type 5.
 */
package com.solteto.writer;

class StyleRule extends CssStatement {
  private SelectorList prelude = new SelectorList();
  private DeclarationList block = new DeclarationList();

  SelectorList getPrelude() {
    return prelude;
  }

  DeclarationList getBlock() {
    return block;
  }

  StyleRule() {
    super(5);
  }
}

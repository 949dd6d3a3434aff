/*
 * Parsed page rule holding optional selectors, top-level declarations and nested style rules, all
 * created empty here and filled by CssParser.parsePageRule; type 4.
 */
package com.solteto.writer;

class PageRule extends CssStatement {
  private SelectorList selectors;
  private DeclarationList declarations;
  private RuleList rules;

  SelectorList getSelectors() {
    return selectors;
  }

  DeclarationList getDeclarations() {
    return declarations;
  }

  RuleList getRules() {
    return rules;
  }

  PageRule() {
    super(4);
    selectors = new SelectorList();
    declarations = new DeclarationList();
    rules = new RuleList();
  }
}

/*
 * Pseudo-element selector written as "::" plus its name. matches returns false for any element,
 * isLast returns true, and getSpecificity returns (0, 0, 1).
 */
package com.solteto.writer;

class PseudoElementSelector extends SimpleSelector {
  private String name;
  private static Version specificity = new Version(0, 0, 1);
    
  @Override
  protected String getName() {
    return name;
  }

  @Override
  boolean matches(CssElement tgt) {
    return false;
  }

  @Override
  Version getSpecificity() {
    return specificity;
  }

  @Override
  protected String getSelectorText() {
    return "::" + name;
  }

  @Override
  boolean isLast() {
    return true;
  }

  PseudoElementSelector(String name) {
    this.name = name;
  }

}

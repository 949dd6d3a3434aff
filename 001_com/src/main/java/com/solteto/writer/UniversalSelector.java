/*
 * Matches any element whose namespace the matcher accepts, whatever its local name; its pattern is
 * "*" resolved by that matcher, and its specificity is zero.
 */
package com.solteto.writer;

/**
 * Selector part that matches any element ("*") within a namespace.
 */
class UniversalSelector extends SimpleSelector {
  UniversalSelector(NamespaceMatcher matcher) {
    tagMatcher = matcher;
  }

  @Override
  protected String getLabel() {
    return "any";
  }

  @Override
  boolean matches(CssElement element) {
    // The local name is never checked, so only the namespace decides.
    return tagMatcher.matches(element.getNamespace());
  }

  @Override
  protected String getPattern() {
    return tagMatcher.resolve("*");
  }

  @Override
  Version getSpecificity() {
    return zeroSpecificity;
  }

  private static Version zeroSpecificity = new Version(0, 0, 0);

  private NamespaceMatcher tagMatcher;
}

/*
 * Matches an element by comparing its local name with the stored name and asking the namespace
 * matcher about its namespace; the pattern text is that name resolved by the same matcher.
 */
package com.solteto.writer;

import app.chart.StringUtils;

/**
 * Selector part that matches elements by local name within a namespace.
 */
class AttributeSelector extends SimpleSelector {
  AttributeSelector(NamespaceMatcher matcher,
                    String name) {
    this.matcher = matcher;
    this.value = name;
  }

  @Override
  protected String getLabel() {
    return value;
  }

  @Override
  boolean matches(CssElement element) {
    // Both tests must pass, so a matching name in a rejected namespace does not match.
    return StringUtils.equal(element.getLocalName(), value)
                && matcher.matches(element.getNamespace());
  }

  @Override
  protected String getPattern() {
    return matcher.resolve(value);
  }

  @Override
  Version getSpecificity() {
    return classSpecificity;
  }

  private NamespaceMatcher matcher;
  private String value;

  private static Version classSpecificity = new Version(0, 0, 1);
}

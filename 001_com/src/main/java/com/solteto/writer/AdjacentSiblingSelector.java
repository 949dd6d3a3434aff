package com.solteto.writer;

/**
 * Implements a sibling selector part written with the " ~ " combinator, which matches an element
 * following the other specified element among its siblings.
 */
class AdjacentSiblingSelector extends Part {

  /**
   * Creates an instance of the selector filter. <code>selector</code> is used for element
   * filtering.
   */
  public AdjacentSiblingSelector(Selector2 s) {
    super(s);
  }

  /** Creates a filter for the following sibling. */
  @Override
  SequenceMatcher createMatcher() {
    // Reuses FirstChildMatcher, so a match follows that class's counter rule.
    return new FirstChildMatcher(selector);
  }

  /** Returns " ~ " followed by the selector description. (Overrides {@link Part#getPrefix()}) */
  @Override
  String getPrefix() {
    return " ~ " + selector.describe();
  }

  /** Returns " ~ " followed by the selector string. (Overrides {@link Part#getSuffix()}) */
  @Override
  String getSuffix() {
    return " ~ " + selector.toSelectorString();
  }
}

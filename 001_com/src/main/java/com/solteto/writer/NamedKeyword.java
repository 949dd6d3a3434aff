package com.solteto.writer;

import app.chart.StringBuilderUtil;
import app.chart.Strings;

class NamedKeyword extends CssValue {
  private String keyword;


  NamedKeyword(String s) {
    // Registers type 0, the type FontWeightProperty checks before comparing keywords.
    super(0, s);
    keyword = s;
  }

  @Override
  void appendTo(StringBuilder result) {
    StringBuilderUtil.appendNonNull(result, keyword);
  }

  /** Returns the keyword assigned to the instance. */
  String getName() {
    return keyword;
  }

  /**
   * Compares the contained keyword with that of another keyword.
   *
   * @param value another CSS value
   * @return true if the keyword equals that of the specified rule; otherwise false;
   */
  @Override
  protected boolean valueEquals(CssValue value) {
    // The cast assumes the argument is a NamedKeyword; any other class throws ClassCastException.
    return Strings.equalsExact(keyword, ((NamedKeyword) value).keyword);
  }
}

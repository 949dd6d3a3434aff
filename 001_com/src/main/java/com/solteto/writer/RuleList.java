/*
 * Ordered list of StyleRule objects held by MediaRule and PageRule; addRule appends, and iteration
 * follows insertion order.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class RuleList implements Iterable {
  private ArrayList rules;

  void addRule(StyleRule value) {
    ListUtils.add(rules, value);
  }

  @Override
  public Iterator iterator() {
    return rules.iterator();
  }

  RuleList() {
    rules = new ArrayList();
  }
}

/*
 * Ordered selector list used for style-rule preludes and page rules; parseStyleRule checks size()
 * to reject an empty prelude.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class SelectorList implements Iterable {
  private ArrayList selectors = new ArrayList();

  int size() {
    return selectors.size();
  }

  void addSelector(Selector selector) {
    ListUtils.add(selectors, selector);
  }

  @Override
  public Iterator iterator() {
    return selectors.iterator();
  }
}

/*
 * Keeps ImageOptions in insertion order, refuses null through Strings.checkNotNull, and iterates
 * over the backing list directly.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.Strings;
import app.chart.ListUtils;

public class OptionList implements Iterable<ImageOptions> {

  private ArrayList options = new ArrayList();

  public int size() {
    return this.options.size();
  }

  public int add(ImageOptions value) {
    Strings.checkNotNull(value, "value");
    return ListUtils.addItem(this.options, value);
  }

  public Iterator<ImageOptions> iterator() {
    return this.options.iterator();
  }

}

/*
 * Ordered list of declarations appended through ListUtils.add. addAll copies the entries of
 * another list one by one, so later additions to that list do not appear here.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class DeclarationList implements Iterable {
  private ArrayList declarations = new ArrayList();

  void addAll(DeclarationList value) {
    for (Declaration declaration: (Iterable<Declaration>) value) {
      ListUtils.add(declarations, declaration);
    }
  }

  void add(Declaration declaration) {
    ListUtils.add(declarations, declaration);
  }
  
  @Override
  public Iterator iterator() {
    return declarations.iterator();
  }
}

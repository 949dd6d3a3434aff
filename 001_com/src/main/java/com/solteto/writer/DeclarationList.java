package com.solteto.writer;

import app.chart.ListUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps declarations in source order. addAll appends and does not merge repeated properties.
 */
class DeclarationList implements Iterable {
  private ArrayList declarations = new ArrayList();

  void addAll(DeclarationList value) {
    for (Declaration declaration: (Iterable<Declaration>) value) {
      ListUtil.add(declarations, declaration);
    }
  }

  void add(Declaration declaration) {
    ListUtil.add(declarations, declaration);
  }
  
  @Override
  public Iterator iterator() {
    return declarations.iterator();
  }
}

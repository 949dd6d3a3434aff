/*
 * A NodeSink that appends each received text node to a list, in arrival order, returned by
 * getItems; owner is only stored.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;

class ListCollector implements NodeSink {
   final BidiTextWriter owner;
   private ArrayList items;
   ListCollector(BidiTextWriter renderState) {
      this.owner = renderState;
      items = new ArrayList();
   }

   ArrayList getItems() {
      return items;
   }

   @Override
   public void accept(TextNode textNode) {
      ListUtils.add(items, textNode);
   }
}

package com.solteto.writer;

import app.chart.ListUtils;

class TabStopList extends ObjectList {
  TabStopList() {
  }

  TabStopList(int  capacity) {
        super(capacity);
  }

  /**
   * Entries added through addTabStop are Vertex, so the cast holds for them.
   */
  Vertex  getTabStop(int  index) {
        return  (Vertex) items.get(index);
  }

  void  addTabStop(Vertex  tabStop) {
        ListUtils.add(items, tabStop);
  }
}

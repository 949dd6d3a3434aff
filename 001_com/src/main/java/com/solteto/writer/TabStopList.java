package com.solteto.writer;

import app.chart.ListUtils2;

class TabStopList extends ObjectList {
  TabStopList() {
  }

  TabStopList(int  capacity) {
        super(capacity);
  }

  /**
   * Entries added through addTabStop are TabStopItem, so the cast holds for them.
   */
  TabStopItem  getTabStop(int  index) {
        return  (TabStopItem) items.get(index);
  }

  void  addTabStop(TabStopItem  tabStop) {
        ListUtils2.add(items, tabStop);
  }
}

package com.solteto.writer;

import app.chart.ListUtils2;

class TabStopContainer extends ObjectList {
    /**
     * Appends every entry of the given list to this container.
     */
    void appendTabStops(TabStopList   tabStops) {
        ListUtils2.addAll(items, tabStops);
  }
}

/*
 * Object list that appends a tab stop list's entries through ListUtils.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class TabStopContainer extends ObjectList {
    void appendTabStops(TabStopList   tabStops) {
        ListUtils.addAll(items, tabStops);
  }
}

package com.solteto.writer;

import app.chart.Color2;
import app.chart.Encoding;
import app.chart.ListUtils;
import java.util.ArrayList;

/**
 * Shared RTF color table that dedupes colors by value using an {@link Encoding}.
 */
class ColorTable {
  private ArrayList colors = new ArrayList();
  private Encoding colorIndex = new Encoding();

  /**
   * Transparent is added before any other color when requested.
   */
  ColorTable(boolean addTransparent) {
    if (addTransparent) add(Color2.TRANSPARENT);
  }

  int size() {
    return colors.size();
  }

  /**
   * Never reports an absent index: an unseen color is appended and its new index returned.
   */
  int indexOf(Color2 c) {
    int idx = colorIndex.get(c);
    return Encoding.isNoValue(idx) ? add(c) : idx;
  }

  Color2 get(int idx) {
    // Negative or out-of-range indexes read as transparent instead of throwing.
    return (idx < 0 || idx >= colors.size()) ? Color2.TRANSPARENT : (Color2) colors.get(idx);
  }

  int add(Color2 c) {
    int idx = ListUtils.add(colors, c);
    colorIndex.put(c, idx);
    return idx;
  }
}

/*
 * Keeps an ordered list of colors and a value-to-index encoding, so each distinct color gets one
 * stable index in the table. A color that is not yet present is added when it is first looked up.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Encoding;
import app.chart.ListUtils;
import java.util.ArrayList;

/**
 * Shared RTF color table that dedupes colors by value using an {@link Encoding}.
 */
class ColorTable {
  private ArrayList colors = new ArrayList();
  private Encoding colorIndex = new Encoding();

  ColorTable(boolean addTransparent) {
    if (addTransparent) add(ArgbColor.TRANSPARENT);
  }

  int size() {
    return colors.size();
  }

  int indexOf(ArgbColor c) {
    int idx = colorIndex.get(c);
    // A color that is not found is appended, so indexOf returns an index for any color, using the
    // index that add reports.
    return Encoding.isNoValue(idx) ? add(c) : idx;
  }

  ArgbColor get(int idx) {
    // An index outside the list gives TRANSPARENT instead of throwing.
    return (idx < 0 || idx >= colors.size()) ? ArgbColor.TRANSPARENT : (ArgbColor) colors.get(idx);
  }

  int add(ArgbColor c) {
    int idx = ListUtils.add(colors, c);
    colorIndex.put(c, idx);
    return idx;
  }
}

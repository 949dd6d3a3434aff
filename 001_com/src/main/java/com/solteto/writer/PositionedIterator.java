package com.solteto.writer;

import app.chart.PlcfCursor;
import app.chart.PlcfTable;

abstract class PositionedIterator {
  private WordDocumentConverter current;
  private PlcfCursor cursor;

  int position() {
    return cursor.offset;
  }

  /**
   * Processes entries while the cursor sits at pos. When isAtEnd() returns true the loop ends
   * right after process, without advancing.
   */
  void iterate(int pos) {
    while (cursor.offset == pos) {
      process(current, cursor.index);

      if (cursor.isAtEnd()) {
        break;
      }

      cursor.advance();
    }
  }

  protected abstract void process(WordDocumentConverter converter, int index);

  void reset(WordDocumentConverter source, PlcfTable map, int index) {
    current = source;
    cursor = map.iterateFrom(index);
  }
}

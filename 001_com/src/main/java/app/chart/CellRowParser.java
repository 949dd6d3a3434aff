/*
 * One token-table entry used by ColumnParser: its text, flag bits and lookup value.
 */
package app.chart;

class CellRowParser {
  String text;
  int flags;
  int index;

  CellRowParser(String text, int flags, int index) {
    this.text = text;
    this.flags = flags;
    this.index = index;
  }
}

package app.chart;

abstract class GlyphFilter extends ColorVisitor {

  private IntIntMap glyphMapping;

  /**
   * Creates a new GlyphFilter instance.
   * @param glyphMapping An IntIntMap mapping the existing positions of glyphs
   * in a collection to new positions.
   */
  protected GlyphFilter(IntIntMap glyphMapping) {
    this.glyphMapping = glyphMapping;
  }

  /**
   * Appends to the list the mapped value of each of its original entries
   * that has a mapping.
   * @param source The list to extend.
   */
  @Override
  void accept(IntList source) {
    // The size is taken once, so only the original entries are looked up. Mapped values are
    // appended after them, and unmapped entries are skipped.
    int length = source.size();
    for (int i = 0; i < length; i++) {
      int v = source.get(i);
      int dest = this.glyphMapping.get(v);
      if (!IntIntMap.isMissing(dest)) {
        source.add(dest);
      }
    }
  }

}

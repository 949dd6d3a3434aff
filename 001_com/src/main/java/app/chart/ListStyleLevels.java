/*
 * Keeps nine paragraph levels and a default style. The constructor gives each level its index as
 * type code. From the second level on, it calls copyFrom and inheritFrom on the level and on its
 * extras, passing the level before it. Only after that loop does level one do the same with the
 * default style.
 */
package app.chart;

class ListStyleLevels {
  private ShapeProperties2[] levels = new ShapeProperties2[9];
  
  private ShapeProperties2 defaultStyle;

  public ListStyleLevels() {
    for (int i = 0; i < levels.length; ++i) {
      levels[i] = new ShapeProperties2();
      levels[i].setTypeCode(i);
      if (i > 0) {
        levels[i].copyFrom(levels[i - 1]);
        levels[i].getExtras().inheritFrom(levels[i - 1].getExtras());

      }
    }
    defaultStyle = new ShapeProperties2();
    levels[0].copyFrom(defaultStyle);
    levels[0].getExtras().inheritFrom(defaultStyle.getExtras());
  }

  public ShapeProperties2 getDefaultStyle() {

    return defaultStyle;
  }

  /**
   * Zero-based, so index 0 is level one; an index outside 0 to 8 throws
   * ArrayIndexOutOfBoundsException.
   */
  public ShapeProperties2 getLevel(int i) {
    return levels[i];
  }

  public ShapeProperties2 getLevel1() {
    return levels[0];
  }
  public ShapeProperties2 getLevel2() {
    return levels[1];
  }
  public ShapeProperties2 getLevel3() {
    return levels[2];
  }
  public ShapeProperties2 getLevel4() {
    return levels[3];
  }
  public ShapeProperties2 getLevel5() {
    return levels[4];
  }
  public ShapeProperties2 getLevel6() {
    return levels[5];
  }
  public ShapeProperties2 getLevel7() {
    return levels[6];
  }
  public ShapeProperties2 getLevel8() {
    return levels[7];
  }
  public ShapeProperties2 getLevel9() {
    return levels[8];
  }
}

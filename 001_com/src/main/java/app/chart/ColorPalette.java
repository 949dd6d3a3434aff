/*
 * Static accessors that each return one PaletteColors constant, giving callers a method-based view
 * of chosen palette entries. getPaletteColor19Alt and getPaletteColor7Alt return exactly the same
 * values as getPaletteColor19 and getPaletteColor7. Several distinct constants also hold equal
 * colors, so equal results do not identify which accessor produced them.
 */
package app.chart;

/**
 * Only static members are used; the first accessor call initializes PaletteColors, which parses
 * its whole table at that point.
 */
public final class ColorPalette {

  public static int getPaletteColor3() {
    return PaletteColors.PALETTE_3;
  }

  public static int getPaletteColor1() {
    return PaletteColors.PALETTE_1;
  }

  public static int getPaletteColor7() {
    return PaletteColors.PALETTE_7;
  }

  public static int getPaletteColor19() {
    return PaletteColors.PALETTE_19;
  }

  public static int getPaletteColor20() {
    return PaletteColors.PALETTE_20;
  }

  public static int getPaletteColor22() {
    return PaletteColors.PALETTE_22;
  }

  public static int getPaletteColor17() {
    return PaletteColors.PALETTE_17;
  }

  public static int getPaletteColor19Alt() {
    return PaletteColors.PALETTE_19;
  }

  public static int getPaletteColor16() {
    return PaletteColors.PALETTE_16;
  }

  public static int getPaletteColor14() {
    return PaletteColors.PALETTE_14;
  }

  public static int getPaletteColor15() {
    return PaletteColors.PALETTE_15;
  }

  public static int getPaletteColor6() {
    return PaletteColors.PALETTE_6;
  }

  public static int getPaletteColor4() {
    return PaletteColors.PALETTE_4;
  }

  public static int getPaletteColor5() {
    return PaletteColors.PALETTE_5;
  }

  public static int getPaletteColor13() {
    return PaletteColors.PALETTE_13;
  }

  public static int getPaletteColor10() {
    return PaletteColors.PALETTE_10;
  }

  public static int getPaletteColor11() {
    return PaletteColors.PALETTE_11;
  }

  public static int getPaletteColor23() {
    return PaletteColors.PALETTE_23;
  }

  public static int getPaletteColor7Alt() {
    return PaletteColors.PALETTE_7;
  }

  public static int getPaletteColor8() {
    return PaletteColors.PALETTE_8;
  }

  public static int getPaletteColor9() {
    return PaletteColors.PALETTE_9;
  }
}

/*
 * Parses a table of hex color strings into ARGB ints once, at class initialization, and
 * republishes each entry as a named constant from PALETTE_0 to PALETTE_25. Because the constants
 * are copied from the array at runtime, they are not compile-time constants: they are not inlined
 * into callers and cannot serve as switch case labels.
 */
package app.chart;

import android.graphics.Color;

public class PaletteColors {

  /**
   * Must stay above the PALETTE_n fields, because static initializers run in source order and
   * reading a still-null array would fail class initialization. A malformed string makes
   * Color.parseColor throw, which also fails initialization.
   */
  private static int[] PALETTE = new int[]{
      Color.parseColor("#FF005C5C"),
      Color.parseColor("#FF000080"),
      Color.parseColor("#FFFFFFFF"),
      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FF808080"),
      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FFFFFFFF"),
      Color.parseColor("#FF000000"),
      Color.parseColor("#FF000000"),

      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FF000000"),
      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FF000000"),
      Color.parseColor("#FF000080"),
      Color.parseColor("#FFFFFFFF"),
      Color.parseColor("#FF808080"),
      Color.parseColor("#FFC0C0C0"),
      Color.parseColor("#FF000000"),
      Color.parseColor("#FFFFFFFF"),

      Color.parseColor("#FFE0E0E0"),
      Color.parseColor("#FF808080"),
      Color.parseColor("#FF000000"),
      Color.parseColor("#FFE0E0E0"),
      Color.parseColor("#FFE0E000"),
      Color.parseColor("#FF000000")
  };

  /**
   * Several entries repeat the same string, so constants such as PALETTE_3, PALETTE_5 and
   * PALETTE_6 hold equal values.
   */
  public static final int PALETTE_0 = PALETTE[0];
  public static final int PALETTE_1 = PALETTE[1];
  public static final int PALETTE_2 = PALETTE[2];
  public static final int PALETTE_3 = PALETTE[3];
  public static final int PALETTE_4 = PALETTE[4];
  public static final int PALETTE_5 = PALETTE[5];
  public static final int PALETTE_6 = PALETTE[6];
  public static final int PALETTE_7 = PALETTE[7];
  public static final int PALETTE_8 = PALETTE[8];
  public static final int PALETTE_9 = PALETTE[9];
  public static final int PALETTE_10 = PALETTE[10];
  public static final int PALETTE_11 = PALETTE[11];
  public static final int PALETTE_12 = PALETTE[12];
  public static final int PALETTE_13 = PALETTE[13];
  public static final int PALETTE_14 = PALETTE[14];
  public static final int PALETTE_15 = PALETTE[15];
  public static final int PALETTE_16 = PALETTE[16];
  public static final int PALETTE_17 = PALETTE[17];
  public static final int PALETTE_18 = PALETTE[18];
  public static final int PALETTE_19 = PALETTE[19];

  public static final int PALETTE_20 = PALETTE[20];
  public static final int PALETTE_21 = PALETTE[21];
  public static final int PALETTE_22 = PALETTE[22];
  public static final int PALETTE_23 = PALETTE[23];
  public static final int PALETTE_24 = PALETTE[24];
  public static final int PALETTE_25 = PALETTE[25];

}

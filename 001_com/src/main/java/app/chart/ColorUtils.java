/*
 * Thin helpers over android.graphics.Color for reading color channels and testing for the all-zero
 * value.
 */
package app.chart;

import android.graphics.Color;

public class ColorUtils {

  public static final int TRANSPARENT = Color.argb(0, 0, 0, 0);

  /**
   * Only the exact value 0 matches; 0x00FF0000 has alpha 0 but returns false.
   */
  public static boolean isTransparent(int color) {
    return color == TRANSPARENT;
  }

  /**
   * Repacks the four extracted channels, so the result equals the input.
   */
  public static int copyColor(int color) {
    return Color.argb(
        Color.alpha(color),
        Color.red(color),
        Color.green(color),
        Color.blue(color));
  }

  public static int red(int c) {
    return Color.red(c);
  }

  public static int blue(int c) {
    return Color.blue(c);
  }

  public static int green(int c) {
    return Color.green(c);
  }
}

/*
 * Maps an integer code to an Android Bitmap.Config: 137224 yields RGB_565, and every other value,
 * including the two codes listed explicitly, yields ARGB_8888.
 */
package app.chart;

import android.graphics.Bitmap;

public class BitmapConfigs {

  public static Bitmap.Config toBitmapConfig(int value) {
    Bitmap.Config result;
    switch (value) {
      case 925707:
      case 2498570:
        result = Bitmap.Config.ARGB_8888;
        break;
      case 137224:
        result = Bitmap.Config.RGB_565;
        break;
      default:
        result = Bitmap.Config.ARGB_8888;
        break;
    }
    return result;
  }
}

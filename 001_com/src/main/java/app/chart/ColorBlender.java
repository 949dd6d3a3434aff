/*
 * Mixes two colours by converting both through a fixed nine-coefficient matrix, interpolating
 * three components linearly, and converting back with a second matrix.
 */
package app.chart;

public class ColorBlender
 {
  private static double[] rgbToXyz = { .4360747d, .3850649d, .1430804d, .2225045d, .7168786d, .0606169d, .0139322d,
      .0971045d, .7141733d };
  private static double[] xyzToRgb = { 3.1338561d, -1.6168667d, -.4906146d, -.9787684d, 1.9161415d, .033454d, .0719453d,
      -.2289914d, 1.4052427d };

  /**
   * amount weights from: 0 returns to unchanged, 1 returns from, and 0.25 gives 25% of from plus
   * 75% of to per component; values outside 0 to 1 are not clamped here.
   */
  public static ArgbColor blend(ArgbColor from, ArgbColor to, double amount)
  {
    if (amount != 0d) {
      if (amount == 1d) {
        to = from;
      } else {
        double[] fromVector = colorToVector(from);
        double[] toVector = colorToVector(to);
        for (int i = 0; i < 3; i++) {
          toVector[i] = (fromVector[i] * amount) + (toVector[i] * (1d - amount));
        }
        to = vectorToColor(toVector);
      }
    }
    return to;
  }

  static ArgbColor vectorToColor(double[] vector)
  {
    return SrgbConverter.toColor(MathUtil.multiplyMatrix(xyzToRgb, vector));
  }

  static double[] colorToVector(ArgbColor color)
  {
    return MathUtil.multiplyMatrix(rgbToXyz, SrgbConverter.toChannels(color));
  }
}

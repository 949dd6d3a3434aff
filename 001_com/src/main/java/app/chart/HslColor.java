/*
 * Stores a color as hue, saturation and lightness, each in 0..1, and converts to and from
 * ArgbColor with the usual HSL formulas. Hue is a fraction of a full turn rather than degrees.
 */
package app.chart;

public class HslColor {

  private double lightness;
  private double hue;
  private double saturation;

  public HslColor(double h, double s, double l) {
    setHue(h);
    setSaturation(s);
    setLightness(l);
  }

  /**
   * Traced for pure red (255, 0, 0): lightness is 0.5, saturation is 1 / (0 + 1) = 1, and hue is 0
   * / 1 + 0 = 0. Alpha is not read.
   */
  public HslColor(ArgbColor color) {
    double r = color.getRed() / 255.0;
    double g = color.getGreen() / 255.0;
    double b = color.getBlue() / 255.0;
    double vmax = Math.max(Math.max(r, g), b);
    double vmin = Math.min(Math.min(r, g), b);
    // luminance...
    lightness = (vmax + vmin) / 2;
    hue = lightness;
    saturation = lightness;
    // ...and chromaticity...
    if (vmax == vmin) {
      hue = 0.0f;
      saturation = 0.0f;
    } else {
      double delta = vmax - vmin;
      // Saturation, then hue...
      saturation = lightness > 0.5f ? delta / (2 - vmax - vmin) : delta / (vmin + vmax);
      if (r == vmax) {
        // Adding 6 when g < b keeps the sector value from going negative before it is divided by
        // 6.
        hue = (g - b) / delta + (g < b ? 6 : 0);
      } else if (g == vmax) {
        hue = (b - r) / delta + 2;
      } else if (b == vmax) {
        hue = (r - g) / delta + 4;
      }
    }
    hue /= 6;
  }

  /**
   * Gives one channel for a hue shifted by t, with t wrapped into 0..1. The value rises from p to
   * q up to 1/6, stays at q up to 1/2, falls back to p by 2/3, and is p after that.
   */
  private static double hueToChannel(double p, double q, double t) {
    if (t < 0f) {
      t += 1;
    }
    if (t > 1f) {
      t -= 1;
    }
    if (t < 1 / 6.0) {
      p = p + (q - p) * 6 * t;
    } else if (t < 1 / 2f) {
      p = q;
    } else if (t < 2 / 3.0) {
      p = p + (q - p) * (2 / 3.0 - t) * 6;
    }
    return p;
  }

  public ArgbColor toRgb() {
    double r;
    double g;
    double b;
    // Zero lightness is black whatever the hue. For red, q = 0.5 + 1 - 0.5 = 1 and p = 0, so red
    // gets q while green and blue get p, giving (255, 0, 0).
    if (lightness == 0) {
      r = 0f;
      g = 0f;
      b = 0f;
    } else if (saturation == 0) {
      r = g = b = lightness;
    } else {
      double p;
      double q = lightness < 0.5f ? lightness * (1 + saturation) : lightness + saturation - lightness * saturation;
      p = 2 * lightness - q;
      r = hueToChannel(p, q, hue + 1 / 3.0);
      g = hueToChannel(p, q, hue);
      b = hueToChannel(p, q, hue - 1 / 3.0);
    }
    // Channels are truncated, not rounded, when scaled to 0..255.
    return ArgbColor.rgb((int) (r * 0xff), (int) (g * 0xff), (int) (b * 0xff));
  }

  public void setHue(double hue) {
    this.hue = MathUtil.clamp(hue, 0.0, 1.0);
  }

  public double getHue() {
    return hue;
  }

  public void setSaturation(double saturation) {
    this.saturation = MathUtil.clamp(saturation, 0.0, 1.0);
  }

  public double getSaturation() {
    return saturation;
  }

  public void setLightness(double lightness) {
    this.lightness = MathUtil.clamp(lightness, 0.0, 1.0);
  }

  public double getLightness() {
    return lightness;
  }
}

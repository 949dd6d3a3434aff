/*
 * Holds a color as alpha plus hue, saturation and brightness, all three on a 0..255 scale, so hue
 * 255 is a full turn of 360 degrees. The ArgbColor constructor and toRgb convert between this form
 * and ArgbColor, and brighten uses both to shift a color's brightness.
 */
package app.chart;

public final class HsvColor {
  private float hue;
  private float saturation;
  private float brightness;
  private int alpha;

  public HsvColor() {}

  /**
   * Alpha is stored as given; the other three values are clamped to 0..255.
   */
  public HsvColor(int alpha, float hue, float saturation, float brightness) {
    this.alpha = alpha;
    this.hue = MathUtil.clamp(hue, 0f, 255f);
    this.saturation = MathUtil.clamp(saturation, 0f, 255f);
    this.brightness = MathUtil.clamp(brightness, 0f, 255f);
  }

  /**
   * Traced for pure green (0, 255, 0): green is the maximum, so hue = 0 * 60 + 120 = 120 degrees,
   * which scales to 85. Saturation = 255 / 255 * 255 = 255 and brightness = 255.
   */
  public HsvColor(ArgbColor rgb) {
    alpha = rgb.getAlpha();
    this.hue = 0f;
    this.saturation = 0f;
    this.brightness = 0f;
    float r = rgb.getRed();
    float g = rgb.getGreen();
    float b = rgb.getBlue();
    float minVal = 0;
    float maxVal = Math.max(r, Math.max(g, b));
    // Black stops here with hue, saturation and brightness all 0, which also avoids dividing by a
    // zero maximum.
    if (maxVal <= 0f) {
      return;
    }
    minVal = Math.min(r, Math.min(g, b));
    float delta = maxVal - minVal;
    if (maxVal > minVal) {
      if (g == maxVal) {
        this.hue = (b - r) / delta * 60f + 120f;
      } else if (b == maxVal) {
        this.hue = (r - g) / delta * 60f + 240f;
      } else if (b > g) {
        this.hue = (g - b) / delta * 60f + 360f;
      } else {
        this.hue = (g - b) / delta * 60f;
      }
      if (this.hue < 0f) {
        this.hue += 360f;
      }
    } else {
      this.hue = 0f;
    }
    // degrees (0..360) to the 0..255 range
    this.hue *= 0.7083333f;
    this.saturation = (delta / maxVal) * 255f;
    this.brightness = maxVal;
  }

  /**
   * percent is added to brightness on the 0..255 scale and the result is clamped, so 20 moves
   * brightness 100 to 120 and 250 to 255.
   */
  public static ArgbColor brighten(ArgbColor rgb, float percent) {
    HsvColor hsv = new HsvColor(rgb);
    hsv.brightness = hsv.brightness + percent;
    hsv.brightness = MathUtil.clamp(hsv.brightness, 0f, 255f);
    return hsv.toRgb();
  }


  public float getHue() {
    return hue;
  }

  /**
   * Unlike the constructor, this setter does not clamp; toRgb clamps each channel instead.
   */
  public void setBrightness(float brightness) {
    this.brightness = brightness;
  }

  public float getSaturation() {
    return saturation;
  }

  public float getBrightness() {
    return brightness;
  }

  public int getAlpha() {
    return alpha;
  }

  /**
   * d is the spread between the largest and smallest channel, d2 is the smallest channel, and d3
   * turns hue back into degrees. In each 60-degree sector one channel sits at brightness, one at
   * d2, and the third moves between them. For green, d3 = 85 * 360 / 255 = 120, so the 120..180
   * sector gives (0, 255, 0).
   */
  public ArgbColor toRgb() {
    double r = this.brightness;
    double g = this.brightness;
    double b = this.brightness;
    if (this.saturation != 0.0f) {
      double d = this.brightness * this.saturation / 255.0f;
      double d2 = this.brightness - d;
      double d3 = this.hue * 360.0f / 255.0f;
      if (d3 < 60.0d) {
        r = this.brightness;
        g = (d3 * d) / 60.0d + d2;
        b = d2;
      } else if (d3 < 120.0d) {
        r = (d * (-(d3 - 120.0d))) / 60.0d + d2;
        g = this.brightness;
        b = d2;
      } else if (d3 < 180.0d) {
        r = d2;
        g = this.brightness;
        b = ((d3 - 120.0d) * d) / 60.0d + d2;
      } else if (d3 < 240.0d) {
        r = d2;
        g = (d * (-(d3 - 240.0d))) / 60.0d + d2;
        b = this.brightness;
      } else if (d3 < 300.0d) {
        r = ((d3 - 240.0d) * d) / 60.0d + d2;
        g = d2;
        b = this.brightness;
      } else if (d3 <= 360.0d) {
        r = this.brightness;
        g = d2;
        b = (d * (-(d3 - 360.0d))) / 60.0d + d2;
      } else {
        r = 0.0f;
        g = 0.0f;
        b = 0.0f;
      }
    }
    // Channels are clamped to 0..255 and rounded to int.
    return new ArgbColor(
        this.alpha,
        MathUtil.roundToInt(MathUtil.clamp(r, 0d, 255d)),
        MathUtil.roundToInt(MathUtil.clamp(g, 0d, 255d)),
        MathUtil.roundToInt(MathUtil.clamp(b, 0d, 255d)));
  }
}

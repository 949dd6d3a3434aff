package app.chart;

/**
 * Represents a color in RGB.
 */
class RgbColorSpec extends ColorValue {

  /**
   * The blue percentage.
   */
  private TextPercentage blue;

  /**
   * The green percentage.
   */
  private TextPercentage green;

  /**
   * The red percentage.
   */
  private TextPercentage red;

  /**
   * Create a default rgb modifier.
   */
  RgbColorSpec() {
    // Every channel starts at zero, which gives black.
    this.blue = new TextPercentage(0.0);
    this.green = new TextPercentage(0.0);
    this.red = new TextPercentage(0.0);
  }

  @Override
  public ColorResolver copy() {
    RgbColorSpec result = new RgbColorSpec();

    // The copy shares the same TextPercentage instances, because the setters store references.
    result.setRed(getRed());
    result.setGreen(getGreen());
    result.setBlue(getBlue());
    copyTransformsTo(result);

    return result;
  }

  /**
   * Evaluate the base color.
   * @param renderer the chart context
   * @return a computed color
   */
  @Override
  protected ArgbColor computeBaseColor(TextSource renderer) {
    final int red;

    // Fractions map onto 0 to 255, so 0.5 gives 127.5 before rounding. Values are not clamped
    // here.
    red = MathUtil.roundToInt(getRed().getValue() * 255d);
    final int green;

    green = MathUtil.roundToInt(getGreen().getValue() * 255d);
    final int blue;

    blue = MathUtil.roundToInt(getBlue().getValue() * 255d);

    return new ArgbColor(red, green, blue);
  }

  /**
   * Assign a red value.
   * @param red the new red percentage
   */
  public void setRed(TextPercentage red) {
    this.red = red;
  }

  /**
   * Assign the green value.
   * @param green the new green percentage
   */
  public void setGreen(TextPercentage green) {
    this.green = green;
  }

  /**
   * Return the red property.
   * @return the red percentage
   */
  public TextPercentage getRed() {
    return this.red;
  }

  /**
   * Assign the blue value.
   * @param blue the new blue percentage
   */
  public void setBlue(TextPercentage blue) {
    this.blue = blue;
  }

  /**
   * Return the green property.
   * @return the green percentage
   */
  public TextPercentage getGreen() {
    return this.green;
  }

  /**
   * Return the blue property.
   * @return the blue percentage
   */
  public TextPercentage getBlue() {
    return this.blue;
  }
}

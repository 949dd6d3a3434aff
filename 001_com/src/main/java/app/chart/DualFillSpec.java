package app.chart;

/**
 * Implements a fill by differential.
 */
class DualFillSpec extends Fill {

  /**
   * The color render angle.
   */
  private int angle;

  /**
   * The end color.
   */
  private ColorResolver endColor;

  /**
   * The start color.
   */
  private ColorResolver startColor;

  /**
   * Return the ending color.
   * @param renderer the drawing context
   * @return the ending color
   */
  private ArgbColor endColorAt(RenderContext2 renderer) {
    return getEndColor().resolve(
      renderer.getSettings(),
      renderer.getColorFunction());
  }

  /**
   * Render the starting color.
   * @param renderer the drawing context
   * @return the starting color
   */
  private ArgbColor startColorAt(RenderContext2 renderer) {
    return getStartColor().resolve(
      renderer.getSettings(),
      renderer.getColorFunction());
  }

  /**
   * Create a differential fill.
   */
  DualFillSpec() {
  }

  /**
   * Return a copy of the fill.
   * @return a fill copy
   */
  @Override
  public Fill unwrap() {
    DualFillSpec differentialFill = new DualFillSpec();
    differentialFill.setAngle(getAngle());
    // Both colors are copied, so the new fill does not share them.
    differentialFill.setStartColor(getStartColor().copy());
    differentialFill.setEndColor(getEndColor().copy());

    return differentialFill;
  }

  /**
   * Return the fill for a shape.
   * @param style the rendering context
   * @return the partial gradient fill
   */
  @Override
  public Brush render(RenderContext2 style) {
    ArgbColor endColor = this.endColorAt(style);

    ArgbColor startColor = this.startColorAt(style);

    // The end color is passed before the start color.
    return new FlagMasks(getAngle(), endColor, startColor);
  }

  /**
   * Set the angle.
   * @param angle the new angle
   */
  public void setAngle(int angle) {
    this.angle = angle;
  }

  /**
   * Apply the fill context.
   * @param modifier the new context
   */
  @Override
  public void applyTo(ColorResolver modifier) {
    // The modifier is applied to the end color first, then the start.
    getEndColor().attach(modifier);
    getStartColor().attach(modifier);
  }

  /**
   * Return the drawing angle.
   * @return the angle
   */
  public int getAngle() {
    return this.angle;
  }

  /**
   * Evaluate the resolved color for a drawing.
   * @param style the drawing style
   * @return the draw color
   */
  @Override
  public ArgbColor computeColor(RenderContext2 style) {
    // A single color for this fill is the end color.
    return this.endColorAt(style);
  }

  /**
   * Assign the start color.
   * @param startColor the new start color
   */
  public void setStartColor(ColorResolver startColor) {
    this.startColor = startColor;
  }

  /**
   * Return the start color.
   * @return the start color
   */
  public ColorResolver getStartColor() {
    // Created on first use, so this getter never returns null.
    if (this.startColor == null) {
      this.startColor = new HexColorFilter();
    }

    return this.startColor;
  }

  /**
   * Assign the end color.
   * @param gradient the new end color
   */
  public void setEndColor(ColorResolver gradient) {
    this.endColor = gradient;
  }

  /**
   * Return the end color.
   * @return the end color
   */
  public ColorResolver getEndColor() {
    // Created on first use, so this getter never returns null.
    if (this.endColor == null) {
      this.endColor = new HexColorFilter();
    }

    return this.endColor;
  }
}

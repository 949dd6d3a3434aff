package app.chart;

/**
 * Represents a point explosion style.
 */
class ExplosionSetting extends TextSpacing {

  /**
   * The scale to apply to the line.
   */
  private ScaledLength scale;

  /**
   * Create a new default explosion.
   */
  public ExplosionSetting() {
    super();

    // A fraction of 1.0 is stored as 100000.
    this.scale = ScaledLength.ofFraction(1.0);
  }

  /**
   * Return the scale evaluator.
   * @return a scale evaluator
   */
  @Override
  public Evaluator getValue() {
    // Builds a new evaluator on every call from the ratio, not the scaled value.
    return new LineWidthScale(scale.getValue());
  }

  /**
   * Assign a scale.
   * @param scale the new scale
   */
  public void setScale(ScaledLength scale) {
    this.scale = scale;
  }
}

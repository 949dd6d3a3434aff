package app.chart;

/**
 * Represents an abstract length.
 */
abstract class AbstractLengthSpec extends ColorTransform {

  /**
   * The length.
   */
  private ScaledLength length = new ScaledLength(0.0);

  /**
   * Create a new instance of the concrete type.
   */
  protected abstract AbstractLengthSpec createInstance();

  /**
   * Assign a scaled length.
   * @param length the new length
   */
  public void setLength(ScaledLength length) {
    this.length = length;
  }

  /**
   * Return an independent copy of this modifier.
   * @return a child duplicate
   */
  @Override
  public ColorScheme duplicate() {
    // The duplicate shares this instance's ScaledLength.
    final AbstractLengthSpec duplicate = createInstance();
    duplicate.setLength(getLength());

    return duplicate;
  }

  /**
   * Return the scaled length.
   * @return the scaled length
   */
  public ScaledLength getLength() {
    return this.length;
  }
}

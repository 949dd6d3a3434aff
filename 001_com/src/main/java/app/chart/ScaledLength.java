package app.chart;

/**
 * Represents a value stored scaled by 100000.
 */
class ScaledLength {

  /**
   * The scaled value.
   */
  private double value;

  /**
   * Create a new length.
   */
  public ScaledLength() {
    this.value = 0;
  }
  
  /**
   * Create a new length.
   */
  public ScaledLength(double value) {
    this.value = value;
  }

  /**
   * Parse the given fractional value as a scaled length.
   * @param width the width fraction
   * @return a scale length value
   */
  public static ScaledLength ofFraction(double width) {
    // A fraction of 0.25 is stored as 25000.
    return new ScaledLength(width * 100000d);
  }

  /**
   * Return the un-normalized value.
   * @return the scaled value
   */
  public double getScaledValue() {
    return this.value;
  }

  /**
   * Evaluate whether two instances are equivalent.
   * @param b the other value to match
   * @return <code>true</code> for equivalent
   */
  public boolean matches(ScaledLength b) {
    boolean match = true;

    if (ObjectUtils.isSameRef(null, b)) {
      match = false;
    } else if (!ObjectUtils.isSameRef(this, b)) {
      // Values are compared exactly, with no tolerance.
      if (b.value != this.value) {
        match = false;
      }
    }

    return match;
  }

  /**
   * Normalize this value to a ratio.
   * @return the ratio
   */
  public double getValue() {
    // Reverses the scaling, so a stored 25000 returns 0.25.
    return this.value / 100000d;
  }

  /**
   * Evaluate whether a matching instances.
   * @param b the instance to match
   * @return <code>true</code> for equal
   */
  @Override
  public boolean equals(Object b) {
    boolean eq = false;

    if (ObjectUtils.isSameRef(null, b)) {
      eq = false;
    } else if (ObjectUtils.isSameRef(this, b)) {
      eq = true;
    } else if (b.getClass() == ScaledLength.class) {
      eq = this.matches((ScaledLength) b);
    }

    return eq;
  }

  /**
   * Compute a hashcode for this instance.
   * @return the hashcode
   */
  @Override
  public int hashCode() {
    return new Double(this.value).hashCode();
  }
}

package app.chart;

/**
 * Represents value formulas.
 */
class ValuePair {

  /**
   * The primary value formula.
   */
  private FormulaValue first;

  /**
   * The secondary value formula.
   */
  private FormulaValue second;

  /**
   * Create a new formula pair.
   */
  ValuePair() {
    // Both formulas start at zero.
    this.setFirst(
      new FormulaValue(0d));

    this.setSecond(
      new FormulaValue(0d));
  }

  /**
   * Create a new formula pair.
   */
  ValuePair(String firstValue, String secondValue) {
    this.setFirst(
      new FormulaValue(firstValue));

    this.setSecond(
      new FormulaValue(secondValue));
  }

  /**
   * Return the primary value formula.
   * @return the primary formula
   */
  FormulaValue getFirst() {
    return this.first;
  }

  /**
   * Assign the primary formula.
   * @param first the new primary value
   */
  void setFirst(FormulaValue first) {
    // A null is replaced by a zero formula, so the getters never return null.
    this.first = first != null ? first : new FormulaValue(0d);
  }

  /**
   * Return the secondary value formula.
   * @return the secondary formula
   */
  FormulaValue getSecond() {
    return this.second;
  }

  /**
   * Assign the secondary formula.
   * @param second the new secondary value
   */
  void setSecond(FormulaValue second) {
    this.second = second != null ? second : new FormulaValue(0d);
  }
}

/*
 * Multiplies the first operand by the tangent of the second, converted by Units.angleFromOoxml.
 */
package app.chart;

class TangentOperator implements Combiner {

  /**
   * {@inheritDoc}
   */
  @Override
  public double combine(double a, double b) {
    b = Units.angleFromOoxml(b);
    double t = Math.tan(b);
    return t * a;
  }
}

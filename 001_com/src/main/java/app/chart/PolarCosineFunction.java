/*
 * Returns length times x over the distance of (x, y) from the origin: x 3, y 4, length 10 give 6.
 */
package app.chart;

class PolarCosineFunction implements FormulaOperator {
	@Override
	public double compute(double length, double x, double y) {
		return Math.cos(Math.atan2(y, x)) * length;
	}
}

package app.chart;

/**
 * The "mod" guide formula: the length of the vector (x, y, z).
 */
class ModOperator implements FormulaOperator {

	@Override
	public double compute(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}
}

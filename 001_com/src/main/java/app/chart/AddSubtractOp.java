package app.chart;

/**
 * The "+-" guide formula: x + y - z.
 */
class AddSubtractOp implements FormulaOperator {

	@Override
	public double compute(double x, double y, double z) {
		return x + y - z;
	}
}

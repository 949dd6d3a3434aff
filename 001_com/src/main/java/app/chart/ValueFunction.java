package app.chart;

/**
 * The "val" guide formula: the operand itself.
 */
class ValueFunction implements UnaryDoubleFunction {

	@Override
	public double apply(double value) {
		return value;
	}
}

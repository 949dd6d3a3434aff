package app.chart;

/**
 * The operation of a guide formula with one operand.
 */
public interface UnaryDoubleFunction {

	double apply(double value);
}

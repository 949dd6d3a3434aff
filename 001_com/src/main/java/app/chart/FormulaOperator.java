package app.chart;

/**
 * The operation of a guide formula with three operands.
 */
public interface FormulaOperator {

	double compute(double x, double y, double z);
}

package app.chart;

/**
 * A shape guide formula.
 */
public interface Formula {

	double evaluate(EvalContext context);
}

package app.chart;

/**
 * Gives the value of a named guide or variable of a shape formula.
 */
public interface EvalContext {

	double evaluate(String name);
}

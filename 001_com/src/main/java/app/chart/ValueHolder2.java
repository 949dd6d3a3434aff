package app.chart;

/**
 * Subclasses supply the Evaluator returned by getValue.
 */
abstract class ValueHolder2 {
	public abstract Evaluator getValue();

}

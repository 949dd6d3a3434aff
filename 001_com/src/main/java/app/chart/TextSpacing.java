/*
 * Abstract base whose subclasses supply an Evaluator through getValue.
 */
package app.chart;

abstract class TextSpacing {
	public abstract Evaluator getValue();

}

package app.chart;

/**
 * Turns the text of a shape guide formula into a formula.
 */
public interface FormulaParser {

	Formula parse(String formula);
}

package app.chart;

/**
 * A number or the name of a guide, as a path or adjust attribute gives it.
 */
class FormulaValue {
	private final String expression;
	private final double value;

	FormulaValue(String expression) {
		this.expression = expression;
		this.value = Double.NaN;
	}

	FormulaValue(double value) {
		this.expression = null;
		this.value = value;
	}

	/**
	 * The text of the formula; a constant gives its number as text.
	 */
	String getExpression() {
		return expression != null ? expression : String.valueOf(value);
	}

	/**
	 * The number, or the guide's value looked up in the context.
	 */
	double evaluate(EvalContext context) {
		return expression != null ? NumberResolver.resolve(expression, context) : value;
	}
}

/*
 * Measures a run as its string width plus coefficient per code point. For example, width 50 with 4
 * code points and coefficient 2 gives 58, and the derivative is the coefficient.
 */
package app.chart;

class LinearTerm implements Expression {

	private double coefficient;

	public LinearTerm(double coefficient) {
		this.coefficient = coefficient;
	}

	@Override
	public double evaluate(Run refs) {
		String text = refs.toString();
		
		return refs.getFont().stringWidth(text) + coefficient * CodePointIterator.countCodePoints(text);
	}

	@Override
	public double derivative(Run refs) {
		return coefficient;
	}

}

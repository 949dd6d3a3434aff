/*
 * Holds a formula with three operands. It resolves each operand against an evaluation context and
 * combines the three with a supplied operator.
 */
package app.chart;

class ThreePartFormula implements Formula {
	private String operand1;
	private String operand2;
	private String operand3;
	private FormulaOperator operator;

	/**
	 * Index 0 is ignored and indexes 1 to 3 become the operands, so an array with fewer than four
	 * parts throws.
	 */
	public ThreePartFormula(String[] formulaParts, FormulaOperator operator) {
		if (formulaParts.length < 4) {
			throw new IllegalArgumentException(
					"Wrong number of formula parts.\r\nParameter name: formulaParts");
		}
		this.operand1 = formulaParts[1];
		this.operand2 = formulaParts[2];
		this.operand3 = formulaParts[3];
		this.operator = operator;
	}

	@Override
	public double evaluate(EvalContext context) {
		// The operands are resolved in order and passed to compute by position.
		double leftOperand = NumberResolver.resolve(this.getOperand1(), context);
		double rightOperand = NumberResolver.resolve(this.getOperand2(), context);
		double head = NumberResolver.resolve(this.getOperand3(), context);
		return this.operator.compute(leftOperand, rightOperand, head);
	}

	public String getOperand1() {
		return this.operand1;
	}

	public String getOperand2() {
		return this.operand2;
	}

	public String getOperand3() {
		return this.operand3;
	}

}

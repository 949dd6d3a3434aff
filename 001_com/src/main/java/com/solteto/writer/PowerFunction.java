package com.solteto.writer;

import app.chart.NumberUtils;

/**
 * Two-argument numeric function taking a value and a digit count
 */
class PowerFunction extends ChainedResolver
{
	@Override
	protected Value combine(ItemCollection token)
	{
		// a negative value gives 0.0, a negative digit count rounds to a whole number
		double operandA = token.get(0).getDoubleValue();
		double operandB = token.get(1).getDoubleValue();
		if (operandA < 0.0)
			operandB = 0.0;
		else if (operandB < 0.0)
			operandB = NumberUtils.roundToLong(operandA);
		else
			operandB = NumberUtils.roundToDecimals(operandA, (int) Math.floor(operandB));
		// The result is built from both original operands as well as the computed number.
		return NumericValue.fromOperands(token.get(0), token.get(1), operandB);
	}

	@Override
	protected int minChildren()
	{
		return 2;
	}

	@Override
	protected int maxChildren()
	{
		return 2;
	}
}

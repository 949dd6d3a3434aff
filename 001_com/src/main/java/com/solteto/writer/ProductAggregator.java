package com.solteto.writer;

/**
 * Implements aggregation by multiplying values of child nodes.
 */
class ProductAggregator extends NumericAggregate
{
	@Override protected double combine(double value1, double value2)
	{
		return value1 * value2;
	}

	@Override protected double getInitialValue()
	{
		return 1;
	}
}

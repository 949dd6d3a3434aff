package com.solteto.writer;

import app.chart.IntList;

/**
 * Splits a number into groups of decimal digits, lowest group first: 1994 in groups of 3 gives
 * 994, 1; in groups of 1 it gives 4, 9, 9, 1. Zero gives one group, 0.
 */
class Decomposer
{
	static IntList decompose(int value, int digits)
	{
		int base = 1;
		for (int i = 0; i < digits; i++)
			base *= 10;
		IntList groups = new IntList();
		do
		{
			groups.add(value % base);
			value /= base;
		}
		while (value > 0);
		return groups;
	}
}

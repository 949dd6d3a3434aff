/*
 * A Value of kind 7 that carries a mutable collection of details.
 */
package com.solteto.writer;

class StructuredResult extends Value
{
	private ItemCollection details = new ItemCollection();

	@Override
    int getKind()
	{
		return 7;
	}

	ItemCollection getDetails()
	{
		return details;
	}
}

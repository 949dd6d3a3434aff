/*
 * Mutable text-style snapshot; copy returns a shallow clone, so the color visitor object is shared
 * with the copy, not duplicated.
 */
package com.solteto.writer;

class TextStyleState implements Cloneable
{
	boolean visible;

	boolean underlined;

	int weight;

	boolean italic;

	float spacing;

	ElementVisitor color;

	TextStyleState copy()
	{
		return (TextStyleState) cloneState();
	}

	protected Object cloneState()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			// Cannot happen while the class implements Cloneable; it is rethrown unchecked to
			// satisfy the compiler.
			throw new IllegalStateException(e);
		}
	}
}

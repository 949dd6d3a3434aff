/*
 * Holds text and counters for one item; copy returns a shallow field-by-field clone and rethrows a
 * clone failure unchecked.
 */
package com.solteto.writer;

class CloneableState implements Cloneable
{
	String text = null;
	int spanCount = 0;
	int rowSpan = 0;
	boolean isSet = false;
	int index = 0;

	CloneableState copy()
	{
		return (CloneableState) cloneObject();
	}

	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}

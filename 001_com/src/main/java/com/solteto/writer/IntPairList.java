/*
 * ArrayList whose get casts every element to IntPair, failing on read for any other type.
 */
package com.solteto.writer;

import java.util.ArrayList;

class IntPairList extends ArrayList
{
	public IntPair getParagraph(int nIndex)
	{
		return (IntPair)super.get(nIndex);
	}
	
	@Override
	public Object get(int i)
	{
		return this.getParagraph(i);
	}
}

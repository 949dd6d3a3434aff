/*
 * Holds one BorderSpec per side of a cell; every side starts null and changes only through its
 * setter.
 */
package com.solteto.writer;

class CellBorderSet
{
	private BorderSpec top;
	private BorderSpec bottom;
	private BorderSpec left;
	private BorderSpec right;
	
	BorderSpec getTop()
	{
		return this.top;
	}
	
	void setTop(BorderSpec top)
	{
		this.top = top;
	}
	
	BorderSpec getBottom()
	{
		return this.bottom;
	}
	
	void setBottom(BorderSpec bottom)
	{
		this.bottom = bottom;
	}
	
	BorderSpec getLeft()
	{
		return this.left;
	}
	
	void setLeft(BorderSpec left)
	{
		this.left = left;
	}
	
	BorderSpec getRight()
	{
		return this.right;
	}
	
	void setRight(BorderSpec right)
	{
		this.right = right;
	}
}

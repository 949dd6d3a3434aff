/*
 * Holds a page size. toDimensions copies it into a new RenderOptions2, passing height through
 * mapWeight and width through mapOrientation and copying the landscape flag. Width stays 0 and
 * landscape stays true, since neither has a setter.
 */
package com.solteto.writer;

import app.chart.RenderOptions2;

public class PageSize2
{
	private int width = 0;
	private int height = 0;
	private boolean landscape = true;

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		height = value;
	}

	public int getWidth()
	{
		return width;
	}

	public boolean isLandscape()
	{
		return landscape;
	}

	RenderOptions2 toDimensions()
	{
		RenderOptions2 value = new RenderOptions2();
		value.setSecondaryType(ValueMapper.mapWeight(getHeight()));
		value.setPrimaryType(ValueMapper.mapOrientation(getWidth()));
		value.setEnabled(isLandscape());
		return value;
	}
}

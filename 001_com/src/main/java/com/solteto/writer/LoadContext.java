package com.solteto.writer;

import app.chart.TextEncoding;

/**
 * Load options. copy() is a field-by-field clone, so the encoding, size calculator and shape sink
 * are shared with the original.
 */
public class LoadContext implements Cloneable
{
	
	private String primaryName;
	
	private String secondaryName;
	
	private TextEncoding encoding;
	
	private SizeCalculator sizeCalculator;
	
	private ElementHandler shapeSink;
	
	private boolean ready;
	
	private int state = 0;
	
	public int getState()
	{
		return state;
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public String getPrimaryName()
	{
		return primaryName;
	}
	
	public String getSecondaryName()
	{
		return secondaryName;
	}
	
	TextEncoding getEncoding()
	{
		return encoding;
	}
	
	public SizeCalculator getSizeCalculator()
	{
		return sizeCalculator;
	}
	
	public ElementHandler getShapeSink()
	{
		return shapeSink;
	}
	
	public boolean isReady()
	{
		return ready;
	}
	
	LoadContext copy()
	{
		return (LoadContext)copyObject();
	}
	
	protected Object copyObject()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}

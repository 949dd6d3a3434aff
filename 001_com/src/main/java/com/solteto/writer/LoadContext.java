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
	
	private FileState fileState;
	
	private String baseUri;
	
	private String password;
	
	private boolean hybrid;
	
	private boolean usesW14;
	
	/** Resolves external resources (linked images, fonts) named by the document; null reads them directly. */
	public FileState getFileState()
	{
		return fileState;
	}
	
	/** Base for relative links; an empty value keeps the folder of the loaded file. */
	public String getBaseUri()
	{
		return baseUri;
	}
	
	/** Password of an encrypted document. */
	public String getPassword()
	{
		return password;
	}
	
	/** A hybrid template keeps its form fields as they are instead of turning them into shapes. */
	public boolean isHybrid()
	{
		return hybrid;
	}
	
	/** Set by the reader once the document uses w14 run properties. */
	void setUsesW14(boolean usesW14)
	{
		this.usesW14 = usesW14;
	}
	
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

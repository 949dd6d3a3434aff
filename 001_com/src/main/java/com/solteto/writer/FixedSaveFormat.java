package com.solteto.writer;

/**
 * The format code is the constant 31; nothing here can change it.
 */
public class FixedSaveFormat extends SaveFormat
{
	@Override
	public int getFormatCode()
	{
		return 31;
	}
}

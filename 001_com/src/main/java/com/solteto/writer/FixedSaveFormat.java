package com.solteto.writer;

/**
 * The format code is the constant 31; nothing here can change it.
 */
public class FixedSaveFormat extends SaveFormat
{
	// Off, as in DocumentSaveOptions: WordmlWriter writes the generator comment only when set.
	private boolean generatorComment;
	public boolean isGeneratorCommentEnabled()
	{
		return generatorComment;
	}

	@Override
	public int getFormatCode()
	{
		return 31;
	}
}

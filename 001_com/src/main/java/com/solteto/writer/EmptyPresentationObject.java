package com.solteto.writer;

import app.chart.ByteWriter;

import java.io.IOException;

/**
 * Implementation of the {@code PresentationObject} object with {@code FormatID == 0x0000}.
 */
class EmptyPresentationObject extends PresentationObject
{
	///  Writes the empty presentation object to the provided writer.
	@Override
	void write(ByteWriter writer)
		throws IOException
	{
		writer.writeInt(0x0501);
		writer.writeInt(0);
	}
}

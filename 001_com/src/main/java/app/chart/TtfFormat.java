/*
 * TrueType output: writeSubset fills an in-memory buffer whose bytes are returned, and the buffer
 * is closed in finally. The labels are ttf and truetype.
 */
package app.chart;

import java.io.IOException;

class TtfFormat extends FontFormat
{
	@Override
	String getMimeSubtype()
	{
		return "ttf";
	}

	@Override
	byte[] writeFont(FontSubset fontSubset) throws IOException
	{
		ByteArrayBuffer s = new ByteArrayBuffer();

		try
		{
			fontSubset.writeSubset(s);
			return s.toByteArray();
		}
		finally
		{
			if (s != null)
			{
				s.close();
			}
		}
	}

	@Override
	String getFileExtension()
	{
		return "ttf";
	}

	@Override
	String getFormatName()
	{
		return "truetype";
	}
}

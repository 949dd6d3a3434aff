/*
 * WOFF output: writeSubsetPrefixed fills an in-memory buffer whose bytes are returned, and the
 * buffer is closed in finally. Every label is woff except the MIME subtype.
 */
package app.chart;

import java.io.IOException;

class WoffFormat extends FontFormat
{
	@Override
	String getMimeSubtype()
	{
		return "x-font-woff";
	}

	@Override
	byte[] writeFont(FontSubset fontSubset) throws IOException
	{
		ByteArrayBuffer s = new ByteArrayBuffer();

		try
		{
			fontSubset.writeSubsetPrefixed(s);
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
		return "woff";
	}

	@Override
	String getFormatName()
	{
		return "woff";
	}
}

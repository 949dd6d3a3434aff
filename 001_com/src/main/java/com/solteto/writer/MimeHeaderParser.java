package com.solteto.writer;

import app.chart.CodePageReader;

/**
 * Recognises a web archive by its MIME headers: a MIME-Version header and a multipart/related
 * content type near the start give format 51.
 */
class MimeHeaderParser
{
	static FormatOptions readHeader(CodePageReader storage)
	{
		storage.decodeSingle();
		if (!storage.containsText("MIME-Version:") || !storage.containsText("multipart/related"))
			return null;
		FormatOptions result = new FormatOptions();
		result.setAlpha(51);
		return result;
	}
}

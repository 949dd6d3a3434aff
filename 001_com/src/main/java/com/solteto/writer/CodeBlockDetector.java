package com.solteto.writer;

import app.chart.CodePageReader;

/**
 * The last guess of format detection: text that decodes without control characters, other than
 * tab, line feed, form feed and carriage return, is plain text (format 62) in the code page that
 * decoded it.
 */
class CodeBlockDetector
{
	static FormatOptions detect(CodePageReader storage)
	{
		boolean any = false;
		while (storage.hasMoreChars())
		{
			char c = storage.readChar();
			if (c < ' ' && c != '\t' && c != '\n' && c != '\f' && c != '\r' || c == '\uFFFD')
				return null;
			any = true;
		}
		if (!any)
			return null;
		FormatOptions result = new FormatOptions();
		result.setAlpha(62);
		result.setShading(storage.currentCodec());
		return result;
	}
}

package com.solteto.writer;

import app.chart.TextEncoding;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Saves the document as plain text in the encoding of its options. Field codes are left out and
 * their results kept; paragraph, line, cell and row ends become the options' paragraph break.
 */
class Format70Writer implements Mapper
{
	@Override
	public ContentType map(SaveContext state) throws IOException
	{
		Options options = (Options) state.pageInfo;
		TextEncoding encoding = options.getColor();
		byte[] preamble = encoding.getPreamble();
		byte[] text = encoding.getBytes(toPlainText(state.context.getText(), options.getFontName()));
		state.output.write(preamble, 0, preamble.length);
		state.output.write(text, 0, text.length);
		return new ContentType("text/plain");
	}

	/**
	 * A field is 0x13, its code, 0x14 and its result, then 0x15; the separator and result are
	 * optional. A field nested in a code is left out with the code.
	 */
	static String toPlainText(String text, String paragraphBreak)
	{
		StringBuilder result = new StringBuilder(text.length());
		// One entry per open field: true while its code is read, false once its result is.
		ArrayList fields = new ArrayList();
		int inCode = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '\u0013':
					fields.add(Boolean.TRUE);
					inCode++;
					break;
				case '\u0014':
					if (!fields.isEmpty() && (Boolean) fields.get(fields.size() - 1))
					{
						fields.set(fields.size() - 1, Boolean.FALSE);
						inCode--;
					}
					break;
				case '\u0015':
					if (!fields.isEmpty() && (Boolean) fields.remove(fields.size() - 1))
					{
						inCode--;
					}
					break;
				case '\r':
				case '\u000b':
				case '\u0007':
					if (inCode == 0)
					{
						result.append(paragraphBreak);
					}
					break;
				default:
					if (inCode == 0)
					{
						result.append(c);
					}
					break;
			}
		}
		return result.toString();
	}
}

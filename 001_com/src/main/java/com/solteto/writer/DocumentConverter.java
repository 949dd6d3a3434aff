package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.TextEncoding;

/**
 * Loads a plain text file into a document: one paragraph per line. Without an encoding the text
 * is read as UTF-8; a byte order mark of the encoding is skipped.
 */
class DocumentConverter
{
	void convert(DataStream input, Document2 document, TextEncoding encoding) throws IOException
	{
		if (encoding == null)
			encoding = TextEncoding.getUtf8Encoding();
		ByteArrayBuffer bytes = new ByteArrayBuffer();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = input.read(buffer, 0, buffer.length)) > 0)
			bytes.write(buffer, 0, n);
		byte[] data = bytes.toByteArray();
		byte[] preamble = encoding.getPreamble();
		int start = preamble.length > 0 && startsWith(data, preamble) ? preamble.length : 0;
		String text = encoding.getString(data, start, data.length - start);
		// Every line end becomes the carriage return that starts a new paragraph.
		text = text.replace("\r\n", "\r").replace('\n', '\r');
		if (text.endsWith("\r"))
			text = text.substring(0, text.length() - 1);
		new DocumentBuilder2(document).insertTextOnly(text);
	}

	private static boolean startsWith(byte[] data, byte[] prefix)
	{
		if (data.length < prefix.length)
			return false;
		for (int i = 0; i < prefix.length; i++)
			if (data[i] != prefix[i])
				return false;
		return true;
	}
}

/*
 * Holds a text string as a pending element whose build writes the text into an in-memory buffer
 * through a PsWriter that uses the element's paint.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteArrayBuffer;
import app.chart.PsWriter;

class InlineText extends PendingElement
{
	private String text;

	InlineText(app.chart.TextEncoding enc, String src, String baseHref, String text)
	{
		super(enc, src, baseHref);
		this.text = text;
	}

	@Override
	ByteArrayBuffer build() throws IOException
	{
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		PsWriter pw = new PsWriter(buffer, getPaint());
		pw.write(text);
		pw.close();

		// Rewinds the buffer so the caller reads from the start.
		buffer.setPosition(0);
		return buffer;
	}
}

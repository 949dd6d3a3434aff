package com.solteto.writer;

import java.io.IOException;

/**
 * Markup written as it is, without escaping.
 */
class RawText extends MarkupNode
{
	private String text;

	RawText(String text)
	{
		this.text = text;
	}

	@Override
	void writeTo(MessageSink sink) throws IOException
	{
		sink.writeRaw(text);
	}
}

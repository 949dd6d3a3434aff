/*
 * Pairs a field's result text with an optional run style; hasText uses Strings.isNotEmpty and
 * hasParagraph checks the style for null.
 */
package com.solteto.writer;

class FieldText
{
	private String text;
	private TextStyle paragraph;

	FieldText(String text, TextStyle paragraph)
	{
		this.text = text;
		this.paragraph = paragraph;
	}

	String getText()
	{
		return this.text;
	}

	boolean hasText()
	{
		return app.chart.Strings.isNotEmpty(this.text);
	}

	TextStyle getParagraph()
	{
		return this.paragraph;
	}

	boolean hasParagraph()
	{
		return this.paragraph != null;
	}
}

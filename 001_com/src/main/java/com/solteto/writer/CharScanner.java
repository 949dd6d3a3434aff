package com.solteto.writer;

import app.chart.StringBuilderUtil;

class CharScanner
{

	private String text;

	private int position;

	private char current;

	private char next;

	/**
	 * <p>
	 * Creates a new CharScanner object.
	 * </p>
	 *
	 */
	CharScanner(String text)
	{
		StringBuilder line = new StringBuilder(text);

		StringBuilderUtil.replaceAll(line, "\r\n", "\n");
		StringBuilderUtil.replaceChar(line, '\r', '\n');
		StringBuilderUtil.replaceChar(line, '\uffff', '\u0000');

		this.text = line.toString();

		seek(-1);
	}

	private void seek(int index)
	{
		this.position = index;

		current = isInRange(index) ? text.charAt(index) : (char) 65535;
		next = isInRange(index + 1) ? text.charAt(index + 1) : (char) 65535;
	}

	private boolean isInRange(int index)
	{
		return (index >= 0) && (index < text.length());
	}

	void advance()
	{
		advanceBy(1);
	}

	void advanceBy(int numberChars)
	{
		seek(position + numberChars);
	}

	void restore(ScanMark mark)
	{
		seek(mark.getIndex());
	}

	String readAhead(int numberChars)
	{
		String returnValue;

		if (numberChars <= 0)
		{
			returnValue = "";
		}
		else if (isInRange(position + 1) && isInRange((position + 1) + numberChars - 1))
		{
			returnValue = text.substring(position + 1, position + 1 + numberChars);
		}
		else
		{
			returnValue = "";
		}

		return returnValue;
	}

	void retreat()
	{
		seek(position - 1);
	}

	ScanMark mark()
	{
		return new ScanMark(this, position);
	}

	/**
	 * <p>
	 * Gets the Current property.
	 * </p>
	 *
	 * @return a char.
	 */
	char getCurrent()
	{
		return current;
	}

	/**
	 * <p>
	 * Gets the Next property.
	 * </p>
	 *
	 * @return a char.
	 */
	char getNext()
	{
		return next;
	}

}

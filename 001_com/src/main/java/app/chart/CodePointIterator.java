/*
 * Walks a string one Unicode code point at a time, joining surrogate pairs; hasNext does the
 * advancing and next only reports the code point that hasNext last read.
 */
package app.chart;

import java.util.Iterator;

public class CodePointIterator implements Iterable<Integer>, Iterator<Integer>
{
	public CodePointIterator(String text)
	{
		this.text = (text == null) ? "" : text;
		reset();
	}

	public static int countCodePoints(String text)
	{
		int textLength = 0;
		CodePointIterator iterator = new CodePointIterator(text);
		while (iterator.hasNext())
			textLength++;

		return textLength;
	}

	public void reset()
	{
		index = 0;
	}

	public boolean hasNext()
	{
		// Each call consumes one code point, so calling hasNext twice without next skips one;
		// countCodePoints relies on this by counting hasNext calls alone, and empty or null text
		// gives 0.
		if (index >= text.length())
			return false;

		if (SurrogatePairUtils.isSurrogatePairAt(text, index))
		{
			current = SurrogatePairUtils.codePointAt(text, index);
			index += 2;
		}
		else
		{
			current = text.charAt(index);
			index++;
		}

		return true;
	}

	public Iterator<Integer> iterator()
	{
		return this;
	}

	public Integer next()
	{
		if (index == 0)
			throw new IllegalStateException("Enumerator has not been started.");

		return current;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	private String text;
	private int index;
	private int current;
}

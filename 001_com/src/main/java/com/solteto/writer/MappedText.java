/*
 * Builds edited text for a TextRuns while tracking where each source segment ends in the output;
 * commit then trims the text and writes it back into the runs, split at those offsets. Callers
 * append or insert characters with the source index they came from, call shiftOffsets after
 * deleting a character, and call commit last.
 */
package com.solteto.writer;

class MappedText
{
	private TextRuns segments;
	private int[] offsets;
	private int currentSegment;
	private StringBuilder text;

	MappedText(TextRuns segments)
	{
		this.segments = segments;
		offsets = new int[this.segments.partCount()];
		currentSegment = 0;
		text = new StringBuilder(segments.length());
	}

	private void trimTail()
	{
		// Keeps text up to and including the last segment's recorded position; anything beyond it
		// is deleted.
		int expected = offsets[offsets.length - 1] + 1;
		if (text.length() > expected)
		{
			text.delete(expected, text.length() - expected + expected);
		}
	}

	private void markSegment(int sourceIndex)
	{
		// Example with segments "ab","cd" and sources 0..3: a sets offsets[0]=0, b sets 1, c
		// switches to segment 1, setting offsets[1]=2 and offsets[0]=2, d sets offsets[1]=3,
		// giving [2,3] so splitAt yields "ab" and "cd".
		int i = text.length();
		int current = segments.segmentOf(sourceIndex);
		offsets[current] = i;
		if (current != currentSegment)
		{
			offsets[currentSegment] = i;
			currentSegment = current;
		}
	}

	char charAt(int index)
	{
		return text.charAt(index);
	}

	int length()
	{
		return text.length();
	}

	void append(char value,
			int source)
	{
		markSegment(source);
		text.append(value);
	}

	void setCharAt(int pos,
			char value)
	{
		text.setCharAt(pos, value);
	}

	void insertAt(int pos,
			char c,
			int source)
	{
		markSegment(source);
		text.insert(pos, c);
	}

	void commit()
	{
		trimTail();
		segments.splitAt(toString(), offsets);
	}

	void shiftOffsets(int deletedIndex)
	{
		for (int i = 0; i < offsets.length; i++)
		{
			if (deletedIndex < offsets[i])
			{
				offsets[i]--;
			}
		}
	}

	@Override
	public String toString()
	{
		return text.toString();
	}
}

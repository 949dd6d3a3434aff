/*
 * Rebuilds field code text from a FieldParser. The output is the parser's source, then one text
 * per entry, then each switch's own text. Every piece is prefixed with a single space, including
 * the first.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class FieldCodeSerializer
{
	/**
	 * The last entry is left out. For example, entries [A, B, C] give " src A B" followed by the
	 * switch texts.
	 */
	static String serialize(FieldParser fields) throws IOException
	{
		StringBuilder output = newBuilder(fields);
		int index = 0;
		Iterator it = fields.getEntries().iterator();
		while (it.hasNext())
		{
			TextOperand buffer = (TextOperand) it.next();
			int i = index;
			index++;
			if (i != fields.getEntries().size() - 1)
			{
				appendText(output, buffer.resolveText(false, false));
			}
		}

		appendParams(output, fields);
		return output.toString();
	}

	/**
	 * Writes the entry list with the entry at position replaced by the quoted value.
	 */
	static String serializeAt(FieldParser fields, int position, String value) throws IOException
	{
		StringBuilder result = newBuilder(fields);
		boolean placeholdered = false;
		int index = 0;
		Iterator it = fields.getEntries().iterator();
		while (it.hasNext())
		{
			TextOperand entry = (TextOperand) it.next();
			int i = index;
			index++;
			if (i == position)
			{
				appendText(result, quote(value));
				placeholdered = true;
			}
			else
			{
				appendText(result, entry.resolveText(false, false));
			}
		}

		// The position lies past the existing entries, or is negative. With 2 entries and position
		// 4, edge is 2, so two empty "" slots fill indexes 2 and 3 and the value lands at index 4.
		// A negative position makes edge negative, so the value is just appended.
		if (!placeholdered)
		{
			int edge = position - fields.getEntries().size();
			for (int i = 0; i < edge; i++)
			{
				appendText(result, "\"\"");
			}

			appendText(result, quote(value));
		}

		appendParams(result, fields);
		return result.toString();
	}

	/**
	 * Turns a\"b into a\\\"b and wraps x y as "x y". After an insertion, i points at the new
	 * backslash, so the quote that follows it is seen as escaped and is not escaped twice.
	 */
	private static String quote(String buffer)
	{
		// Escape every double quote that is not already preceded by a backslash.
		for (int i = 0; i < buffer.length(); i++)
		{
			boolean escaped = i > 0 && buffer.charAt(i - 1) == '\\';
			if (!escaped && buffer.charAt(i) == '"')
			{
				buffer = StringUtils.insertAt(buffer, i, "\\");
			}
		}

		// An empty string becomes "" so that it still takes up an argument slot.
		if (buffer.length() == 0 || Strings.containsWhitespace(buffer))
		{
			buffer = StringUtils.format("\"{0}\"", new Object[] { buffer });
		}

		return buffer;
	}

	private static void appendParams(StringBuilder result, FieldParser field) throws IOException
	{
		Iterator it = field.getFields().iterator();
		while (it.hasNext())
		{
			FieldSwitch fp = (FieldSwitch) it.next();
			appendText(result, fp.buildText());
		}
	}

	private static void appendText(StringBuilder result, String value)
	{
		StringBuilderUtil.appendFormat(result, " {0}", new Object[] { value });
	}

	private static StringBuilder newBuilder(FieldParser field)
	{
		StringBuilder result = new StringBuilder();
		appendText(result, field.getSource());
		return result;
	}
}

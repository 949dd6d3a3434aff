package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import java.io.IOException;

class SymbolFieldParser implements Indexer
{
	private static final AttributeIndex ESCAPES = new AttributeIndex("\\a", "\\h", "\\j", "\\u", "\\f", "\\s");
	private int code;
	private double size;
	private String value = "";

	static SymbolFieldParser parse(String input) throws IOException
	{
		SymbolFieldParser result = new SymbolFieldParser();
		FieldParser parseResult = new FieldParser(input, result);

		int c = Formats.parseIntSafe(parseResult.textAtOrDefault(0, true, true));
		// An unparsable code leaves code at 0, and a NaN size below likewise leaves size at 0.0.
		if (c != Integer.MIN_VALUE)
		{
			result.code = c;
		}

		result.value = parseResult.textByName("\\f", true);

		double s = Formats.parseDouble(parseResult.textByName("\\s", true));
		if (!Double.isNaN(s))
		{
			result.size = s;
		}

		return result;
	}

	int getCode()
	{
		return code;
	}

	@Override
	public int indexOf(String key)
	{
		int buffer;
		switch (ESCAPES.indexOf(key))
		{
		case 0:
		case 1:
		case 2:
		case 3:
			buffer = 1;
			break;

		case 4:
		case 5:
			buffer = 2;
			break;

		default:
			buffer = 0;
			break;
		}

		return buffer;
	}

	/**
	 * The cast keeps the low 16 bits, so a code of 65601 gives the character with code 65.
	 */
	char getChar()
	{
		return (char) code;
	}

	@Override
	public int indexAt(int position)
	{
		return 0;
	}

	String getValue()
	{
		return value;
	}

	double getNumber()
	{
		return size;
	}
}

/*
 * Looks up string translations through a static table of two TokenType entries, filled when the
 * class loads. Entry 0 is null and entry 1 is a StyleNameTranslations.
 */
package com.solteto.writer;

import app.chart.StringKeyMap;
import app.chart.Strings;

abstract class TokenType
{
	private static TokenType[] tokenTypes = new TokenType[2];

	static
	{
		for (int i = 0; i < 2; i++)
		{
			tokenTypes[i] = createTokenType(i);
		}
	}

	private static TokenType createTokenType(int tokenType)
	{
		StyleNameTranslations output;
		switch (tokenType)
		{
		case 0:
			output = null;
			break;

		case 1:
			output = new StyleNameTranslations();
			break;

		default:
			throw new IllegalArgumentException("Parameter name: tokenType");
		}

		return output;
	}

	protected abstract StringKeyMap getTranslator();

	private String convert(String value)
	{
		return (String) getTranslator().get(value);
	}

	/**
	 * Returns null for a null or empty value and for type index 0. Otherwise it returns the result
	 * of the translator's map lookup. An index outside 0 to 1 fails in the array access in typeAt.
	 */
	static String translate(String value, int typeIndex)
	{
		String buffer = null;
		if (Strings.isNotEmpty(value))
		{
			TokenType item = typeAt(typeIndex);
			if (item != null)
			{
				buffer = item.convert(value);
			}
		}

		return buffer;
	}

	private static TokenType typeAt(int index)
	{
		return tokenTypes[index];
	}
}

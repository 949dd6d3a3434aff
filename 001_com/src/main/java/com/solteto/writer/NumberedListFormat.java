/*
 * Numbering style for multi-level decimal labels such as "1.2 ". It builds level prefixes, accepts
 * only "1" as a valid label, increments numeric labels and splits the leading numbers off a text.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ValueCodec;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.StringUtils;
import app.chart.Strings;

class NumberedListFormat extends NumberingStyle
{
	NumberedListFormat()
	{
		super(false, true, 0);
	}

	@Override
	String formatNumber(int level)
	{
		String result = "";
		// Each level from 0 up to level adds the text of its index followed by a dot.
		for (int i = 0; i <= level; i++)
			result = StringUtils.concatNullSafe(result, ValueCodec.toText(i) + ".");
		return result;
	}

	@Override
	boolean isValidLabel(String text)
	{
		return "1".equals(text);
	}

	@Override
	String formatLabel(String text)
	{
		String result;
		int value = Formats.parseIntSafe(text);
		// Unparseable text gives an empty label; otherwise the number is incremented, so "3"
		// becomes "4".
		if (value == Integer.MIN_VALUE)
			result = "";
		else
		{
			value++;
			result = Integer.toString(value);
		}
		return result;
	}

	@Override
	NumberingMatch parseLabel(String text)
	{
		RegexPattern pattern = new RegexPattern("^[1-9]\\d*(\\.|\\s)");
		ArrayList numbers = new ArrayList();

		int atStart = 0;
		int length = 0;
		String stringValue = text;
		// For "1.2 Item", the first match "1." yields "1" with length 2. The rest, "2 Item",
		// matches "2 ", yielding "2" with length 4, and the trailing space stops the loop. A match
		// ending in a dot continues, and the loop also ends when nothing more matches.
		while (true)
		{
			RegexMatch match = pattern.match(stringValue);
			if (!match.isMatched())
				break;

			String code = match.group().substring(atStart, atStart + (match.group().length() - 1));
			length += match.group().length();
			ListUtils.add(numbers, code);
			stringValue = StringUtils.removeRange(stringValue, 0, match.length());
			if (Strings.endsWith(match.group(), " ", true))
				break;
		}

		NumberingMatch result;
		// Text that does not start with a number from 1 upward gives null.
		if (numbers.size() == 0)
			result = null;

		else
		{
			String[] array = new String[numbers.size()];
			for (int i = 0; i < numbers.size(); i++)
				array[i] = (String)numbers.get(i);
			// atStart stays 0, so this is the trimmed matched prefix: "1.2" in the example.
			String trailing = StringUtils.trim(text.substring(atStart, atStart + length));
			result = new NumberingMatch(array, trailing);
		}
		return result;
	}
}

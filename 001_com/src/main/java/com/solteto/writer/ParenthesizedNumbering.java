/*
 * Numbering scheme for labels made of a number followed by ")". parseLabel extracts the digits of
 * such a label, and formatLabel gives the next number as text.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.RegexMatch;
import app.chart.RegexPattern;

class ParenthesizedNumbering extends NumberingStyle
{
	
	ParenthesizedNumbering()
	{
		super(false,false,0);
	}
	
	@Override
	String formatNumber(int number)
	{
		return "\0)";
	}
	
	@Override
	boolean isValidLabel(String numberText)
	{
		return "1".equals(numberText);
	}
	
	/**
	 * Example: "1" gives "2". Text that parseIntSafe reports as Integer.MIN_VALUE gives an empty
	 * string.
	 */
	@Override
	String formatLabel(String numberText)
	{
		String formatted;
		int value = Formats.parseIntSafe(numberText);
		if(value==Integer.MIN_VALUE)
		{
			formatted = "";
		}
		else
		{
			++value;
			formatted = Integer.toString(value);
		}
		return formatted;
	}
	
	/**
	 * The number must start with 1 to 9 and be followed directly by ")". Example: "12) item" gives
	 * number "12" and match "12)", and "0)" gives null.
	 */
	@Override
	NumberingMatch parseLabel(String numberText)
	{
		NumberingMatch numberingMatch;
		RegexMatch match = new RegexPattern("^[1-9]\\d*\\)").match(numberText);
		if(!match.isMatched())
		{
			numberingMatch = null;
		}
		else
		{
			String number = match.group().substring(0,match.group().length() - 1 + 0);
			numberingMatch = new NumberingMatch(new String[]{number},match.group());
		}
		return numberingMatch;
	}
}

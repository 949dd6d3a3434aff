/*
 * Accepts a number pattern only if it has no ';' sections and contains more than one of the
 * separators / - : [ ] ( ) after its first '#' or '0'; each isValidNumberPattern call runs a fresh
 * single scan.
 */
package app.chart;

public class NumberPatternCheck
{
	private String pattern;
	private int length;
	private int position;
	
	private NumberPatternCheck(String pattern)
	{
		this.pattern = pattern;
		length = this.pattern.length();
		position = 0;
	}
	
	private boolean matchesNumberPattern()
	{
		if (!Strings.isNotEmpty(pattern) || pattern.indexOf(';') != -1) // patterns with sections are not handled here
			return (false);
		
		skipToDigit();
		return (hasMultipleSeparators());
	}
	
	private boolean isDigitPlaceholder(char ch)
	{
		return (ch == '#' || ch == '0');
	}
	
	public static boolean isValidNumberPattern(String pattern)
	{
		return (new NumberPatternCheck(pattern).matchesNumberPattern());
	}
	
	private void skipToDigit()
	{
		// Because position++ runs inside the condition, the scan stops just past the first digit
		// placeholder, so separators before it are not counted; for '(#)-#' the count is ')' and
		// '-', giving 2 and so true.
		while (position < length && !isDigitPlaceholder(pattern.charAt(position++)))
		{
			
		}
	}
	
	private boolean isSeparator(char ch)
	{
		switch (ch)
		{
			case '/':
			case '-':
			case ':':
			case '[':
			case ']':
			case '(':
			case ')':
				return (true);
		}
		
		return (false);
	}
	
	private boolean hasMultipleSeparators()
	{
		int count = 0;
		while (position < length)
			if (isSeparator(pattern.charAt(position++)))
				count++;
		
		return (count > 1);
	}
}

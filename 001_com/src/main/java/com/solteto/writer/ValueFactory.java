/*
 * Builds CssValue objects from token lists and from raw text. parseValues hands a working
 * TokenList to parseTerm again and again, and each parser there looks only at the head token and
 * removes the tokens it used only when it returns a value, so a null leaves the list as it was for
 * the next parser. parseNumberText, parseColor and parseFontSize read plain strings instead,
 * skipping leading CSS whitespace first.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ArgbColor;
import app.chart.NamedColors;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

class ValueFactory
{
	/**
	 * Lookup index plus one is the unit code parseDimension produces, so px at index 5 becomes
	 * code 6 and rem at index 8 becomes 9.
	 */
	private static final AttributeIndex UNITS;

	static
	{
		UNITS = new AttributeIndex("in", "cm", "mm", "pt", "pc", "px", "em", "ex", "rem");
	}

	static CssValue number(double amount)
	{
		return new CssNumber(amount);
	}

	static CssValue color(ArgbColor color)
	{
		return new ColorToken(color);
	}

	/**
	 * A non-negative integer from CssUtils.parseNonNegativeInt becomes a length in unit 6; a
	 * negative result gives null.
	 */
	static CssValue keyword(String text)
	{
		CssValue value = null;
		int pixels = CssUtils.parseNonNegativeInt(text);
		if (pixels >= 0)
		{
			value = new LengthValue(pixels, 6);
		}
		return value;
	}

	/**
	 * All or nothing: if any term fails, the values gathered so far are dropped and an empty list
	 * is returned. The loop always ends, because every parser that returns a value removes at
	 * least one token.
	 */
	static ValueList parseValues(TokenList tokens)
	{
		ValueList values = new ValueList();
		TokenList remaining = new TokenList(tokens);
		while (remaining.size() != 0)
		{
			CssValue value = parseTerm(remaining);
			if (value == null)
			{
				values = new ValueList();
				break;
			}
			values.add(value);
		}
		return values;
	}

	static LengthValue dimension(double amount, int unit)
	{
		return new LengthValue(amount, unit);
	}

	static CssValue percentage(double amount)
	{
		return new PercentValue(amount);
	}

	/**
	 * The order decides overlaps: a kind-0 token is first tried as a color name and only becomes a
	 * NamedKeyword when that fails, and a kind-4 token with an unknown unit matches no parser,
	 * which empties the whole result.
	 */
	private static CssValue parseTerm(TokenList tokens)
	{
		CssValue value = parseHash(tokens);
		if (value == null)
		{
			value = parseKeywordA(tokens);
		}
		if (value == null)
		{
			value = parseKeywordB(tokens);
		}
		if (value == null)
		{
			value = parseSignedNumber(tokens);
		}
		if (value == null)
		{
			value = parseNumericToken(tokens);
		}
		if (value == null)
		{
			value = parseDimension(tokens);
		}
		if (value == null)
		{
			value = parseIdentOrFunction(tokens);
		}
		if (value == null)
		{
			value = parseIdentifier(tokens);
		}
		if (value == null)
		{
			value = parseString(tokens);
		}
		return value;
	}

	/**
	 * Accepts an optional plus sign, digits and an optional fraction; a minus sign or any other
	 * non-digit start gives null. Text after the number other than '%' is ignored, so 12em gives a
	 * length of 12 in unit 6. For "  012.5%" the blanks and the leading zero are skipped, 12 and
	 * .5 are read, and '%' makes a PercentValue of 12.5.
	 */
	static CssValue parseNumberText(String s)
	{
		CssValue value = null;
		if (s != null)
		{
			double d;
			int i = 0;
			while ((i < s.length()) && CssUtils.isCssWhitespace(s.charAt(i)))
			{
				i++;
			}
			if (i < s.length())
			{
				if (s.charAt(i) == '+')
				{
					i++;
				}
				// A zero is skipped only when a digit follows, so a lone "0" still parses as 0.
				while (((i + 1) < s.length()) && (s.charAt(i) == '0') && Strings.isDigit(s.charAt(i + 1)))
				{
					i++;
				}
				if (i < s.length())
				{
					if (Strings.isDigit(s.charAt(i)))
					{
						double amount = 0.;
						while ((i < s.length()) && Strings.isDigit(s.charAt(i)))
						{
							amount = (amount * 10.) + (s.charAt(i) - '0');
							i++;
						}
						if (i >= s.length())
						{
							value = new LengthValue(amount, 6);
						}
						else
						{
							if (s.charAt(i) == '.')
							{
								i++;
								// A dot with no digit after it keeps the integer part, so "2."
								// gives 2.
								if ((i < s.length()) && Strings.isDigit(s.charAt(i)))
								{
									double fraction = 0.;
									d = 1.;
									// d ends as 10 raised to the number of fraction digits: ".25"
									// gives fraction = 25 and d = 100, which adds 0.25.
									do
									{
										d *= 10;
										fraction = (fraction * 10.) + (s.charAt(i) - '0');
										i++;
										if (i >= s.length())
										{
											value = new LengthValue((fraction / d) + amount, 6);
											break;
										}
									}
									while (Strings.isDigit(s.charAt(i)));
									amount += fraction / d;
								}
								else
								{
									value = new LengthValue(amount, 6);
								}
							}
							// Still null here when digits followed the dot but more text comes
							// after them, or when the integer part is followed by something other
							// than a dot.
							if (value == null)
							{
								if (i >= s.length())
								{
									value = new LengthValue(amount, 6);
								}
								else
								{
									if (s.charAt(i) == '%')
									{
										value = new PercentValue(amount);
									}
									else
									{
										value = new LengthValue(amount, 6);
									}
								}
							}
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * Tries the head token as a color: kinds 7 and 8 get a '#' put in front before parsing, and
	 * kind 23 goes to the rgb function parser.
	 */
	private static CssValue parseIdentOrFunction(TokenList tokens)
	{
		CssValue value = null;
		if (tokens.size() != 0)
		{
			Token token = tokens.get(0);
			switch (token.getKind())
			{
				case 0:
				case 7:
				case 8:
				{
					String s = token.getContent().toLowerCase();
					ArgbColor parsedColor = CssUtils.parseColor((token.getKind() == 7) || (token.getKind() == 8) ? "#" + s : s);
					// A transparent result counts as no color, so the token stays in place for
					// parseIdentifier.
					if (parsedColor.isTransparent())
					{
						value = null;
					}
					else
					{
						tokens.removeAt(0);
						value = color(parsedColor);
					}
					break;
				}
				case 23:
					value = parseRgbFunction(tokens);
					break;
			}
		}
		return value;
	}

	/**
	 * Trims CSS whitespace from both ends, then tries, in order, the keyword transparent (which
	 * gives null), a color name, a four-character short hex form and the general hex form.
	 */
	static CssValue parseColor(String s)
	{
		ColorToken result = null;
		if (Strings.isNotEmpty(s))
		{
			int k = 0;
			while ((k < s.length()) && CssUtils.isCssWhitespace(s.charAt(k)))
			{
				k++;
			}
			int q = s.length() - 1;
			while ((q >= k) && CssUtils.isCssWhitespace(s.charAt(q)))
			{
				q--;
			}
			int r = (q - k) + 1;
			String trimmed;
			if (r < s.length())
			{
				if (r > 0)
				{
					trimmed = s.substring(k, (r) + (k));
				}
				else
				{
					trimmed = "";
				}
			}
			else
			{
				trimmed = s;
			}
			if (Strings.equalsIgnoreCase(trimmed, "transparent"))
			{
				result = null;
			}
			else
			{
				// A name lookup that gives anything other than TRANSPARENT is taken as a named
				// color.
				ArgbColor parsedColor = NamedColors.forName(trimmed);
				if (!ArgbColor.sameColor(parsedColor, ArgbColor.TRANSPARENT))
				{
					result = new ColorToken(parsedColor);
				}
				else
				{
					boolean isShortHex;
					if (trimmed.length() == 4)
					{
						// The first character is not checked, so any character followed by three
						// hex digits takes this path.
						if (Strings.isHexDigit(trimmed.charAt(1)) && Strings.isHexDigit(trimmed.charAt(2)) && Strings.isHexDigit(trimmed.charAt(3)))
						{
							isShortHex = true;
						}
						else
						{
							isShortHex = false;
						}
					}
					else
					{
						isShortHex = false;
					}
					if (!isShortHex)
					{
						// Pad the hex digits to three equal components and drop leading zeros shared by all of them
						StringBuilder digits = new StringBuilder(trimmed);
						// The 128-character cap applies before the '#' is removed.
						if (digits.length() > 128)
						{
							digits.setLength(128);
						}
						if (digits.length() > 0)
						{
							if (digits.charAt(0) == '#')
							{
								digits.delete(0, 1);
							}
						}
						for (int i = 0; i < digits.length(); i++)
						{
							if (!Strings.isHexDigit(digits.charAt(i)))
							{
								digits.setCharAt(i, '0');
							}
						}
						// Pads with zeros to a non-empty multiple of three so the digits split
						// into three equal components.
						while ((digits.length() == 0) || ((digits.length() % 3) != 0))
						{
							digits.append('0');
						}
						// j is how many trailing digits of each component are in play, capped at
						// 8.
						int j = digits.length() / 3;
						if (j > 8)
						{
							j = 8;
						}
						// Drops a leading digit position while it is '0' in all three components,
						// down to two digits; for #00aa00bb00cc the components have four digits,
						// two shared zero positions go, and aa, bb, cc remain.
						do
						{
							if (j <= 2)
							{
								break;
							}
							boolean allZero = true;
							for (int l = 0; l < 3; l++)
							{
								if (digits.charAt(((digits.length() / 3) * (l + 1)) - j) != '0')
								{
									allZero = false;
									break;
								}
							}
							if (allZero)
							{
								j--;
							}
							else
							{
								break;
							}
						}
						while (true);
						// Starting at 255 leaves 255 in the top byte once the three channels are
						// shifted in beneath it.
						int rgb = 255;
						for (int component = 0; component < 3; component++)
						{
							// Index of the first in-play digit of this component; the channel
							// takes it and the digit after it.
							int digitIndex = ((digits.length() / 3) * (component + 1)) - j;
							if (j == 1)
							{
								// With one digit per component that digit alone is the channel
								// value.
								rgb = (rgb * 256) + Strings.hexDigitValue(digits.charAt(digitIndex));
							}
							else
							{
								rgb = ((rgb * 16) + Strings.hexDigitValue(digits.charAt(digitIndex)));
								rgb = (rgb * 16) + Strings.hexDigitValue(digits.charAt(digitIndex + 1));
							}
						}
						result = new ColorToken(new ArgbColor(rgb));
					}
					else
					{
						// Each hex digit is doubled by multiplying by 17, so #f80 gives 255, 136,
						// 0.
						int red = Strings.hexDigitValue(trimmed.charAt(1)) * 17;
						int green = Strings.hexDigitValue(trimmed.charAt(2)) * 17;
						int blue = Strings.hexDigitValue(trimmed.charAt(3)) * 17;
						result = new ColorToken(new ArgbColor(red, green, blue));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Rebuilds the function text from the head token and the tokens up to a kind-9 token, joining
	 * their contents with nothing between them, and parses it as a color. The tokens are removed
	 * only when a non-transparent color results.
	 */
	private static CssValue parseRgbFunction(TokenList tokens)
	{
		Token token = tokens.get(0);
		if ("rgb".equals(token.getContent().toLowerCase()))
		{
			StringBuilder text = new StringBuilder();
			StringBuilderUtil.appendNonNull(text, token.getContent()).append('(');
			boolean flag = false;
			int i = 1;
			for (int j = 1; j < tokens.size(); j++)
			{
				Token part = tokens.get(j);
				if (part.getKind() == 9)
				{
					text.append(')');
					flag = true;
					// i counts the name token, each accepted part and the closing token, which is
					// exactly how many tokens are removed on success.
					i++;
					break;
				}
				if ((part.getKind() == 2) || (part.getKind() == 3) || (part.getKind() == 28) || (part.getKind() == 29) || (part.getKind() == 17) || (part.getKind() == 18))
				{
					StringBuilderUtil.appendNonNull(text, part.getContent());
					i++;
				}
				else
				{
					// Any other token kind aborts without consuming anything.
					return null;
				}
			}
			if (!flag) 
			{
				return null;
			}
			ArgbColor parsedColor = CssUtils.parseColor(text.toString().toLowerCase());
			if (parsedColor.isTransparent())
			{
				return null;
			}
			for (int k = 0; k < i; k++)
			{
				tokens.removeAt(0);
			}
			return color(parsedColor);
		}
		return null;
	}

	/**
	 * Reads an optional sign and digits; a plus adds 3, a minus subtracts from 3, and a plain
	 * number is used as is, then the result is held to 1 to 7 and mapped from xSmall to xxxLarge.
	 * "+2" gives 5, xLarge, and "-4" gives -1, so xSmall. Text after the digits is ignored.
	 */
	static CssValue parseFontSize(String s)
	{
		if (s == null)
		{
			return null;
		}
		else
		{
			int i = 0;
			int j = 0;
			while (i < s.length() && CssUtils.isCssWhitespace(s.charAt(i)))
			{
				i++;
			}
			if (i >= s.length())
			{
				return null;
			}
			int signed = 0;
			switch (s.charAt(i))
			{
				case '-':
					signed = -1;
					i++;
					break;
				case '+':
					signed = 1;
					i++;
					break;
			}
			int k = i;
			while ((i < s.length()) && Strings.isDigit(s.charAt(i)))
			{
				j = ((j * 10) + (s.charAt(i) - '0'));
				i++;
				// Reading stops once the value passes 10, so very long digit runs cannot overflow;
				// "12" stops at 12 and ends as xxxLarge.
				if (j > 10)
				{
					break;
				}
			}
			if (i == k)
			{
				return null;
			}
			else
			{
				if (signed > 0)
				{
					j += 3;
				}
				else if (signed < 0)
				{
					j = (3 - j);
				}
				if (j > 7)
				{
					j = 7;
				}
				switch (j >= 1 ? j : 1)
				{
					case 1:
						return CssValue.xSmall;
					case 2:
						return CssValue.small;
					case 3:
						return CssValue.medium;
					case 4:
						return CssValue.large;
					case 5:
						return CssValue.xLarge;
					case 6:
						return CssValue.xxLarge;
					case 7:
						return CssValue.xxxLarge;
					default:
						return null;
				}
			}
		}
	}

	/**
	 * Reads the head NumericToken's unit text in lower case; an unknown unit leaves unit 0, so
	 * nothing is built or consumed.
	 */
	private static CssValue parseDimension(TokenList tokens)
	{
		LengthValue length = null;
		if (tokens.size() != 0)
		{
			if (tokens.get(0).getKind() == 4)
			{
				NumericToken numeric = (NumericToken)tokens.get(0);
				int unit = 0;
				switch (UNITS.indexOf(numeric.getText().toLowerCase()))
				{
					case 6:
						unit = 7;
						break;
					case 7:
						unit = 8;
						break;
					case 8:
						unit = 9;
						break;
					case 0:
						unit = 1;
						break;
					case 1:
						unit = 2;
						break;
					case 2:
						unit = 3;
						break;
					case 3:
						unit = 4;
						break;
					case 4:
						unit = 5;
						break;
					case 5:
						unit = 6;
						break;
				}
				if (unit != 0)
				{
					length = new LengthValue(numeric.getValue5(), unit);
					tokens.removeAt(0);
				}
			}
		}
		return length;
	}

	static CssValue stringValue(String text)
	{
		return new NamedKeyword(text);
	}

	private static CssValue parseNumericToken(TokenList tokens)
	{
		CssValue value = null;
		// A kind-3 token becomes a percentage of its value.
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 3))
		{
			value = percentage(((NumberValue)tokens.get(0)).getValue3());
			tokens.removeAt(0);
		}
		return value;
	}

	static CssValue uriValue(String text)
	{
		return new QuotedLiteral(text);
	}

	/**
	 * A kind-28 or kind-29 token counts only when a kind-2 number follows; both are then removed,
	 * and kind 29 negates the number. Without that number nothing is consumed.
	 */
	private static CssValue parseSignedNumber(TokenList tokens)
	{
		CssValue value = null;
		if (tokens.size() > 0)
		{
			switch (tokens.get(0).getKind())
			{
				case 28:
					if ((tokens.size() > 1) && (tokens.get(1).getKind() == 2))
					{
						value = number(((DecimalValue)tokens.get(1)).getValue4());
						tokens.removeAt(0);
						tokens.removeAt(0);
					}
					break;
				case 29:
					if ((tokens.size() > 1) && (tokens.get(1).getKind() == 2))
					{
						value = number(((DecimalValue)tokens.get(1)).getValue4() * -1.0);
						tokens.removeAt(0);
						tokens.removeAt(0);
					}
					break;
				case 2:
					value = number(((DecimalValue)tokens.get(0)).getValue4());
					tokens.removeAt(0);
					break;
			}
		}
		return value;
	}

	static CssValue unparsedValue(String text)
	{
		return new UrlValue(text);
	}

	private static CssValue parseHash(TokenList tokens)
	{
		CssValue value = null;
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 14))
		{
			value = uriValue(tokens.get(0).getContent());
			tokens.removeAt(0);
		}
		return value;
	}

	private static CssValue parseKeywordA(TokenList tokens)
	{
		CssValue value = null;
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 17))
		{
			value = CssValue.automatic;
			tokens.removeAt(0);
		}
		return value;
	}

	private static CssValue parseKeywordB(TokenList tokens)
	{
		CssValue value = null;
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 21))
		{
			value = CssValue.nullValue;
			tokens.removeAt(0);
		}
		return value;
	}

	private static CssValue parseIdentifier(TokenList tokens)
	{
		CssValue value = null;
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 0))
		{
			value = stringValue(tokens.get(0).getContent());
			tokens.removeAt(0);
		}
		return value;
	}

	private static CssValue parseString(TokenList tokens)
	{
		CssValue value = null;
		if ((tokens.size() > 0) && (tokens.get(0).getKind() == 5))
		{
			value = unparsedValue(tokens.get(0).getContent());
			tokens.removeAt(0);
		}
		return value;
	}
}

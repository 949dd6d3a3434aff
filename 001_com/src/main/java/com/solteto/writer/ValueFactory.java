package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Color2;
import app.chart.NamedColors;
import app.chart.StringBuilderUtil;
import app.chart.Strings;

/**
 * Builds CssValue objects from text and from token lists. Each token parser either removes the
 * tokens it matched from the front of the list and returns a value, or returns null and leaves the
 * list as it was.
 */
class ValueFactory
{
	private static final AttributeIndex UNITS;

	static
	{
		// The order here is the unit numbering: parseDimension maps index n to unit code n + 1, so
		// "in" is 1, "px" is 6 and "rem" is 9.
		UNITS = new AttributeIndex("in", "cm", "mm", "pt", "pc", "px", "em", "ex", "rem");
	}

	static CssValue number(double d)
	{
		return new NumberValue2(d);
	}

	static CssValue color(Color2 sk1)
	{
		return new ColorToken(sk1);
	}

	static CssValue keyword(String s)
	{
		CssValue abc1 = null;
		// A negative result means the text is not a non-negative integer, and null is returned.
		// Unit code 6 is "px" in the UNITS numbering.
		int f = CssUtils.parseNonNegativeInt(s);
		if (f >= 0)
		{
			abc1 = new LengthValue(f, 6);
		}
		return abc1;
	}

	static ValueList parseValues(TokenList acd1)
	{
		ValueList abe1 = new ValueList();
		TokenList acd2 = new TokenList(acd1);
		while (acd2.size() != 0)
		{
			CssValue abc1 = parseTerm(acd2);
			// One term that no parser accepts discards everything parsed so far, and the result is
			// an empty list.
			if (abc1 == null)
			{
				abe1 = new ValueList();
				break;
			}
			abe1.add(abc1);
		}
		return abe1;
	}

	static LengthValue dimension(double d, int i)
	{
		return new LengthValue(d, i);
	}

	static CssValue percentage(double d)
	{
		return new PercentValue(d);
	}

	private static CssValue parseTerm(TokenList acd1)
	{
		// The first parser that matches wins. Color names are tried before plain identifiers, so a
		// kind-0 token that names a color becomes a color value.
		CssValue abc1 = parseHash(acd1);
		if (abc1 == null)
		{
			abc1 = parseKeywordA(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseKeywordB(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseSignedNumber(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseNumericToken(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseDimension(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseIdentOrFunction(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseIdentifier(acd1);
		}
		if (abc1 == null)
		{
			abc1 = parseString(acd1);
		}
		return abc1;
	}

	/**
	 * Skips leading whitespace, one '+' and leading zeros. A '-' or a missing digit gives null.
	 * Trailing text other than '%' is ignored: "12.5%" gives a percentage of 12.5, and "3em" gives
	 * 3 with unit code 6.
	 */
	static CssValue parseNumberText(String s)
	{
		CssValue abc1 = null;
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
				while (((i + 1) < s.length()) && (s.charAt(i) == '0') && Strings.isDigit(s.charAt(i + 1)))
				{
					i++;
				}
				if (i < s.length())
				{
					if (Strings.isDigit(s.charAt(i)))
					{
						double d1 = 0.;
						while ((i < s.length()) && Strings.isDigit(s.charAt(i)))
						{
							d1 = (d1 * 10.) + (s.charAt(i) - '0');
							i++;
						}
						if (i >= s.length())
						{
							abc1 = new LengthValue(d1, 6);
						}
						else
						{
							if (s.charAt(i) == '.')
							{
								i++;
								if ((i < s.length()) && Strings.isDigit(s.charAt(i)))
								{
									double d2 = 0.;
									d = 1.;
									// d ends as 10 raised to the number of fraction digits: ".25"
									// gives d2 = 25 and d = 100, which adds 0.25.
									do
									{
										d *= 10;
										d2 = (d2 * 10.) + (s.charAt(i) - '0');
										i++;
										if (i >= s.length())
										{
											abc1 = new LengthValue((d2 / d) + d1, 6);
											break;
										}
									}
									while (Strings.isDigit(s.charAt(i)));
									d1 += d2 / d;
								}
								else
								{
									abc1 = new LengthValue(d1, 6);
								}
							}
							if (abc1 == null)
							{
								if (i >= s.length())
								{
									abc1 = new LengthValue(d1, 6);
								}
								else
								{
									if (s.charAt(i) == '%')
									{
										abc1 = new PercentValue(d1);
									}
									else
									{
										abc1 = new LengthValue(d1, 6);
									}
								}
							}
						}
					}
				}
			}
		}
		return abc1;
	}

	private static CssValue parseIdentOrFunction(TokenList acd1)
	{
		CssValue abc1 = null;
		if (acd1.size() != 0)
		{
			Token ace1 = acd1.get(0);
			switch (ace1.getKind())
			{
				case 0:
				case 7:
				case 8:
				{
					String s = ace1.getContent().toLowerCase();
					// Kinds 7 and 8 carry hex digits without '#', so one is prefixed. A
					// transparent result counts as "not a color" and leaves the token for the
					// later parsers.
					Color2 sk1 = CssUtils.parseColor((ace1.getKind() == 7) || (ace1.getKind() == 8) ? "#" + s : s);
					if (sk1.isTransparent())
					{
						abc1 = null;
					}
					else
					{
						acd1.removeAt(0);
						abc1 = color(sk1);
					}
					break;
				}
				case 23:
					abc1 = parseRgbFunction(acd1);
					break;
			}
		}
		return abc1;
	}

	/**
	 * Trims CSS whitespace, then tries in order: "transparent" (null), a named color, the short
	 * "#rgb" form, and a lenient hex form.
	 */
	static CssValue parseColor(String s)
	{
		ColorToken akc1 = null;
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
			String s1;
			// r is shorter than the input only when something was trimmed. r <= 0 means the input
			// was all whitespace.
			if (r < s.length())
			{
				if (r > 0)
				{
					s1 = s.substring(k, (r) + (k));
				}
				else
				{
					s1 = "";
				}
			}
			else
			{
				s1 = s;
			}
			if (Strings.equalsIgnoreCase(s1, "transparent"))
			{
				akc1 = null;
			}
			else
			{
				Color2 sk1 = NamedColors.forName(s1);
				if (!Color2.sameColor(sk1, Color2.TRANSPARENT))
				{
					akc1 = new ColorToken(sk1);
				}
				else
				{
					boolean flag2;
					if (s1.length() == 4)
					{
						if (Strings.isHexDigit(s1.charAt(1)) && Strings.isHexDigit(s1.charAt(2)) && Strings.isHexDigit(s1.charAt(3)))
						{
							flag2 = true;
						}
						else
						{
							flag2 = false;
						}
					}
					else
					{
						flag2 = false;
					}
					// The fallback never returns null. Any text becomes some color.
					if (!flag2)
					{
						// Pad the hex digits to three equal components and drop leading zeros shared by all of them
						StringBuilder stringbuilder = new StringBuilder(s1);
						// Capping at 128 characters bounds the work, and j is capped at 8 digits
						// per component as well.
						if (stringbuilder.length() > 128)
						{
							stringbuilder.setLength(128);
						}
						if (stringbuilder.length() > 0)
						{
							if (stringbuilder.charAt(0) == '#')
							{
								stringbuilder.delete(0, 1);
							}
						}
						for (int i = 0; i < stringbuilder.length(); i++)
						{
							if (!Strings.isHexDigit(stringbuilder.charAt(i)))
							{
								stringbuilder.setCharAt(i, '0');
							}
						}
						// Pads to a non-zero multiple of three. For example, "#1234" becomes
						// "123400", split into "12", "34" and "00".
						while ((stringbuilder.length() == 0) || ((stringbuilder.length() % 3) != 0))
						{
							stringbuilder.append('0');
						}
						int j = stringbuilder.length() / 3;
						if (j > 8)
						{
							j = 8;
						}
						// Drops leading digits that are '0' in all three components while more
						// than two remain. Example: "00aa00bb00cc" starts with j = 4 and drops to
						// j = 2, so the pairs read are "aa", "bb" and "cc".
						do
						{
							if (j <= 2)
							{
								break;
							}
							boolean flag1 = true;
							for (int l = 0; l < 3; l++)
							{
								if (stringbuilder.charAt(((stringbuilder.length() / 3) * (l + 1)) - j) != '0')
								{
									flag1 = false;
									break;
								}
							}
							if (flag1)
							{
								j--;
							}
							else
							{
								break;
							}
						}
						while (true);
						// Starting at 255 leaves 255 in the byte above the three components. When
						// j == 1, each single digit becomes the whole byte, so "abc" gives
						// components 0x0a, 0x0b and 0x0c.
						int i1 = 255;
						for (int j1 = 0; j1 < 3; j1++)
						{
							int k1 = ((stringbuilder.length() / 3) * (j1 + 1)) - j;
							if (j == 1)
							{
								i1 = (i1 * 256) + Strings.hexDigitValue(stringbuilder.charAt(k1));
							}
							else
							{
								i1 = ((i1 * 16) + Strings.hexDigitValue(stringbuilder.charAt(k1)));
								i1 = (i1 * 16) + Strings.hexDigitValue(stringbuilder.charAt(k1 + 1));
							}
						}
						akc1 = new ColorToken(new Color2(i1));
					}
					else
					{
						// Multiplying by 17 repeats the digit: "#f80" gives 255, 136 and 0.
						int l1 = Strings.hexDigitValue(s1.charAt(1)) * 17;
						int i2 = Strings.hexDigitValue(s1.charAt(2)) * 17;
						int j2 = Strings.hexDigitValue(s1.charAt(3)) * 17;
						akc1 = new ColorToken(new Color2(l1, i2, j2));
					}
				}
			}
		}
		return akc1;
	}

	/**
	 * Rebuilds "rgb(...)" text from the tokens up to the first kind-9 token. Any other kind, or a
	 * missing kind 9, returns null with nothing consumed. i counts the function token, the
	 * arguments and the closing token, so exactly those are removed on success.
	 */
	private static CssValue parseRgbFunction(TokenList acd1)
	{
		Token ace1 = acd1.get(0);
		if ("rgb".equals(ace1.getContent().toLowerCase()))
		{
			StringBuilder stringbuilder = new StringBuilder();
			StringBuilderUtil.appendNonNull(stringbuilder, ace1.getContent()).append('(');
			boolean flag = false;
			int i = 1;
			for (int j = 1; j < acd1.size(); j++)
			{
				Token ace2 = acd1.get(j);
				if (ace2.getKind() == 9)
				{
					stringbuilder.append(')');
					flag = true;
					i++;
					break;
				}
				if ((ace2.getKind() == 2) || (ace2.getKind() == 3) || (ace2.getKind() == 28) || (ace2.getKind() == 29) || (ace2.getKind() == 17) || (ace2.getKind() == 18))
				{
					StringBuilderUtil.appendNonNull(stringbuilder, ace2.getContent());
					i++;
				}
				else
				{
					return null;
				}
			}
			if (!flag) 
			{
				return null;
			}
			Color2 sk1 = CssUtils.parseColor(stringbuilder.toString().toLowerCase());
			if (sk1.isTransparent())
			{
				return null;
			}
			for (int k = 0; k < i; k++)
			{
				acd1.removeAt(0);
			}
			return color(sk1);
		}
		return null;
	}

	/**
	 * A bare number selects size 1..7 directly. A sign makes it relative to 3: "+2" gives 5
	 * (xLarge), "-1" gives 2 (small), "9" is clamped to 7, and "-5" (-2) or "0" becomes 1
	 * (xSmall).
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
				// Stopping once the value passes 10 keeps long digit runs from overflowing.
				// Anything above 7 is clamped anyway.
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

	private static CssValue parseDimension(TokenList acd1)
	{
		LengthValue agv1 = null;
		if (acd1.size() != 0)
		{
			if (acd1.get(0).getKind() == 4)
			{
				NumericToken ajn1 = (NumericToken)acd1.get(0);
				int i = 0;
				switch (UNITS.indexOf(ajn1.getText().toLowerCase()))
				{
					case 6:
						i = 7;
						break;
					case 7:
						i = 8;
						break;
					case 8:
						i = 9;
						break;
					case 0:
						i = 1;
						break;
					case 1:
						i = 2;
						break;
					case 2:
						i = 3;
						break;
					case 3:
						i = 4;
						break;
					case 4:
						i = 5;
						break;
					case 5:
						i = 6;
						break;
				}
				// An unknown unit leaves the token in place for the later parsers.
				if (i != 0)
				{
					agv1 = new LengthValue(ajn1.getValue5(), i);
					acd1.removeAt(0);
				}
			}
		}
		return agv1;
	}

	static CssValue stringValue(String s)
	{
		return new NamedKeyword(s);
	}

	private static CssValue parseNumericToken(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 3))
		{
			abc1 = percentage(((NumberValue)acd1.get(0)).getValue3());
			acd1.removeAt(0);
		}
		return abc1;
	}

	static CssValue uriValue(String s)
	{
		return new QuotedLiteral(s);
	}

	private static CssValue parseSignedNumber(TokenList acd1)
	{
		CssValue abc1 = null;
		if (acd1.size() > 0)
		{
			switch (acd1.get(0).getKind())
			{
				case 28:
					// A kind-28 or kind-29 token counts only when a kind-2 token follows. Both are
					// then consumed, and kind 29 negates the value.
					if ((acd1.size() > 1) && (acd1.get(1).getKind() == 2))
					{
						abc1 = number(((DecimalValue)acd1.get(1)).getValue4());
						acd1.removeAt(0);
						acd1.removeAt(0);
					}
					break;
				case 29:
					if ((acd1.size() > 1) && (acd1.get(1).getKind() == 2))
					{
						abc1 = number(((DecimalValue)acd1.get(1)).getValue4() * -1.0);
						acd1.removeAt(0);
						acd1.removeAt(0);
					}
					break;
				case 2:
					abc1 = number(((DecimalValue)acd1.get(0)).getValue4());
					acd1.removeAt(0);
					break;
			}
		}
		return abc1;
	}

	static CssValue unparsedValue(String s)
	{
		return new UrlValue(s);
	}

	private static CssValue parseHash(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 14))
		{
			abc1 = uriValue(acd1.get(0).getContent());
			acd1.removeAt(0);
		}
		return abc1;
	}

	private static CssValue parseKeywordA(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 17))
		{
			abc1 = CssValue.automatic;
			acd1.removeAt(0);
		}
		return abc1;
	}

	private static CssValue parseKeywordB(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 21))
		{
			abc1 = CssValue.nullValue;
			acd1.removeAt(0);
		}
		return abc1;
	}

	private static CssValue parseIdentifier(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 0))
		{
			abc1 = stringValue(acd1.get(0).getContent());
			acd1.removeAt(0);
		}
		return abc1;
	}

	private static CssValue parseString(TokenList acd1)
	{
		CssValue abc1 = null;
		if ((acd1.size() > 0) && (acd1.get(0).getKind() == 5))
		{
			abc1 = unparsedValue(acd1.get(0).getContent());
			acd1.removeAt(0);
		}
		return abc1;
	}
}

/*
 * Holds one value as a type code, a unit code and a boxed payload, and renders it back to text.
 * The static factories fix the type code: 0 keyword, 1 comma list, 2 string, 3 color, 4 number, 5
 * dimension, 6 percentage, 7 space list. List terms hold a TermList of further terms, so appendTo
 * and sameAs recurse through them. fourSided and simplify collapse four box-side values into the
 * shortest equivalent list, and valueIn converts numeric terms between length units through a
 * per-inch factor table.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.NullSafeSet;
import app.chart.ObjectCollection;
import app.chart.ObjectUtils;
import app.chart.RegexPattern;
import app.chart.StringBuilderUtil;

class Term
{
	/**
	 * Units per inch, indexed by unit code: code 1 (in) is 1, 2 (cm) 2.54, 3 (mm) 25.4, 4 (pt) 72,
	 * 5 (pc) 6, 6 (px) 96; slot 0 is 1.
	 */
	private static double[] UNIT_FACTORS;
	private static RegexPattern FUNCTION_PATTERN;
	private static RegexPattern COMMA_PATTERN;
	private static ObjectCollection SHORTHAND_PROPERTIES;

	static
	{
		UNIT_FACTORS = new double[] {1, 1, 2.54, 25.4, 72, 6, 96};
		FUNCTION_PATTERN = new RegexPattern("rgb\\([^\\)]*\\)|url\\([^\\)]*\\)|\"[^\"]*\"|'[^']*'|[^\\s,/]+", 66);
		COMMA_PATTERN = new RegexPattern("\"[^\"]*\"|'[^']*'|[^,]+");
		SHORTHAND_PROPERTIES = new NullSafeSet();
		SHORTHAND_PROPERTIES.add("background-position");
		SHORTHAND_PROPERTIES.add("background");
		SHORTHAND_PROPERTIES.add("border-color");
		SHORTHAND_PROPERTIES.add("border-spacing");
		SHORTHAND_PROPERTIES.add("border-style");
		SHORTHAND_PROPERTIES.add("border-top");
		SHORTHAND_PROPERTIES.add("border-right");
		SHORTHAND_PROPERTIES.add("border-bottom");
		SHORTHAND_PROPERTIES.add("border-left");
		SHORTHAND_PROPERTIES.add("border-width");
		SHORTHAND_PROPERTIES.add("border");
		SHORTHAND_PROPERTIES.add("content");
		SHORTHAND_PROPERTIES.add("counter-increment");
		SHORTHAND_PROPERTIES.add("counter-reset");
		SHORTHAND_PROPERTIES.add("cue");
		SHORTHAND_PROPERTIES.add("cursor");
		SHORTHAND_PROPERTIES.add("font-family");
		SHORTHAND_PROPERTIES.add("font");
		SHORTHAND_PROPERTIES.add("list-style");
		SHORTHAND_PROPERTIES.add("margin");
		SHORTHAND_PROPERTIES.add("outline");
		SHORTHAND_PROPERTIES.add("padding");
		SHORTHAND_PROPERTIES.add("pause");
		SHORTHAND_PROPERTIES.add("play-during");
		SHORTHAND_PROPERTIES.add("quotes");
		SHORTHAND_PROPERTIES.add("size");
		SHORTHAND_PROPERTIES.add("text-decoration");
		SHORTHAND_PROPERTIES.add("voice-family");
	}

	/**
	 * Type code set by the factory that built the term; it decides how value is cast, printed and
	 * compared.
	 */
	private int type;
	/**
	 * Unit code, meaningful only for dimensions (type 5); every other factory passes 0.
	 */
	private int unit;
	/**
	 * Double for types 4, 5 and 6, String for 0 and 2, ArgbColor for 3, TermList for 1 and 7.
	 */
	private Object value;

	private Term(Object obj, int i, int j)
	{
		value = obj;
		type = i;
		unit = j;
	}

	static Term number(double amount)
	{
		return new Term(Double.valueOf(amount), 4, 0);
	}

	/**
	 * Builds four dimensions in top, right, bottom, left order, all in one unit, then collapses
	 * them; for example 2, 4, 2, 4 becomes a two-term list of 2 and 4.
	 */
	static Term fourSided(double top, double right, double bottom, double left, int unitCode)
	{
		TermList terms = new TermList(4);
		ListUtils.add(terms, dimension(top, unitCode));
		ListUtils.add(terms, dimension(right, unitCode));
		ListUtils.add(terms, dimension(bottom, unitCode));
		ListUtils.add(terms, dimension(left, unitCode));
		return simplify(terms);
	}

	static Term dimension(double amount, int unitCode)
	{
		return new Term(Double.valueOf(amount), 5, unitCode);
	}

	static Term color(ArgbColor color)
	{
		return new Term(color, 3, 0);
	}

	static Term list(TermList terms)
	{
		return new Term(terms, 7, 0);
	}

	static Term keyword(String name)
	{
		return new Term(name, 0, 0);
	}

	/**
	 * Writes the items with the separator between them and none at the end; an empty list writes
	 * nothing. Only list types reach here, since getList is null for the others.
	 */
	private void appendList(StringBuilder builder, String separator)
	{
		TermList terms = getList();
		if (terms.size() > 0)
		{
			terms.getTerm(0).appendTo(builder);
			for (int i = 1; i < terms.size(); i++)
			{
				StringBuilderUtil.appendNonNull(builder, separator);
				terms.getTerm(i).appendTo(builder);
			}
		}
	}

	/**
	 * Divides by the unit's factor to get inches; 96 in code 6 gives 1.
	 */
	private static double toBaseUnit(double amount, int unitCode)
	{
		return amount / UNIT_FACTORS[unitCode];
	}

	static Term percentage(double amount)
	{
		return new Term(Double.valueOf(amount), 6, 0);
	}

	static Term commaList(TermList terms)
	{
		return new Term(terms, 1, 0);
	}

	static Term string(String text)
	{
		return new Term(text, 2, 0);
	}

	/**
	 * Maps unit codes 1 to 8 to their suffix; any other code, including 0, gives an empty suffix.
	 */
	private static String unitName(int i)
	{
		String s = "";
		switch (i)
		{
			case 1:
				s = "in";
				break;
			case 2:
				s = "cm";
				break;
			case 3:
				s = "mm";
				break;
			case 4:
				s = "pt";
				break;
			case 5:
				s = "pc";
				break;
			case 6:
				s = "px";
				break;
			case 7:
				s = "em";
				break;
			case 8:
				s = "ex";
				break;
		}
		return s;
	}

	/**
	 * Multiplies inches by the target unit's factor; 1 inch in code 4 gives 72.
	 */
	private static double toUnit(double amount, int unitCode)
	{
		return UNIT_FACTORS[unitCode] * amount;
	}

	/**
	 * Works on a new list so the argument is left as it was. Each step drops a side equal to its
	 * opposite, in the order left, bottom, right; for 1, 2, 1, 2 the left and then the bottom go,
	 * and 1 and 2 differ, so the result is the list 1, 2. Four equal terms shrink to one.
	 */
	static Term simplify(TermList terms)
	{
		TermList simplified = new TermList(terms);
		if ((simplified.size() == 4) && simplified.getTerm(1).sameAs(simplified.getTerm(3)))
		{
			simplified.remove(3);
		}
		if ((simplified.size() == 3) && simplified.getTerm(0).sameAs(simplified.getTerm(2)))
		{
			simplified.remove(2);
		}
		if ((simplified.size() == 2) && simplified.getTerm(0).sameAs(simplified.getTerm(1)))
		{
			simplified.remove(1);
		}
		if (simplified.size() == 1)
		{
			// A single survivor comes back as its own term, not as a one-item list.
			return new Term(simplified.getTerm(0).getValue(), simplified.getTerm(0).getType(), simplified.getTerm(0).getUnit());
		}
		else
		{
			return list(simplified);
		}
	}

	/**
	 * For a dimension, converts the amount from its own unit to inches and then to unit i; 96 in
	 * code 6 asked for in code 4 gives 72. Types other than 4 and 5 give 0.
	 */
	double valueIn(int i)
	{
		if (type == 5)
		{
			return toUnit(toBaseUnit(((Double)value).doubleValue(), unit), i);
		}
		if (type == 4)
		{
			// A plain number is treated as pixels.
			return toUnit(toBaseUnit(((Double)value).doubleValue(), 6), i);
		}
		else
		{
			return 0;
		}
	}

	String stringValue()
	{
		if ((type == 0) || (type == 2))
		{
			return (String)value;
		}
		else
		{
			return "";
		}
	}

	void appendTo(StringBuilder stringbuilder)
	{
		switch (type)
		{
			case 0:
				StringBuilderUtil.appendIfNotNull(stringbuilder, value);
				break;
			case 1:
				appendList(stringbuilder, ", ");
				break;
			case 2:
				String s = stringValue();
				// A string containing a space is wrapped in single quotes; one without is written
				// bare.
				if (s.indexOf(32) >= 0)
				{
					StringBuilderUtil.appendFormat(stringbuilder, "'{0}'", new Object[]
					{
						s
					});
				}
				else
				{
					StringBuilderUtil.appendNonNull(stringbuilder, s);
				}
				break;
			case 3:
				ArgbColor color = getColor();
				// Only red, green and blue are written, two hex digits each; alpha is not written.
				StringBuilderUtil.appendFormat(stringbuilder, "#{0:x2}{1:x2}{2:x2}", Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue()));
				break;
			case 4:
				StringBuilderUtil.appendNonNull(stringbuilder, Formats.formatDoubleTwoDecimals(getNumber()));
				break;
			case 5:
				StringBuilderUtil.appendFormat(stringbuilder, "{0}{1}", new Object[]
				{
					Formats.formatDoubleTwoDecimals(getNumber()), unitName(unit)
				});
				break;
			case 6:
				StringBuilderUtil.appendFormat(stringbuilder, "{0}%", new Object[]
				{
					Formats.formatDoubleTwoDecimals(getNumber())
				});
				break;
			case 7:
				appendList(stringbuilder, " ");
				break;
		}
	}

	/**
	 * Null gives false and the same reference gives true; otherwise the types must match before
	 * the values are compared.
	 */
	boolean sameAs(Term other)
	{
		boolean flag = false;
		if (!ObjectUtils.isSameRef(null, other))
		{
			if (ObjectUtils.isSameRef(this, other))
			{
				flag = true;
			}
			else if (getType() == other.getType())
			{
				switch (getType())
				{
					default:
						// Reached only when both terms share a type code outside 0 to 7.
						throw new IllegalArgumentException();
					case 0:
					case 2:
					case 3:
					case 4:
					case 6:
						// Compares the payloads with equals, so two numbers match only when their
						// Double values are equal.
						flag = getValue().equals(other.getValue());
						break;
					case 1:
					case 7:
					{
						TermList terms = getList();
						TermList otherTerms = other.getList();
						if (terms.size() == otherTerms.size())
						{
							flag = true;
							for (int i = 0; i < terms.size(); i++)
							{
								// Lists match only with equal length and item-by-item sameAs in
								// order.
								if (!terms.getTerm(i).sameAs(otherTerms.getTerm(i)))
								{
									flag = false;
									break;
								}
							}
						}
						break;
					}
					case 5:
						// Dimensions also need the same unit, so 1 in code 1 and 2.54 in code 2 do
						// not match.
						if (getUnit() == other.getUnit())
						{
							flag = getValue().equals(other.getValue());
						}
						break;
				}
			}
		}
		return flag;
	}

	TermList getList()
	{
		if ((type == 7) || (type == 1))
		{
			return (TermList)value;
		}
		else
		{
			return null;
		}
	}

	double getNumber()
	{
		if ((type == 4) || (type == 6) || (type == 5))
		{
			return ((Double)value).doubleValue();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Any non-color term yields BLACK rather than null.
	 */
	ArgbColor getColor()
	{
		if (type == 3)
		{
			return (ArgbColor)value;
		}
		else
		{
			return ArgbColor.BLACK;
		}
	}

	Object getValue()
	{
		return value;
	}

	/**
	 * Only an object of exactly class Term can be equal; the comparison is delegated to sameAs.
	 */
	public boolean equals(Object obj)
	{
		boolean flag = false;
		if (!ObjectUtils.isSameRef(null, obj))
		{
			if (ObjectUtils.isSameRef(this, obj))
			{
				flag = true;
			}
			else if (obj.getClass() == Term.class)
			{
				flag = sameAs((Term)obj);
			}
		}
		return flag;
	}

	int getType()
	{
		return type;
	}

	int getUnit()
	{
		return unit;
	}

	public int hashCode()
	{
		int i = (value != null) ? value.hashCode() : 0;
		// Mixes the payload hash, type and unit with the multiplier 397, so equal terms with equal
		// payload hashes get equal codes.
		return (i * 397 ^ type) * 397 ^ unit;
	}
}

/*
 * A percentage held both as text such as "50%" and as a fraction such as 0.5. Text that does not
 * match the pattern becomes empty and reads as 0.
 */
package app.chart;

class TextPercentage
{
	private static RegexPattern PERCENT_PATTERN = new RegexPattern("-?[0-9]+(\\.[0-9]+)?%", 0);

	private String text;
	private double value;

	public TextPercentage(double v)
	{
		// Formats the fraction times 100 and appends %, so 0.25 gives the text for 25 followed by
		// %.
		this.text = Formats.formatDoubleHighPrecision(100 * v) + "%";
		this.value = v;
	}

	public TextPercentage(String text)
	{
		if (text == null)
			text = "";
		this.text = PERCENT_PATTERN.matches(text) ? text : "";
		this.value = 0;
		parseText();
	}
	
	private void parseText()
	{
		if (getText().length() == 0)
			this.value = 0;
		else
		{
			// Drops the trailing % and divides by 100, so "12.5%" gives 0.125.
			this.value = Formats.parseDoubleOrZero(getText().substring(0, getText().length() - 1 + 0)) / 100.0f;
		}
	}

	public double getValue()
	{
		return value;
	}

	public boolean sameAs(TextPercentage ix2)
	{
		boolean r = true;
		// null never matches. A different instance matches only when both its text and its value
		// are equal.
		if (ObjectUtils.isSameRef(null, ix2))
			r = false;
		else if (!ObjectUtils.isSameRef(this, ix2))
			r = ObjectUtils.equalsNullSafe(ix2.text, text) && ix2.value == value;
		return r;
	}

	public String getText()
	{
		return text;
	}

	public boolean equals(Object obj)
	{
		boolean r = false;
		if (ObjectUtils.isSameRef(null, obj))
			r = false;
		else if (ObjectUtils.isSameRef(this, obj))
			r = true;
		else if (obj.getClass() == TextPercentage.class)
			r = sameAs((TextPercentage) obj);
		return r;
	}

	public int hashCode()
	{
		return (text != null ? text.hashCode() : 0) * 397 ^ new Double(value).hashCode();
	}
}

/*
 * Color source that parses its text as a hexadecimal RGB value and forces it fully opaque. Empty
 * or unset text yields transparent.
 */
package app.chart;

class HexColorFilter extends ColorValue
{
	private String text;

	public HexColorFilter()
	{
	}

	public ColorResolver copy()
	{
		HexColorFilter filter = new HexColorFilter();
		filter.setText(getText());
		copyTransformsTo(filter);
		return filter;
	}

	final static ArgbColor parseColor(String text)
	{
		int regCol = Formats.parseHexString(text);
		// Sets the top byte to 255, so a parsed 0x336699 becomes 0xFF336699.
		regCol |= (255 << 24);
		ArgbColor dc = new ArgbColor(regCol);
		return dc;
	}
	
	protected ArgbColor computeBaseColor(TextSource data)
	{
		return getText().length() == 0 ? ArgbColor.TRANSPARENT : parseColor(getText());
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		if (text == null)
			text = "";
		return text;
	}
}

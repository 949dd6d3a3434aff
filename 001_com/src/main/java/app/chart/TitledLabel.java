/*
 * Colour value whose base colour is parsed from the unit text, and is transparent when the unit is
 * empty. Title and unit read as empty strings until set, and copy carries both of them plus the
 * transforms.
 */
package app.chart;

class TitledLabel extends ColorValue {
	private String title, unit;

	@Override
	public ColorResolver copy() {
		TitledLabel text = new TitledLabel ();
		text.setTitle (getTitle ());
		text.setUnit (getUnit ());
		copyTransformsTo (text);
		return text;
	}	

	@Override
	protected ArgbColor computeBaseColor(TextSource obj) {
		return getUnit ().length() == 0 ? ArgbColor.TRANSPARENT : HexColorFilter.parseColor (getUnit ());
	}

	public void setTitle (String val) { title = val; }
	public void setUnit (String val) { unit = val; }
	public String getTitle () { if (title == null) title = ""; return title; }
	public String getUnit () { if (unit == null) unit = ""; return unit; }
}

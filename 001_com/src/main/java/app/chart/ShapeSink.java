package app.chart;

import java.util.Iterator;

public class ShapeSink extends FontMetrics {

	ShapeSink(FontFile buffer) { super(buffer); }

	@Override
	void write(XrefTable visitor) {}

	@Override
	boolean isSubset() { return false; }

	// True when some character of the text has no entry in the code table.
	@Override
	boolean addText(String text) {

		Iterator itChar = new CodePointIterator(text).iterator();
		while (itChar.hasNext())
		{
			// This returns at the first character missing from the code table. Empty text yields
			// false.
			if (getBuffer().getCharMap().findGlyph((Integer) itChar.next()) == null)
				return true;
		}
		return false;
	}

	@Override
	int getFirstChar() { return WinAnsiEncoding.getFirstChar(); }

	@Override
	int getLastChar() { return WinAnsiEncoding.getLastChar(); }
}

package app.chart;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded while one page is drawn, kept per font file and style so each is created once.
 */
class FontCache
{
	private HashMap<FontFile, HashMap<Integer, Typeface>> typefaces = new HashMap<FontFile, HashMap<Integer, Typeface>>();

	Typeface get(FontFile font, int styleFlags)
	{
		HashMap<Integer, Typeface> styles = typefaces.get(font);
		return styles == null ? null : styles.get(styleFlags);
	}

	void put(FontFile font, int styleFlags, Typeface typeface)
	{
		HashMap<Integer, Typeface> styles = typefaces.get(font);
		if (styles == null)
		{
			styles = new HashMap<Integer, Typeface>();
			typefaces.put(font, styles);
		}
		styles.put(styleFlags, typeface);
	}

	void dispose()
	{
		typefaces.clear();
	}
}

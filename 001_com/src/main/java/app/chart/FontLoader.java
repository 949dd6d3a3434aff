/*
 * Loads Android Typefaces for fonts described by FontMetricsInfo, first from the font's file path
 * and, if that throws, by creating a typeface for a replacement family name. Replacement names
 * come from a static list of installed family names, filled from FontRegistry the first time a
 * fallback is needed. The list is searched for the requested name, then Times New Roman, then its
 * first entry. Loaded typefaces can be cached in a FontCache keyed by font and style flags.
 */
package app.chart;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FontLoader
{
	/**
	 * Holds family names in registry order with no duplicates, and is filled under a lock on the
	 * list itself.
	 */
	private static final List installedFonts = new ArrayList();
	private static String[] fallbackFontNames = { "Wingdings", "Wingdings 2", "Wingdings 3", "Webdings" };
	
	// the style is used unchanged for any font
	private static int fallbackStyle(String fontName, int flags)
	{
		return flags;
	}
	
	public static Typeface loadTypeface(FontMetricsInfo fontMetrics, int styleFlags)
	{
		Typeface font = null;
		String fontPath = fontMetrics.getFont().getPath();
		String fontFamilyName = fontMetrics.getFont().getFamily();
		try
		{
			font = Typeface.createFromFile(fontPath);
		}
		catch (Throwable exc)
		{
			String fallbackFont = resolveFallbackFont(fontFamilyName);
			font = Typeface.create(fallbackFont, fallbackStyle(fallbackFont, styleFlags));
		}
		
		return (font);
	}
	
	public static Typeface loadTypefaceWithFlags(FontMetricsInfo fontMetrics, FontCache fontFlags)
	{
		int styleFlags = fontMetrics.getFlags();
		// XOR toggles bit value 2, so flags 1 become 3 but flags that already have it set lose it,
		// for example 2 becomes 0; the adjusted flags are also the cache key.
		if (fontMetrics.isItalic())
			styleFlags ^= 2;
		
		if (fontFlags == null)
			return (loadTypeface(fontMetrics, styleFlags));
		// A null result is a cache miss, and the typeface loaded then is stored so later calls
		// with the same font and flags reuse it.
		Typeface font = fontFlags.get(fontMetrics.getFont(), styleFlags);
		if (font == null)
		{
			font = loadTypeface(fontMetrics, styleFlags);
			fontFlags.put(fontMetrics.getFont(), styleFlags, font);
		}
		return (font);
	}
	
	public static Typeface createTypeface(String name, float size, int styleFlags)
	{
		try
		{
			return (Typeface.create(name, styleFlags));
		}
		catch (Throwable exc)
		{
		
		}
		
		// This is reached only when Typeface.create threw, and the size argument plays no part in
		// either path.
		String fallbackFont = resolveFallbackFont(name);
		return (Typeface.create(fallbackFont, fallbackStyle(fallbackFont, styleFlags)));
	}
	
	private static String firstInstalledFont()
	{
		Iterator iterator = installedFonts.iterator();
		if (!iterator.hasNext())
			return (null);
		
		return ((String) iterator.next());
	}
	
	public static String normalizeFontName(String name)
	{
		return (name);
	}
	
	private static String resolveFallbackFont(String fontName)
	{
		String replacementFont = null;
		
		// The list is filled at the first fallback, with the family names of the fonts that
		// FontRegistry collects from its sources.
		synchronized (installedFonts)
		{
			if (installedFonts.isEmpty())
			{
				// The keys of each entry's primary metrics are family names, and the contains
				// check keeps the first occurrence, which fixes what firstInstalledFont returns.
				for (FontRegistryEntry entry : (ArrayList<FontRegistryEntry>) FontRegistry.getInstance().collectEntries())
					for (Map.Entry<String, Object> family : entry.getPrimaryMetrics())
						if (!installedFonts.contains(family.getKey()))
							installedFonts.add(family.getKey());
			}
		}
		
		replacementFont = findInstalledFont(fontName);
		if (replacementFont == null)
			replacementFont = findInstalledFont("Times New Roman");
			
		if (replacementFont == null)
			replacementFont = firstInstalledFont();
			
		// If the registry yields no names, all three lookups give null and every fallback attempt
		// ends here.
		if (replacementFont == null)
			throw new IllegalStateException("No fonts are installed on the system.");
			
		return (replacementFont);
	}
	
	private static String findInstalledFont(String name)
	{
		int index = installedFonts.indexOf(name);
		String foundFont = null;
		if (index != -1)
			foundFont = (String) installedFonts.get(index);
		
		return (foundFont);
	}
}

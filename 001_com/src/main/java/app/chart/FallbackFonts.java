/*
 * Picks an ordered list of candidate font names by the code point's range, then returns the first
 * one the font registry can load whose character map has a glyph for it. Code points below 256 get
 * no candidates, so the lookup returns null for them. For CJK code points, the list depends on
 * whether the base font name matches an entry of knownFontNames.
 */
package app.chart;

/**
 * Utility class that finds fallback fonts capable of rendering characters.
 */
public class FallbackFonts {
	/**
	 * Each list is in preference order; findFallbackFont stops at the first name that loads and
	 * covers the character.
	 */
	private static String[] arabicFonts = new String[] {
		"Arial Unicode MS Arabic"
	};

	private static String[] hebrewFonts = new String[] { 
		"Arial Unicode MS Hebrew"
	};

	private static String[] arialUnicodeFonts = new String[] { 
		"Arial Unicode MS"
	};

	private static String[] symbolFonts = new String[] { 
		"Arial", "Cambria Math", "MS UI Gothic", "Arial Unicode MS"
	};

	private static String[] cjkFonts = new String[] { 
		"Cambria Math", 
		"MS UI Gothic", 
		"PMingLiU", 
		"SimSun", 
		"Microsoft JhengHei", 
		"Batang", 
		"Arial Unicode MS"
	};

	private static String[] eastAsianFonts = new String[] { 
		"MS Mincho", 
		"PMingLiU", 
		"SimSun",
		"Microsoft JhengHei", 
		"Malgun Gothic", 
		"Arial Unicode MS"
	};

	// Tamil
	private static String[] vijayaFonts = new String[] { 
		"Vijaya", "Arial Unicode MS"
	};

	// Telugu
	private static String[] vaniFonts = new String[] { 
		"Vani", "Arial Unicode MS"
	};

	// Malayalam
	private static String[] kartikaFonts = new String[] { 
		"Kartika", "Nirmala UI", "Arial Unicode MS"
	};

	/**
	 * Consulted only for CJK code points, where a match selects cjkFonts instead of
	 * eastAsianFonts.
	 */
	private static String[] knownFontNames = new String[] { 
		"Times New Roman",
		"Dotum", "DotumChe",
		"Gulim", "GulimChe",
		"SimSun", "SimSun-ExtB", "NSimSun",
		"MingLiU", "MingLiU-ExtB", "MingLiU_HKSCS", "MingLiU_HKSCS-ExtB", "PMingLiU", "PMingLiU-ExtB",
		"Batang", "BatangChe", "Gungush", "GungushChe", "Malgun Gothic",
		"MS Gothic", "MS PGothic", "MS UI Gothic",
	};

	/**
	 * Find fallback font capable of rendering the character parameter.
	 * 
	 * @param baseFontName
	 *            Name of the base font to fall back from
	 * @param c
	 *            Character (or codepoint) to find a fallback font for
	 * @return Name of fallback font, or <code>null</code> if none found
	 */
	public static String findFallbackFont(String baseFontName, int c) {
		// Face index 0 is always requested. A name the registry cannot find, or a font without a
		// glyph for c, is skipped.
		for (String fontName : fallbackFontsFor(baseFontName, c)) {
			FontFile font = FontRegistry.getInstance().findFont(fontName, 0);
			if (font != null && font.getCharMap().findGlyph(c) != null) {
				return fontName;
			}
		}
		return null;
	}

	/**
	 * Code points 2944 to 3071 (U+0B80 to U+0BFF) select vijayaFonts.
	 */
	private static boolean isSyriacRange(int c) {
		return c >= 2944 && c <= 3071;
	}

	/**
	 * Linear scan that stops at the first known name TextMatcher.matches pairs with fontName.
	 */
	private static boolean hasFontName(String fontName) {
		boolean result = false;
		for (String knownFontName : knownFontNames) {
			if (TextMatcher.matches(knownFontName, fontName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	private static boolean isThaanaRange(int c) {
		return c >= 3072 && c <= 3199;
	}

	/**
	 * Returns the shared static arrays themselves, not copies. The tested ranges do not overlap,
	 * so only the c < 256 test depends on its position. For example, 19968 (U+4E00) is CJK, 1488
	 * (U+05D0) reaches hebrewFonts, and 256 ends at arialUnicodeFonts.
	 */
	private static String[] fallbackFontsFor(String baseFontName, int c) {
		if (c < 256) {
			return new String[0];
		} else if (isPunctuationRange(c)) {
			return symbolFonts;
		} else if (isCjkRange(c)) {
			return hasFontName(baseFontName) ? cjkFonts : eastAsianFonts;
		} else if (isSyriacRange(c)) {
			return vijayaFonts;
		} else if (isThaanaRange(c)) {
			return vaniFonts;
		} else if (isMalayalamRange(c)) {
			return kartikaFonts;
		} else if (isRtlRange(c)) {
			return arabicFonts;
		} else if (isHebrewRange(c)) {
			return hebrewFonts;
		} else {
			return arialUnicodeFonts;
		}
	}

	private static boolean isMalayalamRange(int c) {
		return c >= 3328 && c <= 3455;
	}

	private static boolean isPunctuationRange(int c) {
		return c >= 8192 && c <= 11391; // Unicode Punctuation, Arrows, and Technical Symbols
	}

	private static boolean isCjkRange(int c) {
		return (c >= 12288 && c <= 40959)
				|| (c >= 44032 && c <= 55215)
				|| (c >= 65280 && c <= 65519);
	}

	/**
	 * Two of these ranges lie above 0xFFFF, so they match only when the caller passes a full code
	 * point rather than a UTF-16 unit.
	 */
	private static boolean isRtlRange(int c) {
		return (c >= 1536 && c <= 1791)
				|| (c >= 1872 && c <= 1919)
				|| (c >= 2208 && c <= 2303)
				|| (c >= 64336 && c <= 65023)
				|| (c >= 65136 && c <= 65279)
				|| (c >= 69216 && c <= 69247)
				|| (c >= 126464 && c <= 126719);
	}

	private static boolean isHebrewRange(int c) { 
		return c >= 1424 && c <= 1535;
	}
}

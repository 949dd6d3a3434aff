/*
 * Converts between the integer codes held in the style model and the keyword strings written as
 * style attributes, covering borders, dashes, wrapping, alignment, anchors, fonts, languages, path
 * commands, arrowheads and embedded-object type identifiers. Three lookup styles are used:
 * bidirectional string–integer maps filled once by the static initializer, switches over a
 * position in one shared keyword table, and plain switches on the code. Most methods come in pairs
 * that invert each other. For example, lineJoinCode turns "inside" into 4 and horizontalPosition
 * turns 4 back into "inside". All shared state is static, and no method writes to it after class
 * initialisation. The only side effects are writes to the caller's property set in applyArrowhead
 * and the naming of an unnamed style in listStyleName.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.BidirectionalMap;
import app.chart.Formats;
import app.chart.StringIntBiMap;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Static-only helper holding the lookup tables. Each method is a pure mapping except
 * applyArrowhead and listStyleName, which write to objects the caller passes in.
 */
class StyleMapping
{
	/**
	 * Language tag to numeric id. languageId and languageName consult it first and fall back to
	 * the locale parser in ValueMaps only when the tag or id is absent.
	 */
	private static StringIntBiMap languageIds = new StringIntBiMap();

	private static StringIntBiMap applyToNames = new StringIntBiMap();

	/**
	 * Maps display names of built-in paragraph and character styles to their style ids, for
	 * example "Standard" to "Normal". It is read forwards by styleIdForName and userStyleName, and
	 * backwards by listStyleName.
	 */
	private static BidirectionalMap builtinStyleIds = new BidirectionalMap();

	private static StringIntBiMap verticalAlignNames = new StringIntBiMap();

	private static StringIntBiMap refTypeNames = new StringIntBiMap();

	private static StringIntBiMap fontFamilyNames = new StringIntBiMap();

	private static StringIntBiMap pitchNames = new StringIntBiMap();

	/**
	 * Unlike tableVerticalNames, these codes start at 1 for "top". "from-top" takes -1, which
	 * verticalAnchorName also returns for any code not in the map.
	 */
	private static StringIntBiMap anchorVerticalNames = new StringIntBiMap();

	private static StringIntBiMap tableVerticalNames = new StringIntBiMap();

	private static StringIntBiMap orientationNames = new StringIntBiMap();

	private static StringIntBiMap anchorRelativeNames = new StringIntBiMap();

	private static StringIntBiMap outlineLevelNames = new StringIntBiMap();

	private static StringIntBiMap shapeKindNames = new StringIntBiMap();

	/**
	 * The case labels in this class are positions in this array. The keyword-based switches
	 * elsewhere in the class rely on the index matching the array order, as their trailing
	 * comments show, for example 107 for "tb-rl" and 130 for "justify". Inserting, removing or
	 * reordering any entry shifts every later position and silently changes those switches.
	 * Positions 0–11 hold program ids, 12–53 identifier strings, 21–26 MIME types, 58–73 dash
	 * descriptions, 74–85 marker view boxes followed by paths, and 86–130 single keywords.
	 */
	private static final AttributeIndex keywordIndex = new AttributeIndex(new String[] {
	"Word.Document.12", "Word.DocumentMacroEnabled.12", "Word.DocumentBinaryMacroEnabled.12",
	"Excel.Sheet.12", "Excel.SheetMacroEnabled.12", "Excel.SheetBinaryMacroEnabled.12",
	"PowerPoint.SlideShow.12", "PowerPoint.SlideShowMacroEnabled.12", "PowerPoint.SlideShowBinaryMacroEnabled.12",
	"PowerPoint.Slide.12", "PowerPoint.SlideMacroEnabled.12", "PowerPoint.SlideBinaryMacroEnabled.12",
	"F4754C9B-64F5-4B40-8AF4-679732AC0607", "18A06B6B-2F3F-4E2B-A611-52BE631B2D22", "00020832-0000-0000-C000-000000000046",
	"00020830-0000-0000-C000-000000000046", "00020833-0000-0000-C000-000000000046", "CF4F55F4-8F87-4D47-80BB-5808164BB3F8",
	"DC020317-E6E2-4A62-B9FA-B3EFE16626F4", "048EB43E-2059-422F-95E0-557DA96038AF", "3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC",
	"application/vnd.oasis.opendocument.presentation", "application/vnd.oasis.opendocument.graphics", "application/vnd.oasis.opendocument.spreadsheet",
	"application/vnd.oasis.opendocument.text", "application/vnd.openxmlformats-officedocument.oleObject", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
	"00020820-0000-0000-C000-000000000046", "00020906-0000-0000-C000-000000000046", "64818D10-4F9B-11CF-86EA-00AA00B929E8",
	"64818D11-4F9B-11CF-86EA-00AA00B929E8", "00030007-0000-0000-C000-000000000046", "0003000A-0000-0000-C000-000000000046",
	"0003000B-0000-0000-C000-000000000046", "0003000C-0000-0000-C000-000000000046", "0003000D-0000-0000-C000-000000000046",
	"0003000E-0000-0000-C000-000000000046", "0004C8D8-0000-0000-C000-000000000046", "EA7BAE70-FB3B-11CD-A903-00AA00510EA3",
	"EA7BAE71-FB3B-11CD-A903-00AA00510EA3", "75D01070-1234-44E9-82F6-DB5B39A47C13", "AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7",
	"00020900-0000-0000-C000-000000000046", "1B261B22-AC6A-4E68-A870-AB5080E8687B", "00020901-0000-0000-C000-000000000046",
	"00020907-0000-0000-C000-000000000046", "912ABC52-36E2-4714-8E62-A8B73CA5E390", "00024500-0000-0000-C000-000000000046",
	"00020811-0000-0000-C000-000000000046", "00020821-0000-0000-C000-000000000046", "EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8",
	"00020810-0000-0000-C000-000000000046", "D3E34B21-9D75-101A-8C3D-00AA001A1652", "0002CE03-0000-0000-C000-000000000046",
	"lines", "line", "standard", "curve",
	"3 5 0.028cm 0.057cm",
	"1 0.508cm 1 0.508cm 0.508cm",
	"2 0.051cm 3 0.254cm 0.127cm",
	"1 0.457cm",
	"1 2.007cm 10 0.057cm",
	"1 0.0197cm 0.0197cm",
	"1 197% 197%",
	"3 0.0197cm 3 0.01cm",
	"3 197% 3 100%",
	"1 0.005cm",
	"1 50%",
	"1 0.0197cm 0.012cm",
	"1 197% 120%",
	"2 1 0.203cm 0.203cm",
	"1 0.0197cm 0.0127cm",
	"1 197% 127%",
	"0 0 20 30m10 0-10 30h20z",
	"0 0 1321 3493m1321 3493h-1321l702-3493z",
	"0 0 1131 1918m737 1131h394l-564-1131-567 1131h398l-398 787h1131z",
	"0 0 1013 1130m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z",
	"0 0 1131 902m564 0-564 902h1131z",
	"0 0 1131 2256m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z",
	"0 0 10 10m0 0h10v10h-10z",
	"0 0 1131 1131m0 564 564 567 567-567-567-564z",
	"0 0 836 110m0 0h278 278 280v36 36 38h-278-278-280v-36-36z",
	"0 0 1131 1131m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z",
	"0 0 1122 2243m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z",
	"0 0 1131 1580m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z",
	"bitmap", "gradient", "solid", "hatch", "axial", "linear", "rectangular", "ellipsoid", "radial", "square", "right", "left", "biggest",
	"dotted", "dashed", "double", "groove", "ridge", "outset", "inset", "none",
	"tb-rl", "lr-tb-v", "tb-rl-v", "page-content", "page", "center", "inside",
	"outside",
	"I", "i", "A", "a", "1", "char",
	"-", ".", "_",
	"wave", "dash", "long-dash", "dot-dash", "dot-dot-dash", "end", "justify"
	});

	/**
	 * Fills the bidirectional maps once, when the class loads. Each key and each value appears at
	 * most once per map, so the reverse lookups are unambiguous.
	 */
	static
	{
		anchorRelativeNames.put("char", 3);
		anchorRelativeNames.put("page", 1);

		orientationNames.put("portrait", 1);
		orientationNames.put("landscape", 2);

		tableVerticalNames.put("bottom", 3);
		tableVerticalNames.put("middle", 1);
		tableVerticalNames.put("top", 0);
		tableVerticalNames.put("auto", 4);

		anchorVerticalNames.put("bottom", 3);
		anchorVerticalNames.put("middle", 2);
		anchorVerticalNames.put("top", 1);
		anchorVerticalNames.put("from-top", -1);

		pitchNames.put("fixed", 1);
		pitchNames.put("variable", 2);

		// The empty family name is mapped to 0, so fontFamilyName(0) returns "" exactly as it does
		// for an unknown code.
		fontFamilyNames.put("", 0);
		fontFamilyNames.put("roman", 1);
		fontFamilyNames.put("swiss", 2);
		fontFamilyNames.put("modern", 3);
		fontFamilyNames.put("script", 4);
		fontFamilyNames.put("decorative", 5);

		refTypeNames.put("text", 2);
		refTypeNames.put("page", 1);
		refTypeNames.put("section", 0);
		refTypeNames.put("document", 3);

		verticalAlignNames.put("", 0);
		verticalAlignNames.put("super 58%", 1);
		verticalAlignNames.put("sub 58%", 2);

		languageIds.put("az-cyrillic", 2092);
		languageIds.put("az-AZ", 1068);
		languageIds.put("iu-CA", 2141);
		languageIds.put("om-ET", 1138);
		languageIds.put("tg-TJ", 1064);
		languageIds.put("none", 1024);
		languageIds.put("zxx-none", 127);

		applyToNames.put("paragraph", 1);
		applyToNames.put("text", 2);

		builtinStyleIds.put("Heading 1", "heading 1");
		builtinStyleIds.put("Heading 2", "heading 2");
		builtinStyleIds.put("Heading 3", "heading 3");
		builtinStyleIds.put("Heading 4", "heading 4");
		builtinStyleIds.put("Heading 5", "heading 5");
		builtinStyleIds.put("Heading 6", "heading 6");
		builtinStyleIds.put("Heading 7", "heading 7");
		builtinStyleIds.put("Heading 8", "heading 8");
		builtinStyleIds.put("Heading 9", "heading 9");
		builtinStyleIds.put("Caption", "caption");
		builtinStyleIds.put("Footer", "footer");
		builtinStyleIds.put("Header", "header");
		builtinStyleIds.put("Standard", "Normal");
		builtinStyleIds.put("Internet link", "Hyperlink");
		builtinStyleIds.put("Endnote text", "endnote text");
		builtinStyleIds.put("Footnote text", "footnote text");
		builtinStyleIds.put("Endnote reference", "endnote reference");
		builtinStyleIds.put("Footnote reference", "footnote reference");

		outlineLevelNames.put("1", 0);
		outlineLevelNames.put("2", 1);
		outlineLevelNames.put("3", 2);
		outlineLevelNames.put("4", 3);
		outlineLevelNames.put("5", 4);
		outlineLevelNames.put("6", 5);
		outlineLevelNames.put("7", 6);
		outlineLevelNames.put("8", 7);
		outlineLevelNames.put("9", 8);

		// An empty shape kind maps to 2. A name missing from the map falls back to 0 through
		// shapeKindCode, which is the code of "none".
		shapeKindNames.put("", 2);
		shapeKindNames.put("none", 0);
		shapeKindNames.put("segments", 1);
		shapeKindNames.put("rectangle", 3);
	}

	/**
	 * Returns 0 both for "" and for any unrecognised string, so callers cannot tell an unknown
	 * value apart from the default.
	 */
	static int parseVerticalAlign(String name)
	{
		return verticalAlignNames.findValueOr(name, 0);
	}

	static String verticalAlignName(int code)
	{
		return verticalAlignNames.findKeyOr(code, "");
	}

	/**
	 * -1 serves as the "not in table" marker. It is safe only because no entry in languageIds maps
	 * to -1; adding one would bypass the parser fallback.
	 */
	static int languageId(String name)
	{
		int r = languageIds.findValueOr(name, -1);
		if (r == -1)
		{
			r = ValueMaps.parseLocaleId(name, true);
		}
		return r;
	}

	/**
	 * Turns a border line code from borderLineCode back into a style keyword. The bold variants
	 * share a name with their plain form, for example 20 and 4 both give "dotted". Unlisted codes
	 * return null. borderWeightName recovers the lost weight.
	 */
	static String lineStyleName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "none";
				break;
			case 1:
			case 2:
			case 3:
			case 6:
				name = "solid";
				break;
			case 4:
			case 20:
				name = "dotted";
				break;
			case 7:
			case 23:
				name = "dash";
				break;
			case 9:
			case 25:
				name = "dot-dash";
				break;
			case 10:
			case 26:
				name = "dot-dot-dash";
				break;
			case 11:
			case 27:
			case 43:
				name = "wave";
				break;
			case 39:
			case 55:
				name = "long-dash";
				break;
		}
		return name;
	}

	/**
	 * Inverse of angleCode: 3 becomes "90", 4 becomes "0" and 5 becomes "270". Any other code
	 * yields null.
	 */
	static String rotationAngleName(int code)
	{
		String name = null;
		switch (code)
		{
			case 3:
				name = "90";
				break;
			case 4:
				name = "0";
				break;
			case 5:
				name = "270";
				break;
		}
		return name;
	}

	static String applyToName(int code)
	{
		return applyToNames.findKeyOr(code, "paragraph");
	}

	/**
	 * An unknown orientation name defaults to 1 ("portrait"). orientationName likewise returns
	 * "portrait" for an unknown code, so the pair round-trips even for bad input.
	 */
	static int orientationCode(String name)
	{
		return orientationNames.findValueOr(name, 1);
	}

	static String orientationName(int code)
	{
		return orientationNames.findKeyOr(code, "portrait");
	}

	/**
	 * Inverse of wrapCode. For example, "page" becomes 1 and comes back as "page". Any code
	 * outside 0, 1 and 3, including wrapCode's default 2, comes back as "paragraph".
	 */
	static String paragraphKindName(int code)
	{
		String r = null;
		if (code == 0)
		{
			r = "page-content";
		}
		else if (code == 1)
		{
			r = "page";
		}
		else if (code == 3)
		{
			r = "line";
		}
		else
		{
			r = "paragraph";
		}
		return r;
	}

	/**
	 * Codes 0 and 3 deliberately return null, meaning no direction attribute is written. Codes
	 * outside 0–5 fall to "page".
	 */
	static String textDirection(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
			case 3:
				break;

			case 1:
				name = "tb-rl";
				break;
			case 4:
				name = "lr-tb-v";
				break;
			case 5:
				name = "tb-rl-v";
				break;

			default:
				name = "page";
				break;
		}
		return name;
	}

	/**
	 * Reverse of textDirection. Any unlisted keyword, "page" included, gives 0, so
	 * textDirection(3) leads to null and then back to 0 rather than 3.
	 */
	static int textDirectionCode(String name)
	{
		int code = 0;
		switch (keywordIndex.indexOf(name))
		{
			case 107: // tb-rl
				code = 1;
				break;
			case 108: // lr-tb-v
				code = 4;
				break;
			case 109: // tb-rl-v
				code = 5;
				break;
		}
		return code;
	}

	static String verticalAnchorName(int code)
	{
		return anchorVerticalNames.findKeyOr(code, "from-top");
	}

	/**
	 * Unknown names give 0, which is not a value in anchorVerticalNames. A later
	 * verticalAnchorName(0) therefore yields "from-top".
	 */
	static int verticalAnchorCode(String name)
	{
		return anchorVerticalNames.findValueOr(name, 0);
	}

	static String verticalAlignmentName(int code)
	{
		return tableVerticalNames.findKeyOr(code, "");
	}

	/**
	 * An unknown name defaults to 2, which has no entry in tableVerticalNames.
	 * verticalAlignmentName(2) thus returns "".
	 */
	static int verticalAlignmentCode(String name)
	{
		return tableVerticalNames.findValueOr(name, 2);
	}

	static String targetName(int code)
	{
		String r = null;
		switch (code)
		{
			case 2:
				r = "page";
				break;
			default:
				r = "document";
				break;
		}
		return r;
	}

	static String refTypeName(int code)
	{
		return refTypeNames.findKeyOr(code, "");
	}

	static int refTypeCode(String name)
	{
		return refTypeNames.findValueOr(name, 1);
	}

	static String anchorName(int code)
	{
		return anchorRelativeNames.findKeyOr(code, "paragraph");
	}

	/**
	 * "char" gives 3 and "page" gives 1. Anything else gives 2, which anchorName maps back to
	 * "paragraph".
	 */
	static int anchorCodeFromName(String name)
	{
		return anchorRelativeNames.findValueOr(name, 2);
	}

	/**
	 * Uses a different numbering from anchorCodeFromName: "page" is 2 here and every other value,
	 * null included, is 0.
	 */
	static int anchorCode(String name)
	{
		int code = 0;
		if ("page".equals(name))
		{
			code = 2;
		}
		return code;
	}

	/**
	 * Collapses the three program-id variants of each application (positions 0–11) into one
	 * package content type. For example, "Excel.SheetMacroEnabled.12" at position 4 gives the
	 * spreadsheet type. Unmatched input falls back to the OLE object type.
	 */
	static String contentTypeForCode(String name)
	{
		String r = null;
		int code = keywordIndex.indexOf(name);
		switch (code)
		{
			case 0:
			case 1:
			case 2:
			{
				r = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}
			break;
			case 3:
			case 4:
			case 5:
			{
				r = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			}
			break;
			case 6:
			case 7:
			case 8:
			{
				r = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			}
			break;
			case 9:
			case 10:
			case 11:
			{
				r = "application/vnd.openxmlformats-officedocument.presentationml.slide";
			}
			break;
			default:
			{
				r = "application/vnd.openxmlformats-officedocument.oleObject";
			}
			break;
		}
		return r;
	}

	/**
	 * An empty result from the table triggers the ValueMaps lookup. This relies on no id in
	 * languageIds being mapped to an empty tag.
	 */
	static String languageName(int code)
	{
		String name = languageIds.findKeyOr(code, "");
		if ("".equals(name))
		{
			name = ValueMaps.lookupLocaleName(code, true);
		}
		return name;
	}

	/**
	 * Escapes are decoded before the lookup, so the map keys must be plain display names. A name
	 * with no built-in entry is returned decoded but otherwise unchanged.
	 */
	static String styleIdForName(String name)
	{
		String r = OdfValueConverter.decodeEscapes(name);
		return (String)builtinStyleIds.getOrDefault(r, r);
	}

	static String fontFamilyName(int code)
	{
		return fontFamilyNames.findKeyOr(code, "");
	}

	static int fontFamilyCode(String name)
	{
		return fontFamilyNames.findValueOr(name, 0);
	}

	static int pitchCode(String name)
	{
		return pitchNames.findValueOr(name, 0);
	}

	static String pitchName(int code)
	{
		return pitchNames.findKeyOr(code, "");
	}

	/**
	 * "bitmap" gives 3. "gradient" gives a value from 4 to 7 chosen by borderWidthCode from the
	 * scheme's style keyword. Every other type, "solid" and "hatch" included, gives 0.
	 */
	static int codeFromType(String type, ColorScheme scheme)
	{
		int code = 0;
		switch (keywordIndex.indexOf(type))
		{
			case 86: // bitmap
				code = 3;
				break;
			case 87: // gradient
				code = borderWidthCode(scheme);
				break;
		}
		return code;
	}

	/**
	 * extra must not be null, because its length is read. A recognised extra character decides the
	 * result on its own: "-" gives 2, "." gives 1 and "_" gives 3. Otherwise the style decides.
	 * For example, with an empty extra, "wave" gives 3, "dash" keeps the starting 2, and an
	 * unknown style gives 0.
	 */
	static int borderStyleCode(String style, String extra)
	{
		int code = 2;
		if (extra.length() > 0)
		{
			switch (keywordIndex.indexOf(extra))
			{
				case 121: // -
					return code;
				case 122: // .
					code = 1;
					return code;
				case 123: // _
					code = 3;
					return code;
			}
		}
		switch (keywordIndex.indexOf(style))
		{
			case 88: // solid
			case 124: // wave
				code = 3;
				break;
			case 99: // dotted
				code = 1;
				break;
			case 125: // dash
			case 126: // long-dash
			case 127: // dot-dash
			case 128: // dot-dot-dash
				break;
			default:
				code = 0;
				break;
		}
		return code;
	}

	/**
	 * Returns the codes that lineStyleName and borderWeightName decode. Trace: style "dash" with
	 * width "bold" gives 23, which lineStyleName reads as "dash" and isDashedStyle flags as bold.
	 * For unlisted styles the checks run in a fixed order: skip-white-space gives 2, thick gives
	 * 6, double gives 3, then solid or single gives 1, and otherwise 0.
	 */
	static int borderLineCode(String style, String width, String lineWidth, String double_)
	{
		int code = 0;
		boolean bold = "bold".equals(width);
		switch (keywordIndex.indexOf(style))
		{
			case 99: // dotted
				code = bold ? 20 : 4;
				break;
			case 124: // wave
				code = bold ? 27 : ("double".equals(double_) ? 43 : 11);
				break;
			case 125: // dash
				code = bold ? 23 : 7;
				break;
			case 126: // long-dash
				code = bold ? 55 : 39;
				break;
			case 127: // dot-dash
				code = bold ? 25 : 9;
				break;
			case 128: // dot-dot-dash
				code = bold ? 26 : 10;
				break;
			default:
				code = "skip-white-space".equals(lineWidth) ? 2 : ("thick".equals(width) ? 6 : ("double".equals(double_) ? 3 : ("solid".equals(style) || "single".equals(double_) ? 1 : 0)));
				break;
		}
		return code;
	}

	/**
	 * Without property 462 an empty FontFace is returned, not null. Several property values share
	 * one definition: 3 and 7 both give "Fine Dashed", and 4, 8 and 10 share the ultrafine
	 * pattern. Value 5 and every unlisted value give "Fine Dotted". The index is appended to the
	 * internal name so that one shape's dashes get distinct names.
	 */
	static FontFace dashStyleFor(ShapeElement shape, int index)
	{
		FontFace dash = new FontFace();
		if (shape.getProperties().hasProperty(462))
		{
			switch ((Integer)shape.getProperties().getProperty(462))
			{
				case 1:
					dash = createDash("Line_20_Style_20_9", index, "Line Style 9", "1", "197%", null, null, "120%");
					break;
				case 2:
					dash = createDash("_32__20_Dots_20_1_20_Dash", index, "2 Dots 1 Dash", "2", null, "1", "0.203cm", "0.203cm");
					break;
				case 3:
					dash = createDash("Fine_20_Dashed", index, "Fine Dashed", "1", "0.508cm", "1", "0.508cm", "0.508cm");
					break;
				case 4:
					dash = createDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", index, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
					break;
				case 5:
					dash = createDash("Fine_20_Dotted", index, "Fine Dotted", "1", null, null, null, "0.457cm");
					break;
				case 6:
					dash = createDash("Fine_20_Dashed_20__28_var_29_", index, "Fine Dashed (var)", "1", "197%", null, null, "197%");
					break;
				case 7:
					dash = createDash("Fine_20_Dashed", index, "Fine Dashed", "1", "0.508cm", "1", "0.508cm", "0.508cm");
					break;
				case 8:
					dash = createDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", index, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
					break;
				case 9:
					dash = createDash("Line_20_with_20_Fine_20_Dots", index, "Line with Fine Dots", "1", "2.007cm", "10", null, "0.057cm");
					break;
				case 10:
					dash = createDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", index, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
					break;
				default:
					dash = createDash("Fine_20_Dotted", index, "Fine Dotted", "1", null, null, null, "0.457cm");
					break;
			}
		}
		return dash;
	}

	/**
	 * Carries a dash definition inside a FontFace. The dot count and length go into the family and
	 * generic-family fields, the second dot count and length into pitch and charset, and the
	 * distance into the font-family field. dashTypeCode reads the fields back in this same order,
	 * so both methods must change together.
	 */
	private static FontFace createDash(String name, int index, String displayName, String dots1, String dots1Length, String dots2, String dots2Length, String distance)
	{
		FontFace dash = new FontFace();
		dash.setName(StringUtils.format("{0}{1}", new Object[] { name, Integer.valueOf(index) }));
		dash.setDisplayName(displayName);
		dash.setFamily(dots1);
		dash.setFamilyGeneric(dots1Length);
		dash.setPitch(dots2);
		dash.setCharset(dots2Length);
		dash.setFontFamily(distance);
		return dash;
	}

	/**
	 * Inverse of paragraphKindName. Note the use of position 55, "line", which is shared with
	 * connectorTypeCode. Unknown names keep the default 2.
	 */
	static int wrapCode(String name)
	{
		int code = 2;
		switch (keywordIndex.indexOf(name))
		{
			case 110: // page-content
				code = 0;
				break;
			case 111: // page
				code = 1;
				break;
			case 55: // line
				code = 3;
				break;
		}
		return code;
	}

	/**
	 * The five listed names give 2 and "none" gives 1. Everything else, including null, gives 3.
	 * The order matters only because isParallelWrap is tested first.
	 */
	static int wrapTypeCode(String name)
	{
		return isParallelWrap(name) ? 2 : "none".equals(name) ? 1 : 3;
	}

	private static boolean isParallelWrap(String name)
	{
		return "parallel".equals(name) || "dynamic".equals(name) || "left".equals(name) || "right".equals(name)
			|| "biggest".equals(name);
	}

	/**
	 * Codes 0–4 and 161–171 match pathCommandName, so a path command round-trips. For example, 'W'
	 * gives 165 and 165 gives "W". The match is case-sensitive, and any unlisted character gives
	 * -1.
	 */
	static int pathCommandCode(char name)
	{
		int code = -1;
		switch (name)
		{
			case 'L': // lineto
				code = 0;
				break;
			case 'C': // curveto
				code = 1;
				break;
			case 'M': // moveto
				code = 2;
				break;
			case 'Z': // closepath
				code = 3;
				break;
			case 'N':
				code = 4;
				break;
			case 'T':
				code = 161;
				break;
			case 'U':
				code = 162;
				break;
			case 'A':
				code = 163;
				break;
			case 'B':
				code = 164;
				break;
			case 'W':
				code = 165;
				break;
			case 'V':
				code = 166;
				break;
			case 'X':
				code = 167;
				break;
			case 'Y':
				code = 168;
				break;
			case 'Q':
				code = 169;
				break;
			case 'F':
				code = 170;
				break;
			case 'S':
				code = 171;
				break;

		}
		return code;
	}

	/**
	 * Chooses the gradient fill code from the keyword returned by the scheme's getTextColor. For
	 * example, "rectangular" gives 6. A null scheme or an unlisted keyword gives 4.
	 */
	private static int borderWidthCode(ColorScheme scheme)
	{
		int code = 4;
		if (scheme != null)
		{
			switch (keywordIndex.indexOf(scheme.getTextColor()))
			{
				case 90: // axial
				case 91: // linear
					code = 7;
					break;
				case 92: // rectangular
					code = 6;
					break;
				case 93: // ellipsoid
				case 94: // radial
				case 95: // square
					code = 5;
					break;
			}
		}
		return code;
	}

	/**
	 * Inverse of connectorTypeCode for codes 0 and 2 only. Code 1 ("standard") and code 3 both
	 * yield null.
	 */
	static String paragraphPathName(int code)
	{
		String name = null;
		if (code == 0)
		{
			name = "line";
		}
		else if (code == 2)
		{
			name = "curve";
		}
		return name;
	}

	static int connectorTypeCode(String name)
	{
		int code;
		switch (keywordIndex.indexOf(name))
		{
			case 54: // lines
			case 55: // line
				code = 0;
				break;
			case 56: // standard
				code = 1;
				break;
			case 57: // curve
				code = 2;
				break;
			default:
				code = 3;
				break;
		}
		return code;
	}

	/**
	 * Its codes are the inverse of horizontalPosition. For example, "outside" gives 5 and
	 * horizontalPosition(5) gives "outside". Unknown names give 0, which horizontalPosition turns
	 * into null.
	 */
	static int lineJoinCode(String name)
	{
		int code = 0;
		switch (keywordIndex.indexOf(name))
		{
			case 96: // right
				code = 3;
				break;
			case 97: // left
				code = 1;
				break;
			case 112: // center
				code = 2;
				break;
			case 113: // inside
				code = 4;
				break;
			case 114: // outside
				code = 5;
				break;
		}
		return code;
	}

	/**
	 * -1, the marker pathCommandCode returns for an unknown character, is written as "L". Unlisted
	 * codes give the empty string rather than null.
	 */
	static String pathCommandName(int code)
	{
		String name = "";
		switch (code)
		{
			case 0: // lineto
			case -1:
				name = "L";
				break;
			case 1: // curveto
				name = "C";
				break;
			case 2: // moveto
				name = "M";
				break;
			case 3: // closepath
				name = "Z";
				break;
			case 4:
				name = "N";
				break;
			case 161:
				name = "T";
				break;
			case 162:
				name = "U";
				break;
			case 163:
				name = "A";
				break;
			case 164:
				name = "B";
				break;
			case 165:
				name = "W";
				break;
			case 166:
				name = "V";
				break;
			case 167:
				name = "X";
				break;
			case 168:
				name = "Y";
				break;
			case 169:
				name = "Q";
				break;
			case 170:
				name = "F";
				break;
			case 171:
				name = "S";
				break;
		}
		return name;
	}

	static int shapeKindCode(String name)
	{
		return shapeKindNames.findValueOr(name, 0);
	}

	static String shapeKindName(int code)
	{
		return shapeKindNames.findKeyOr(code, "none");
	}

	static String justificationName(int code)
	{
		return code == 1 ? "center" : code == 2 ? "right" : "left";
	}

	/**
	 * Style 1 wins over any side. Otherwise run-through is tested before the side. Trace: style 2
	 * with side 0 skips both, finds no side name, and returns "parallel". Side codes 1–3 match
	 * borderKindCode's values for "left", "right" and "biggest".
	 */
	static String layoutName(int wrapStyle, int wrapSide)
	{
		String r = null;
		if (wrapStyle == 1)
		{
			r = "none";
		}
		else if (isRunThrough(wrapStyle, wrapSide))
		{
			r = "run-through";
		}
		else
		{
			r = wrapSide == 1 ? "left" : wrapSide == 2 ? "right" : wrapSide == 3 ? "biggest" : (wrapStyle == 2 || wrapStyle == 4 ? "parallel" : null);
		}
		return r;
	}

	private static boolean isRunThrough(int style, int side)
	{
		return style == 3 && (side == 0 || side == 0) ||
			style == 5;
	}

	/**
	 * Appends one space to non-empty values and turns empty ones into "". dashTypeCode uses this
	 * so that absent dash parts leave no double spaces.
	 */
	private static String withTrailingSpace(String v)
	{
		return Strings.isNotEmpty(v) ? StringUtils.format("{0} ", new Object[] { v }) : "";
	}

	/**
	 * The six codes are the bold results of borderLineCode: dotted, wave, dash, long-dash,
	 * dot-dash and dot-dot-dash.
	 */
	private static boolean isDashedStyle(int code)
	{
		return code == 23 || code == 55 || code == 25 || code == 26 || code == 20 || code == 27;
	}

	/**
	 * Recovers the width keyword that borderLineCode consumed. 6 gives "thick", bold dash codes
	 * give "bold", and everything else gives null.
	 */
	static String borderWeightName(int code)
	{
		String weight = null;
		if (code == 6)
		{
			weight = "thick";
		}
		else if (isDashedStyle(code))
		{
			weight = "bold";
		}
		return weight;
	}

	/**
	 * "right" and "end" both give 2. Unknown names give 0.
	 */
	static int lineDashCode(String name)
	{
		int code = 0;
		switch (keywordIndex.indexOf(name))
		{
			case 96: // right
			case 129: // end
				code = 2;
				break;
			case 112: // center
				code = 1;
				break;
			case 130: // justify
				code = 3;
				break;
		}
		return code;
	}

	static String lineDashName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "none";
				break;
			case 1:
			case 5:
				name = "dotted";
				break;
			case 2:
				name = "dash";
				break;
			case 3:
			case 4:
				name = "solid";
				break;
		}
		return name;
	}

	static String arrowheadName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "None";
				break;
			case 1:
				name = "Arrow";
				break;
			case 2:
				name = "Stealth";
				break;
			case 3:
				name = "Diamond";
				break;
			case 4:
				name = "Oval";
				break;
			case 5:
				name = "Open";
				break;
		}
		return name;
	}

	/**
	 * Looks up the marker style by its decoded name. With no match, properties is left untouched.
	 * With a match, the marker's view box and path are joined and looked up among positions 80–85.
	 * An unmatched shape keeps type 1, which arrowheadName calls "Arrow". The start flag selects
	 * which property ids receive the values. Position 82 also sets a second pair of properties to
	 * 0 and 2 before using type 4.
	 */
	static void applyArrowhead(OdtDocumentReader context, String markerName, PropertySet properties, boolean start)
	{
		int type = 1;
		FontSpec marker = (FontSpec)context.getStyleRegistry().findStyleScoped(OdfValueConverter.decodeEscapes(markerName), null, false, false);
		if (marker != null)
		{
			// the marker is recognised by its view box followed by its path
			switch (keywordIndex.indexOf(StringUtils.format("{0}{1}", new Object[] { marker.getFontName(), marker.getFamily() })))
			{
				case 80:
				case 81:
					type = 3;
					break;
				case 82:
					properties.setValue(start ? 467 : 469, Integer.valueOf(0));
					properties.setValue(start ? 466 : 468, Integer.valueOf(2));
					type = 4;
					break;
				case 83:
					type = 4;
					break;
				case 84:
					type = 5;
					break;
				case 85:
					type = 2;
					break;
			}
			properties.setValue(start ? 464 : 465, Integer.valueOf(type));
		}
	}

	/**
	 * A separate numbering from tableVerticalNames: "bottom" is 2 here but 3 there. Unknown names
	 * give 0 ("top").
	 */
	static int verticalPositionCode(String name)
	{
		int code = 0;
		if ("middle".equals(name))
		{
			code = 1;
		}
		else if ("bottom".equals(name))
		{
			code = 2;
		}
		return code;
	}

	/**
	 * The breaks inside the nested ifs leave the switch, which skips the default assignment below
	 * them. Trace: position 0, wrapType 3, anchor 0 gives "bottom", while position 0 with wrapType
	 * 1 gives "top". Positions other than 0–2 give null.
	 */
	static String verticalAlignment(int position, int wrapType, int anchor)
	{
		String alignment = null;
		switch (position)
		{
			case 0:
				if (wrapType == 3)
				{
					if (anchor == 0)
					{
						alignment = "bottom";
						break;
					}
					if (anchor == 1)
					{
						alignment = "middle";
						break;
					}
				}
				alignment = "top";
			break;

			case 1:
				if (wrapType == 3)
				{
					if (anchor == 0)
					{
						alignment = "bottom";
						break;
					}
					if (anchor == 2)
					{
						alignment = "top";
						break;
					}
				}
				alignment = "middle";
			break;

			case 2:
				alignment = wrapType == 3 ? (anchor == 2 ? "top" : anchor == 1 ? "middle" : "bottom") : "bottom";
			break;
		}
		return alignment;
	}

	/**
	 * Position 0 falls back to "left" only when leftIfUnset is true, and otherwise returns null.
	 * Position 1 with wrapType 3 and an anchor other than 1 or 2 also returns null. Position 2
	 * with wrapType 3 and anchor 0 returns null. Positions 3 and 4 both give "justify".
	 */
	static String horizontalAlignment(boolean leftIfUnset, int position, int wrapType, int anchor)
	{
		String alignment = null;
		switch (position)
		{
			case 0:
				if (wrapType == 3)
				{
					if (anchor == 2)
					{
						alignment = "right";
						break;
					}
					if (anchor == 1)
					{
						alignment = "center";
						break;
					}
				}
				if (leftIfUnset)
				{
					alignment = "left";
				}
			break;

			case 1:
				if (wrapType == 3)
				{
					if (anchor == 2)
					{
						alignment = "right";
						break;
					}
					if (anchor == 1)
					{
						alignment = "center";
					}
					break;
				}
				alignment = "center";
			break;

			case 2:
				if (wrapType == 3)
				{
					if (anchor == 0)
					{
						break;
					}
					if (anchor == 1)
					{
						alignment = "center";
						break;
					}
				}
				alignment = "right";
			break;

			case 3:
			case 4:
				alignment = "justify";
			break;
		}
		return alignment;
	}

	/**
	 * Starts from 1, the code borderStyleName reads as "solid". Unknown names such as "solid"
	 * itself or "hidden" therefore come back as "solid".
	 */
	static int alignSideCode(String name)
	{
		int side = 1;
		switch (keywordIndex.indexOf(name))
		{
			case 106: // none
				side = 0;
				break;
			case 99: // dotted
				side = 6;
				break;
			case 101: // double
				side = 3;
				break;
			case 100: // dashed
				side = 7;
				break;
			case 102: // groove
				side = 24;
				break;
			case 103: // ridge
				side = 25;
				break;
			case 104: // outset
				side = 26;
				break;
			case 105: // inset
				side = 27;
				break;
		}
		return side;
	}

	static String horizontalPosition(int position)
	{
		String name;
		switch (position)
		{
			case 1:
				name = "left";
				break;
			case 2:
				name = "center";
				break;
			case 3:
				name = "right";
				break;
			case 4:
				name = "inside";
				break;
			case 5:
				name = "outside";
				break;
			default:
				name = null;
				break;
		}
		return name;
	}

	/**
	 * "end" and "right" are treated alike. Everything else, "char" included, gives 0, although
	 * tabAlignmentName(3) produces "char".
	 */
	static int tabAlignCode(String name)
	{
		return "center".equals(name) ? 1 : ("end".equals(name) || "right".equals(name)) ? 2 : 0;
	}

	static String tabAlignmentName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "left";
				break;
			case 1:
				name = "center";
				break;
			case 2:
				name = "right";
				break;
			case 3:
				name = "char";
				break;
		}
		return name;
	}

	/**
	 * Inverse of alignSideCode for the listed keywords. For example, "ridge" gives 25 and 25 gives
	 * "ridge". Every unlisted code, 1 included, falls to "solid".
	 */
	static String borderStyleName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "none";
				break;
			case 3:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 21:
				name = "double";
				break;
			case 6:
				name = "dotted";
				break;
			case 7:
			case 8:
			case 9:
			case 22:
				name = "dashed";
				break;
			case 24:
				name = "groove";
				break;
			case 25:
				name = "ridge";
				break;
			case 26:
				name = "outset";
				break;
			case 27:
				name = "inset";
				break;
			default:
				name = "solid";
				break;
		}
		return name;
	}

	/**
	 * Produces the side codes that layoutName expects: left 1, right 2, biggest 3. Anything else
	 * gives 0.
	 */
	static int borderKindCode(String name)
	{
		int code = 0;
		switch (keywordIndex.indexOf(name))
		{
			case 96: // right
				code = 2;
				break;
			case 97: // left
				code = 1;
				break;
			case 98: // biggest
				code = 3;
				break;
		}
		return code;
	}

	/**
	 * Inverse of numberingFormatName. For example, "A" gives 3 and 3 gives "A". Unknown formats
	 * give 255.
	 */
	static int borderSideCode(String name)
	{
		int code = 255;
		switch (keywordIndex.indexOf(name))
		{
			case 119: // 1
				code = 0;
				break;
			case 115: // I
				code = 1;
				break;
			case 116: // i
				code = 2;
				break;
			case 117: // A
				code = 3;
				break;
			case 118: // a
				code = 4;
				break;
		}
		return code;
	}

	/**
	 * 0 and 65535 both mean no fraction. Codes 14–25 share 0.33. Any code not listed, such as 1 or
	 * 26–34, falls to the default 1.0.
	 */
	static double fractionFromCode(int code)
	{
		double f = 0.0d;
		switch (code)
		{
			case 0:
			case 65535:
				f = 0.0d;
				break;
			case 2:
				f = 0.05d;
				break;
			case 3:
				f = 0.1d;
				break;
			case 4:
				f = 0.2d;
				break;
			case 5:
				f = 0.25d;
				break;
			case 6:
				f = 0.3d;
				break;
			case 7:
				f = 0.4d;
				break;
			case 8:
				f = 0.5d;
				break;
			case 9:
				f = 0.6d;
				break;
			case 10:
				f = 0.7d;
				break;
			case 11:
				f = 0.75d;
				break;
			case 12:
				f = 0.8d;
				break;
			case 13:
				f = 0.9d;
				break;

			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				f = 0.33d;
				break;

			case 35:
				f = 0.025d;
				break;
			case 36:
				f = 0.075d;
				break;
			case 37:
				f = 0.125d;
				break;
			case 38:
				f = 0.15d;
				break;
			case 39:
				f = 0.175d;
				break;
			case 40:
				f = 0.225d;
				break;
			case 41:
				f = 0.275d;
				break;
			case 42:
				f = 0.325d;
				break;
			case 43:
				f = 0.35d;
				break;
			case 44:
				f = 0.375d;
				break;
			case 45:
				f = 0.425d;
				break;
			case 46:
				f = 0.45d;
				break;
			case 47:
				f = 0.475d;
				break;
			case 48:
				f = 0.525d;
				break;
			case 49:
				f = 0.55d;
				break;
			case 50:
				f = 0.575d;
				break;
			case 51:
				f = 0.625d;
				break;
			case 52:
				f = 0.65d;
				break;
			case 53:
				f = 0.675d;
				break;
			case 54:
				f = 0.725d;
				break;
			case 55:
				f = 0.775d;
				break;
			case 56:
				f = 0.825d;
				break;
			case 57:
				f = 0.85d;
				break;
			case 58:
				f = 0.875d;
				break;
			case 59:
				f = 0.925d;
				break;
			case 60:
				f = 0.95d;
				break;
			case 61:
				f = 0.975d;
				break;

			default:
				f = 1.0d;
				break;
		}
		return f;
	}

	/**
	 * Codes 0 and 6 both give the arabic "1". Code 5 and anything unlisted give null.
	 */
	static String numberingFormatName(int code)
	{
		String language = null;
		switch (code)
		{
			case 1:
				language = "I";
				break;
			case 2:
				language = "i";
				break;
			case 3:
				language = "A";
				break;
			case 4:
				language = "a";
				break;
			case 0:
			case 6:
				language = "1";
				break;
		}
		return language;
	}

	/**
	 * "." serves codes 1 and 5, and "_" serves 3 and 4. Code 0 and unlisted codes give null, so no
	 * leader is written.
	 */
	static String tabLeaderName(int code)
	{
		String name = null;
		switch (code)
		{
			case 1:
			case 5:
				name = ".";
				break;
			case 2:
				name = "-";
				break;
			case 3:
			case 4:
				name = "_";
				break;
		}
		return name;
	}

	/**
	 * Shares its numbering with tabAlignmentName: "char" 3, "center" 1, "right" 2, otherwise 0.
	 */
	static int tabLeaderCode(String name)
	{
		int code = 0;
		switch (keywordIndex.indexOf(name))
		{
			case 120: // char
				code = 3;
				break;
			case 112: // center
				code = 1;
				break;
			case 96: // right
				code = 2;
				break;
		}
		return code;
	}

	/**
	 * Only the style "dash" with a non-null fontFace can give a non-zero code. The fields that
	 * createDash filled are joined with single spaces and the trailing space is trimmed. Trace:
	 * dashStyleFor with property value 3 stores "1", "0.508cm", "1", "0.508cm", "0.508cm". These
	 * join to "1 0.508cm 1 0.508cm 0.508cm", which is position 59, so the code is 7. A joined
	 * string that is not in positions 58–73 gives 0.
	 */
	static int dashTypeCode(String style, FontFace fontFace)
	{
		int code = 0;
		if (!"solid".equals(style))
		{
			if ("dash".equals(style))
			{
				if (fontFace != null)
				{
					String name = StringUtils.format("{0}{1}{2}{3}{4}", new Object[] {
						withTrailingSpace(fontFace.getFamily()),
						withTrailingSpace(fontFace.getFamilyGeneric()),
						withTrailingSpace(fontFace.getPitch()),
						withTrailingSpace(fontFace.getCharset()),
						StringUtils.trim(withTrailingSpace(fontFace.getFontFamily())) });

					switch (keywordIndex.indexOf(name))
					{
						case 58:
							code = 4;
							break;
						case 59:
							code = 7;
							break;
						case 60:
							code = 4;
							break;
						case 61:
							code = 5;
							break;
						case 62:
							code = 9;
							break;
						case 63:
						case 64:
							code = 6;
							break;
						case 65:
						case 66:
							code = 4;
							break;
						case 67:
						case 68:
							code = 2;
							break;
						case 69:
						case 70:
							code = 1;
							break;
						case 71:
							code = 2;
							break;
						case 72:
						case 73:
							code = 6;
							break;
					}
				}
			}
		}
		return code;
	}

	/**
	 * name must not be null, because it is upper-cased before the lookup. The match is therefore
	 * against the upper-case identifier strings at positions 12–20. Anything else gives the OLE
	 * object type.
	 */
	static String contentTypeForExtension(String name)
	{
		String r = null;
		int code = keywordIndex.indexOf(name.toUpperCase());
		switch (code)
		{
			case 12:
			case 13:
			{
				r = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			}
			break;
			case 14:
			case 15:
			case 16:
			{
				r = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			}
			break;
			case 17:
			case 18:
			{
				r = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
			}
			break;
			case 19:
			case 20:
			{
				r = "application/vnd.openxmlformats-officedocument.presentationml.slide";
			}
			break;
			default:
			{
				r = "application/vnd.openxmlformats-officedocument.oleObject";
			}
			break;
		}
		return r;
	}

	static String firstPart(String value)
	{
		return splitPart(value, 0);
	}

	static String secondPart(String value)
	{
		return splitPart(value, 1);
	}

	/**
	 * Yields a part only when the text splits on '-' into exactly two pieces. For example, "12-34"
	 * gives "12" or "34", while "1-2-3", a string without a dash, and an empty string all give
	 * null.
	 */
	private static String splitPart(String text, int index)
	{
		String r = null;
		if (Strings.isNotEmpty(text))
		{
			String[] parts = StringUtils.split(text, '-');
			if (parts.length == 2)
			{
				r = parts[index];
			}
		}
		return r;
	}

	static String shapeFillName(int fillType)
	{
		String name = null;
		switch (fillType)
		{
			case 0:
				name = "solid";
				break;
			case 3:
				name = "bitmap";
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				name = "gradient";
				break;
		}
		return name;
	}

	static String gradientStyleName(int fillType)
	{
		String name = null;
		switch (fillType)
		{
			case 4:
			case 6:
				name = "rectangular";
				break;
			case 5:
				name = "square";
				break;
			case 7:
			case 8:
				name = "linear";
				break;
		}
		return name;
	}

	static String textAlignName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "start";
				break;
			case 1:
				name = "center";
				break;
			case 2:
				name = "end";
				break;
		}
		return name;
	}

	static int textAlignCode(String name)
	{
		return "right".equals(name) ? 2 : "center".equals(name) ? 1 : 0;
	}

	/**
	 * Returns one plus the number of characters 0 to last-1 that occur in value, or null when none
	 * occur. Trace: last 3 with value containing char 0 and char 2 starts at 4, drops one for the
	 * missing char 1, and returns "3".
	 */
	static String countMissingChars(String value, int last)
	{
		int found = last + 1;
		for (int i = 0; i < last; i++)
		{
			if (value.indexOf((char)i) == -1)
			{
				found--;
			}
		}
		return found == 1 ? null : Integer.toString(found);
	}

	/**
	 * Tests the codes 0 through last, lowest code first, and cuts at the first one found, not at
	 * the earliest position. A negative last skips the loop and returns "". No match returns null.
	 */
	static String substringBeforeChar(String value, int last)
	{
		int index = 0;
		for (int i = 0; i <= last; i++)
		{
			index = value.indexOf((char)i);
			if (index != -1)
			{
				break;
			}
		}
		return (index == -1) ? null : value.substring(0, index);
	}

	/**
	 * Returns null when the character is missing or is the final character, so a non-null result
	 * is never empty.
	 */
	static String substringAfterChar(String value, int last)
	{
		int index = value.indexOf((char)last);
		return (index == -1 || index >= value.length() - 1) ? null : value.substring(index + 1);
	}

	/**
	 * The remainder keeps the sign of the input, so negative angles return 0. Trace: "405" becomes
	 * 45 and gives 3, which rotationAngleName turns into "90", while "-90" stays -90 and gives 0.
	 */
	static int angleCode(String s)
	{
		int d = Formats.parseIntTrimmed(s) % 360;
		if ((d >= 315 && d < 360) || (d >= 0 && d < 45))
		{
			return 4;
		}
		if (d >= 45 && d < 135)
		{
			return 3;
		}
		if (d >= 135 && d < 315)
		{
			return 5;
		}
		return 0;
	}

	/**
	 * progId must not be null, because it is upper-cased before matching the identifier strings at
	 * positions 12–20 and 27–53. Positions 21–26 hold MIME types, which never match after
	 * upper-casing, so they fall to "Unknown" with any other input.
	 */
	static String progIdForName(String progId)
	{
		String v = null;
		int code = keywordIndex.indexOf(progId.toUpperCase());
		switch (code)
		{
			case 12:
				v = "Word.Document.12";
				break;
			case 13:
				v = "Word.DocumentMacroEnabled.12";
				break;
			case 14:
				v = "Excel.SheetMacroEnabled.12";
				break;
			case 15:
				v = "Excel.Sheet.12";
				break;
			case 16:
				v = "Excel.SheetBinaryMacroEnabled.12";
				break;
			case 17:
				v = "PowerPoint.SlideShow.12";
				break;
			case 18:
				v = "PowerPoint.SlideShowMacroEnabled.12";
				break;
			case 19:
				v = "PowerPoint.Slide.12";
				break;
			case 20:
				v = "PowerPoint.SlideMacroEnabled.12";
				break;
			case 27:
				v = "Excel.Sheet.8";
				break;
			case 28:
				v = "Word.Document.8";
				break;
			case 29:
				v = "PowerPoint.SlideShow.8";
				break;
			case 30:
				v = "PowerPoint.Slide.8";
				break;
			case 31:
				v = "MSDraw";
				break;
			case 32:
				v = "PBrush";
				break;
			case 33:
				v = "Equation";
				break;
			case 34:
				v = "Package";
				break;
			case 35:
				v = "SoundRec";
				break;
			case 36:
				v = "MPlayer";
				break;
			case 37:
				v = "WPGraphic21";
				break;
			case 38:
				v = "PowerPoint.Show.7";
				break;
			case 39:
				v = "PowerPoint.Slide.7";
				break;
			case 40:
				v = "PowerPoint.Template.12";
				break;
			case 41:
				v = "PowerPoint.TemplateMacroEnabled.12";
				break;
			case 42:
				v = "Word.Document.6";
				break;
			case 43:
				v = "Word.OpenDocumentText.12";
				break;
			case 44:
				v = "Word.Picture.6";
				break;
			case 45:
				v = "Word.Picture.8";
				break;
			case 46:
				v = "Word.Template.12";
				break;
			case 47:
				v = "Excel.Application.12";
				break;
			case 48:
				v = "Excel.Chart.5";
				break;
			case 49:
				v = "Excel.Chart.8";
				break;
			case 50:
				v = "Excel.OpenDocumentSpreadsheet.12";
				break;
			case 51:
				v = "Excel.Sheet.5";
				break;
			case 52:
				v = "Paint.Picture";
				break;
			case 53:
				v = "Equation.DSMT4";
				break;
			default:
				v = "Unknown";
				break;
		}
		return v;
	}

	/**
	 * Matches the MIME types at positions 21–26 case-sensitively. The last three positions all
	 * give the same text program id, and unmatched types give "Unknown".
	 */
	static String openDocProgId(String type)
	{
		String v = null;
		int code = keywordIndex.indexOf(type);
		switch (code)
		{
			case 21:
				v = "PowerPoint.OpenDocumentPresentation.12";
				break;
			case 22:
				v = "opendocument.DrawDocument.1";
				break;
			case 23:
				v = "Excel.OpenDocumentSpreadsheet.12";
				break;
			case 24:
				v = "Word.OpenDocumentText.12";
				break;
			case 25:
			case 26:
				v = "Word.OpenDocumentText.12";
				break;
			default:
				v = "Unknown";
				break;
		}
		return v;
	}

	static String dataTypeName(int code)
	{
		String name = null;
		switch (code)
		{
			case 0:
				name = "boolean";
				break;
			case 1:
				name = "date";
				break;
			case 2:
			case 3:
				name = "float";
				break;
		}
		return name;
	}

	/**
	 * Upper-cases its input first, then reuses the codes of pathCommandCode. For example, 'q' and
	 * 't' give 169, which pathCommandName writes as "Q". 'H', 'V' and 'L' collapse to 0. Unlisted
	 * characters give -1.
	 */
	static int alignmentCodeFromChar(char code)
	{
		int v = -1;
		switch (Character.toUpperCase(code))
		{
			case 'H':
			case 'V':
			case 'L':
				v = 0;
				break;
			case 'C':
			case 'S':
				v = 1;
				break;
			case 'M':
				v = 2;
				break;
			case 'Z':
				v = 3;
				break;
			case 'Q':
			case 'T':
				v = 169;
				break;
			case 'A':
				v = 163;
				break;
		}
		return v;
	}

	/**
	 * A null style gives the fixed "No_20_List". A style whose index has a built-in id is named
	 * from the display name reverse-mapped from that id. Otherwise its own name is used. For index
	 * 4094 an empty name is first replaced on the style object itself, so later callers see the
	 * generated "UnnamedUserStyle" name too.
	 */
	static String listStyleName(DocumentStyle style)
	{
		String r = null;
		if (style == null)
		{
			r = "No_20_List";
		}
		else
		{
			int styleIndex = style.getIndex();
			String v = WordValueMapper.styleIdName(styleIndex, "");
			if (Strings.isNotEmpty(v))
			{
				r = userStyleName(EscapeUtil.unescape(builtinStyleIds.getKeyOrDefault(v, v)), styleIndex);
			}
			else
			{
				if (styleIndex == 4094 && !Strings.isNotEmpty(style.getName()))
				{
					style.setName(StringUtils.format("UnnamedUserStyle{0}", new Object[] { Integer.valueOf(style.getStyleIndex()) }));
				}
				r = userStyleName(style.getName(), styleIndex);
			}
		}
		return r;
	}

	/**
	 * The name is mapped back to a built-in id before parsing, so a user style (index 4094) whose
	 * display name matches a built-in one is detected. The result is always passed through
	 * encodeUnderscores.
	 */
	private static String userStyleName(String name, int styleIndex)
	{
		int id = WordValueMapper.parseStyleId((String)builtinStyleIds.getOrDefault(name, name));
		// a user style whose name maps to a built-in style gets the " (user)" suffix
		return OdfValueConverter.encodeUnderscores(styleIndex == 4094 && id != 4094 ? StringUtils.format("{0}{1}", new Object[] { name, " (user)" }) : name);
	}

}

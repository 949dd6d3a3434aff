package com.solteto.writer;

import app.chart.BidirectionalMap;
import app.chart.Color2;
import app.chart.StringIntBiMap;

/**
 * Static lookup tables between the string tokens of drawing markup and the integer codes the
 * writer uses. They are filled once when the class is initialized. Each table is read in both
 * directions, so within one table every token and every number must be unique. The same token may
 * appear in separate tables, such as "left" or "lg".
 */
class DrawingValueMaps {

    private static StringIntBiMap blackWhiteModes = new StringIntBiMap();

    private static StringIntBiMap compoundLineTypes = new StringIntBiMap();

    private static StringIntBiMap capTypes = new StringIntBiMap();

    private static StringIntBiMap horizontalRelFromTypes = new StringIntBiMap();

    private static StringIntBiMap verticalRelFromTypes = new StringIntBiMap();

    private static StringIntBiMap horizontalAlignTypes = new StringIntBiMap();

    private static StringIntBiMap verticalAlignTypes = new StringIntBiMap();

    private static StringIntBiMap wrapTextTypes = new StringIntBiMap();

    private static BidirectionalMap presetColors = new BidirectionalMap();

    private static StringIntBiMap themeColors = new StringIntBiMap();

    private static StringIntBiMap dashTypes = new StringIntBiMap();

    private static StringIntBiMap arrowLengths = new StringIntBiMap();

    private static StringIntBiMap arrowWidths = new StringIntBiMap();

    private static StringIntBiMap arrowTypes = new StringIntBiMap();
    static {
	// Black&White Mode
	blackWhiteModes.put("auto" /* STBlackWhiteMode */, 1);
	// The numbers are not in listing order, so check the number column rather than the position
	// when adding a mode. "auto" (1) is also the parse default.
	blackWhiteModes.put("black" /* STBlackWhiteMode */, 8);
	blackWhiteModes.put("blackGray" /* STBlackWhiteMode */, 6);
	blackWhiteModes.put("blackWhite" /* STBlackWhiteMode */, 7);
	blackWhiteModes.put("clr" /* STBlackWhiteMode */, 0);
	blackWhiteModes.put("gray" /* STBlackWhiteMode */, 2);
	blackWhiteModes.put("grayWhite" /* STBlackWhiteMode */, 5);
	blackWhiteModes.put("hidden" /* STBlackWhiteMode */, 10);
	blackWhiteModes.put("invGray" /* STBlackWhiteMode */, 4);
	blackWhiteModes.put("ltGray" /* STBlackWhiteMode */, 3);
	blackWhiteModes.put("white" /* STBlackWhiteMode */, 9);

	// Compound Line Type
	compoundLineTypes.put("sng" /* STCompoundLine */, 0);
	// Codes do not follow listing order: "thickThin" is 2 and "thinThick" is 3.
	compoundLineTypes.put("dbl" /* STCompoundLine */, 1);
	compoundLineTypes.put("thinThick" /* STCompoundLine */, 3);
	compoundLineTypes.put("thickThin" /* STCompoundLine */, 2);
	compoundLineTypes.put("tri" /* STCompoundLine */, 4);

	// Cap Type
	capTypes.put("flat" /* STLineCap */, 2);
	// "flat" (2) is what parseCapType returns for a token that has no entry.
	capTypes.put("sq" /* STLineCap */, 1);
	capTypes.put("rnd" /* STLineCap */, 0);

	// Horizontal Relative From Type
	horizontalRelFromTypes.put("character" /* STRelFromH */, 3);
	// Code 2 ("column") is the default both when parsing a token and when naming a null value.
	horizontalRelFromTypes.put("column" /* STRelFromH */, 2);
	horizontalRelFromTypes.put("insideMargin" /* STRelFromH */, 6);
	horizontalRelFromTypes.put("leftMargin" /* STRelFromH */, 4);
	horizontalRelFromTypes.put("margin" /* STRelFromH */, 0);
	horizontalRelFromTypes.put("outsideMargin" /* STRelFromH */, 7);
	horizontalRelFromTypes.put("page" /* STRelFromH */, 1);
	horizontalRelFromTypes.put("rightMargin" /* STRelFromH */, 5);

	// Vertical Relative From Type
	verticalRelFromTypes.put("bottomMargin" /* STRelFromV */, 5);
	// Code 2 here means "paragraph". It is the default for parsing and for naming a null value.
	verticalRelFromTypes.put("insideMargin" /* STRelFromV */, 6);
	verticalRelFromTypes.put("line" /* STRelFromV */, 3);
	verticalRelFromTypes.put("margin" /* STRelFromV */, 0);
	verticalRelFromTypes.put("outsideMargin" /* STRelFromV */, 7);
	verticalRelFromTypes.put("page" /* STRelFromV */, 1);
	verticalRelFromTypes.put("paragraph" /* STRelFromV */, 2);
	verticalRelFromTypes.put("topMargin" /* STRelFromV */, 4);

	// Horizontal Align Type
	horizontalAlignTypes.put("center" /* STAlignH */, 2);
	// Code 0 has no entry in this table or in verticalAlignTypes. It means "no alignment", and the
	// writer then emits an offset instead of an align element.
	horizontalAlignTypes.put("inside" /* STAlignH */, 4);
	horizontalAlignTypes.put("left" /* STAlignH */, 1);
	horizontalAlignTypes.put("outside" /* STAlignH */, 5);
	horizontalAlignTypes.put("right" /* STAlignH */, 3);

	// Vertical Align Type
	verticalAlignTypes.put("bottom" /* STAlignV */, 3);
	verticalAlignTypes.put("center" /* STAlignV */, 2);
	verticalAlignTypes.put("inside" /* STAlignV */, 4);
	verticalAlignTypes.put("outside" /* STAlignV */, 5);
	verticalAlignTypes.put("top" /* STAlignV */, 1);

	// Wrap Text
	wrapTextTypes.put("bothSides" /* STWrapText */, 0);
	// Code 0 ("bothSides") is the parse default. wrapTextName turns any number without an entry
	// into "".
	wrapTextTypes.put("largest" /* STWrapText */, 3);
	wrapTextTypes.put("left" /* STWrapText */, 1);

	wrapTextTypes.put("right" /* STWrapText */, 2);

	// Preset Color Type
	presetColors.put("aliceBlue", Color2.ALICE_BLUE);
	presetColors.put("antiqueWhite", Color2.ANTIQUE_WHITE);
	presetColors.put("aquamarine", Color2.AQUAMARINE);
	presetColors.put("azure", Color2.AZURE);
	presetColors.put("beige", Color2.BEIGE);
	presetColors.put("bisque", Color2.BISQUE);
	presetColors.put("black", Color2.BLACK);
	presetColors.put("blanchedAlmond", Color2.BLANCHED_ALMOND);
	presetColors.put("blue", Color2.BLUE);
	presetColors.put("blueViolet", Color2.BLUE_VIOLET);
	presetColors.put("brown", Color2.BROWN);
	presetColors.put("burlyWood", Color2.BURLY_WOOD);
	presetColors.put("cadetBlue", Color2.CADET_BLUE);
	presetColors.put("chartreuse", Color2.CHARTREUSE);
	presetColors.put("chocolate", Color2.CHOCOLATE);
	presetColors.put("coral", Color2.CORAL);
	presetColors.put("cornflowerBlue", Color2.CORNFLOWER_BLUE);
	presetColors.put("cornsilk", Color2.CORNSILK);
	presetColors.put("crimson", Color2.CRIMSON);
	// "cyan" maps to Color2.AQUA. The "aqua" and "fuchsia" spellings are rewritten in
	// parsePresetColor rather than added here, so each color keeps a single name in this table.
	presetColors.put("cyan", Color2.AQUA);
	presetColors.put("deepPink", Color2.DEEP_PINK);
	presetColors.put("deepSkyBlue", Color2.DEEP_SKY_BLUE);
	presetColors.put("dimGray", Color2.DIM_GRAY);
	presetColors.put("dkBlue", Color2.DARK_BLUE);
	presetColors.put("dkCyan", Color2.DARK_CYAN);
	presetColors.put("dkGoldenrod", Color2.DARK_GOLDENROD);
	presetColors.put("dkGray", Color2.DARK_GRAY);
	presetColors.put("dkGreen", Color2.DARK_GREEN);
	presetColors.put("dkKhaki", Color2.DARK_KHAKI);
	presetColors.put("dkMagenta", Color2.DARK_MAGENTA);
	presetColors.put("dkOliveGreen", Color2.DARK_OLIVE_GREEN);
	presetColors.put("dkOrange", Color2.DARK_ORANGE);
	presetColors.put("dkOrchid", Color2.DARK_ORCHID);
	presetColors.put("dkRed", Color2.DARK_RED);
	presetColors.put("dkSalmon", Color2.DARK_SALMON);
	presetColors.put("dkSeaGreen", Color2.DARK_SEA_GREEN);
	presetColors.put("dkSlateBlue", Color2.DARK_SLATE_BLUE);
	presetColors.put("dkSlateGray", Color2.DARK_SLATE_GRAY);
	presetColors.put("dkTurquoise", Color2.DARK_TURQUOISE);
	presetColors.put("dkViolet", Color2.DARK_VIOLET);
	presetColors.put("dodgerBlue", Color2.DODGER_BLUE);
	presetColors.put("firebrick", Color2.FIREBRICK);
	presetColors.put("floralWhite", Color2.FLORAL_WHITE);
	presetColors.put("forestGreen", Color2.FOREST_GREEN);
	presetColors.put("gainsboro", Color2.GAINSBORO);
	presetColors.put("ghostWhite", Color2.GHOST_WHITE);
	presetColors.put("gold", Color2.GOLD);
	presetColors.put("goldenrod", Color2.GOLDENROD);
	presetColors.put("gray", Color2.GRAY);
	presetColors.put("green", Color2.GREEN);
	presetColors.put("greenYellow", Color2.GREEN_YELLOW);
	presetColors.put("honeydew", Color2.HONEYDEW);
	presetColors.put("hotPink", Color2.HOT_PINK);
	presetColors.put("indianRed", Color2.INDIAN_RED);
	presetColors.put("indigo", Color2.INDIGO);
	presetColors.put("ivory", Color2.IVORY);
	presetColors.put("khaki", Color2.KHAKI);
	presetColors.put("lavender", Color2.LAVENDER);
	presetColors.put("lavenderBlush", Color2.LAVENDER_BLUSH);
	presetColors.put("lawnGreen", Color2.LAWN_GREEN);
	presetColors.put("lemonChiffon", Color2.LEMON_CHIFFON);
	presetColors.put("lime", Color2.LIME);
	presetColors.put("limeGreen", Color2.LIME_GREEN);
	presetColors.put("linen", Color2.LINEN);
	presetColors.put("ltBlue", Color2.LIGHT_BLUE);
	presetColors.put("ltCoral", Color2.LIGHT_CORAL);
	presetColors.put("ltCyan", Color2.LIGHT_CYAN);
	presetColors.put("ltGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW);
	presetColors.put("ltGray", Color2.LIGHT_GRAY);
	presetColors.put("ltGreen", Color2.LIGHT_GREEN);
	presetColors.put("ltPink", Color2.LIGHT_PINK);
	presetColors.put("ltSalmon", Color2.LIGHT_SALMON);
	presetColors.put("ltSeaGreen", Color2.LIGHT_SEA_GREEN);
	presetColors.put("ltSkyBlue", Color2.LIGHT_SKY_BLUE);
	presetColors.put("ltSlateGray", Color2.LIGHT_SLATE_GRAY);
	presetColors.put("ltSteelBlue", Color2.LIGHT_STEEL_BLUE);
	presetColors.put("ltYellow", Color2.LIGHT_YELLOW);
	presetColors.put("magenta", Color2.MAGENTA);
	presetColors.put("maroon", Color2.MAROON);
	presetColors.put("medAquamarine", Color2.MEDIUM_AQUAMARINE);
	presetColors.put("medBlue", Color2.MEDIUM_BLUE);
	presetColors.put("medOrchid", Color2.MEDIUM_ORCHID);
	presetColors.put("medPurple", Color2.MEDIUM_PURPLE);
	presetColors.put("medSeaGreen", Color2.MEDIUM_SEA_GREEN);
	presetColors.put("medSlateBlue", Color2.MEDIUM_SLATE_BLUE);
	presetColors.put("medSpringGreen", Color2.MEDIUM_SPRING_GREEN);
	presetColors.put("medTurquoise", Color2.MEDIUM_TURQUOISE);
	presetColors.put("medVioletRed", Color2.MEDIUM_VIOLET_RED);
	presetColors.put("midnightBlue", Color2.MIDNIGHT_BLUE);
	presetColors.put("mintCream", Color2.MINT_CREAM);
	presetColors.put("mistyRose", Color2.MISTY_ROSE);
	presetColors.put("moccasin", Color2.MOCCASIN);
	presetColors.put("navajoWhite", Color2.NAVAJO_WHITE);
	presetColors.put("navy", Color2.NAVY);
	presetColors.put("oldLace", Color2.OLD_LACE);
	presetColors.put("olive", Color2.OLIVE);
	presetColors.put("oliveDrab", Color2.OLIVE_DRAB);
	presetColors.put("orange", Color2.ORANGE);
	presetColors.put("orangeRed", Color2.ORANGE_RED);
	presetColors.put("orchid", Color2.ORCHID);
	presetColors.put("paleGoldenrod", Color2.PALE_GOLDENROD);
	presetColors.put("paleGreen", Color2.PALE_GREEN);
	presetColors.put("paleTurquoise", Color2.PALE_TURQUOISE);
	presetColors.put("paleVioletRed", Color2.PALE_VIOLET_RED);
	presetColors.put("papayaWhip", Color2.PAPAYA_WHIP);
	presetColors.put("peachPuff", Color2.PEACH_PUFF);
	presetColors.put("peru", Color2.PERU);
	presetColors.put("pink", Color2.PINK);
	presetColors.put("plum", Color2.PLUM);
	presetColors.put("powderBlue", Color2.POWDER_BLUE);
	presetColors.put("purple", Color2.PURPLE);
	presetColors.put("red", Color2.RED);
	presetColors.put("rosyBrown", Color2.ROSY_BROWN);
	presetColors.put("royalBlue", Color2.ROYAL_BLUE);
	presetColors.put("saddleBrown", Color2.SADDLE_BROWN);
	presetColors.put("salmon", Color2.SALMON);
	presetColors.put("sandyBrown", Color2.SANDY_BROWN);
	presetColors.put("seaGreen", Color2.SEA_GREEN);
	presetColors.put("seaShell", Color2.SEA_SHELL);
	presetColors.put("sienna", Color2.SIENNA);
	presetColors.put("silver", Color2.SILVER);
	presetColors.put("skyBlue", Color2.SKY_BLUE);
	presetColors.put("slateBlue", Color2.SLATE_BLUE);
	presetColors.put("slateGray", Color2.SLATE_GRAY);
	presetColors.put("snow", Color2.SNOW);
	presetColors.put("springGreen", Color2.SPRING_GREEN);
	presetColors.put("steelBlue", Color2.STEEL_BLUE);
	presetColors.put("tan", Color2.TAN);
	presetColors.put("teal", Color2.TEAL);
	presetColors.put("thistle", Color2.THISTLE);
	presetColors.put("tomato", Color2.TOMATO);
	presetColors.put("turquoise", Color2.TURQUOISE);
	presetColors.put("violet", Color2.VIOLET);
	presetColors.put("wheat", Color2.WHEAT);
	presetColors.put("white", Color2.WHITE);
	presetColors.put("whiteSmoke", Color2.WHITE_SMOKE);
	presetColors.put("yellow", Color2.YELLOW);
	presetColors.put("yellowGreen", Color2.YELLOW_GREEN);

	// Theme Color Type
	themeColors.put("accent1" /* STSchemeColorVal */, 0);
	// Codes follow the listing order from 0 to 16, and "tx1" (15) is the parse default.
	themeColors.put("accent2" /* STSchemeColorVal */, 1);
	themeColors.put("accent3" /* STSchemeColorVal */, 2);
	themeColors.put("accent4" /* STSchemeColorVal */, 3);
	themeColors.put("accent5" /* STSchemeColorVal */, 4);
	themeColors.put("accent6" /* STSchemeColorVal */, 5);
	themeColors.put("bg1" /* STSchemeColorVal */, 6);
	themeColors.put("bg2" /* STSchemeColorVal */, 7);
	themeColors.put("dk1" /* STSchemeColorVal */, 8);
	themeColors.put("dk2" /* STSchemeColorVal */, 9);
	themeColors.put("folHlink" /* STSchemeColorVal */, 10);
	themeColors.put("hlink" /* STSchemeColorVal */, 11);
	themeColors.put("lt1" /* STSchemeColorVal */, 12);
	themeColors.put("lt2" /* STSchemeColorVal */, 13);
	themeColors.put("phClr" /* STSchemeColorVal */, 14);
	themeColors.put("tx1" /* STSchemeColorVal */, 15);
	themeColors.put("tx2" /* STSchemeColorVal */, 16);

	// Dash Type
	dashTypes.put("dash" /* STPresetLineDashVal */, 6);
	// "solid" (0) is the parse default. The other codes are not in listing order.
	dashTypes.put("dashDot" /* STPresetLineDashVal */, 8);
	dashTypes.put("dot" /* STPresetLineDashVal */, 5);
	dashTypes.put("lgDash" /* STPresetLineDashVal */, 7);
	dashTypes.put("lgDashDot" /* STPresetLineDashVal */, 9);
	dashTypes.put("lgDashDotDot" /* STPresetLineDashVal */, 10);
	dashTypes.put("solid" /* STPresetLineDashVal */, 0);
	dashTypes.put("sysDash" /* STPresetLineDashVal */, 1);
	dashTypes.put("sysDashDot" /* STPresetLineDashVal */, 3);
	dashTypes.put("sysDashDotDot" /* STPresetLineDashVal */, 4);
	dashTypes.put("sysDot" /* STPresetLineDashVal */, 2);

	// Arrow Type
	arrowTypes.put("arrow" /* STLineEndType */, 5);
	// "none" (0) is the parse default.
	arrowTypes.put("diamond" /* STLineEndType */, 3);
	arrowTypes.put("none" /* STLineEndType */, 0);
	arrowTypes.put("oval" /* STLineEndType */, 4);
	arrowTypes.put("stealth" /* STLineEndType */, 2);
	arrowTypes.put("triangle" /* STLineEndType */, 1);

	// Arrow Width
	arrowWidths.put("lg" /* STLineEndWidth */, 2);
	// Widths and lengths use the same codes, 0 to 2 from "sm" to "lg", and "sm" is the default for
	// both.
	arrowWidths.put("med" /* STLineEndWidth */, 1);
	arrowWidths.put("sm" /* STLineEndWidth */, 0);

	// Arrow Length
	arrowLengths.put("lg" /* STLineEndLength */, 2);
	arrowLengths.put("med" /* STLineEndLength */, 1);
	arrowLengths.put("sm" /* STLineEndLength */, 0);
    }

    static int parseBlackWhiteMode(String value) {
	// Tokens with no entry fall back to 1, the code of "auto".
	return blackWhiteModes.findValueOr(value, 1);
    }

    static String wrapTextName(int wrapText) {
	// A number with no entry gives "" rather than failing.
	return wrapTextTypes.findKeyOr(wrapText, "");
    }

    static String horizontalRelFromName(Object relFromValue) {
	// A null value means "column" (2). Any other value must be an Integer, or the cast throws
	// ClassCastException.
	int relFrom = relFromValue != null ? ((Integer) relFromValue).intValue() : 2;
	return horizontalRelFromTypes.getKey(relFrom);
    }

    static int parseCompoundLineType(String value) {
	return compoundLineTypes.findValueOr(value, 0);
    }

    static String verticalRelFromName(Object relFromValue) {
	// A null value means "paragraph" (2). Any other value must be an Integer.
	int relFrom = relFromValue != null ? ((Integer) relFromValue).intValue() : 2;
	return verticalRelFromTypes.getKey(relFrom);
    }

    static int parseCapType(String value) {
	// Tokens with no entry fall back to "flat" (2).
	return capTypes.findValueOr(value, 2);
    }

    static String horizontalAlignName(Object alignValue) {
	// A null value becomes 0, which has no entry in horizontalAlignTypes. DocxDrawingWriter calls
	// this only with a non-null value other than 0.
	int align = alignValue != null ? ((Integer) alignValue).intValue() : 0;
	return horizontalAlignTypes.getKey(align);
    }

    static String verticalAlignName(Object alignValue) {
	// As with the horizontal table, 0 has no entry, and DocxDrawingWriter only passes non-null values
	// other than 0.
	int align = alignValue != null ? ((Integer) alignValue).intValue() : 0;
	return verticalAlignTypes.getKey(align);
    }

    static boolean isInsideValue(String value) {
	// Matches only the exact, case-sensitive token "in". A null value gives false.
	return "in".equals(value);
    }

    static int parseHorizontalRelFrom(String value) {
	// Tokens with no entry give 2 ("column"), the same default horizontalRelFromName applies to
	// null.
	return horizontalRelFromTypes.findValueOr(value, 2);
    }

    static int parseVerticalRelFrom(String value) {
	// Tokens with no entry give 2 ("paragraph"), the same default verticalRelFromName applies to
	// null.
	return verticalRelFromTypes.findValueOr(value, 2);
    }

    static int parseHorizontalAlign(String value) {
	// Tokens with no entry give 0, which the writer treats as "write the offset" rather than as an
	// alignment.
	return horizontalAlignTypes.findValueOr(value, 0);
    }

    static int parseVerticalAlign(String value) {
	// Tokens with no entry give 0, which the writer treats as "write the offset".
	return verticalAlignTypes.findValueOr(value, 0);
    }

    static int parseWrapText(String value) {
	// Tokens with no entry fall back to "bothSides" (0).
	return wrapTextTypes.findValueOr(value, 0);
    }

    static Color2 parsePresetColor(String value) {
	// Both aliases are rewritten before the lookup; e.g. "fuchsia" and "magenta" both yield
	// Color2.MAGENTA.
	if ("aqua".equals(value))
	{
	    value = "cyan";
	}
	else if ("fuchsia".equals(value))
	{
	    value = "magenta";
	}

	// Tokens not in the table give Color2.TRANSPARENT.
	return (Color2) presetColors.getOrDefault(value, Color2.TRANSPARENT);
    }

    static int parseThemeColor(String value) {
	// Tokens with no entry fall back to 15, the code of "tx1".
	return themeColors.findValueOr(value, 15);
    }

    static int parseDashType(String value) {
	// Tokens with no entry fall back to "solid" (0).
	return dashTypes.findValueOr(value, 0);
    }

    static int parseArrowLength(String value) {
	// Tokens with no entry fall back to "sm" (0).
	return arrowLengths.findValueOr(value, 0);
    }

    static int parseArrowWidth(String value) {
	// Tokens with no entry fall back to "sm" (0).
	return arrowWidths.findValueOr(value, 0);
    }

    static int parseArrowType(String value) {
	// Tokens with no entry fall back to "none" (0).
	return arrowTypes.findValueOr(value, 0);
    }
}

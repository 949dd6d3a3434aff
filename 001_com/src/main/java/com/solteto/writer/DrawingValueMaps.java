/*
 * Holds static lookup tables that convert between DrawingML and WordprocessingML enumeration
 * tokens and either the integer codes or the ArgbColor values of the drawing model. The tables are
 * filled once in the static initializer. Each parse method turns a token into its code and falls
 * back to a fixed default when the token is missing from the table. The name methods go the other
 * way and are used by DocxDrawingWriter, which first turns a null property into a default code.
 * Because some tables are read in both directions, each code in them appears against exactly one
 * token, so the reverse lookup has a single answer.
 */
package com.solteto.writer;

import app.chart.BidirectionalMap;
import app.chart.ArgbColor;
import app.chart.StringIntBiMap;

class DrawingValueMaps {

    /**
     * Maps black-and-white mode tokens to codes, and is read only by parseBlackWhiteMode.
     */
    private static StringIntBiMap blackWhiteModes = new StringIntBiMap();

    /**
     * Maps compound line tokens to codes, read by parseCompoundLineType.
     */
    private static StringIntBiMap compoundLineTypes = new StringIntBiMap();

    /**
     * Maps line cap tokens to codes, read by parseCapType.
     */
    private static StringIntBiMap capTypes = new StringIntBiMap();

    /**
     * The relative-from tables are read in both directions. The parse methods look up by token and
     * the name methods by code.
     */
    private static StringIntBiMap horizontalRelFromTypes = new StringIntBiMap();

    private static StringIntBiMap verticalRelFromTypes = new StringIntBiMap();

    /**
     * The alignment tables give codes 1 to 5 and leave 0 free. DocxDrawingWriter treats 0 as no
     * alignment.
     */
    private static StringIntBiMap horizontalAlignTypes = new StringIntBiMap();

    private static StringIntBiMap verticalAlignTypes = new StringIntBiMap();

    /**
     * Used for parsing by token, and by wrapTextName for the reverse lookup, which has an
     * empty-string fallback.
     */
    private static StringIntBiMap wrapTextTypes = new StringIntBiMap();

    /**
     * Unlike the other tables, this one maps tokens to ArgbColor objects rather than ints, and it
     * is read through getOrDefault.
     */
    private static BidirectionalMap presetColors = new BidirectionalMap();

    /**
     * Maps scheme color tokens to codes 0 to 16, assigned in alphabetical token order.
     */
    private static StringIntBiMap themeColors = new StringIntBiMap();

    private static StringIntBiMap dashTypes = new StringIntBiMap();

    /**
     * The arrow length and width tables use the same tokens and codes, sm 0, med 1 and lg 2, but
     * are kept as separate maps.
     */
    private static StringIntBiMap arrowLengths = new StringIntBiMap();

    private static StringIntBiMap arrowWidths = new StringIntBiMap();

    private static StringIntBiMap arrowTypes = new StringIntBiMap();
    static {
	// Black&White Mode
	blackWhiteModes.put("auto" /* STBlackWhiteMode */, 1);
	// The codes do not follow token order. For example, clr is 0 and auto is 1, and auto's code 1
	// is also the parse default.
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
	// thinThick is 3 and thickThin is 2, the reverse of the order in which they are put. sng, with
	// code 0, is the parse default.
	compoundLineTypes.put("dbl" /* STCompoundLine */, 1);
	compoundLineTypes.put("thinThick" /* STCompoundLine */, 3);
	compoundLineTypes.put("thickThin" /* STCompoundLine */, 2);
	compoundLineTypes.put("tri" /* STCompoundLine */, 4);

	// Cap Type
	capTypes.put("flat" /* STLineCap */, 2);
	// rnd is 0, but the parse default is 2, so an unknown cap token reads as flat rather than
	// round.
	capTypes.put("sq" /* STLineCap */, 1);
	capTypes.put("rnd" /* STLineCap */, 0);

	// Horizontal Relative From Type
	horizontalRelFromTypes.put("character" /* STRelFromH */, 3);
	// Each code from 0 to 7 appears once. Code 2, column, is both the parse default and the name
	// written for a null property. For example, page is 1 going in and 1 gives page coming out.
	horizontalRelFromTypes.put("column" /* STRelFromH */, 2);
	horizontalRelFromTypes.put("insideMargin" /* STRelFromH */, 6);
	horizontalRelFromTypes.put("leftMargin" /* STRelFromH */, 4);
	horizontalRelFromTypes.put("margin" /* STRelFromH */, 0);
	horizontalRelFromTypes.put("outsideMargin" /* STRelFromH */, 7);
	horizontalRelFromTypes.put("page" /* STRelFromH */, 1);
	horizontalRelFromTypes.put("rightMargin" /* STRelFromH */, 5);

	// Vertical Relative From Type
	verticalRelFromTypes.put("bottomMargin" /* STRelFromV */, 5);
	// Each code from 0 to 7 again appears once. Here code 2 is paragraph, which serves as the
	// vertical default in both directions.
	verticalRelFromTypes.put("insideMargin" /* STRelFromV */, 6);
	verticalRelFromTypes.put("line" /* STRelFromV */, 3);
	verticalRelFromTypes.put("margin" /* STRelFromV */, 0);
	verticalRelFromTypes.put("outsideMargin" /* STRelFromV */, 7);
	verticalRelFromTypes.put("page" /* STRelFromV */, 1);
	verticalRelFromTypes.put("paragraph" /* STRelFromV */, 2);
	verticalRelFromTypes.put("topMargin" /* STRelFromV */, 4);

	// Horizontal Align Type
	horizontalAlignTypes.put("center" /* STAlignH */, 2);
	// Codes start at 1, because 0 is the parse default. A property left at 0 is written as a
	// wp:posOffset instead of wp:align.
	horizontalAlignTypes.put("inside" /* STAlignH */, 4);
	horizontalAlignTypes.put("left" /* STAlignH */, 1);
	horizontalAlignTypes.put("outside" /* STAlignH */, 5);
	horizontalAlignTypes.put("right" /* STAlignH */, 3);

	// Vertical Align Type
	verticalAlignTypes.put("bottom" /* STAlignV */, 3);
	// Codes run from top 1 to outside 5, again leaving 0 for no alignment.
	verticalAlignTypes.put("center" /* STAlignV */, 2);
	verticalAlignTypes.put("inside" /* STAlignV */, 4);
	verticalAlignTypes.put("outside" /* STAlignV */, 5);
	verticalAlignTypes.put("top" /* STAlignV */, 1);

	// Wrap Text
	wrapTextTypes.put("bothSides" /* STWrapText */, 0);
	// Codes 0 to 3 are used. bothSides is 0 and is the parse default. For any other code,
	// wrapTextName returns an empty string.
	wrapTextTypes.put("largest" /* STWrapText */, 3);
	wrapTextTypes.put("left" /* STWrapText */, 1);

	wrapTextTypes.put("right" /* STWrapText */, 2);

	// Preset Color Type
	presetColors.put("aliceBlue", ArgbColor.ALICE_BLUE);
	// Tokens are added in alphabetical order, and each ArgbColor has one token, apart from the
	// aqua and fuchsia rewrites in parsePresetColor.
	presetColors.put("antiqueWhite", ArgbColor.ANTIQUE_WHITE);
	presetColors.put("aquamarine", ArgbColor.AQUAMARINE);
	presetColors.put("azure", ArgbColor.AZURE);
	presetColors.put("beige", ArgbColor.BEIGE);
	presetColors.put("bisque", ArgbColor.BISQUE);
	presetColors.put("black", ArgbColor.BLACK);
	presetColors.put("blanchedAlmond", ArgbColor.BLANCHED_ALMOND);
	presetColors.put("blue", ArgbColor.BLUE);
	presetColors.put("blueViolet", ArgbColor.BLUE_VIOLET);
	presetColors.put("brown", ArgbColor.BROWN);
	presetColors.put("burlyWood", ArgbColor.BURLY_WOOD);
	presetColors.put("cadetBlue", ArgbColor.CADET_BLUE);
	presetColors.put("chartreuse", ArgbColor.CHARTREUSE);
	presetColors.put("chocolate", ArgbColor.CHOCOLATE);
	presetColors.put("coral", ArgbColor.CORAL);
	presetColors.put("cornflowerBlue", ArgbColor.CORNFLOWER_BLUE);
	presetColors.put("cornsilk", ArgbColor.CORNSILK);
	presetColors.put("crimson", ArgbColor.CRIMSON);
	// "cyan" maps to ArgbColor.AQUA. The "aqua" and "fuchsia" spellings are rewritten in
	// parsePresetColor rather than added here, so each color keeps a single name in this table.
	presetColors.put("cyan", ArgbColor.AQUA);
	presetColors.put("deepPink", ArgbColor.DEEP_PINK);
	presetColors.put("deepSkyBlue", ArgbColor.DEEP_SKY_BLUE);
	presetColors.put("dimGray", ArgbColor.DIM_GRAY);
	presetColors.put("dkBlue", ArgbColor.DARK_BLUE);
	presetColors.put("dkCyan", ArgbColor.DARK_CYAN);
	presetColors.put("dkGoldenrod", ArgbColor.DARK_GOLDENROD);
	presetColors.put("dkGray", ArgbColor.DARK_GRAY);
	presetColors.put("dkGreen", ArgbColor.DARK_GREEN);
	presetColors.put("dkKhaki", ArgbColor.DARK_KHAKI);
	presetColors.put("dkMagenta", ArgbColor.DARK_MAGENTA);
	presetColors.put("dkOliveGreen", ArgbColor.DARK_OLIVE_GREEN);
	presetColors.put("dkOrange", ArgbColor.DARK_ORANGE);
	presetColors.put("dkOrchid", ArgbColor.DARK_ORCHID);
	presetColors.put("dkRed", ArgbColor.DARK_RED);
	presetColors.put("dkSalmon", ArgbColor.DARK_SALMON);
	presetColors.put("dkSeaGreen", ArgbColor.DARK_SEA_GREEN);
	presetColors.put("dkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
	presetColors.put("dkSlateGray", ArgbColor.DARK_SLATE_GRAY);
	presetColors.put("dkTurquoise", ArgbColor.DARK_TURQUOISE);
	presetColors.put("dkViolet", ArgbColor.DARK_VIOLET);
	presetColors.put("dodgerBlue", ArgbColor.DODGER_BLUE);
	presetColors.put("firebrick", ArgbColor.FIREBRICK);
	presetColors.put("floralWhite", ArgbColor.FLORAL_WHITE);
	presetColors.put("forestGreen", ArgbColor.FOREST_GREEN);
	presetColors.put("gainsboro", ArgbColor.GAINSBORO);
	presetColors.put("ghostWhite", ArgbColor.GHOST_WHITE);
	presetColors.put("gold", ArgbColor.GOLD);
	presetColors.put("goldenrod", ArgbColor.GOLDENROD);
	presetColors.put("gray", ArgbColor.GRAY);
	presetColors.put("green", ArgbColor.GREEN);
	presetColors.put("greenYellow", ArgbColor.GREEN_YELLOW);
	presetColors.put("honeydew", ArgbColor.HONEYDEW);
	presetColors.put("hotPink", ArgbColor.HOT_PINK);
	presetColors.put("indianRed", ArgbColor.INDIAN_RED);
	presetColors.put("indigo", ArgbColor.INDIGO);
	presetColors.put("ivory", ArgbColor.IVORY);
	presetColors.put("khaki", ArgbColor.KHAKI);
	presetColors.put("lavender", ArgbColor.LAVENDER);
	presetColors.put("lavenderBlush", ArgbColor.LAVENDER_BLUSH);
	presetColors.put("lawnGreen", ArgbColor.LAWN_GREEN);
	presetColors.put("lemonChiffon", ArgbColor.LEMON_CHIFFON);
	presetColors.put("lime", ArgbColor.LIME);
	presetColors.put("limeGreen", ArgbColor.LIME_GREEN);
	presetColors.put("linen", ArgbColor.LINEN);
	presetColors.put("ltBlue", ArgbColor.LIGHT_BLUE);
	presetColors.put("ltCoral", ArgbColor.LIGHT_CORAL);
	presetColors.put("ltCyan", ArgbColor.LIGHT_CYAN);
	presetColors.put("ltGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD_YELLOW);
	presetColors.put("ltGray", ArgbColor.LIGHT_GRAY);
	presetColors.put("ltGreen", ArgbColor.LIGHT_GREEN);
	presetColors.put("ltPink", ArgbColor.LIGHT_PINK);
	presetColors.put("ltSalmon", ArgbColor.LIGHT_SALMON);
	presetColors.put("ltSeaGreen", ArgbColor.LIGHT_SEA_GREEN);
	presetColors.put("ltSkyBlue", ArgbColor.LIGHT_SKY_BLUE);
	presetColors.put("ltSlateGray", ArgbColor.LIGHT_SLATE_GRAY);
	presetColors.put("ltSteelBlue", ArgbColor.LIGHT_STEEL_BLUE);
	presetColors.put("ltYellow", ArgbColor.LIGHT_YELLOW);
	presetColors.put("magenta", ArgbColor.MAGENTA);
	presetColors.put("maroon", ArgbColor.MAROON);
	presetColors.put("medAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
	presetColors.put("medBlue", ArgbColor.MEDIUM_BLUE);
	presetColors.put("medOrchid", ArgbColor.MEDIUM_ORCHID);
	presetColors.put("medPurple", ArgbColor.MEDIUM_PURPLE);
	presetColors.put("medSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
	presetColors.put("medSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
	presetColors.put("medSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
	presetColors.put("medTurquoise", ArgbColor.MEDIUM_TURQUOISE);
	presetColors.put("medVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
	presetColors.put("midnightBlue", ArgbColor.MIDNIGHT_BLUE);
	presetColors.put("mintCream", ArgbColor.MINT_CREAM);
	presetColors.put("mistyRose", ArgbColor.MISTY_ROSE);
	presetColors.put("moccasin", ArgbColor.MOCCASIN);
	presetColors.put("navajoWhite", ArgbColor.NAVAJO_WHITE);
	presetColors.put("navy", ArgbColor.NAVY);
	presetColors.put("oldLace", ArgbColor.OLD_LACE);
	presetColors.put("olive", ArgbColor.OLIVE);
	presetColors.put("oliveDrab", ArgbColor.OLIVE_DRAB);
	presetColors.put("orange", ArgbColor.ORANGE);
	presetColors.put("orangeRed", ArgbColor.ORANGE_RED);
	presetColors.put("orchid", ArgbColor.ORCHID);
	presetColors.put("paleGoldenrod", ArgbColor.PALE_GOLDENROD);
	presetColors.put("paleGreen", ArgbColor.PALE_GREEN);
	presetColors.put("paleTurquoise", ArgbColor.PALE_TURQUOISE);
	presetColors.put("paleVioletRed", ArgbColor.PALE_VIOLET_RED);
	presetColors.put("papayaWhip", ArgbColor.PAPAYA_WHIP);
	presetColors.put("peachPuff", ArgbColor.PEACH_PUFF);
	presetColors.put("peru", ArgbColor.PERU);
	presetColors.put("pink", ArgbColor.PINK);
	presetColors.put("plum", ArgbColor.PLUM);
	presetColors.put("powderBlue", ArgbColor.POWDER_BLUE);
	presetColors.put("purple", ArgbColor.PURPLE);
	presetColors.put("red", ArgbColor.RED);
	presetColors.put("rosyBrown", ArgbColor.ROSY_BROWN);
	presetColors.put("royalBlue", ArgbColor.ROYAL_BLUE);
	presetColors.put("saddleBrown", ArgbColor.SADDLE_BROWN);
	presetColors.put("salmon", ArgbColor.SALMON);
	presetColors.put("sandyBrown", ArgbColor.SANDY_BROWN);
	presetColors.put("seaGreen", ArgbColor.SEA_GREEN);
	presetColors.put("seaShell", ArgbColor.SEA_SHELL);
	presetColors.put("sienna", ArgbColor.SIENNA);
	presetColors.put("silver", ArgbColor.SILVER);
	presetColors.put("skyBlue", ArgbColor.SKY_BLUE);
	presetColors.put("slateBlue", ArgbColor.SLATE_BLUE);
	presetColors.put("slateGray", ArgbColor.SLATE_GRAY);
	presetColors.put("snow", ArgbColor.SNOW);
	presetColors.put("springGreen", ArgbColor.SPRING_GREEN);
	presetColors.put("steelBlue", ArgbColor.STEEL_BLUE);
	presetColors.put("tan", ArgbColor.TAN);
	presetColors.put("teal", ArgbColor.TEAL);
	presetColors.put("thistle", ArgbColor.THISTLE);
	presetColors.put("tomato", ArgbColor.TOMATO);
	presetColors.put("turquoise", ArgbColor.TURQUOISE);
	presetColors.put("violet", ArgbColor.VIOLET);
	presetColors.put("wheat", ArgbColor.WHEAT);
	presetColors.put("white", ArgbColor.WHITE);
	presetColors.put("whiteSmoke", ArgbColor.WHITE_SMOKE);
	presetColors.put("yellow", ArgbColor.YELLOW);
	presetColors.put("yellowGreen", ArgbColor.YELLOW_GREEN);

	// Theme Color Type
	themeColors.put("accent1" /* STSchemeColorVal */, 0);
	// Codes are assigned in alphabetical token order. tx1 is 15 and is the fallback for unknown
	// scheme tokens.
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
	// solid is 0 and is the parse default. The sys variants take 1 to 4, and the remaining dash
	// styles take 5 to 10.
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
	// none is 0 and is the parse default, so an unknown line end token gives no end decoration.
	arrowTypes.put("diamond" /* STLineEndType */, 3);
	arrowTypes.put("none" /* STLineEndType */, 0);
	arrowTypes.put("oval" /* STLineEndType */, 4);
	arrowTypes.put("stealth" /* STLineEndType */, 2);
	arrowTypes.put("triangle" /* STLineEndType */, 1);

	// Arrow Width
	arrowWidths.put("lg" /* STLineEndWidth */, 2);
	// Widths and lengths both use sm 0 as the parse default.
	arrowWidths.put("med" /* STLineEndWidth */, 1);
	arrowWidths.put("sm" /* STLineEndWidth */, 0);

	// Arrow Length
	arrowLengths.put("lg" /* STLineEndLength */, 2);
	arrowLengths.put("med" /* STLineEndLength */, 1);
	arrowLengths.put("sm" /* STLineEndLength */, 0);
    }

    /**
     * Unknown tokens become 1, the code stored for auto. For example, "clr" gives 0, while "xyz"
     * gives 1.
     */
    static int parseBlackWhiteMode(String value) {
	return blackWhiteModes.findValueOr(value, 1);
    }

    /**
     * Performs a reverse lookup with a fallback. For example, 3 gives "largest" and 7 gives "".
     */
    static String wrapTextName(int wrapText) {
	return wrapTextTypes.findKeyOr(wrapText, "");
    }

    /**
     * A null value becomes 2, so a drawing without relativeFrom is written as column. Unlike
     * wrapTextName, no fallback string is given to getKey.
     */
    static String horizontalRelFromName(Object relFromValue) {
	int relFrom = relFromValue != null ? ((Integer) relFromValue).intValue() : 2;
	return horizontalRelFromTypes.getKey(relFrom);
    }

    /**
     * Unknown tokens give 0, sng.
     */
    static int parseCompoundLineType(String value) {
	return compoundLineTypes.findValueOr(value, 0);
    }

    /**
     * A null value becomes 2, so a drawing without relativeFrom is written as paragraph. No
     * fallback string is given to getKey.
     */
    static String verticalRelFromName(Object relFromValue) {
	int relFrom = relFromValue != null ? ((Integer) relFromValue).intValue() : 2;
	return verticalRelFromTypes.getKey(relFrom);
    }

    /**
     * Unknown cap tokens give 2, flat.
     */
    static int parseCapType(String value) {
	return capTypes.findValueOr(value, 2);
    }

    static String horizontalAlignName(Object alignValue) {
	// A null value becomes 0, which has no entry in horizontalAlignTypes. DocxDrawingWriter calls
	// this only with a non-null value other than 0.
	int align = alignValue != null ? ((Integer) alignValue).intValue() : 0;
	// For example, 2 gives center and 5 gives outside.
	return horizontalAlignTypes.getKey(align);
    }

    static String verticalAlignName(Object alignValue) {
	// As with the horizontal table, 0 has no entry, and DocxDrawingWriter only passes non-null values
	// other than 0.
	int align = alignValue != null ? ((Integer) alignValue).intValue() : 0;
	// For example, 1 gives top and 3 gives bottom.
	return verticalAlignTypes.getKey(align);
    }

    /**
     * Matches only the exact string "in". null and any other string give false.
     */
    static boolean isInsideValue(String value) {
	return "in".equals(value);
    }

    /**
     * Inverse of horizontalRelFromName with the same default of 2, so an unknown token that is
     * read and then written back comes out as column.
     */
    static int parseHorizontalRelFrom(String value) {
	return horizontalRelFromTypes.findValueOr(value, 2);
    }

    /**
     * Unknown tokens give 2, which verticalRelFromName writes back as paragraph.
     */
    static int parseVerticalRelFrom(String value) {
	return verticalRelFromTypes.findValueOr(value, 2);
    }

    /**
     * Unknown tokens give 0, which DocxDrawingWriter writes as an offset rather than an alignment.
     */
    static int parseHorizontalAlign(String value) {
	return horizontalAlignTypes.findValueOr(value, 0);
    }

    /**
     * Unknown tokens give 0, the vertical no-alignment code.
     */
    static int parseVerticalAlign(String value) {
	return verticalAlignTypes.findValueOr(value, 0);
    }

    /**
     * Unknown tokens give 0, bothSides.
     */
    static int parseWrapText(String value) {
	return wrapTextTypes.findValueOr(value, 0);
    }

    static ArgbColor parsePresetColor(String value) {
	// Both aliases are rewritten before the lookup; e.g. "fuchsia" and "magenta" both yield
	// ArgbColor.MAGENTA.
	if ("aqua".equals(value))
	{
	    value = "cyan";
	}
	else if ("fuchsia".equals(value))
	{
	    value = "magenta";
	}

	// Tokens not in the table give ArgbColor.TRANSPARENT.
	return (ArgbColor) presetColors.getOrDefault(value, ArgbColor.TRANSPARENT);
    }

    /**
     * Unknown scheme tokens give 15, tx1.
     */
    static int parseThemeColor(String value) {
	return themeColors.findValueOr(value, 15);
    }

    /**
     * Unknown dash tokens give 0, solid.
     */
    static int parseDashType(String value) {
	return dashTypes.findValueOr(value, 0);
    }

    /**
     * Unknown tokens give 0, sm.
     */
    static int parseArrowLength(String value) {
	return arrowLengths.findValueOr(value, 0);
    }

    /**
     * Unknown tokens give 0, sm, the same default as parseArrowLength.
     */
    static int parseArrowWidth(String value) {
	return arrowWidths.findValueOr(value, 0);
    }

    /**
     * Unknown tokens give 0, none.
     */
    static int parseArrowType(String value) {
	return arrowTypes.findValueOr(value, 0);
    }
}

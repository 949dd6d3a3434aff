/*
 * Converts formatting attribute values between their string spellings and integer codes, in both
 * directions: table layout, anchoring references, alignment, shading patterns, cell regions, text
 * and grid direction, width types, style names and page sizes. Most conversions come in pairs: a
 * parse method turns a name into a code and falls back to a fixed default for unknown names, and a
 * name method turns a code back into a string, often giving an empty string for codes it does not
 * know. Some pairs go through the StringIntBiMap tables and the BidirectionalMap styleNames, all
 * filled once in the static block at the end of the class. The other pairs use switch statements,
 * with the parse side first turning the name into its position in tokenTable. Round trips are not
 * always exact, because several codes can share one name and unknown input collapses to a default.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.BidirectionalMap;
import app.chart.StringIntBiMap;

/**
 * Has no instance state: every member is static, class initialization runs the static block before
 * any method can read a table, and nothing in the class writes to the tables after that.
 */
class WordValueMapper {

    /**
     * Holds "default" 0, "fixed" 1 and "variable" 2; 0 is also the parse fallback.
     */
    private static StringIntBiMap layoutTypes;
    private static StringIntBiMap verticalBorderRefs;
    /**
     * The vertical and horizontal border tables use the same names for codes 0, 1, 4 and 5 but
     * differ at 2 and 3 (top/bottom versus left/right margin areas), so a code has to be read back
     * with the table it came from.
     */
    private static StringIntBiMap horizontalBorderRefs;
    /**
     * The offset tables extend the same scheme to eight codes: 0 to 3 are margin, page, text, and
     * then line (vertical) or char (horizontal), and the margin areas move up to 4 to 7.
     */
    private static StringIntBiMap verticalOffsetRefs;
    private static StringIntBiMap horizontalOffsetRefs;
    /**
     * The horizontal and vertical alignment tables differ only at codes 1 and 3 (left/right versus
     * top/bottom), and both use 0, "absolute", as the parse fallback.
     */
    private static StringIntBiMap horizontalAlignments;
    private static StringIntBiMap verticalAlignments;
    /**
     * Maps style names to numeric identifiers, keyed by the spellings on the left side of
     * styleNames (for example "heading 1", "Normal Table"), not by the display spellings.
     */
    private static StringIntBiMap styleIds;
    /**
     * Pairs a style key spelling with its display spelling; toStyleName reads it left to right and
     * toStyleId right to left, and a name with no entry passes through either one unchanged.
     */
    private static BidirectionalMap styleNames;
    /**
     * Codes 0 to 10 follow ascending size, from "544x376" at 0 to "1920x1200" at 10, with ties on
     * the first number ordered by the second (882 before 900).
     */
    private static StringIntBiMap pageSizes;
    /**
     * One lookup list shared by the six switch-based parse methods, each of which switches on a
     * name's position here. Inserting or removing an entry shifts every later position, so every
     * case label beyond it would point at the wrong name.
     */
    private static final AttributeIndex tokenTable;

    /**
     * Inverts borderValueName: "flatBorders" at position 0 gives 1 and "noBorder" at position 1
     * gives 0, so the codes run crossed relative to the list order. Any other position gives 2,
     * which borderValueName writes as an empty string.
     */
    static int parseBorderValue(String name) {
        int v;
        switch (tokenTable.getValue(name)) {
            case 0: v = 1; break;
            case 1: v = 0; break;
            default: v = 2;
        }
        return v;
    }

    /**
     * Same lookup as parseVerticalOffsetRef, but with the caller's fallback. Passing a value that
     * no entry uses, such as -1, lets the caller tell an unknown name apart, which the fixed
     * fallback 0 cannot do because 0 is also the code for "margin".
     */
    static int parseVerticalOffsetRefOr(String name, int fallback) {
        return verticalOffsetRefs.findValueOr(name, fallback);
    }

    /**
     * Returns the codes that textDirectionName spells out, one code per group of three positions:
     * "btLr" (94) and "bt-lr" (95) give 3, and "tbRl" and "tb-rl" give 1. The first name of each
     * group ("lr", "tb", "tbV", "rlV", "rl") also calls flags.setVisible(true), so a null flags
     * argument throws NullPointerException only for those five names. Any other name gives 0, the
     * same code as "lrTb".
     */
    static int parseBorderFlags(String name, ModeFlags flags) {
        int v;
        switch (tokenTable.getValue(name)) {
            // There is no break after setVisible, so control falls into the next cases and "lr"
            // gets the same code 3 as "btLr"; the four later groups work the same way.
            case 93: flags.setVisible(true);
            case 94:
            case 95: v = 3; break;
            case 96: flags.setVisible(true);
            case 97:
            case 98: v = 0; break;
            case 99: flags.setVisible(true);
            case 100:
            case 101: v = 4; break;
            case 102: flags.setVisible(true);
            case 103:
            case 104: v = 5; break;
            case 105: flags.setVisible(true);
            case 106:
            case 107: v = 1; break;
            default: v = 0;
        }
        return v;
    }

    /**
     * Only codes 0 and 1 have names; 2, which parseBorderValue returns for unknown input, writes
     * as an empty string like any other code.
     */
    static String borderValueName(int value) {
        String name;
        switch (value) {
            case 0: name = "noBorder"; break;
            case 1: name = "flatBorders"; break;
            default: name = "";
        }
        return name;
    }

    /**
     * Reverse lookup in styleIds: 1 gives "heading 1" and 154 gives "Table Grid". The value 4094
     * that parseStyleId returns for unknown names is never put into styleIds, so it maps to no
     * name here.
     */
    static String styleIdName(int value, String fallback) {
        return styleIds.findKeyOr(value, fallback);
    }

    /**
     * A true flag selects the spelling without hyphens ("pct5", "horzStripe") and false selects
     * the hyphenated one ("pct-5", "horz-stripe"); "clear", "solid" and "nil" are spelled the same
     * either way. Codes 14 to 25 are stripe and cross patterns, and 2 to 13 and 35 to 61 are
     * percentages. Codes 26 to 34, 62 upward and 65535 all give "nil".
     */
    static String shadingPatternName(int value, boolean hyphenated) {
        String name;
        switch (value) {
            case 0: name = "clear"; break;
            case 1: name = "solid"; break;
            case 2: name = hyphenated ? "pct5" : "pct-5"; break;
            case 3: name = hyphenated ? "pct10" : "pct-10"; break;
            case 4: name = hyphenated ? "pct20" : "pct-20"; break;
            case 5: name = hyphenated ? "pct25" : "pct-25"; break;
            case 6: name = hyphenated ? "pct30" : "pct-30"; break;
            case 7: name = hyphenated ? "pct40" : "pct-40"; break;
            case 8: name = hyphenated ? "pct50" : "pct-50"; break;
            case 9: name = hyphenated ? "pct60" : "pct-60"; break;
            case 10: name = hyphenated ? "pct70" : "pct-70"; break;
            case 11: name = hyphenated ? "pct75" : "pct-75"; break;
            case 12: name = hyphenated ? "pct80" : "pct-80"; break;
            case 13: name = hyphenated ? "pct90" : "pct-90"; break;
            case 14: name = hyphenated ? "horzStripe" : "horz-stripe"; break;
            case 15: name = hyphenated ? "vertStripe" : "vert-stripe"; break;
            case 16: name = hyphenated ? "reverseDiagStripe" : "reverse-diag-stripe"; break;
            case 17: name = hyphenated ? "diagStripe" : "diag-stripe"; break;
            case 18: name = hyphenated ? "horzCross" : "horz-cross"; break;
            case 19: name = hyphenated ? "diagCross" : "diag-cross"; break;
            case 20: name = hyphenated ? "thinHorzStripe" : "thin-horz-stripe"; break;
            case 21: name = hyphenated ? "thinVertStripe" : "thin-vert-stripe"; break;
            case 22: name = hyphenated ? "thinReverseDiagStripe" : "thin-reverse-diag-stripe"; break;
            case 23: name = hyphenated ? "thinDiagStripe" : "thin-diag-stripe"; break;
            case 24: name = hyphenated ? "thinHorzCross" : "thin-horz-cross"; break;
            case 25: name = hyphenated ? "thinDiagCross" : "thin-diag-cross"; break;
            // Several of these percentages also appear in 2 to 13, and parseShadingPattern returns
            // only one code per name. For example, 35 writes "pct5", which parses back as 2, and
            // 42 and 43 both write "pct35", which parses back as 43. From this range only 37, 38,
            // 43, 44, 46, 49, 51, 52, 57, 58 and 60 survive a round trip.
            case 35: name = hyphenated ? "pct5" : "pct-5"; break;
            case 36: name = hyphenated ? "pct10" : "pct-10"; break;
            case 37: name = hyphenated ? "pct12" : "pct-12"; break;
            case 38: name = hyphenated ? "pct15" : "pct-15"; break;
            case 39: name = hyphenated ? "pct20" : "pct-20"; break;
            case 40: name = hyphenated ? "pct25" : "pct-25"; break;
            case 41: name = hyphenated ? "pct30" : "pct-30"; break;
            case 42: name = hyphenated ? "pct35" : "pct-35"; break;
            case 43: name = hyphenated ? "pct35" : "pct-35"; break;
            case 44: name = hyphenated ? "pct37" : "pct-37"; break;
            case 45: name = hyphenated ? "pct40" : "pct-40"; break;
            case 46: name = hyphenated ? "pct45" : "pct-45"; break;
            case 47: name = hyphenated ? "pct45" : "pct-45"; break;
            case 48: name = hyphenated ? "pct50" : "pct-50"; break;
            case 49: name = hyphenated ? "pct55" : "pct-55"; break;
            case 50: name = hyphenated ? "pct55" : "pct-55"; break;
            case 51: name = hyphenated ? "pct62" : "pct-62"; break;
            case 52: name = hyphenated ? "pct65" : "pct-65"; break;
            case 53: name = hyphenated ? "pct65" : "pct-65"; break;
            case 54: name = hyphenated ? "pct70" : "pct-70"; break;
            case 55: name = hyphenated ? "pct80" : "pct-80"; break;
            case 56: name = hyphenated ? "pct85" : "pct-85"; break;
            case 57: name = hyphenated ? "pct85" : "pct-85"; break;
            case 58: name = hyphenated ? "pct87" : "pct-87"; break;
            case 59: name = hyphenated ? "pct90" : "pct-90"; break;
            case 60: name = hyphenated ? "pct95" : "pct-95"; break;
            case 61: name = hyphenated ? "pct95" : "pct-95"; break;
            // 65535 is the code parseShadingPattern gives for "nil". It has its own case although
            // the default yields the same name.
            case 65535: name = "nil"; break;
            default: name = "nil";
        }
        return name;
    }

    /**
     * "cols" at position 2 gives 1 and "rows" at 3 gives 0, matching gridDirectionName. Anything
     * else gives -1, which gridDirectionName writes as an empty string.
     */
    static int parseGridDirection(String val) {
        int v;
        switch (tokenTable.getValue(val)) {
            case 2: v = 1; break;
            case 3: v = 0; break;
            default: v = -1;
        }
        return v;
    }

    static String gridDirectionName(int value) {
        String name;
        switch (value) {
            case 0: name = "rows"; break;
            case 1: name = "cols"; break;
            default: name = "";
        }
        return name;
    }

    /**
     * Names the codes parseBorderFlags produces. That method never returns 2, and 2 has no case
     * here, so it writes as an empty string like any unlisted code. The flag works as in
     * shadingPatternName: true gives the camel-case spelling.
     */
    static String textDirectionName(int value, boolean hyphenated) {
        String name;
        switch (value) {
            case 0: name = hyphenated ? "lrTb" : "lr-tb"; break;
            case 1: name = hyphenated ? "tbRl" : "tb-rl"; break;
            case 3: name = hyphenated ? "btLr" : "bt-lr"; break;
            case 4: name = hyphenated ? "lrTbV" : "lr-tb-v"; break;
            case 5: name = hyphenated ? "tbRlV" : "tb-rl-v"; break;
            default: name = "";
        }
        return name;
    }

    /**
     * Positions 4 to 16 give codes 1 to 13, the position minus 3, in the order cellRegionName
     * uses; for example "firstRow" at 9 gives 6. Other names give 0, which cellRegionName writes
     * as "wholeTable", so an unknown region comes back as 13 on the next parse.
     */
    static int parseCellRegion(String name) {
        int v;
        switch (tokenTable.getValue(name)) {
            case 4: v = 1; break;
            case 5: v = 2; break;
            case 6: v = 3; break;
            case 7: v = 4; break;
            case 8: v = 5; break;
            case 9: v = 6; break;
            case 10: v = 7; break;
            case 11: v = 8; break;
            case 12: v = 9; break;
            case 13: v = 10; break;
            case 14: v = 11; break;
            case 15: v = 12; break;
            case 16: v = 13; break;
            default: v = 0;
        }
        return v;
    }

    static String cellRegionName(int value) {
        String name;
        switch (value) {
            case 1: name = "band1Horz"; break;
            case 2: name = "band1Vert"; break;
            case 3: name = "band2Horz"; break;
            case 4: name = "band2Vert"; break;
            case 5: name = "firstCol"; break;
            case 6: name = "firstRow"; break;
            case 7: name = "lastCol"; break;
            case 8: name = "lastRow"; break;
            case 9: name = "neCell"; break;
            case 10: name = "nwCell"; break;
            case 11: name = "seCell"; break;
            case 12: name = "swCell"; break;
            case 13: name = "wholeTable"; break;
            // The default repeats "wholeTable", so 0 and any out-of-range code write the same as
            // 13.
            default: name = "wholeTable";
        }
        return name;
    }

    /**
     * The fallback 0 is also the code for "default", so an unknown name cannot be told apart from
     * "default".
     */
    static int parseLayoutType(String name) {
        return layoutTypes.findValueOr(name, 0);
    }

    /**
     * Codes outside 0 to 2 give an empty string, not "default".
     */
    static String layoutTypeName(int value) {
        return layoutTypes.findKeyOr(value, "");
    }

    /**
     * The fallback 1 is the code put for "page".
     */
    static int parseVerticalBorderRef(String name) {
        return verticalBorderRefs.findValueOr(name, 1);
    }

    static String verticalBorderRefName(int value) {
        return verticalBorderRefs.findKeyOr(value, "");
    }

    /**
     * Same fallback as the vertical table, 1 for "page".
     */
    static int parseHorizontalBorderRef(String name) {
        return horizontalBorderRefs.findValueOr(name, 1);
    }

    static String horizontalBorderRefName(int value) {
        return horizontalBorderRefs.findKeyOr(value, "");
    }

    /**
     * The fallback 0 is "margin"; parseVerticalOffsetRefOr takes a caller-chosen fallback instead.
     */
    static int parseVerticalOffsetRef(String name) {
        return verticalOffsetRefs.findValueOr(name, 0);
    }

    static String verticalOffsetRefName(int value) {
        return verticalOffsetRefs.findKeyOr(value, "");
    }

    /**
     * The fallback here is 2, "text", unlike the vertical offset table, which falls back to
     * "margin".
     */
    static int parseHorizontalOffsetRef(String name) {
        return horizontalOffsetRefs.findValueOr(name, 2);
    }

    static String horizontalOffsetRefName(int value) {
        return horizontalOffsetRefs.findKeyOr(value, "");
    }

    /**
     * The fallback 0 is "absolute".
     */
    static int parseHorizontalAlignment(String name) {
        return horizontalAlignments.findValueOr(name, 0);
    }

    static String horizontalAlignmentName(int value) {
        return horizontalAlignments.findKeyOr(value, "");
    }

    /**
     * The fallback 0 is "absolute", as in the horizontal table.
     */
    static int parseVerticalAlignment(String name) {
        return verticalAlignments.findValueOr(name, 0);
    }

    static String verticalAlignmentName(int value) {
        return verticalAlignments.findKeyOr(value, "");
    }

    /**
     * Display spellings such as "Heading 1" or "Table Normal" are not among the keys put into
     * styleIds, so convert them with toStyleId first. A name with no entry gives 4094.
     */
    static int parseStyleId(String name) {
        return styleIds.findValueOr(name, 4094);
    }

    static String pageSizeName(int value) {
        return pageSizes.findKeyOr(value, "");
    }

    /**
     * Codes 1 to 3 give auto, pct and dxa, matching parseWidthType; 0 and any other code give an
     * empty string.
     */
    static String widthTypeName(int value) {
        String name;
        switch (value) {
            case 1: name = "auto"; break;
            case 2: name = "pct"; break;
            case 3: name = "dxa"; break;
            default: name = "";
        }
        return name;
    }

    /**
     * Looks the key up in styleNames and returns its display form, or the input itself when there
     * is no entry. For example, "heading 1" gives "Heading 1", "Normal Table" gives "Table
     * Normal", and "Strong" stays "Strong".
     */
    static String toStyleName(String styleId) {
        return (String) styleNames.getOrDefault(styleId, styleId);
    }

    /**
     * Maps 0, 2, 3 and 4 to 0, 3, 4 and 5, and everything else, including 1 and negatives, to 2.
     * remapIndexBackward undoes this for 0 to 4: 1 goes to 2 and back to 1, and 3 goes to 4 and
     * back to 3, but 7 goes to 2 and comes back as 1.
     */
    static int remapTableIndex(int idx) {
        int mapped;
        switch (idx) {
            case 0: mapped = 0; break;
            case 2: mapped = 3; break;
            case 3: mapped = 4; break;
            case 4: mapped = 5; break;
            default: mapped = 2;
        }
        return mapped;
    }

    /**
     * Inverse of toStyleName over the same map: "Table Normal" gives "Normal Table" and "1 / a /
     * i" gives "Outline List 1". Names with no entry return unchanged, which suits keys such as
     * "Strong" that are already in the styleIds spelling.
     */
    static String toStyleId(String styleName) {
        return styleNames.getKeyOrDefault(styleName, styleName);
    }

    /**
     * Maps 0, 3, 4 and 5 to 0, 2, 3 and 4, and anything else to 1. Applied after remapTableIndex
     * it gives back 0 to 4 unchanged; applied first, 1 stays 1 and remapTableIndex then turns it
     * into 2.
     */
    static int remapIndexBackward(int idx) {
        int mapped;
        switch (idx) {
            case 0: mapped = 0; break;
            case 3: mapped = 2; break;
            case 4: mapped = 3; break;
            case 5: mapped = 4; break;
            default: mapped = 1;
        }
        return mapped;
    }

    /**
     * The fallback 3 is the code put for "800x600".
     */
    static int parsePageSize(String name) {
        return pageSizes.findValueOr(name, 3);
    }

    /**
     * "pct" at 17 gives 2 and "dxa" at 18 gives 3. "auto" at 19 has no case and joins unknown
     * names at 1, which widthTypeName writes back as "auto".
     */
    static int parseWidthType(String name) {
        int v;
        switch (tokenTable.getValue(name)) {
            case 17: v = 2; break;
            case 18: v = 3; break;
            default: v = 1;
        }
        return v;
    }

    /**
     * Both spellings of a pattern sit at adjacent positions and give one code that
     * shadingPatternName turns back into a name. For example, "pct-12" at 52 gives 37, and
     * shadingPatternName(37, true) gives "pct12". "clear" at 20 has no case and, like any unknown
     * name, gives 0, the code shadingPatternName writes as "clear".
     */
    static int parseShadingPattern(String name) {
        int v;
        switch (tokenTable.getValue(name)) {
            case 21: v = 65535; break;
            case 22: v = 1; break;
            case 23:
            case 24: v = 14; break;
            case 25:
            case 26: v = 15; break;
            case 27:
            case 28: v = 16; break;
            case 29:
            case 30: v = 17; break;
            case 31:
            case 32: v = 18; break;
            case 33:
            case 34: v = 19; break;
            case 35:
            case 36: v = 20; break;
            case 37:
            case 38: v = 21; break;
            case 39:
            case 40: v = 22; break;
            case 41:
            case 42: v = 23; break;
            case 43:
            case 44: v = 24; break;
            case 45:
            case 46: v = 25; break;
            case 47:
            // From here on, each percentage goes to the code in 2 to 13 when that range has one,
            // and otherwise to a code in 35 to 61. Where 35 to 61 holds a name twice, the lower
            // code is chosen for 45, 55 and 65 and the upper one for 35, 85 and 95.
            case 48: v = 2; break;
            case 49:
            case 50: v = 3; break;
            case 51:
            case 52: v = 37; break;
            case 53:
            case 54: v = 38; break;
            case 55:
            case 56: v = 4; break;
            case 57:
            case 58: v = 5; break;
            case 59:
            case 60: v = 6; break;
            case 61:
            case 62: v = 43; break;
            case 63:
            case 64: v = 44; break;
            case 65:
            case 66: v = 7; break;
            case 67:
            case 68: v = 46; break;
            case 69:
            case 70: v = 8; break;
            case 71:
            case 72: v = 49; break;
            case 73:
            case 74: v = 9; break;
            case 75:
            case 76: v = 51; break;
            case 77:
            case 78: v = 52; break;
            case 79:
            case 80: v = 10; break;
            case 81:
            case 82: v = 11; break;
            case 83:
            case 84: v = 12; break;
            case 85:
            case 86: v = 57; break;
            case 87:
            case 88: v = 58; break;
            case 89:
            case 90: v = 13; break;
            case 91:
            case 92: v = 60; break;
            default: v = 0;
        }
        return v;
    }

    static {
        // The fields are declared without initializers, so this block must fill every table before
        // any method reads it.
        layoutTypes = new StringIntBiMap();
        layoutTypes.put("default", 0);
        layoutTypes.put("fixed", 1);
        layoutTypes.put("variable", 2);

        verticalBorderRefs = new StringIntBiMap();
        // Codes 0 and 1 are "margin" and "page" in all four reference tables.
        verticalBorderRefs.put("margin", 0);
        verticalBorderRefs.put("page", 1);
        verticalBorderRefs.put("outer-margin-area", 5);
        verticalBorderRefs.put("inner-margin-area", 4);
        verticalBorderRefs.put("top-margin-area", 2);
        verticalBorderRefs.put("bottom-margin-area", 3);

        horizontalBorderRefs = new StringIntBiMap();
        horizontalBorderRefs.put("margin", 0);
        horizontalBorderRefs.put("page", 1);
        horizontalBorderRefs.put("outer-margin-area", 5);
        horizontalBorderRefs.put("inner-margin-area", 4);
        horizontalBorderRefs.put("left-margin-area", 2);
        horizontalBorderRefs.put("right-margin-area", 3);

        verticalOffsetRefs = new StringIntBiMap();
        verticalOffsetRefs.put("margin", 0);
        verticalOffsetRefs.put("page", 1);
        verticalOffsetRefs.put("text", 2);
        verticalOffsetRefs.put("line", 3);
        verticalOffsetRefs.put("outer-margin-area", 7);
        verticalOffsetRefs.put("inner-margin-area", 6);
        verticalOffsetRefs.put("top-margin-area", 4);
        verticalOffsetRefs.put("bottom-margin-area", 5);

        horizontalOffsetRefs = new StringIntBiMap();
        horizontalOffsetRefs.put("margin", 0);
        horizontalOffsetRefs.put("page", 1);
        horizontalOffsetRefs.put("text", 2);
        horizontalOffsetRefs.put("char", 3);
        horizontalOffsetRefs.put("outer-margin-area", 7);
        horizontalOffsetRefs.put("inner-margin-area", 6);
        horizontalOffsetRefs.put("left-margin-area", 4);
        horizontalOffsetRefs.put("right-margin-area", 5);

        horizontalAlignments = new StringIntBiMap();
        horizontalAlignments.put("absolute", 0);
        horizontalAlignments.put("left", 1);
        horizontalAlignments.put("center", 2);
        horizontalAlignments.put("right", 3);
        horizontalAlignments.put("inside", 4);
        horizontalAlignments.put("outside", 5);

        verticalAlignments = new StringIntBiMap();
        verticalAlignments.put("absolute", 0);
        verticalAlignments.put("top", 1);
        verticalAlignments.put("center", 2);
        verticalAlignments.put("bottom", 3);
        verticalAlignments.put("inside", 4);
        verticalAlignments.put("outside", 5);

        styleIds = new StringIntBiMap();
        styleIds.put("Book Title", 264);
        styleIds.put("annotation reference", 39);
        styleIds.put("Default Paragraph Font", 65);
        styleIds.put("Emphasis", 88);
        styleIds.put("endnote reference", 42);
        styleIds.put("FollowedHyperlink", 86);
        styleIds.put("footnote reference", 38);
        styleIds.put("HTML Acronym", 95);
        styleIds.put("HTML Cite", 97);
        styleIds.put("HTML Code", 98);
        styleIds.put("HTML Definition", 99);
        styleIds.put("HTML Keyboard", 100);
        styleIds.put("HTML Sample", 102);
        styleIds.put("HTML Typewriter", 103);
        styleIds.put("HTML Variable", 104);
        styleIds.put("Hyperlink", 85);
        styleIds.put("Intense Emphasis", 261);
        styleIds.put("Intense Reference", 263);
        styleIds.put("line number", 40);
        styleIds.put("page number", 41);
        styleIds.put("Placeholder Text", 156);
        styleIds.put("Strong", 87);
        styleIds.put("Subtle Emphasis", 260);
        styleIds.put("Subtle Reference", 262);
        styleIds.put("Balloon Text", 153);
        styleIds.put("Body Text", 66);
        styleIds.put("Body Text 2", 80);
        styleIds.put("Body Text 3", 81);
        styleIds.put("Body Text First Indent", 77);
        styleIds.put("Body Text First Indent 2", 78);
        styleIds.put("Body Text Indent", 67);
        styleIds.put("Body Text Indent 2", 82);
        styleIds.put("Body Text Indent 3", 83);
        styleIds.put("Closing", 63);
        styleIds.put("annotation subject", 106);
        styleIds.put("annotation text", 30);
        styleIds.put("Date", 76);
        styleIds.put("Document Map", 89);
        styleIds.put("E-mail Signature", 91);
        styleIds.put("endnote text", 43);
        styleIds.put("footer", 32);
        styleIds.put("footnote text", 29);
        styleIds.put("header", 31);
        // "heading N" takes code N, and "Normal" takes 0.
        styleIds.put("heading 1", 1);
        styleIds.put("heading 2", 2);
        styleIds.put("heading 3", 3);
        styleIds.put("heading 4", 4);
        styleIds.put("heading 5", 5);
        styleIds.put("heading 6", 6);
        styleIds.put("heading 7", 7);
        styleIds.put("heading 8", 8);
        styleIds.put("heading 9", 9);
        styleIds.put("HTML Address", 96);
        styleIds.put("HTML Bottom of Form", 93);
        styleIds.put("HTML Preformatted", 101);
        styleIds.put("HTML Top of Form", 92);
        styleIds.put("Intense Quote", 181);
        styleIds.put("macro", 45);
        styleIds.put("Message Header", 73);
        styleIds.put("note heading", 79);
        styleIds.put("Plain Text", 90);
        styleIds.put("Quote", 180);
        styleIds.put("Salutation", 75);
        styleIds.put("Signature", 64);
        styleIds.put("Subtitle", 74);
        styleIds.put("Title", 62);
        styleIds.put("Bibliography", 265);
        styleIds.put("Block Text", 84);
        styleIds.put("caption", 34);
        styleIds.put("envelope address", 36);
        styleIds.put("envelope return", 37);
        // "index N" takes 9 + N, so codes run from 10 to 18.
        styleIds.put("index 1", 10);
        styleIds.put("index 2", 11);
        styleIds.put("index 3", 12);
        styleIds.put("index 4", 13);
        styleIds.put("index 5", 14);
        styleIds.put("index 6", 15);
        styleIds.put("index 7", 16);
        styleIds.put("index 8", 17);
        styleIds.put("index 9", 18);
        styleIds.put("index heading", 33);
        styleIds.put("List", 47);
        styleIds.put("List 2", 50);
        styleIds.put("List 3", 51);
        styleIds.put("List 4", 52);
        styleIds.put("List 5", 53);
        styleIds.put("List Bullet", 48);
        styleIds.put("List Bullet 2", 54);
        styleIds.put("List Bullet 3", 55);
        styleIds.put("List Bullet 4", 56);
        styleIds.put("List Bullet 5", 57);
        styleIds.put("List Continue", 68);
        styleIds.put("List Continue 2", 69);
        styleIds.put("List Continue 3", 70);
        styleIds.put("List Continue 4", 71);
        styleIds.put("List Continue 5", 72);
        styleIds.put("List Number", 49);
        styleIds.put("List Number 2", 58);
        styleIds.put("List Number 3", 59);
        styleIds.put("List Number 4", 60);
        styleIds.put("List Number 5", 61);
        styleIds.put("List Paragraph", 179);
        styleIds.put("No Spacing", 157);
        styleIds.put("Normal", 0);
        styleIds.put("Normal (Web)", 94);
        styleIds.put("Normal Indent", 28);
        styleIds.put("Revision", 178);
        styleIds.put("table of authorities", 44);
        styleIds.put("table of figures", 35);
        styleIds.put("toa heading", 46);
        // "toc N" takes 18 + N, so codes run from 19 to 27.
        styleIds.put("toc 1", 19);
        styleIds.put("toc 2", 20);
        styleIds.put("toc 3", 21);
        styleIds.put("toc 4", 22);
        styleIds.put("toc 5", 23);
        styleIds.put("toc 6", 24);
        styleIds.put("toc 7", 25);
        styleIds.put("toc 8", 26);
        styleIds.put("toc 9", 27);
        styleIds.put("TOC Heading", 266);
        styleIds.put("Outline List 1", 108);
        styleIds.put("Outline List 2", 109);
        styleIds.put("Outline List 3", 110);
        styleIds.put("No List", 107);
        styleIds.put("Colorful Grid", 171);
        // In each accent family, accents 2 to 6 are 14 apart; here they are 203, 217, 231, 245 and
        // 259.
        styleIds.put("Colorful Grid Accent 1", 189);
        styleIds.put("Colorful Grid Accent 2", 203);
        styleIds.put("Colorful Grid Accent 3", 217);
        styleIds.put("Colorful Grid Accent 4", 231);
        styleIds.put("Colorful Grid Accent 5", 245);
        styleIds.put("Colorful Grid Accent 6", 259);
        styleIds.put("Colorful List", 170);
        styleIds.put("Colorful List Accent 1", 188);
        styleIds.put("Colorful List Accent 2", 202);
        styleIds.put("Colorful List Accent 3", 216);
        styleIds.put("Colorful List Accent 4", 230);
        styleIds.put("Colorful List Accent 5", 244);
        styleIds.put("Colorful List Accent 6", 258);
        styleIds.put("Colorful Shading", 169);
        styleIds.put("Colorful Shading Accent 1", 187);
        styleIds.put("Colorful Shading Accent 2", 201);
        styleIds.put("Colorful Shading Accent 3", 215);
        styleIds.put("Colorful Shading Accent 4", 229);
        styleIds.put("Colorful Shading Accent 5", 243);
        styleIds.put("Colorful Shading Accent 6", 257);
        styleIds.put("Dark List", 168);
        styleIds.put("Dark List Accent 1", 186);
        styleIds.put("Dark List Accent 2", 200);
        styleIds.put("Dark List Accent 3", 214);
        styleIds.put("Dark List Accent 4", 228);
        styleIds.put("Dark List Accent 5", 242);
        styleIds.put("Dark List Accent 6", 256);
        styleIds.put("Light Grid", 160);
        styleIds.put("Light Grid Accent 1", 174);
        styleIds.put("Light Grid Accent 2", 192);
        styleIds.put("Light Grid Accent 3", 206);
        styleIds.put("Light Grid Accent 4", 220);
        styleIds.put("Light Grid Accent 5", 234);
        styleIds.put("Light Grid Accent 6", 248);
        styleIds.put("Light List", 159);
        styleIds.put("Light List Accent 1", 173);
        styleIds.put("Light List Accent 2", 191);
        styleIds.put("Light List Accent 3", 205);
        styleIds.put("Light List Accent 4", 219);
        styleIds.put("Light List Accent 5", 233);
        styleIds.put("Light List Accent 6", 247);
        styleIds.put("Light Shading", 158);
        styleIds.put("Light Shading Accent 1", 172);
        styleIds.put("Light Shading Accent 2", 190);
        styleIds.put("Light Shading Accent 3", 204);
        styleIds.put("Light Shading Accent 4", 218);
        styleIds.put("Light Shading Accent 5", 232);
        styleIds.put("Light Shading Accent 6", 246);
        styleIds.put("Medium Grid 1", 165);
        styleIds.put("Medium Grid 1 Accent 1", 183);
        styleIds.put("Medium Grid 1 Accent 2", 197);
        styleIds.put("Medium Grid 1 Accent 3", 211);
        styleIds.put("Medium Grid 1 Accent 4", 225);
        styleIds.put("Medium Grid 1 Accent 5", 239);
        styleIds.put("Medium Grid 1 Accent 6", 253);
        styleIds.put("Medium Grid 2", 166);
        styleIds.put("Medium Grid 2 Accent 1", 184);
        styleIds.put("Medium Grid 2 Accent 2", 198);
        styleIds.put("Medium Grid 2 Accent 3", 212);
        styleIds.put("Medium Grid 2 Accent 4", 226);
        styleIds.put("Medium Grid 2 Accent 5", 240);
        styleIds.put("Medium Grid 2 Accent 6", 254);
        styleIds.put("Medium Grid 3", 167);
        styleIds.put("Medium Grid 3 Accent 1", 185);
        styleIds.put("Medium Grid 3 Accent 2", 199);
        styleIds.put("Medium Grid 3 Accent 3", 213);
        styleIds.put("Medium Grid 3 Accent 4", 227);
        styleIds.put("Medium Grid 3 Accent 5", 241);
        styleIds.put("Medium Grid 3 Accent 6", 255);
        styleIds.put("Medium List 1", 163);
        styleIds.put("Medium List 1 Accent 1", 177);
        styleIds.put("Medium List 1 Accent 2", 195);
        styleIds.put("Medium List 1 Accent 3", 209);
        styleIds.put("Medium List 1 Accent 4", 223);
        styleIds.put("Medium List 1 Accent 5", 237);
        styleIds.put("Medium List 1 Accent 6", 251);
        styleIds.put("Medium List 2", 164);
        styleIds.put("Medium List 2 Accent 1", 182);
        styleIds.put("Medium List 2 Accent 2", 196);
        styleIds.put("Medium List 2 Accent 3", 210);
        styleIds.put("Medium List 2 Accent 4", 224);
        styleIds.put("Medium List 2 Accent 5", 238);
        styleIds.put("Medium List 2 Accent 6", 252);
        styleIds.put("Medium Shading 1", 161);
        styleIds.put("Medium Shading 1 Accent 1", 175);
        styleIds.put("Medium Shading 1 Accent 2", 193);
        styleIds.put("Medium Shading 1 Accent 3", 207);
        styleIds.put("Medium Shading 1 Accent 4", 221);
        styleIds.put("Medium Shading 1 Accent 5", 235);
        styleIds.put("Medium Shading 1 Accent 6", 249);
        styleIds.put("Medium Shading 2", 162);
        styleIds.put("Medium Shading 2 Accent 1", 176);
        styleIds.put("Medium Shading 2 Accent 2", 194);
        styleIds.put("Medium Shading 2 Accent 3", 208);
        styleIds.put("Medium Shading 2 Accent 4", 222);
        styleIds.put("Medium Shading 2 Accent 5", 236);
        styleIds.put("Medium Shading 2 Accent 6", 250);
        styleIds.put("Table 3D effects 1", 142);
        styleIds.put("Table 3D effects 2", 143);
        styleIds.put("Table 3D effects 3", 144);
        styleIds.put("Table Classic 1", 114);
        styleIds.put("Table Classic 2", 115);
        styleIds.put("Table Classic 3", 116);
        styleIds.put("Table Classic 4", 117);
        styleIds.put("Table Colorful 1", 118);
        styleIds.put("Table Colorful 2", 119);
        styleIds.put("Table Colorful 3", 120);
        styleIds.put("Table Columns 1", 121);
        styleIds.put("Table Columns 2", 122);
        styleIds.put("Table Columns 3", 123);
        styleIds.put("Table Columns 4", 124);
        styleIds.put("Table Columns 5", 125);
        styleIds.put("Table Contemporary", 145);
        styleIds.put("Table Elegant", 146);
        styleIds.put("Table Grid", 154);
        styleIds.put("Table Grid 1", 126);
        styleIds.put("Table Grid 2", 127);
        styleIds.put("Table Grid 3", 128);
        styleIds.put("Table Grid 4", 129);
        styleIds.put("Table Grid 5", 130);
        styleIds.put("Table Grid 6", 131);
        styleIds.put("Table Grid 7", 132);
        styleIds.put("Table Grid 8", 133);
        styleIds.put("Table List 1", 134);
        styleIds.put("Table List 2", 135);
        styleIds.put("Table List 3", 136);
        styleIds.put("Table List 4", 137);
        styleIds.put("Table List 5", 138);
        styleIds.put("Table List 6", 139);
        styleIds.put("Table List 7", 140);
        styleIds.put("Table List 8", 141);
        styleIds.put("Normal Table", 105);
        styleIds.put("Table Professional", 147);
        styleIds.put("Table Simple 1", 111);
        styleIds.put("Table Simple 2", 112);
        styleIds.put("Table Simple 3", 113);
        styleIds.put("Table Subtle 1", 148);
        styleIds.put("Table Subtle 2", 149);
        styleIds.put("Table Theme", 155);
        styleIds.put("Table Web 1", 150);
        styleIds.put("Table Web 2", 151);
        styleIds.put("Table Web 3", 152);

        // Every left-hand name here is also a key in styleIds. The outline lists get display names
        // unrelated to their keys; for example, "Outline List 2" shows as "1 / 1.1 / 1.1.1".
        styleNames = new BidirectionalMap();
        styleNames.put("annotation reference", "Comment Reference");
        styleNames.put("endnote reference", "Endnote Reference");
        styleNames.put("footnote reference", "Footnote Reference");
        styleNames.put("line number", "Line Number");
        styleNames.put("page number", "Page Number");
        styleNames.put("annotation subject", "Comment Subject");
        styleNames.put("annotation text", "Comment Text");
        styleNames.put("caption", "Caption");
        styleNames.put("endnote text", "Endnote Text");
        styleNames.put("envelope address", "Envelope Address");
        styleNames.put("envelope return", "Envelope Return");
        styleNames.put("footer", "Footer");
        styleNames.put("footnote text", "Footnote Text");
        styleNames.put("header", "Header");
        styleNames.put("heading 1", "Heading 1");
        styleNames.put("heading 2", "Heading 2");
        styleNames.put("heading 3", "Heading 3");
        styleNames.put("heading 4", "Heading 4");
        styleNames.put("heading 5", "Heading 5");
        styleNames.put("heading 6", "Heading 6");
        styleNames.put("heading 7", "Heading 7");
        styleNames.put("heading 8", "Heading 8");
        styleNames.put("heading 9", "Heading 9");
        styleNames.put("index 1", "Index 1");
        styleNames.put("index 2", "Index 2");
        styleNames.put("index 3", "Index 3");
        styleNames.put("index 4", "Index 4");
        styleNames.put("index 5", "Index 5");
        styleNames.put("index 6", "Index 6");
        styleNames.put("index 7", "Index 7");
        styleNames.put("index 8", "Index 8");
        styleNames.put("index 9", "Index 9");
        styleNames.put("index heading", "Index Heading");
        styleNames.put("macro", "Macro");
        styleNames.put("note heading", "Note Heading");
        styleNames.put("table of authorities", "Table of Authorities");
        styleNames.put("table of figures", "Table of Figures");
        styleNames.put("toa heading", "TOA Heading");
        styleNames.put("toc 1", "TOC 1");
        styleNames.put("toc 2", "TOC 2");
        styleNames.put("toc 3", "TOC 3");
        styleNames.put("toc 4", "TOC 4");
        styleNames.put("toc 5", "TOC 5");
        styleNames.put("toc 6", "TOC 6");
        styleNames.put("toc 7", "TOC 7");
        styleNames.put("toc 8", "TOC 8");
        styleNames.put("toc 9", "TOC 9");
        styleNames.put("Outline List 1", "1 / a / i");
        styleNames.put("Outline List 2", "1 / 1.1 / 1.1.1");
        styleNames.put("Outline List 3", "Article / Section");
        styleNames.put("Normal Table", "Table Normal");

        pageSizes = new StringIntBiMap();
        pageSizes.put("1024x768", 4);
        pageSizes.put("1152x882", 5);
        pageSizes.put("1152x900", 6);
        pageSizes.put("1280x1024", 7);
        pageSizes.put("1600x1200", 8);
        pageSizes.put("1800x1440", 9);
        pageSizes.put("1920x1200", 10);
        // The smaller sizes, codes 0 to 3, are put after the larger ones; the codes, not the put
        // order, give the ascending sequence.
        pageSizes.put("544x376", 0);
        pageSizes.put("640x480", 1);
        pageSizes.put("720x512", 2);
        // Code 3 is also the value parsePageSize returns for an unknown size.
        pageSizes.put("800x600", 3);

        // The case labels in the parse methods are positions in this list.
        tokenTable = new AttributeIndex(
                "flatBorders", "noBorder", "cols", "rows",
                "band1Horz", "band1Vert", "band2Horz", "band2Vert",
                "firstCol", "firstRow", "lastCol", "lastRow",
                "neCell", "nwCell", "seCell", "swCell", "wholeTable",
                "pct", "dxa", "auto", "clear", "nil", "solid",
                "horzStripe", "horz-stripe", "vertStripe", "vert-stripe",
                "reverseDiagStripe", "reverse-diag-stripe", "diagStripe", "diag-stripe",
                "horzCross", "horz-cross", "diagCross", "diag-cross",
                "thinHorzStripe", "thin-horz-stripe", "thinVertStripe", "thin-vert-stripe",
                "thinReverseDiagStripe", "thin-reverse-diag-stripe", "thinDiagStripe", "thin-diag-stripe",
                "thinHorzCross", "thin-horz-cross", "thinDiagCross", "thin-diag-cross",
                "pct5", "pct-5", "pct10", "pct-10", "pct12", "pct-12", "pct15", "pct-15",
                "pct20", "pct-20", "pct25", "pct-25", "pct30", "pct-30", "pct35", "pct-35",
                "pct37", "pct-37", "pct40", "pct-40", "pct45", "pct-45", "pct50", "pct-50",
                "pct55", "pct-55", "pct60", "pct-60", "pct62", "pct-62", "pct65", "pct-65",
                "pct70", "pct-70", "pct75", "pct-75", "pct80", "pct-80", "pct85", "pct-85",
                "pct87", "pct-87", "pct90", "pct-90", "pct95", "pct-95",
                "lr", "btLr", "bt-lr", "tb", "lrTb", "lr-tb",
                "tbV", "lrTbV", "lr-tb-v", "rlV", "tbRlV", "tb-rl-v",
                "rl", "tbRl", "tb-rl");
    }
}

/*
 * Translates between RTF control words and integer codes. Two bidirectional maps, filled once in
 * the static initializer, cover border styles and section types in both directions, while switches
 * produce the header/footer and markup-level keywords.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringIntBiMap;

class RtfKeywords
{

    /**
     * Border control words to style codes; the codes are not in keyword order, for example
     * \brdrdot is 6 while \brdrhair is 5.
     */
    private static StringIntBiMap borderStyleMap = new StringIntBiMap();
    /**
     * Keys are numeric strings rather than control words; for example "64" maps to 1 and "11" to
     * 0.
     */
    private static StringIntBiMap sectionTypeMap = new StringIntBiMap();
    private static final AttributeIndex headerFooterNames = new AttributeIndex("\\header", "\\headerl", "\\footer", "\\footerl", "\\headerr", "\\headerf", "\\footerr", "\\footerf");

    RtfKeywords()
    {
    }

    static int borderStyleCode(String key)
    {
        return borderStyleMap.findValue(key);
    }

    static String borderStyleName(int value)
    {
        return borderStyleMap.findKey(value);
    }

    /**
     * Roles 4 and 5 give the first-page keywords and roles 0 and 2 the left-page ones; for role 3,
     * and for role 1 or any unknown role, titlePage picks the right-page form. Example: role 3
     * with titlePage true gives \footerr, with false \footer.
     */
    static String headerFooterName(int role, boolean titlePage)
    {
        String result;
        switch (role)
        {
        case 4:
            result = "\\headerf";
            break;

        case 5:
            result = "\\footerf";
            break;

        case 0:
            result = "\\headerl";
            break;

        case 2:
            result = "\\footerl";
            break;

        case 3:
            result = titlePage ? "\\footerr" : "\\footer";
            break;

        case 1:
        default:
            result = titlePage ? "\\headerr" : "\\header";
            break;
        }
        return result;
    }

    static int sectionTypeCode(String key)
    {
        return sectionTypeMap.findValue(key);
    }

    static String sectionTypeName(int value)
    {
        return sectionTypeMap.findKey(value);
    }

    /**
     * Levels 0 to 4 each map to one keyword; any other level throws IllegalStateException.
     */
    static String markupLevelName(int level)
    {
        switch (level)
        {
        case 0:
            return "\\xmlsdttunknown";

        case 3:
            return "\\xmlsdttrow";

        case 1:
            return "\\xmlsdttregular";

        case 2:
            return "\\xmlsdttpara";

        case 4:
            return "\\xmlsdttcell";

        default:
            throw new IllegalStateException("Unexpected markup level.");
        }
    }

    /**
     * Runs once when the class loads, so both maps are filled before the first lookup.
     */
    static 
    {
        borderStyleMap.put("\\brdrs", 1);
        borderStyleMap.put("\\brdrth", 2);
        borderStyleMap.put("\\brdrdb", 3);
        borderStyleMap.put("\\brdrdot", 6);
        borderStyleMap.put("\\brdrdash", 7);
        borderStyleMap.put("\\brdrhair", 5);
        borderStyleMap.put("\\brdrinset", 27);
        borderStyleMap.put("\\brdrdashsm", 22);
        borderStyleMap.put("\\brdrdashd", 8);
        borderStyleMap.put("\\brdrdashdd", 9);
        borderStyleMap.put("\\brdroutset", 26);
        borderStyleMap.put("\\brdrtriple", 10);
        borderStyleMap.put("\\brdrtnthsg", 11);
        borderStyleMap.put("\\brdrthtnsg", 12);
        borderStyleMap.put("\\brdrtnthtnsg", 13);
        borderStyleMap.put("\\brdrtnthmg", 14);
        borderStyleMap.put("\\brdrthtnmg", 15);
        borderStyleMap.put("\\brdrtnthtnmg", 16);
        borderStyleMap.put("\\brdrtnthlg", 17);
        borderStyleMap.put("\\brdrthtnlg", 18);
        borderStyleMap.put("\\brdrtnthtnlg", 19);
        borderStyleMap.put("\\brdrwavy", 20);
        borderStyleMap.put("\\brdrwavydb", 21);
        borderStyleMap.put("\\brdrdashdotstr", 23);
        borderStyleMap.put("\\brdremboss", 24);
        borderStyleMap.put("\\brdrengrave", 25);
        sectionTypeMap.put("3", 3);
        sectionTypeMap.put("5", 2);
        sectionTypeMap.put("64", 1);
        sectionTypeMap.put("11", 0);
        sectionTypeMap.put("30", 4);
    }
}

/*
 * Static lookups between RTF character control words and integer codes for underline styles,
 * character shading patterns and accents, plus the reverse formatting of two-in-one settings. The
 * underline and shading maps are two-way, so getUnderlineName and getShadingName turn stored codes
 * back into words. Accents go through an AttributeIndex position switch one way and an explicit
 * switch the other way.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;
import app.chart.StringUtils;

class RtfValueTables
{
    private static StringIntBiMap underlineTypes;
    private static StringIntBiMap shadingTypes;
    private static final app.chart.AttributeIndex accentTypes;
    
    static int getShadingValue(final String s) {
        return RtfValueTables.shadingTypes.findValue(s);
    }
    
    static int getUnderlineValue(final String s, final Object current, final boolean isOn) {
        int result = Integer.MIN_VALUE;
        final int n = RtfValueTables.underlineTypes.findValue(s);
        if (n != Integer.MIN_VALUE && !isOn) {
            // a switched-off underline clears a plain one or one of the same kind
            if (n == 1 || current != null && ((Integer)current).intValue() == n) {
                result = 0;
            }
        }
        else {
            result = n;
        }
        return result;
    }
    
    static String getUnderlineName(final int value) {
        return RtfValueTables.underlineTypes.findKey(value);
    }
    
    /**
     * Reverses what RtfControlHandler stores under key 780: a locked setting becomes \horzvert1 or
     * \horzvert0 according to its hidden flag, and otherwise \twoinone followed by the count, so a
     * count of 3 gives \twoinone3.
     */
    static String getTwoInOneCode(final ViewSettings viewSettings) {
        return viewSettings.isLocked() ? StringUtils.format("\\horzvert{0}", viewSettings.isHidden() ? 1 : 0) : StringUtils.format("\\twoinone{0}", viewSettings.getCount());
    }
    
    /**
     * Words map by their position in accentTypes: \acccircle gives 3, \acccomma 2, \accdot 1 and
     * \accunderdot 4, while any other word gives 0. getAccentName inverts this, turning 0 or an
     * unlisted code into an empty string.
     */
    static int getAccentCode(final String s) {
        switch (RtfValueTables.accentTypes.getValue(s)) {
            case 0: {
                return 3;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }
    
    static String getShadingName(final int value) {
        return RtfValueTables.shadingTypes.findKey(value);
    }
    
    static String getAccentName(final int n) {
        switch (n) {
            case 3: {
                return "\\acccircle";
            }
            case 2: {
                return "\\acccomma";
            }
            case 1: {
                return "\\accdot";
            }
            case 4: {
                return "\\accunderdot";
            }
            default: {
                return "";
            }
        }
    }
    
    static {
        (RtfValueTables.underlineTypes = new StringIntBiMap()).put("\\ulnone", 0);
        RtfValueTables.underlineTypes.put("\\ul", 1);
        RtfValueTables.underlineTypes.put("\\ulw", 2);
        RtfValueTables.underlineTypes.put("\\uld", 4);
        RtfValueTables.underlineTypes.put("\\uldash", 7);
        RtfValueTables.underlineTypes.put("\\uldashd", 9);
        RtfValueTables.underlineTypes.put("\\uldashdd", 10);
        RtfValueTables.underlineTypes.put("\\uldb", 3);
        RtfValueTables.underlineTypes.put("\\ulhwave", 27);
        RtfValueTables.underlineTypes.put("\\ulldash", 39);
        RtfValueTables.underlineTypes.put("\\ulth", 6);
        RtfValueTables.underlineTypes.put("\\ulthd", 20);
        RtfValueTables.underlineTypes.put("\\ulthdash", 23);
        RtfValueTables.underlineTypes.put("\\ulthdashd", 25);
        RtfValueTables.underlineTypes.put("\\ulthdashdd", 26);
        RtfValueTables.underlineTypes.put("\\ulthldash", 55);
        RtfValueTables.underlineTypes.put("\\ululdbwave", 43);
        RtfValueTables.underlineTypes.put("\\ulwave", 11);
        (RtfValueTables.shadingTypes = new StringIntBiMap()).put("\\chbghoriz", 20);
        RtfValueTables.shadingTypes.put("\\chbgvert", 21);
        RtfValueTables.shadingTypes.put("\\chbgfdiag", 22);
        RtfValueTables.shadingTypes.put("\\chbgbdiag", 23);
        RtfValueTables.shadingTypes.put("\\chbgcross", 24);
        RtfValueTables.shadingTypes.put("\\chbgdcross", 25);
        RtfValueTables.shadingTypes.put("\\chbgdkhoriz", 14);
        RtfValueTables.shadingTypes.put("\\chbgdkvert", 15);
        RtfValueTables.shadingTypes.put("\\chbgdkfdiag", 16);
        RtfValueTables.shadingTypes.put("\\chbgdkbdiag", 17);
        RtfValueTables.shadingTypes.put("\\chbgdkcross", 18);
        RtfValueTables.shadingTypes.put("\\chbgdkdcross", 19);
        accentTypes = new app.chart.AttributeIndex("\\acccircle", "\\acccomma", "\\accdot", "\\accunderdot");
    }
}

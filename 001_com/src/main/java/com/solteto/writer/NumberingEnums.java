/*
 * Converts numbering enum names to small integers and back through three two-way maps that the
 * static initializer fills once.
 */
package com.solteto.writer;

class NumberingEnums
{
    private static app.chart.StringIntBiMap ALIGNMENTS;
    private static app.chart.StringIntBiMap SUFFIXES;
    private static app.chart.StringIntBiMap LEVEL_TYPES;

    static
    {
        ALIGNMENTS = new app.chart.StringIntBiMap();
        SUFFIXES = new app.chart.StringIntBiMap();
        LEVEL_TYPES = new app.chart.StringIntBiMap();

        LEVEL_TYPES.put("singleLevel", 0);
        LEVEL_TYPES.put("multilevel", 1);
        LEVEL_TYPES.put("hybridMultilevel", 2);

        SUFFIXES.put("tab", 0);
        SUFFIXES.put("space", 1);
        SUFFIXES.put("nothing", 2);

        ALIGNMENTS.put("left", 0);
        ALIGNMENTS.put("center", 1);
        ALIGNMENTS.put("right", 2);
    }

    /**
     * Passes 0 as the fallback, the same number as "left"; parseSuffix likewise falls back to 0,
     * the number of "tab".
     */
    static int parseAlignment(String key)
    {
        return ALIGNMENTS.findValueOr(key, 0);
    }

    /**
     * Passes an empty string, not null, as the fallback for a value with no name.
     */
    static String alignmentName(int value)
    {
        return ALIGNMENTS.findKeyOr(value, "");
    }

    static int parseSuffix(String key)
    {
        return SUFFIXES.findValueOr(key, 0);
    }

    static String suffixName(int value)
    {
        return SUFFIXES.findKeyOr(value, "");
    }

    /**
     * Unlike the other parsers, this one falls back to 2, the number of "hybridMultilevel".
     */
    static int parseLevelType(String key)
    {
        return LEVEL_TYPES.findValueOr(key, 2);
    }

    static String levelTypeName(int value)
    {
        return LEVEL_TYPES.findKeyOr(value, "");
    }
}

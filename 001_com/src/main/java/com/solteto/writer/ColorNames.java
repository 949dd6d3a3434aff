package com.solteto.writer;

import app.chart.BidirectionalMap;
import app.chart.Color2;

/**
 * HTML named colors
 */
class ColorNames
{
    /**
     * Names and colours must each be unique, because formatting finds the name by its colour.
     * "none" maps to WHITE_TRANSPARENT, while unknown names parse to TRANSPARENT.
     */
    private static BidirectionalMap colorsByName = new BidirectionalMap();

    static
    {
        colorsByName.put("none", Color2.WHITE_TRANSPARENT);
        colorsByName.put("maroon", Color2.MAROON);
        colorsByName.put("red", Color2.RED);
        colorsByName.put("orange", Color2.ORANGE);
        colorsByName.put("yellow", Color2.YELLOW);
        colorsByName.put("olive", Color2.OLIVE);
        colorsByName.put("purple", Color2.PURPLE);
        colorsByName.put("fuchsia", Color2.MAGENTA);
        colorsByName.put("white", Color2.WHITE);
        colorsByName.put("lime", Color2.LIME);
        colorsByName.put("green", Color2.GREEN);
        colorsByName.put("navy", Color2.NAVY);
        colorsByName.put("blue", Color2.BLUE);
        colorsByName.put("aqua", Color2.CYAN);
        colorsByName.put("teal", Color2.TEAL);
        colorsByName.put("black", Color2.BLACK);
        colorsByName.put("silver", Color2.SILVER);
        colorsByName.put("gray", Color2.GRAY);
    }

    static Color2 parseNamedColor(String name)
    {
        return (Color2)colorsByName.getOrDefault(name, Color2.TRANSPARENT);
    }

    /**
     * A colour not in the table gives an empty string, and ColorConverter reads that as the cue to
     * write hex.
     */
    static String formatNamedColor(Color2 c)
    {
        return colorsByName.getKeyOrDefault(c, "");
    }
}

/*
 * Holds a two-way table between HTML colour names and ArgbColor values, which ColorConverter uses
 * to read and write named colours.
 */
package com.solteto.writer;

import app.chart.BidirectionalMap;
import app.chart.ArgbColor;

/**
 * HTML named colors
 */
class ColorNames
{
    /**
     * Filled once in the static block; lookups run in both directions through this one map.
     */
    private static BidirectionalMap colorsByName = new BidirectionalMap();

    static
    {
        colorsByName.put("none", ArgbColor.WHITE_TRANSPARENT);
        colorsByName.put("maroon", ArgbColor.MAROON);
        colorsByName.put("red", ArgbColor.RED);
        colorsByName.put("orange", ArgbColor.ORANGE);
        colorsByName.put("yellow", ArgbColor.YELLOW);
        colorsByName.put("olive", ArgbColor.OLIVE);
        colorsByName.put("purple", ArgbColor.PURPLE);
        colorsByName.put("fuchsia", ArgbColor.MAGENTA);
        colorsByName.put("white", ArgbColor.WHITE);
        colorsByName.put("lime", ArgbColor.LIME);
        colorsByName.put("green", ArgbColor.GREEN);
        colorsByName.put("navy", ArgbColor.NAVY);
        colorsByName.put("blue", ArgbColor.BLUE);
        colorsByName.put("aqua", ArgbColor.CYAN);
        colorsByName.put("teal", ArgbColor.TEAL);
        colorsByName.put("black", ArgbColor.BLACK);
        colorsByName.put("silver", ArgbColor.SILVER);
        colorsByName.put("gray", ArgbColor.GRAY);
    }

    static ArgbColor parseNamedColor(String name)
    {
        // Unknown names fall back to transparent, which formatColor writes as this.
        return (ArgbColor)colorsByName.getOrDefault(name, ArgbColor.TRANSPARENT);
    }

    static String formatNamedColor(ArgbColor c)
    {
        // An unnamed colour gives an empty string, which formatColor takes as the signal to write
        // hex.
        return colorsByName.getKeyOrDefault(c, "");
    }
}

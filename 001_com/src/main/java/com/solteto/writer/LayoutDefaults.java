/*
 * Holds fixed layout defaults (a base font size of 11, line length, width and height, and line
 * spacing) with getters and a cloning copy. It also holds one static color table shared by all
 * instances and read through colorFor.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.IntObjectMap;

public class LayoutDefaults
        implements Cloneable
{
    /**
     * Filled once by the static block. Index 0 maps to WHITE_TRANSPARENT, 18 to TRANSPARENT, and
     * 17 is stored as null. The others are built from signed ARGB integers.
     */
    private static IntObjectMap colorTable = new IntObjectMap();
    private int baseFontSize = 11;
    private int lineLength = 18;
    private int lineWidth = 18;
    private int lineHeight = 17;
    private float lineSpacing = 0.576F;

    static
    {
        colorTable.add(0, ArgbColor.WHITE_TRANSPARENT);
        colorTable.add(1, new ArgbColor(-16777216));
        colorTable.add(2, new ArgbColor(-13723693));
        colorTable.add(3, new ArgbColor(-8084645));
        colorTable.add(4, new ArgbColor(-13144426));
        colorTable.add(5, new ArgbColor(-7858140));
        colorTable.add(6, new ArgbColor(-2057685));
        colorTable.add(7, new ArgbColor(-6249559));
        colorTable.add(8, new ArgbColor(-11512226));
        colorTable.add(9, new ArgbColor(-13868492));
        colorTable.add(10, new ArgbColor(-3263601));
        colorTable.add(11, new ArgbColor(-4913106));
        colorTable.add(12, new ArgbColor(-14967637));
        colorTable.add(13, new ArgbColor(-12668990));
        colorTable.add(14, new ArgbColor(-10276233));
        colorTable.add(15, new ArgbColor(-1));
        colorTable.add(16, new ArgbColor(-339342));
        colorTable.add(18, ArgbColor.TRANSPARENT);
        colorTable.add(17, null);
    }

    LayoutDefaults() {
    }

    /**
     * Returns whatever the table holds for index, cast to ArgbColor.
     */
    static ArgbColor colorFor(int index) { return (ArgbColor)colorTable.get(index); }

    /**
     * All fields are primitives, so the clone shares no mutable state with this instance.
     */
    LayoutDefaults copy() {
        return (LayoutDefaults)cloneObject();
    }

    public int getLineLength() {
        return lineLength;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getBaseFontSize() {
        return baseFontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    protected Object cloneObject() {
        // The class implements Cloneable and extends Object, so clone does not throw here; the
        // catch only converts the checked exception.
        try { return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

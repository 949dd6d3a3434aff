/*
 * Writes border and padding CSS properties into a StyleBuilder from BorderAttributes. Sides are
 * numbered 0 bottom, 1 left, 2 right, 3 top; writeSide handles one side, writeAllSides and
 * writeBorderBox cover four, and writeBorderShorthand writes the combined border properties.
 * styleKeyword turns an attribute's getSize() code into a CSS border-style keyword.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class BorderHelper
{
    /**
     * Each array must keep the bottom, left, right, top order, since side numbers index into it
     * directly.
     */
    private static String[] styleNames = new String[]{"border-bottom-style", "border-left-style", "border-right-style", "border-top-style"};
    private static String[] widthNames = new String[]{"border-bottom-width", "border-left-width", "border-right-width", "border-top-width"};
    private static String[] colorNames = new String[]{"border-bottom-color", "border-left-color", "border-right-color", "border-top-color"};
    private static String[] paddingNames = new String[]{"padding-bottom", "padding-left", "padding-right", "padding-top"};
    /**
     * Lookup over the border property names and the border style keywords.
     */
    private static final AttributeIndex keywords = new AttributeIndex(new String[]{"border", "border-style", "border-width", "border-color", "border-left", "border-right", "border-top", "border-bottom", "border-left-style", "border-left-width", "border-left-color", "border-right-style", "border-right-width", "border-right-color", "border-top-style", "border-top-width", "border-top-color", "border-bottom-style", "border-bottom-width", "border-bottom-color", "none", "hidden", "dotted", "dashed", "double", "groove", "ridge", "solid", "inset", "outset"});

    /**
     * Any positive scaled width is raised to at least 0.75 and anything else gives 0, e.g. 0.5
     * becomes 0.75, 2.0 stays 2.0 and 0 stays 0.
     */
    static float borderWidth(BorderAttributes attributes) throws IOException
    {
        return attributes.getScaledWidth() > 0.0F ? Math.max(attributes.getScaledWidth(), 0.75F) : 0.0F;
    }

    /**
     * Nothing is written for null or invisible attributes or a spacing of 0 or less.
     */
    static void writePadding(StyleBuilder builder, BorderAttributes attributes, int side) throws IOException
    {
        if (attributes != null && attributes.isVisible() && attributes.getSpacing() > 0.0)
        {
            builder.setScaledLength(paddingNames[side], attributes.getSpacing(), 4);
        }

    }

    /**
     * True only for codes 1 to 3, 5 to 9 and 22 to 25; 0, 4 and every other code give false.
     */
    static boolean isVisibleStyle(int code)
    {
        boolean visible = false;
        switch (code)
        {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
            case 23:
            case 24:
            case 25:
                visible = true;
        }

        return visible;
    }

    /**
     * Returns false and writes nothing for null or invisible attributes; otherwise writes style,
     * width and color for the side and returns true.
     */
    static boolean writeSide(StyleBuilder builder, BorderAttributes attributes, int side, boolean writePadding, boolean radioCss) throws IOException
    {
        boolean write = true;
        if (attributes == null)
        {
            write = false;
        }
        else if (!attributes.isVisible())
        {
            write = false;
        }
        else
        {
            int mappedSide = side;
            // Left and right swap places; padding keeps the original side.
            if (radioCss)
            {
                switch (side)
                {
                    case 1:
                        mappedSide = 2;
                        break;
                    case 2:
                        mappedSide = 1;
                        break;
                }
            }

            builder.setString(styleNames[mappedSide], styleKeyword(attributes.getSize()));
            builder.setScaledLength(widthNames[mappedSide], borderWidth(attributes), 4);
            builder.setColor(colorNames[mappedSide], attributes.getStyle());
            // Padding is written only when writePadding is set and the spacing is positive.
            if (writePadding && attributes.getSpacing() > 0.0)
            {
                builder.setScaledLength(paddingNames[side], attributes.getSpacing(), 4);
            }
        }

        return write;
    }

    /**
     * Each side's result is stored before the final OR, so all four sides are written even after
     * an earlier one returns true; the result says whether any side was written.
     */
    static boolean writeAllSides(StyleBuilder builder, BorderAttributes topAttrs, BorderAttributes leftAttrs, BorderAttributes bottomAttrs, BorderAttributes rightAttrs, boolean writePadding, boolean radioCss) throws IOException
    {
        boolean topWritten = writeSide(builder, topAttrs, 3, writePadding, radioCss);
        boolean leftWritten = writeSide(builder, leftAttrs, 1, writePadding, radioCss);
        boolean bottomWritten = writeSide(builder, bottomAttrs, 0, writePadding, radioCss);
        boolean rightWritten = writeSide(builder, rightAttrs, 2, writePadding, radioCss);
        return topWritten || leftWritten || bottomWritten || rightWritten;
    }

    /**
     * Returns false without writing when hasBorder is false; otherwise returns writeAllSides'
     * result for the four borders.
     */
    static boolean writeBorderBox(StyleBuilder builder, TableBorders borders, boolean writePadding, boolean radioCss) throws IOException
    {
        return borders.hasBorder() ? writeAllSides(builder, borders.bottomBorder(), borders.leftBorder(), borders.topBorder(), borders.rightBorder(), writePadding, radioCss) : false;
    }

    /**
     * Unlike writeSide this does not check for null, so attributes must be non-null; visible
     * attributes produce border-style, border-width and border-color and a true result.
     */
    static boolean writeBorderShorthand(BorderAttributes attributes, StyleBuilder builder) throws IOException
    {
        boolean written;
        if (!attributes.isVisible())
        {
            written = false;
        }
        else
        {
            builder.setString("border-style", styleKeyword(attributes.getSize()));
            builder.setScaledLength("border-width", borderWidth(attributes), 4);

            builder.setColor("border-color", attributes.getStyle());
            written = true;
        }

        return written;
    }

    /**
     * Codes 3, 10 and 21 map to double, 6, 8 and 9 to dotted, 7, 22 and 23 to dashed, 24 to
     * groove, 25 to ridge, 0 to none, and any other, e.g. 1 or 27, to solid.
     */
    private static String styleKeyword(int code)
    {
        String keyword;
        switch (code)
        {
            case 0:
                keyword = "none";
                break;
            case 3:
            case 10:
            case 21:
                keyword = "double";
                break;
            case 6:
            case 8:
            case 9:
                keyword = "dotted";
                break;
            case 7:
            case 22:
            case 23:
                keyword = "dashed";
                break;
            case 24:
                keyword = "groove";
                break;
            case 25:
                keyword = "ridge";
                break;
            default:
                keyword = "solid";
                break;
        }

        return keyword;
    }
}

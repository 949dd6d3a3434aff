/*
 * Looks up a cell attribute by walking table styles, including conditional entries chosen by the
 * cell's row and column position. resolveValue asks resolveSource for one source after another and
 * returns the first non-null attribute. From the cell the walk moves to the style sheet at the
 * row's mode index, from a sheet to the sheet it is based on, and from a conditional entry to the
 * next matching entry in the same sheet. findFirstMatch tries conditional types in fallbackOrder
 * and falls back to the sheet itself, while matchRule decides whether a type applies from the
 * row's look flags and band sizes.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArrayUtils;
import app.chart.Casts;
import app.chart.Strings;

class ValueResolver {
    // Conditional types in the order they are tried when resolving a value
    private static int[] fallbackOrder = new int[]{11, 12, 9, 10, 8, 6, 7, 5, 1, 3, 2, 4};

    /**
     * Tries the types from position start onward and returns the first entry matchRule accepts, or
     * the sheet. Example: start 3 skips 11, 12 and 9 and tries 10 first.
     */
    private static AttributeSource findFirstMatch(CellElement shape, StyleSheet styleSheet, int start) {
        Object source = styleSheet;

        for(int index = start; index < fallbackOrder.length; ++index) {
            TableProperties properties = matchRule(shape, styleSheet, fallbackOrder[index]);
            if (properties != null) {
                source = properties;
                break;
            }
        }

        return (AttributeSource)source;
    }

    /**
     * A null current yields the shape itself. From a TableProperties the search resumes just after
     * its own type in fallbackOrder within its frame: type 9 sits at position 2, so types from 10
     * onward are tried, and if none match the frame sheet is next. Any other kind of source throws
     * IllegalStateException.
     */
    private static AttributeSource resolveSource(CellElement shape, AttributeSource current) throws IOException {
        Object source = shape;
        if (current != null) {
            if (!(current instanceof CellElement)) {
                TableProperties properties;
                if (current instanceof StyleSheet) {
                    source = resolveFromParent(shape, ((StyleSheet)Casts.cast(current, StyleSheet.class)).getBasedOnIndex());
                } else {
                    if (!(current instanceof TableProperties)) {
                        throw new IllegalStateException("Unexpected attribute source.");
                    }

                    properties = (TableProperties)Casts.cast(current, TableProperties.class);
                    int next = ArrayUtils.indexOf(fallbackOrder, properties.getFlags(), 0, fallbackOrder.length) + 1;
                    source = findFirstMatch(shape, properties.getFrame(), next);
                }
            } else {
                source = resolveFromParent(shape, shape.getRow().childText().getMode());
            }
        }

        return (AttributeSource)source;
    }

    /**
     * The first source queried is what resolveSource gives for the shape: a matching conditional
     * entry of the sheet at the row's mode index, or that sheet. The result is null as soon as a
     * sheet lookup finds nothing.
     */
    static Object resolveValue(CellElement shape, int key) throws IOException {
        if (null == shape.getDocument()) {
            return null;
        } else {
            Object value;
            AttributeSource source = shape;

            do {
                source = resolveSource(shape, source);
                if (source == null) {
                    return null;
                }

                value = source.getAttribute(key);
            } while(value == null);

            return value;
        }
    }

    /**
     * Each hasBit helper tests one bit of the look flags: 0x20, 0x40, 0x80, 0x100, 0x200 or 0x400,
     * as its name gives in hex.
     */
    private static boolean hasBit100(int flags) {
        return (flags & 256) != 0;
    }

    private static boolean hasDefault(CellElement shape) {
        return shape.isLast();
    }

    private static boolean hasBit20(int flags) {
        return (flags & 32) != 0;
    }

    /**
     * True when the cell's row is first in its parent; hasBorder does the same for the last row,
     * and both are false without a row.
     */
    private static boolean hasContent(CellElement shape) {
        return shape.getRow() != null && shape.getRow().isFirstInParent();
    }

    /**
     * Row banding covers only rows that are neither first nor last. The row index is divided by
     * the band, so with band 2 rows 2 and 3 give 1 and rows 4 and 5 give 2, and Strings.isEven on
     * that quotient decides the band.
     */
    private static boolean checkWidthRatio(CellElement shape, int band) {
        return isPlain(shape) && Strings.isEven((long)(shape.getRow().getIndexInParent() / band));
    }

    private static boolean hasBit40(int flags) {
        return (flags & 64) != 0;
    }

    private static boolean hasBorder(CellElement shape) {
        return shape.getRow() != null && shape.getRow().isLastInParent();
    }

    /**
     * Type 1 takes the rows that type 3 rejects, among rows that are neither first nor last.
     */
    private static boolean checkOtherRatio(CellElement shape, int band) {
        return isPlain(shape) && !checkWidthRatio(shape, band);
    }

    private static boolean hasBit200(int flags) {
        return (flags & 512) != 0;
    }

    private static boolean hasContentOverride(CellElement shape) {
        return hasContent(shape) && hasOverride(shape);
    }

    /**
     * The column counterpart: cells neither first nor last in their row, banded by indexInParent
     * divided by the column band.
     */
    private static boolean checkHeightRatio(CellElement shape, int band) {
        return isFallback(shape) && Strings.isEven((long)(shape.indexInParent() / band));
    }

    private static boolean hasBit400(int flags) {
        return (flags & 1024) != 0;
    }

    /**
     * Corner tests join a row test and a cell test: first row with last cell here, first row with
     * first cell in hasContentOverride, and last row with first or last cell in hasFlagG and
     * hasFlagH.
     */
    private static boolean hasBorderOverride(CellElement shape) {
        return hasContent(shape) && shape.isLast();
    }

    private static boolean checkInverseRatio(CellElement shape, int band) {
        return isFallback(shape) && !checkHeightRatio(shape, band);
    }

    private static boolean hasBit80(int flags) {
        return (flags & 128) != 0;
    }

    private static boolean hasFlagG(CellElement shape) {
        return hasBorder(shape) && hasOverride(shape);
    }

    private static boolean hasFlagH(CellElement shape) {
        return hasBorder(shape) && shape.isLast();
    }

    private static boolean hasOverride(CellElement shape) {
        return shape.isFirst();
    }

    /**
     * Keeps the sheet's entry for the type only if its look bit is set and the cell's position
     * fits: 1 to 4 band rows and columns, 5 and 7 first and last cell, 6 and 8 first and last row,
     * 9 to 12 corners needing two bits. Other types throw IllegalStateException, but fallbackOrder
     * holds only 1 to 12.
     */
    private static TableProperties matchRule(CellElement shape, StyleSheet styleSheet, int type) {
        TableProperties properties = styleSheet.findCell(type);
        if (properties != null) {
            int flags = shape.getRow().getProperties().maxWidth(); // key 4140, the tblLook flags
            // The row band comes from minLength and the column band from maxLength of the same
            // top-rows value.
            int rowBand = styleSheet.getTopRows().minLength();
            int columnBand = styleSheet.getTopRows().maxLength();
            switch(type) {
                case 1:
                    if (!hasBit200(flags) || !checkOtherRatio(shape, rowBand)) {
                        properties = null;
                    }
                    break;
                case 2:
                    if (!hasBit400(flags) || !checkInverseRatio(shape, columnBand)) {
                        properties = null;
                    }
                    break;
                case 3:
                    if (!hasBit200(flags) || !checkWidthRatio(shape, rowBand)) {
                        properties = null;
                    }
                    break;
                case 4:
                    if (!hasBit400(flags) || !checkHeightRatio(shape, columnBand)) {
                        properties = null;
                    }
                    break;
                case 5:
                    if (!hasBit80(flags) || !hasOverride(shape)) {
                        properties = null;
                    }
                    break;
                case 6:
                    if (!hasBit20(flags) || !hasContent(shape)) {
                        properties = null;
                    }
                    break;
                case 7:
                    if (!hasBit100(flags) || !hasDefault(shape)) {
                        properties = null;
                    }
                    break;
                case 8:
                    if (!hasBit40(flags) || !hasBorder(shape)) {
                        properties = null;
                    }
                    break;
                case 9:
                    if (!hasBit20(flags) || !hasBit100(flags) || !hasBorderOverride(shape)) {
                        properties = null;
                    }
                    break;
                case 10:
                    if (!hasBit20(flags) || !hasBit80(flags) || !hasContentOverride(shape)) {
                        properties = null;
                    }
                    break;
                case 11:
                    if (!hasBit40(flags) || !hasBit100(flags) || !hasFlagH(shape)) {
                        properties = null;
                    }
                    break;
                case 12:
                    if (!hasBit40(flags) || !hasBit80(flags) || !hasFlagG(shape)) {
                        properties = null;
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown type.");
            }
        }

        return properties;
    }

    private static boolean isFallback(CellElement shape) {
        return !hasOverride(shape) && !shape.isLast();
    }

    private static boolean isPlain(CellElement shape) {
        return !hasContent(shape) && !hasBorder(shape);
    }

    /**
     * Returns null when no style sheet is found at styleIndex, which ends resolveValue's walk;
     * otherwise it returns that sheet's first matching conditional entry or the sheet itself.
     */
    private static AttributeSource resolveFromParent(CellElement shape, int styleIndex) throws IOException {
        StyleSheet styleSheet = (StyleSheet)Casts.cast(shape.getDocument().getSections().fetchByIndex(styleIndex, false), StyleSheet.class);
        return styleSheet != null ? findFirstMatch(shape, styleSheet, 0) : null;
    }
}

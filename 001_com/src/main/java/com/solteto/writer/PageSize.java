/*
 * A CSS page size value that holds explicit lengths, the auto keyword, or a paper index with an
 * orientation index. ofAuto, ofSquare and ofWidthHeight build the direct forms. parseSingle and
 * parsePair look keywords up case-insensitively in paperNames and return null when the words don't
 * fit. appendTo prints the value back in its own form, and getWidth and getHeight turn any form
 * into lengths, taking paper sizes from a fixed table.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringBuilderUtil;

class PageSize extends CssValueList {
    /**
     * Returned for auto; they match the table's default case and paper index 2.
     */
    private static LengthValue defaultWidth = ValueFactory.dimension(210.0, 3);
    private static LengthValue defaultHeight = ValueFactory.dimension(297.0, 3);
    private static final AttributeIndex paperNames = new AttributeIndex("landscape", "portrait", "a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");
    private LengthValue width;
    private LengthValue height;
    /**
     * Set only by ofAuto, after which appendTo prints just "auto".
     */
    private boolean auto = false;
    /**
     * 0 means no paper or no orientation; orientation 1 is landscape and 2 is portrait.
     */
    private int paperIndex = 0;
    private int orientationIndex = 0;

    private PageSize(ValueList valueList) {
        super(valueList);
    }

    static PageSize ofSquare(LengthValue value) {
        PageSize pageSize = new PageSize(new ValueList(value, value));
        pageSize.width = value;
        pageSize.height = value;
        return pageSize;
    }

    static PageSize ofWidthHeight(LengthValue width, LengthValue height) {
        PageSize pageSize = new PageSize(new ValueList(width, height));
        pageSize.width = width;
        pageSize.height = height;
        return pageSize;
    }

    static PageSize parseSingle(NamedKeyword keyword) {
        int[] intRef1 = new int[]{0};
        // A keyword is tried as a paper name first and then as an orientation; anything else
        // returns null.
        if (parsePaperName(keyword, intRef1)) {
            PageSize pageSize = new PageSize(new ValueList(keyword));
            pageSize.paperIndex = intRef1[0];
            pageSize.orientationIndex = 0;
            return pageSize;
        }

        int[] intRef2 = new int[]{0};
        if (parseOrientation(keyword, intRef2)) {
            PageSize pageSize = new PageSize(new ValueList(keyword));
            pageSize.paperIndex = 0;
            pageSize.orientationIndex = intRef2[0];
            return pageSize;
        }

        return null;
    }

    static PageSize parsePair(NamedKeyword first, NamedKeyword second) {
        int[] intRefPaper = new int[]{0};
        int[] intRefOrientation = new int[]{0};

        // The paper name must come first and the orientation second, so "a4 landscape" works and
        // "landscape a4" returns null. When the first check fails, the second is not run.
        boolean bothMatched = parsePaperName(first, intRefPaper) && parseOrientation(second, intRefOrientation);
        int paper = intRefPaper[0];
        int orientation = intRefOrientation[0];

        if (bothMatched) {
            PageSize pageSize = new PageSize(new ValueList(first, second));
            pageSize.paperIndex = paper;
            pageSize.orientationIndex = orientation;
            return pageSize;
        }

        return null;
    }

    /**
     * Entries 0 and 1 of paperNames map to orientations 1 and 2.
     */
    private static boolean parseOrientation(NamedKeyword keyword, int[] out) {
        boolean resolved = true;
        switch (paperNames.indexOf(keyword.getName().toLowerCase())) {
            case 0: out[0] = 1; break;
            case 1: out[0] = 2; break;
            default: out[0] = 0; resolved = false;
        }
        return resolved;
    }

    static PageSize ofAuto() {
        PageSize pageSize = new PageSize(new ValueList(CssValue.auto));
        pageSize.auto = true;
        return pageSize;
    }

    /**
     * Entries 2 to 9 map to paper indexes 1 to 8, one below their position: "A4" lowercases to
     * "a4" at position 3, which gives 2.
     */
    private static boolean parsePaperName(NamedKeyword keyword, int[] out) {
        boolean resolved = true;
        switch (paperNames.indexOf(keyword.getName().toLowerCase())) {
            case 2: out[0] = 1; break;
            case 3: out[0] = 2; break;
            case 4: out[0] = 3; break;
            case 5: out[0] = 4; break;
            case 6: out[0] = 5; break;
            case 7: out[0] = 6; break;
            case 8: out[0] = 7; break;
            case 9: out[0] = 8; break;
            default: out[0] = 0; resolved = false;
        }
        return resolved;
    }

    private String paperName() {
        switch (paperIndex) {
            case 1: return "A5";
            case 2: return "A4";
            case 3: return "A3";
            case 4: return "b5";
            case 5: return "b4";
            case 6: return "letter";
            case 7: return "legal";
            case 8: return "ledger";
            default: return "";
        }
    }

    private String orientationName() {
        switch (orientationIndex) {
            case 1: return "landscape";
            case 2: return "portrait";
            default: return "";
        }
    }

    /**
     * Paper index 2 gives 210 by 297, the same as index 0 through the default case, with the same
     * unit code 3 as the defaults.
     */
    private LengthValue computedWidth() {
        double width;
        switch (paperIndex) {
            case 1: width = 148.0; break;
            case 2: width = 210.0; break;
            case 3: width = 297.0; break;
            case 4: width = 176.0; break;
            case 5: width = 250.0; break;
            case 6: width = 216.0; break;
            case 7: width = 216.0; break;
            case 8: width = 279.0; break;
            default: width = 210.0;
        }
        return ValueFactory.dimension(width, 3);
    }

    private LengthValue computedHeight() {
        double height;
        switch (paperIndex) {
            case 1: height = 210.0; break;
            case 2: height = 297.0; break;
            case 3: height = 420.0; break;
            case 4: height = 250.0; break;
            case 5: height = 353.0; break;
            case 6: height = 279.0; break;
            case 7: height = 356.0; break;
            case 8: height = 432.0; break;
            default: height = 297.0;
        }
        return ValueFactory.dimension(height, 3);
    }

    /**
     * Only one form is printed, checked in this order: auto, a paper name with an optional
     * orientation, an orientation alone, then a width followed by the height only when the two
     * differ. So ofSquare prints one length, and a value with none of these prints nothing.
     */
    @Override
    void appendTo(StringBuilder builder) {
        if (auto) {
            StringBuilderUtil.appendNonNull(builder, "auto");
        } else if (paperIndex != 0) {
            StringBuilderUtil.appendNonNull(builder, paperName());
            if (orientationIndex != 0) {
                StringBuilderUtil.appendNonNull(builder, " ");
                StringBuilderUtil.appendNonNull(builder, orientationName());
            }
        } else if (orientationIndex != 0) {
            StringBuilderUtil.appendNonNull(builder, orientationName());
        } else if (width != null) {
            width.appendTo(builder);
            if (height != null && !height.matches(width)) {
                StringBuilderUtil.appendNonNull(builder, " ");
                height.appendTo(builder);
            }
        }
    }

    /**
     * Returns 0, 1 for landscape or 2 for portrait; PageSizeApplier maps this to a box direction.
     */
    int getOrientation() {
        return orientationIndex;
    }

    /**
     * Explicit lengths win. Otherwise auto uses the defaults and any keyword form uses the paper
     * table, whatever the orientation.
     */
    LengthValue getWidth() {
        return width != null ? width : (auto ? defaultWidth : computedWidth());
    }

    LengthValue getHeight() {
        return height != null ? height : (auto ? defaultHeight : computedHeight());
    }
}

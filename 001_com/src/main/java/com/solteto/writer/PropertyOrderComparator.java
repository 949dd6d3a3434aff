package com.solteto.writer;

import java.util.Comparator;

import app.chart.IntCompare;
import app.chart.SortedParallelMap;
import app.chart.StringUtils;

/**
 * Orders CSS property names: names in the fixed list come first in list order, and all other names
 * follow, sorted by collated comparison. A static rank table built once at class load maps each
 * listed name to its 1-based position.
 */
class PropertyOrderComparator implements Comparator {
    /**
     * List order is the sort order, so inserting a name here shifts the rank of every name after
     * it.
     */
    private static String[] PROPERTY_NAMES = new String[]{"size", "width", "height", "margin", "margin-top", "margin-right", "margin-left", "margin-bottom", "text-indent", "text-align", "page-break-before", "page-break-inside", "page-break-after", "line-height", "widows", "orphans", "writing-mode", "border", "border-style", "border-width", "border-color", "border-top", "border-top-style", "border-top-width", "border-top-color", "border-right", "border-right-style", "border-right-width", "border-right-color", "border-left", "border-left-style", "border-left-width", "border-left-color", "border-bottom", "border-bottom-style", "border-bottom-width", "border-bottom-color", "padding", "padding-top", "padding-right", "padding-left", "padding-bottom", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant", "text-decoration", "text-transform", "letter-spacing", "vertical-align", "color", "background", "background-color", "display", "list-style", "list-style-type", "list-style-image", "list-style-position", "src"};
    private static SortedParallelMap PROPERTY_RANKS = new SortedParallelMap();

    static {
        int i = 0;
        String[] names = PROPERTY_NAMES;
        int length = names.length;
        int index = 0;
        while (index < length) {
            String name = names[index];
            // i is raised before it is used, so ranks start at 1: size is 1, width is 2, and src
            // is 61.
            i++;
            PROPERTY_RANKS.add(name, Integer.valueOf(i));
            index++;
        }
    }

    PropertyOrderComparator() {
    }

    // Known properties sort by their listed rank, unknown ones alphabetically after them
    @Override
    public int compare(Object o1, Object o2) {
        int result;
        // Both arguments must be Strings, or the casts throw ClassCastException.
        String first = (String) o1;
        String second = (String) o2;
        Object firstRank = PROPERTY_RANKS.get(first);
        Object secondRank = PROPERTY_RANKS.get(second);
        // An unlisted name gets Integer.MAX_VALUE, which sorts after every listed rank.
        int rank1 = firstRank != null ? ((Integer) firstRank).intValue() : Integer.MAX_VALUE;
        int rank2 = secondRank != null ? ((Integer) secondRank).intValue() : Integer.MAX_VALUE;
        // Two unlisted names compare by collation; a listed name and an unlisted one compare by
        // rank, so src (61) still comes before any unlisted name.
        if (rank1 == Integer.MAX_VALUE && rank2 == Integer.MAX_VALUE) {
            result = StringUtils.compareCollated(first, second);
        } else {
            result = IntCompare.compare(rank1, rank2);
        }
        return result;
    }
}

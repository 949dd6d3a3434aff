/*
 * Breaks an int into base-10 groups of one, three or four digits, returned least significant group
 * first.
 */
package com.solteto.writer;

import app.chart.IntList;

/**
 * Splits a number into groups of decimal digits, least significant group
 * first.
 */
class NumberSplitter {
    private static int scaleOf(int groupSize) {
        int scale = 0;
        switch (groupSize) {
            case 1:
                scale = 10;
                break;
            case 3:
                scale = 1000;
                break;
            case 4:
                scale = 10000;
        }

        return scale;
    }

    static IntList decompose(int value, int groupSize) {
        IntList groups = new IntList(10);
        int scale = scaleOf(groupSize);
        // The do-while always adds at least one group, so 0 gives [0], and 1234567 with size 3
        // gives 567, 234, 1.
        do {
            int group = value % scale;
            groups.add(group);
            value /= scale;
        } while (value > 0);

        return groups;
    }
}

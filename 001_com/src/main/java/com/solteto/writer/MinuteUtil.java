/*
 * Converts milliseconds to minutes, e.g. 90000 to 1.5, then applies Units.toFixed16Dot16.
 */
package com.solteto.writer;

class MinuteUtil {
    static double toMinutes(int millis) {
        return millis / 60000.0D;
    }

    static int toRoundedMinutes(int millis) {
        return app.chart.Units.toFixed16Dot16(toMinutes(millis));
    }
}

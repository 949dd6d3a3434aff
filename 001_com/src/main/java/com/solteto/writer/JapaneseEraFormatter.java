/*
 * Formats date fields by Japanese era. ERAS holds each era's start date, indexOfEra counts how
 * many of those starts a date has reached, and the name, letter and year-in-era helpers all index
 * by that count. The DatePatternFormatter overrides route the held calendar value into these
 * static helpers.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.Strings;

class JapaneseEraFormatter extends DatePatternFormatter {
    /**
     * Must stay in ascending order, because indexOfEra stops at the first start the date has not
     * reached.
     */
    private static DateTimeValue[] ERAS = new DateTimeValue[] { new DateTimeValue(1868, 1, 1), new DateTimeValue(1912, 7, 30), new DateTimeValue(1926, 12, 25), new DateTimeValue(1989, 1, 8), new DateTimeValue(2019, 5, 1) };

    JapaneseEraFormatter(DateTimeValue calendar) {
        super(calendar);
    }

    /**
     * Returns the year within the era, with one leading zero when width is above 1 and the year
     * has a single digit. For example, year 5 gives "05" at width 2 and "5" at width 1. It returns
     * empty when the isNotBefore check against the first era start fails.
     */
    static String formatYear(int width, DateTimeValue date) {
        int pad = 1;
        String result = "";
        if (DateTimeValue.isNotBefore(firstEraStart(), date)) {
            int year = yearInEra(date);
            result = Integer.toString(year);
            if (width <= 1 || year >= 10) {
                pad = 0;
            }

            if (pad != 0) {
                result = "0" + result;
            }
        }

        return result;
    }

    /**
     * Returns the name at the era index, parallel to ERAS. An index of -1 or beyond the array
     * gives the empty string.
     */
    static String formatYear(DateTimeValue date) {
        return elementAtOrEmpty(new String[] { "明治", "大正", "昭和", "平成", "令和" }, indexOfEra(date));
    }

    private static String elementAtOrEmpty(String[] array, int index) {
        return index >= 0 && index < array.length ? array[index] : "";
    }

    static String amPmText(DateTimeValue date) {
        String text = formatYear(date);
        // Keeps only the first character of a longer era name.
        return Strings.isMultiChar(text) ? text.substring(0, 1) : text;
    }

    static String formatEraLetter(DateTimeValue date) {
        return elementAtOrEmpty(new String[] { "M", "T", "S", "H", "R" }, indexOfEra(date));
    }

    /**
     * Yields -1 before the first start. For example, a date in mid-1990 passes the 1868, 1912,
     * 1926 and 1989 starts but not 2019, giving 3.
     */
    private static int indexOfEra(DateTimeValue date) {
        int index = -1;
        DateTimeValue empty = DateTimeValue.EMPTY;
        DateTimeValue[] eras = ERAS;
        int length = eras.length;

        for (int i = 0; i < length && DateTimeValue.isOnOrAfter(date, eras[i]); i++) {
            index++;
        }

        return index;
    }

    private static DateTimeValue firstEraStart() {
        return ERAS[0];
    }

    /**
     * Subtracts the era's start year and adds one, so 1990 in the era starting 1989 is year 2. It
     * throws for dates before the first era.
     */
    private static int yearInEra(DateTimeValue date) {
        int index = indexOfEra(date);
        if (!(index >= 0 && index < ERAS.length)) {
            throw new IllegalArgumentException("Japanese Era is not defined for the given date.\r\nParameter name: date\r\nParameter value: " + date);
        } else {
            DateTimeValue era = ERAS[index];
            return date.getYear() - era.getYear() + 1;
        }
    }

    private static String formatWeekday(DateTimeValue date) {
        String name;
        switch (date.getDayOfWeek()) {
            case 0:
                name = "日";
                break;
            case 1:
                name = "月";
                break;
            case 2:
                name = "火";
                break;
            case 3:
                name = "水";
                break;
            case 4:
                name = "木";
                break;
            case 5:
                name = "金";
                break;
            case 6:
                name = "土";
                break;
            default:
                name = "";
        }

        return name;
    }

    @Override
    protected String formatWeekdayNumber() {
        return formatWeekday(calendar);
    }

    @Override
    protected String formatPaddedYear(int width) {
        return formatYear(width, calendar);
    }

    @Override
    protected String formatDayOfMonth() {
        return formatWeekday(calendar);
    }

    @Override
    protected String formatYearField(int width) {
        // Widths above 1 defer to the superclass. Otherwise it gives the unpadded era year, or
        // empty under the same first-era check as formatYear.
        return width > 1 ? super.formatYearField(width) : (DateTimeValue.isNotBefore(firstEraStart(), calendar) ? NumberFormatter.formatNumber(yearInEra(calendar)) : "");
    }

    @Override
    protected String formatAmPm() {
        return calendar.getHour() < 12 ? "午前" : "午後";
    }

    @Override
    protected String formatAmPmPadded(int width) {
        return 3 == width ? formatWeekdayNumber() : super.formatAmPmPadded(width);
    }
}

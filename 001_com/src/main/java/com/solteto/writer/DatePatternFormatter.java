/*
 * Renders a date and time pattern against a DateTimeValue by appending each piece to one
 * StringBuilder owned by the instance. formatPattern creates a new formatter for each call, so
 * that buffer and the day flag are never shared between patterns, and then runs format. format
 * copies quoted text literally. At every other position it first tries an AM/PM marker through
 * matchAmPm, and otherwise one token through parseToken. Repeated letters are grouped by countRun
 * up to a per-letter limit and sent to calendar.format, NumberFormatter or JapaneseEraFormatter
 * helpers; the protected methods are hooks a subclass may override.
 */
package com.solteto.writer;

class DatePatternFormatter {
    private StringBuilder output = new StringBuilder();
    protected app.chart.DateTimeValue calendar;
    /**
     * Set once a day field has been formatted in the current pattern. format clears it, and after
     * that it stays true, so every later month run gets the extra day handling in formatField.
     */
    private boolean dayPending;

    protected DatePatternFormatter(app.chart.DateTimeValue calendar) {
        this.calendar = calendar;
    }

    /**
     * Upper-cases the rest of the pattern, so markers match in any case, e.g. "am/pm" or "Tt".
     * Returns the marker length consumed, or 0 when neither list matches and nothing was appended.
     */
    private int matchAmPm(String pattern, int start) {
        pattern = pattern.substring(start).toUpperCase();
        boolean localized = false;
        // The plain list appends calendar.format("tt"); only if none matches is the second list
        // tried, which appends formatAmPm().
        int length = this.appendAmPmMarker(pattern, new String[]{"AM/PM", "PM/AM", "A/P", "P/A", "TT"}, localized);
        boolean matched = length > 0;
        if (!matched) {
            localized = true;
            length = this.appendAmPmMarker(pattern, new String[]{"JAM/JPM", "JPM/JAM", "AMPM", "PMAM"}, localized);
        }

        return length;
    }

    /**
     * Groups up to maxRun copies of the letter at position and formats them as one field. Returns
     * the run length so format skips the whole group.
     */
    private int appendField(String pattern, int position, int maxRun) {
        int run = countRun(pattern, position, maxRun);
        String text = this.formatField(pattern.charAt(position), run);
        app.chart.StringBuilderUtil.appendNonNull(this.output, text);
        return run;
    }

    /**
     * Returns the length of the first candidate, in array order, that text starts with, or 0 when
     * none does.
     */
    private static int matchedLength(String text, String[] candidates) {
        int length = 0;
        String[] list = candidates;
        int count = candidates.length;

        for(int index = 0; index < count; ++index) {
            String candidate = list[index];
            if (text.startsWith(candidate)) {
                length = candidate.length();
                break;
            }
        }

        return length;
    }

    private int appendAmPmMarker(String text, String[] markers, boolean localized) {
        int length = matchedLength(text, markers);
        boolean matched = length > 0;
        if (matched) {
            String marker = localized ? this.formatAmPm() : this.calendar.format("tt");
            app.chart.StringBuilderUtil.appendNonNull(this.output, marker);
        }

        return length;
    }

    /**
     * Builds a calendar.format pattern from the letter and its run. A run of 1 gets a '%' prefix,
     * e.g. 'd' becomes "%d", while "dd" is passed unchanged.
     */
    private String formatField(char field, int run) {
        // Upper-case Y, D and S are treated as their lower-case forms, so "DD" and "dd" format the
        // same and both set dayPending.
        if (field == 'Y' || field == 'D' || field == 'S') {
            field = Character.toLowerCase(field);
        }

        this.dayPending = this.dayPending || field == 'd';
        StringBuilder builder = new StringBuilder(run + 1);
        if (run == 1) {
            builder.append('%');
        }

        app.chart.StringBuilderUtil.appendRepeated(builder, field, run);
        // A month after a day is localized together with a day pattern, which is stripped again.
        boolean monthAfterDay = this.dayPending && field == 'M';
        if (monthAfterDay) {
            app.chart.StringBuilderUtil.appendNonNull(builder, "dd");
        }

        String text = this.calendar.format(builder.toString());
        if (monthAfterDay) {
            text = text.substring(0, text.length() - "dd".length() + 0);
        }

        return text;
    }

    private static String formatYear(app.chart.DateTimeValue calendar) {
        return NumberFormatter.formatPadded(calendar.getYear(), 4);
    }

    /**
     * Resets the buffer and day flag first so output from an earlier call never leaks in. A quote
     * toggles literal mode and is not itself written; an unclosed quote copies the rest of the
     * pattern. Each step is at least 1, because parseToken always returns a positive length, so
     * the loop always ends.
     */
    private String format(String pattern) {
        this.dayPending = false;
        this.output.setLength(0);
        boolean quoted = false;
        int position = 0;

        while(position < pattern.length()) {
            char ch = pattern.charAt(position);
            if (ch == '\'') {
                if (!quoted) {
                    quoted = true;
                } else {
                    quoted = false;
                }

                ++position;
            } else if (quoted) {
                this.output.append(ch);
                ++position;
            } else {
                // Markers are tried before letters, so "a/p" is consumed as an AM/PM marker and
                // never reaches the 'a' case of parseToken.
                int step = this.matchAmPm(pattern, position);
                boolean matched = step > 0;
                if (!matched) {
                    step = this.parseToken(pattern, position);
                }

                position += step;
            }
        }

        return this.output.toString();
    }

    static String formatPattern(String pattern, app.chart.DateTimeValue calendar, int lcid) {
        // Only lcid 1041 uses the JapaneseEraFormatter subclass.
        DatePatternFormatter formatter = lcid != 1041 ? new DatePatternFormatter(calendar) : new JapaneseEraFormatter(calendar);
        return formatter.format(pattern);
    }

    /**
     * Returns how many pattern characters the token used. Characters with no case are copied
     * literally. 'A', 'C', 'I' and 'O' are never grouped, so "AA" writes the day of week twice.
     */
    private int parseToken(String pattern, int position) {
        int length = 1;
        char ch = pattern.charAt(position);
        String text;
        switch (ch) {
            case 'A':
                this.appendText(this.calendar.getDayOfWeek());
                break;
            case 'C':
                this.appendText(this.calendar.getCentury());
                break;
            case 'D':
            case 'M':
            case 'Y':
            case 'd':
            case 'y':
                length = this.appendField(pattern, position, 4);
                break;
            // 'E' and 'e' consume at most two letters. In the base class 'E' ignores the run and
            // writes the year through NumberFormatter.formatPadded with width 4.
            case 'E':
                length = countRun(pattern, position, 2);
                text = this.formatYearField(length);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            case 'e':
                length = countRun(pattern, position, 2);
                text = this.formatPaddedYear(length);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            default:
                this.output.append(ch);
                break;
            // 'G' shifts the run by one before formatWeekday, so "G" picks the run-2 text and "GG"
            // the run-3 text.
            case 'G':
                length = countRun(pattern, position, 2);
                text = this.formatWeekdayShifted(length);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            case 'H':
            case 'S':
            case 'h':
            case 'm':
            case 's':
                length = this.appendField(pattern, position, 2);
                break;
            case 'I':
                this.appendText(this.calendar.getMonth());
                break;
            case 'O':
                this.appendText(this.calendar.getDayOfYear());
                break;
            // 'R' writes the marker only for "RR", then the hour: 24-hour for "R", 12-hour for
            // "RR". For example, hour 13 gives 13, or the second marker followed by 1.
            case 'R':
                length = countRun(pattern, position, 2);
                this.appendAmPmIfNeeded(length);
                this.appendHour(length);
                break;
            case 'W':
                text = this.formatDayOfMonth();
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            // 'a' runs reach here only when no AM/PM marker matched. The base hook writes the
            // letters back unchanged, e.g. "aaa".
            case 'a':
                length = countRun(pattern, position, 3);
                text = this.formatAmPmPadded(length);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            case 'g':
                length = countRun(pattern, position, 3);
                text = this.formatWeekday(length);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            case 'n':
                length = countRun(pattern, position, 2);
                text = JapaneseEraFormatter.formatYear(length, this.calendar);
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
                break;
            case 'r':
                length = countRun(pattern, position, 2);
                this.appendAmPmIfNeeded(length);
                this.appendHour12();
                break;
            case 'w':
                text = this.formatWeekdayNumber();
                app.chart.StringBuilderUtil.appendNonNull(this.output, text);
        }

        return length;
    }

    /**
     * 统计当前字符在 pattern 中连续重复的长度
     */
    private static int countRun(String pattern, int position, int maxRun) {
        // For example, "yyyyy" at 0 with maxRun 4 returns 4, leaving the fifth 'y' to start a new
        // token. The result is always at least 1.
        char ch = pattern.charAt(position);
        int run = 1;

        for(int index = position + run; run < maxRun && index < pattern.length() && pattern.charAt(index) == ch; ++index) {
            ++run;
        }

        return run;
    }

    /**
     * Returns the first marker for hours 0 to 11 and the second for 12 onward. Used by the "RR"
     * and "rr" tokens and by the localized AM/PM list.
     */
    private static String amPmText(app.chart.DateTimeValue calendar) {
        return calendar.getHour() < 12 ? "上午" : "下午";
    }

    /**
     * Maps runs 1, 2 and 3 to JapaneseEraFormatter's era letter, marker text and year; any other
     * run yields empty text.
     */
    private String formatWeekday(int run) {
        String text;
        switch (run) {
            case 1:
                text = JapaneseEraFormatter.formatEraLetter(this.calendar);
                break;
            case 2:
                text = JapaneseEraFormatter.amPmText(this.calendar);
                break;
            case 3:
                text = JapaneseEraFormatter.formatYear(this.calendar);
                break;
            default:
                text = "";
        }

        return text;
    }

    private void appendHour12() {
        this.appendText(toTwelveHour(this.calendar.getHour()));
    }

    private String formatWeekdayShifted(int run) {
        return this.formatWeekday(run + 1);
    }

    private void appendText(int value) {
        String text = NumberFormatter.formatNumber(value);
        app.chart.StringBuilderUtil.appendNonNull(this.output, text);
    }

    /**
     * For example, 0 gives 12, 12 gives 12 and 15 gives 3.
     */
    private static int toTwelveHour(int hour) {
        hour %= 12;
        if (hour == 0) {
            hour = 12;
        }

        return hour;
    }

    /**
     * Run 1 prints the 24-hour value through NumberFormatter; longer runs print the 12-hour value
     * with Integer.toString.
     */
    private void appendHour(int run) {
        int hour = this.calendar.getHour();
        String text = run == 1 ? NumberFormatter.formatNumber(hour) : Integer.toString(toTwelveHour(hour));
        app.chart.StringBuilderUtil.appendNonNull(this.output, text);
    }

    private void appendAmPmIfNeeded(int run) {
        boolean needed = run > 1;
        if (needed) {
            app.chart.StringBuilderUtil.appendNonNull(this.output, amPmText(this.calendar));
        }

    }

    protected String formatWeekdayNumber() {
        return "w";
    }

    /**
     * Adds a single leading '0' only for runs above 1 and years below 10, e.g. year 7 with "ee"
     * gives "07"; other years are printed whole.
     */
    protected String formatPaddedYear(int run) {
        int year = this.calendar.getYear();
        String text = Integer.toString(year);
        boolean padded = run > 1 && year < 10;
        text = padded ? "0" + text : text;
        return text;
    }

    /**
     * Day 0 yields a fixed character instead of a number; other days go through NumberFormatter.
     */
    protected String formatDayOfMonth() {
        int day = this.calendar.getDay();
        return this.calendar.getDay() == 0 ? "日" : NumberFormatter.formatNumber(day);
    }

    protected String formatYearField(int run) {
        return formatYear(this.calendar);
    }

    protected String formatAmPm() {
        return amPmText(this.calendar);
    }

    protected String formatAmPmPadded(int run) {
        return app.chart.StringUtils.repeat('a', run);
    }
}

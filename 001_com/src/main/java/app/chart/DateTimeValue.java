package app.chart;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date and time of the Gregorian calendar from year 1 to 9999, held as ticks of 100 ns since
 * 0001-01-01 00:00, with a kind that tells how the clock time is meant: 0 unspecified, 1 UTC,
 * 2 local time. Values are immutable; comparisons look at the ticks only. The empty value is
 * 0001-01-01 00:00 (ticks 0); parsing gives it when the text is not a date.
 */
public class DateTimeValue {
    private static final long TICKS_PER_MILLISECOND = 10000L;
    private static final long TICKS_PER_SECOND = 10000000L;
    private static final long TICKS_PER_DAY = 864000000000L;
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final long MAX_TICKS = 3155378975999999999L;
    // Ticks at 1970-01-01, 1601-01-01 (file times) and 1899-12-30 (serial dates).
    private static final long EPOCH_TICKS = 621355968000000000L;
    private static final long FILE_TIME_TICKS = 504911232000000000L;
    private static final long SERIAL_DATE_TICKS = 599264352000000000L;
    private static final int UNSPECIFIED = 0;
    private static final int UTC = 1;
    private static final int LOCAL = 2;
    private static final int[] DAYS_TO_MONTH_365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    private static final int[] DAYS_TO_MONTH_366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366};

    /** The empty value, 0001-01-01 00:00; every name below is this same instance. */
    public static final DateTimeValue INVALID = new DateTimeValue(0L, UNSPECIFIED);
    public static final DateTimeValue EMPTY = INVALID;
    public static final DateTimeValue DEFAULT = INVALID;
    public static final DateTimeValue ZERO = INVALID;
    public static final DateTimeValue NONE = INVALID;
    public static final DateTimeValue DEFAULT_VALUE = INVALID;
    public static final DateTimeValue MINVALUE_MILLISECONDS_DIVISIBLE_BY_1000 = INVALID;

    private final long ticks;
    private final int kind;

    public DateTimeValue(long ticks, long kind) {
        if (ticks < 0 || ticks > MAX_TICKS) {
            throw new IllegalArgumentException("Ticks must be between DateTime.MinValue.Ticks and DateTime.MaxValue.Ticks.");
        }
        this.ticks = ticks;
        this.kind = (int) kind;
    }

    public DateTimeValue(int year, int month, int day) {
        this(dateToTicks(year, month, day), UNSPECIFIED);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this(dateToTicks(year, month, day) + timeToTicks(hour, minute, second, millisecond), UNSPECIFIED);
    }

    /**
     * era is the index of the era name read with the date. The Gregorian calendar has the one
     * era, so the year is taken as it is.
     */
    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        this(year, month, day, hour, minute, second, millisecond);
    }

    private static boolean isLeapYear(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    private static long dateToTicks(int year, int month, int day) {
        if (year >= 1 && year <= 9999 && month >= 1 && month <= 12) {
            int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
            if (day >= 1 && day <= days[month] - days[month - 1]) {
                long y = year - 1;
                long n = y * 365 + y / 4 - y / 100 + y / 400 + days[month - 1] + day - 1;
                return n * TICKS_PER_DAY;
            }
        }
        throw new IllegalArgumentException("Year, Month, and Day parameters describe an un-representable DateTime.");
    }

    private static long timeToTicks(int hour, int minute, int second, int millisecond) {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59
                || millisecond < 0 || millisecond > 999) {
            throw new IllegalArgumentException("Hour, Minute, and Second parameters describe an un-representable DateTime.");
        }
        return (hour * 3600L + minute * 60L + second) * TICKS_PER_SECOND + millisecond * TICKS_PER_MILLISECOND;
    }

    // Year, month, day of month and day of year of this date.
    private int[] dateParts() {
        int n = (int) (this.ticks / TICKS_PER_DAY);
        int y400 = n / 146097;
        n -= y400 * 146097;
        int y100 = Math.min(n / 36524, 3);
        n -= y100 * 36524;
        int y4 = n / 1461;
        n -= y4 * 1461;
        int y1 = Math.min(n / 365, 3);
        n -= y1 * 365;
        int year = y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        int[] days = isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        int month = 1;
        while (n >= days[month]) {
            month++;
        }
        return new int[] {year, month, n - days[month - 1] + 1, n + 1};
    }

    public int getYear() {
        return dateParts()[0];
    }

    public int getMonth() {
        return dateParts()[1];
    }

    public int getDay() {
        return dateParts()[2];
    }

    public int getDayOfYear() {
        return dateParts()[3];
    }

    /**
     * The first two digits of the four-digit year: 20 for 2024.
     */
    public int getCentury() {
        return getYear() / 100;
    }

    public int getHour() {
        return (int) (this.ticks / (3600L * TICKS_PER_SECOND) % 24);
    }

    public int getMinute() {
        return (int) (this.ticks / (60L * TICKS_PER_SECOND) % 60);
    }

    public int getSecond() {
        return (int) (this.ticks / TICKS_PER_SECOND % 60);
    }

    /**
     * 0 for Sunday to 6 for Saturday.
     */
    public int getDayOfWeek() {
        return (int) ((this.ticks / TICKS_PER_DAY + 1) % 7);
    }

    /**
     * The writers put a date out only when this is above 1, that is when the value is set.
     */
    public int getPrecision() {
        return getYear();
    }

    public int getRawValue() {
        return getYear();
    }

    public long getTicks() {
        return this.ticks;
    }


    /**
     * Milliseconds from 1970-01-01 00:00 to this clock time, read as if it were UTC.
     */
    public long getEpochMillis() {
        return Math.floorDiv(this.ticks - EPOCH_TICKS, TICKS_PER_MILLISECOND);
    }

    public DateTimeValue addTicks(long value) {
        return new DateTimeValue(this.ticks + value, this.kind);
    }

    /**
     * Adds days rounded to the millisecond, so 1.5 adds a day and twelve hours.
     */
    public DateTimeValue addDays(double value) {
        long millis = (long) (value * MILLIS_PER_DAY + (value >= 0 ? 0.5 : -0.5));
        return addTicks(millis * TICKS_PER_MILLISECOND);
    }

    /**
     * Keeps the time of day; a day past the end of the new month becomes its last day, so
     * January 31 plus one month is February 28 or 29.
     */
    public DateTimeValue addMonths(int months) {
        int[] parts = dateParts();
        int index = parts[1] - 1 + months;
        int year = parts[0] + Math.floorDiv(index, 12);
        int month = Math.floorMod(index, 12) + 1;
        int[] days = year >= 1 && isLeapYear(year) ? DAYS_TO_MONTH_366 : DAYS_TO_MONTH_365;
        int day = Math.min(parts[2], days[month] - days[month - 1]);
        return new DateTimeValue(dateToTicks(year, month, day) + this.ticks % TICKS_PER_DAY, this.kind);
    }

    public DateTimeValue addYears(int years) {
        return addMonths(years * 12);
    }

    /**
     * The serial date: days since 1899-12-30, with the time of day as the fraction. Before that
     * day the fraction still counts forward, so -1.25 is 1899-12-29 06:00.
     */
    public float toValue() {
        if (this.ticks == 0) {
            return 0f;
        }
        long value = this.ticks < TICKS_PER_DAY ? this.ticks + SERIAL_DATE_TICKS : this.ticks;
        long millis = (value - SERIAL_DATE_TICKS) / TICKS_PER_MILLISECOND;
        if (millis < 0) {
            long fraction = millis % MILLIS_PER_DAY;
            if (fraction != 0) {
                millis -= (MILLIS_PER_DAY + fraction) * 2;
            }
        }
        return (float) ((double) millis / MILLIS_PER_DAY);
    }

    /**
     * The date of a serial date, the inverse of toValue.
     */
    public static DateTimeValue of(double serial) {
        long millis = (long) (serial * MILLIS_PER_DAY + (serial >= 0 ? 0.5 : -0.5));
        if (millis < 0) {
            millis -= (millis % MILLIS_PER_DAY) * 2;
        }
        return new DateTimeValue(millis * TICKS_PER_MILLISECOND + SERIAL_DATE_TICKS, UNSPECIFIED);
    }

    /**
     * A file time: 100 ns intervals since 1601-01-01 00:00 UTC.
     */
    public static DateTimeValue fromBinary(long fileTime) {
        return new DateTimeValue(fileTime + FILE_TIME_TICKS, UTC);
    }

    // Offset of the default time zone, in ticks, at the UTC instant epochMillis.
    private static long localOffsetTicks(long epochMillis) {
        return TimeZone.getDefault().getOffset(epochMillis) * TICKS_PER_MILLISECOND;
    }

    /**
     * The clock time of date in the default time zone, as local time.
     */
    public static DateTimeValue fromDate(Date date) {
        long utc = date.getTime() * TICKS_PER_MILLISECOND + EPOCH_TICKS;
        return new DateTimeValue(utc + localOffsetTicks(date.getTime()), LOCAL);
    }

    public static DateTimeValue now() {
        return fromDate(new Date());
    }

    public static DateTimeValue current() {
        return now();
    }

    /**
     * The instant of this value: a UTC value as it is, any other as a clock time of the default
     * time zone.
     */
    public Date toDate() {
        return new Date(toUtc().getEpochMillis());
    }

    /**
     * The same instant as UTC. A local or unspecified value is read as a clock time of the
     * default time zone.
     */
    public DateTimeValue toUtc() {
        if (this.kind == UTC) {
            return this;
        }
        long wall = getEpochMillis();
        long offset = TimeZone.getDefault().getOffset(wall - TimeZone.getDefault().getOffset(wall));
        return new DateTimeValue(this.ticks - offset * TICKS_PER_MILLISECOND, UTC);
    }

    /**
     * The same instant as a clock time of the default time zone. A UTC or unspecified value is
     * read as UTC.
     */
    public DateTimeValue normalized() {
        if (this.kind == LOCAL) {
            return this;
        }
        return new DateTimeValue(this.ticks + localOffsetTicks(getEpochMillis()), LOCAL);
    }

    /**
     * The same ticks with another kind: 0 unspecified, 1 UTC, 2 local.
     */
    public static DateTimeValue adjustBy(DateTimeValue value, int kind) {
        return new DateTimeValue(value.ticks, kind);
    }

    public static UtcOffset difference(DateTimeValue a, DateTimeValue b) {
        return new UtcOffset(a.ticks - b.ticks);
    }

    public static DateTimeValue applyOffset(DateTimeValue value, UtcOffset offset) {
        return value.addTicks(offset.getTicks());
    }

    public static DateTimeValue addOffset(DateTimeValue value, UtcOffset offset) {
        return applyOffset(value, offset);
    }

    public static boolean areEqual(DateTimeValue a, DateTimeValue b) {
        return a.ticks == b.ticks;
    }

    public static boolean isEqual(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    public static boolean equalsValue(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    public static boolean sameAs(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    public static boolean isSet(DateTimeValue a, DateTimeValue b) {
        return areEqual(a, b);
    }

    public static boolean isBefore(DateTimeValue a, DateTimeValue b) {
        return a.ticks < b.ticks;
    }

    /**
     * True when b is not before a: a is on or before b.
     */
    public static boolean isNotBefore(DateTimeValue a, DateTimeValue b) {
        return a.ticks <= b.ticks;
    }

    public static boolean isOnOrAfter(DateTimeValue a, DateTimeValue b) {
        return a.ticks >= b.ticks;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateTimeValue && ((DateTimeValue) other).ticks == this.ticks;
    }

    @Override
    public int hashCode() {
        return (int) (this.ticks ^ (this.ticks >>> 32));
    }

    /**
     * Parses text as a date in the conventions of info; the empty value when it is not one.
     */
    public static DateTimeValue parse(String text, ColumnParser info, int flags) {
        return DateParser.tryParse(text, info, flags);
    }

    /**
     * Parses text with the first of patterns that fits; the empty value when none does.
     */
    public static DateTimeValue parse(String text, String[] patterns, ColumnParser info, int flags) {
        return DateParser.tryParseExactMultiple(text, patterns, info, flags);
    }

    /**
     * As parse, with the result in result[0]; returns whether text was a date.
     */
    public static boolean parseInto(String text, String[] patterns, ColumnParser info, int flags, DateTimeValue[] result) {
        result[0] = parse(text, patterns, info, flags);
        return result[0] != INVALID;
    }

    public static boolean tryParse(String text, ColumnParser info, int flags, DateTimeValue[] result) {
        result[0] = parse(text, info, flags);
        return result[0] != INVALID;
    }

    public String format(String pattern) {
        return format(pattern, ColumnParser.create());
    }

    /**
     * Short date and long time of the default conventions, as in 1/5/2006 7:09:01 PM.
     */
    public String toDisplayString() {
        ColumnParser info = ColumnParser.create();
        return format(info.getShortDatePattern() + " " + info.getLongTimePattern(), info);
    }

    @Override
    public String toString() {
        int[] parts = dateParts();
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", parts[0], parts[1], parts[2],
                getHour(), getMinute(), getSecond());
    }

    /**
     * Formats with a custom pattern: d dd ddd dddd (day, weekday names), M MM MMM MMMM, y yy yyyy,
     * h hh (12-hour), H HH, m mm, s ss, f to fffffff and F (fractions of a second), t tt (AM/PM),
     * z zz zzz (offset from UTC), K, g (era), / and : (separators of info). Text in quotes and a
     * character after \ are copied; % before a single letter is dropped; other characters are
     * copied as they are.
     */
    public String format(String pattern, ColumnParser info) {
        int[] parts = dateParts();
        int hour = getHour();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char ch = pattern.charAt(i);
            int run = 1;
            while (i + run < pattern.length() && pattern.charAt(i + run) == ch) {
                run++;
            }
            switch (ch) {
            case 'd':
                if (run == 1) {
                    out.append(parts[2]);
                } else if (run == 2) {
                    pad(out, parts[2], 2);
                } else if (run == 3) {
                    out.append(info.getShortWeekdayName(getDayOfWeek() + 1));
                } else {
                    out.append(info.getWeekdayName(getDayOfWeek() + 1));
                }
                break;
            case 'M':
                if (run <= 2) {
                    pad(out, parts[1], run);
                } else if (run == 3) {
                    out.append(info.getShortMonthName(parts[1]));
                } else {
                    out.append(info.getLongMonthName(parts[1]));
                }
                break;
            case 'y':
                if (run <= 2) {
                    pad(out, parts[0] % 100, run);
                } else {
                    pad(out, parts[0], run);
                }
                break;
            case 'h':
                pad(out, hour % 12 == 0 ? 12 : hour % 12, Math.min(run, 2));
                break;
            case 'H':
                pad(out, hour, Math.min(run, 2));
                break;
            case 'm':
                pad(out, getMinute(), Math.min(run, 2));
                break;
            case 's':
                pad(out, getSecond(), Math.min(run, 2));
                break;
            case 'f':
            case 'F':
                appendFraction(out, Math.min(run, 7), ch == 'F');
                break;
            case 't':
                String designator = hour < 12 ? info.getAmString() : info.getPmString();
                out.append(run == 1 && designator.length() > 0 ? designator.substring(0, 1) : designator);
                break;
            case 'z':
                appendOffset(out, run);
                break;
            case 'K':
                if (this.kind == UTC) {
                    out.append('Z');
                } else if (this.kind == LOCAL) {
                    appendOffset(out, 3);
                }
                break;
            case 'g':
                String[] eras = info.getEras2();
                out.append(eras != null && eras.length > 0 ? eras[eras.length - 1] : "");
                break;
            case '/':
                out.append(info.getDateSeparator());
                run = 1;
                break;
            case ':':
                out.append(info.getTimeSeparator());
                run = 1;
                break;
            case '\'':
            case '"':
                int end = pattern.indexOf(ch, i + 1);
                if (end < 0) {
                    end = pattern.length();
                }
                out.append(pattern, i + 1, end);
                run = end + 1 - i;
                break;
            case '\\':
                if (i + 1 < pattern.length()) {
                    out.append(pattern.charAt(i + 1));
                }
                run = 2;
                break;
            case '%':
                run = 1;
                break;
            default:
                out.append(pattern, i, i + run);
                break;
            }
            i += run;
        }
        return out.toString();
    }

    private static void pad(StringBuilder out, int value, int width) {
        String digits = Integer.toString(value);
        for (int i = digits.length(); i < width; i++) {
            out.append('0');
        }
        out.append(digits);
    }

    // The first digits of the fraction of a second; with trim, trailing zeros are dropped.
    private void appendFraction(StringBuilder out, int digits, boolean trim) {
        StringBuilder fraction = new StringBuilder();
        pad(fraction, (int) (this.ticks % TICKS_PER_SECOND), 7);
        fraction.setLength(digits);
        if (trim) {
            int length = fraction.length();
            while (length > 0 && fraction.charAt(length - 1) == '0') {
                length--;
            }
            fraction.setLength(length);
        }
        out.append(fraction);
    }

    // The offset from UTC: 0 for a UTC value, else that of the default time zone. One letter
    // gives +5, two +05, three or more +05:00.
    private void appendOffset(StringBuilder out, int run) {
        long offset = this.kind == UTC ? 0 : localOffsetTicks(toUtc().getEpochMillis()) / TICKS_PER_MILLISECOND;
        out.append(offset < 0 ? '-' : '+');
        long minutes = Math.abs(offset) / 60000L;
        pad(out, (int) (minutes / 60), run == 1 ? 1 : 2);
        if (run >= 3) {
            out.append(':');
            pad(out, (int) (minutes % 60), 2);
        }
    }
}

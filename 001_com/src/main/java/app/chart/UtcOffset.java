package app.chart;

/**
 * A span of time in ticks of 100 ns, as DateTimeValue counts them: a time-zone offset from UTC
 * or the difference between two dates.
 */
public class UtcOffset {

    private static final long TICKS_PER_SECOND = 10000000L;
    private static final long TICKS_PER_HOUR = 3600L * TICKS_PER_SECOND;
    private static final long TICKS_PER_DAY = 24L * TICKS_PER_HOUR;

    /** No offset. */
    public static final UtcOffset UTC = new UtcOffset(0L);

    private final long ticks;

    public UtcOffset(long ticks) {
        this.ticks = ticks;
    }

    public UtcOffset(int hours, int minutes, int seconds) {
        this((hours * 3600L + minutes * 60L + seconds) * TICKS_PER_SECOND);
    }

    /** A span of the given number of hours. */
    public static UtcOffset fromDouble(double hours) {
        return new UtcOffset((long) (hours * TICKS_PER_HOUR));
    }

    /** A span of the given number of whole days. */
    public static UtcOffset of(int days) {
        return new UtcOffset(days * TICKS_PER_DAY);
    }

    public UtcOffset negate() {
        return new UtcOffset(-ticks);
    }

    public long getTicks() {
        return ticks;
    }

    /** The hours part, from -23 to 23. */
    public int getHours() {
        return (int) (ticks / TICKS_PER_HOUR % 24);
    }

    /** The whole days. */
    public int getDays() {
        return (int) (ticks / TICKS_PER_DAY);
    }

    public double toDays() {
        return (double) ticks / TICKS_PER_DAY;
    }
}

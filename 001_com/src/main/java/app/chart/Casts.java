package app.chart;

/**
 * Checked casts that give null instead of throwing: each returns value as type when it is an
 * instance of type, and null otherwise (also for a null value).
 */
public class Casts {

    private Casts() {
    }

    public static <T> T cast(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T tryCast(Object value, Class<T> type) {
        return cast(value, type);
    }

    public static <T> T a(Object value, Class<T> type) {
        return cast(value, type);
    }
}

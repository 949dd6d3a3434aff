package app.chart;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named values kept in the order they were put: PDF marked-content properties, or a font's family
 * names with their language ids. With ignoreCase the keys compare without case.
 */
public class Metrics implements Iterable<Map.Entry<String, Object>> {
    private final Map<String, Object> map;

    public Metrics() {
        this(false);
    }

    public Metrics(boolean ignoreCase) {
        map = ignoreCase ? new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER) : new LinkedHashMap<String, Object>();
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    /** Keeps the first value given for a name. */
    public void add(String key, int value) {
        if (!map.containsKey(key)) {
            map.put(key, Integer.valueOf(value));
        }
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    /** True when name is one of the keys, in any case. */
    public boolean matches(String name) {
        if (name == null) {
            return false;
        }
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Iterator<Map.Entry<String, Object>> iterator() {
        return map.entrySet().iterator();
    }
}

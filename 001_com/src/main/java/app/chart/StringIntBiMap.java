/*
 * Two-way map between strings and ints. put fills a StringIntHashMap for string lookups and an
 * IntObjectMap for int lookups. Integer.MIN_VALUE stands for absence on both sides: findValue
 * returns it for a null or missing string, and findKey returns null when given it. The default
 * constructor passes true, which keeps string keys case-sensitive.
 */
package app.chart;

public class StringIntBiMap {
    private StringIntHashMap forward;
    private IntObjectMap reverse;

    public int getValue(String str) {
        return findValueOr(str, Integer.MIN_VALUE);
    }

    public String getKey(int i) {
        return findKeyOr(i, null);
    }

    public void putReversed(int i, String str) {
        put(str, i);
    }

    public void put(String str, int i) {
        // A repeated string makes add throw before reverse is written, so neither map changes.
        this.forward.add(str, i);
        this.reverse.put(i, str);
    }

    public int findValue(String str) {
        int i;
        if (str == null) {
            i = Integer.MIN_VALUE;
        } else {
            i = this.forward.get(str);
        }
        if (StringIntHashMap.isNoEntryValue(i)) {
            return Integer.MIN_VALUE;
        }
        return i;
    }

    public int findValueOr(String str, int fallback) {
        return Defaults.intOrDefault(findValue(str), fallback);
    }

    public String findKey(int i) {
        String key;
        if (i == Integer.MIN_VALUE) {
            return null;
        }
        Object obj = this.reverse.get(i);
        if (IntObjectMap.isNullValue(obj)) {
            key = null;
        } else {
            key = (String) obj;
        }
        return key;
    }

    public String findKeyOr(int i, String str) {
        return Defaults.stringOrDefault(findKey(i), str);
    }

    public StringIntBiMap(boolean z) {
        this.forward = new StringIntHashMap(z);
        this.reverse = new IntObjectMap();
    }

    public StringIntBiMap() {
        this(true);
    }
}

package app.chart;

import java.util.HashMap;

/**
 * Maps each of a fixed list of names to its position in the list, so that a switch can branch on
 * a name: new AttributeIndex("a", "b").indexOf("b") is 1. Names are matched exactly; a name that
 * is not listed, or null, gives -1. When a name is listed twice, its first position counts.
 */
public class AttributeIndex {
    private HashMap positions;

    public AttributeIndex(String... names) {
        this.positions = new HashMap(names.length * 2);
        for (int i = names.length - 1; i >= 0; i--) {
            this.positions.put(names[i], Integer.valueOf(i));
        }
    }

    /**
     * first takes position 0 and the others follow from 1.
     */
    public AttributeIndex(String first, String[] others) {
        this(prepend(first, others));
    }

    private static String[] prepend(String first, String[] others) {
        String[] names = new String[others.length + 1];
        names[0] = first;
        System.arraycopy(others, 0, names, 1, others.length);
        return names;
    }

    public int indexOf(String name) {
        Integer position = (Integer) this.positions.get(name);
        return position != null ? position.intValue() : -1;
    }

    public int lookup(String name) {
        return indexOf(name);
    }

    public int getIndex(String name) {
        return indexOf(name);
    }

    public int getValue(String name) {
        return indexOf(name);
    }

    public int match(String name) {
        return indexOf(name);
    }

    public int a(String name) {
        return indexOf(name);
    }
}

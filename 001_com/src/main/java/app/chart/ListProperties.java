/*
 * Ordered list of RegexMatch results that grows only through the package-private add; get casts
 * items back to RegexMatch, and iteration follows insertion order.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

public class ListProperties implements Iterable {
    private ArrayList items;

    public ListProperties() {
        items = new ArrayList();
    }

    public int size() {
        return items.size();
    }

    public RegexMatch get(int index) {
        return (RegexMatch)items.get(index);
    }

    void add(RegexMatch item) {
        items.add(item);
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }
}

package app.chart;

import java.util.Iterator;
import java.util.List;

/** The successive matches of a pattern in one input, in order. */
public class MatchList implements Iterable<RegexMatch> {
    private final List<RegexMatch> items;

    MatchList(List<RegexMatch> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public RegexMatch get(int index) {
        return items.get(index);
    }


    public Iterator<RegexMatch> iterator() {
        return items.iterator();
    }
}

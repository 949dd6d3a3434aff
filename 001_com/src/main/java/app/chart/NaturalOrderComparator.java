package app.chart;

import java.util.Comparator;

/**
 * Shared stateless instance; compare delegates to Checks.compareNatural.
 */
public class NaturalOrderComparator implements Comparator {
    public static Comparator instance = new NaturalOrderComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        return Checks.compareNatural(obj, obj2);
    }

    private NaturalOrderComparator() {
    }
}

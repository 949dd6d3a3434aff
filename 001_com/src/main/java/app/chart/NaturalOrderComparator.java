/*
 * Comparator that CaseAwareTreeMap passes to ImportContext when built with false. The private
 * constructor keeps instance the only object.
 */
package app.chart;

import java.util.Comparator;

/**
 * Shared stateless instance; compare delegates to Strings.compareObjects.
 */
public class NaturalOrderComparator implements Comparator {
    public static Comparator instance = new NaturalOrderComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        return Strings.compareObjects(obj, obj2);
    }

    private NaturalOrderComparator() {
    }
}

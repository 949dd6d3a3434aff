package app.chart;

public class CaseAwareTreeMap extends ImportContext {
    public CaseAwareTreeMap() {
        this(true);
    }

    /**
     * true selects ordinal string ordering; false selects the natural-order comparator.
     */
    public CaseAwareTreeMap(boolean z) {
        super(z ? StringComparator.instance : NaturalOrderComparator.instance);
    }
}

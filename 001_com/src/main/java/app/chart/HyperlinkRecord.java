/*
 * A mutable holder of two IntTriple records, a step count and a ratio.
 */
package app.chart;

/**
 * Holds two IntTriple values with a step count and a ratio. copy() calls copy() on both records
 * rather than sharing the references.
 */
public class HyperlinkRecord {
    private IntTriple first;
    private IntTriple second;
    private int steps;
    private float ratio;

    public HyperlinkRecord() {
        // Creates fresh IntTriple instances, so separate default records never share them.
        this(new IntTriple(), new IntTriple(), 1, 0.75F);
    }

    public HyperlinkRecord(IntTriple first, IntTriple second, int steps, float ratio) {
        this.first = first;
        this.second = second;
        this.steps = steps;
        this.ratio = ratio;
    }

    public HyperlinkRecord copy() {
        // Both records must be non-null, because copy() is called on each. Steps and ratio are
        // primitives and copy by value.
        return new HyperlinkRecord(
                getFirst().copy(),
                getSecond().copy(),
                getSteps(),
                getRatio()
        );
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Keeps the given reference, so later changes to that object show through this record.
     */
    public void setFirst(IntTriple value) {
        first = value;
    }

    public IntTriple getFirst() {
        return first;
    }

    public void setSecond(IntTriple value) {
        second = value;
    }

    public IntTriple getSecond() {
        return second;
    }

    public int getSteps() {
        return steps;
    }

    public float getRatio() {
        return ratio;
    }
}

package app.chart;

/**
 * Holds two BinaryRecord values with a step count and a ratio. copy() calls copy() on both records
 * rather than sharing the references.
 */
public class HyperlinkRecord {
    private BinaryRecord first;
    private BinaryRecord second;
    private int steps;
    private float ratio;

    /**
     * Defaults are two new records, one step and a ratio of 0.75.
     */
    public HyperlinkRecord() {
        this(new BinaryRecord(), new BinaryRecord(), 1, 0.75F);
    }

    public HyperlinkRecord(BinaryRecord first, BinaryRecord second, int steps, float ratio) {
        this.first = first;
        this.second = second;
        this.steps = steps;
        this.ratio = ratio;
    }

    public HyperlinkRecord copy() {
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

    public void setFirst(BinaryRecord value) {
        first = value;
    }

    public BinaryRecord getFirst() {
        return first;
    }

    public void setSecond(BinaryRecord value) {
        second = value;
    }

    public BinaryRecord getSecond() {
        return second;
    }

    public int getSteps() {
        return steps;
    }

    public float getRatio() {
        return ratio;
    }
}

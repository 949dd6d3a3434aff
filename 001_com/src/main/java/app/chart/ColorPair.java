package app.chart;

/**
 * Stroke ends of a line: the spec of the start and of the end decoration (type in second, length
 * in first, width in third), the line type and the line width.
 */
public class ColorPair {
    private IntTriple first;
    private IntTriple second;
    private int type;
    private float width;

    public ColorPair() {
        this(new IntTriple(), new IntTriple(), 0, 1.0F);
    }

    public ColorPair(IntTriple first, IntTriple second, int type, float width) {
        this.first = first;
        this.second = second;
        this.type = type;
        this.width = width;
    }

    public IntTriple getFirst() {
        return this.first;
    }

    public IntTriple getSecond() {
        return this.second;
    }


    public IntTriple getEnd() {
        return this.second;
    }

    public void setBegin(IntTriple spec) {
        this.first = spec;
    }

    public void setEnd(IntTriple spec) {
        this.second = spec;
    }

    public int getSteps() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getRatio() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public ColorPair copy() {
        return new ColorPair(this.first.copy(), this.second.copy(), this.type, this.width);
    }
}

package app.chart;

/**
 * A scaling of an extent by two fractions, as the scale-extent records give it: the width by
 * xNum / xDenom and the height by yNum / yDenom.
 */
public class FieldNames {
    private final int xNum;
    private final int xDenom;
    private final int yNum;
    private final int yDenom;

    public FieldNames(int xNum, int xDenom, int yNum, int yDenom) {
        this.xNum = xNum;
        this.xDenom = xDenom;
        this.yNum = yNum;
        this.yDenom = yDenom;
    }

    public FloatSize apply(FloatSize size) {
        return new FloatSize(size.getWidth() * this.xNum / this.xDenom, size.getHeight() * this.yNum / this.yDenom);
    }
}

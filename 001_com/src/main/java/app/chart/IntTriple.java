/*
 * Holds three ints, all 0 by default, with plain accessors; getKind, getRow, getSpan and getWeight
 * are aliases that read the same fields.
 */
package app.chart;

public class IntTriple {

    private int first = 0;
    private int second = 0;
    private int third = 0;

    /**
     * Returns a separate instance with all three fields copied; each setter only assigns its own
     * field, so their order does not matter.
     */
    public IntTriple copy() {
        IntTriple result = new IntTriple();
        result.setSecond(this.getSecond());
        result.setFirst(this.getFirst());
        result.setThird(this.getThird());
        return result;
    }

    public void setFirst(int value) {
        this.first = value;
    }

    public int getFirst() {
        return first;
    }

    public void setThird(int value) {
        this.third = value;
    }

    public int getThird() {
        return third;
    }

    public void setSecond(int value) {
        this.second = value;
    }

    public int getSecond() {
        return second;
    }

    /** The decoration type, stored in second. */

    public int getKind() {
        return second;
    }

    /** The length class, stored in first. */
    public int getRow() {
        return first;
    }

    /**
     * Reads first, exactly like getRow.
     */
    public int getSpan() {
        return first;
    }

    /** The width class, stored in third. */

    public int getWeight() {
        return third;
    }
}

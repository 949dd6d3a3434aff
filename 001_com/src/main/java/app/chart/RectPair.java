/*
 * Pairs two affine matrices fixed by the constructor; with no setters, the pair is only read
 * afterwards.
 */
package app.chart;

class RectPair {
    private AffineMatrix first;
    private AffineMatrix second;

    public RectPair(AffineMatrix first, AffineMatrix second) {
        this.first = first;
        this.second = second;
    }

    public AffineMatrix getFirst() {
        return first;
    }

    public AffineMatrix getSecond() {
        return second;
    }
}

/*
 * Mutable pair of doubles x and y; the no-argument constructor leaves both at 0.
 */
package app.chart;

final class Coordinate {
    public double x;
    public double y;

    public Coordinate() {
    }

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
}

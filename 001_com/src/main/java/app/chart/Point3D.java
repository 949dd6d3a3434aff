/*
 * Mutable point with three double coordinates, each 0 until its setter runs.
 */
package app.chart;

final class Point3D {

    private double x;
    private double y;
    private double z;

    public Point3D() {
    }

    void setX(double value) {
        x = value;
    }

    void setY(double value) {
        y = value;
    }

    void setZ(double value) {
        z = value;
    }

}

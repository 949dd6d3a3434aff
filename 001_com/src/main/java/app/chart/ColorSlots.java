/*
 * Holds three Point3D slots, each set by its own setter and null until then.
 */
package app.chart;

class ColorSlots {
    private Point3D first;
    private Point3D second;
    private Point3D third;

    ColorSlots() {
    }

    void setFirst(Point3D first) {
        this.first = first;
    }

    void setSecond(Point3D second) {
        this.second = second;
    }

    void setThird(Point3D third) {
        this.third = third;
    }
}

package app.chart;

/**
 * Three independent point slots; any of them stays null until set.
 */
class ColorSlots {
    private Point32 first;
    private Point32 second;
    private Point32 third;

    ColorSlots() {
    }

    void setFirst(Point32 first) {
        this.first = first;
    }

    void setSecond(Point32 second) {
        this.second = second;
    }

    void setThird(Point32 third) {
        this.third = third;
    }
}

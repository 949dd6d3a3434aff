/*
 * Plain holder for a minimum, a maximum and an integer step. The step starts at 1 and the bounds
 * at 0.0.
 */
package app.chart;

class ScaleParams {
    private double minValue;
    private double maxValue;
    private int step = 1;

    ScaleParams() {
    }

    void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    void setStep(int step) {
        this.step = step;
    }
}

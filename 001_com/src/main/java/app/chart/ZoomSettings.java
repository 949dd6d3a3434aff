/*
 * Holds zoom and value-range settings. The minimum and maximum start as NaN and the step count
 * starts at 1.
 */
package app.chart;

class ZoomSettings {
    private double zoom;
    private double minValue;
    private double maxValue;
    private int stepCount;

    ZoomSettings() {
        minValue = Double.NaN;
        maxValue = Double.NaN;
        stepCount = 1;
    }

    public double getMinValue() {
        return this.minValue;
    }

    public void setZoom(double zoom) {
        // Only zooms from 2 to 1000 inclusive are stored. Others are ignored, so the zoom stays 0
        // until a valid value is set.
        if (zoom >= 2.0D && zoom <= 1000.0D) {
            this.zoom = zoom;
        }

    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public double getMaxValue() {
        return this.maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public int getStepCount() {
        return this.stepCount;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}

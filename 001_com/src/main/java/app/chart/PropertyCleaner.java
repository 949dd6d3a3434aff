/*
 * Holds one gradient color stop, a color and a float position, as kept in the colorStops array of
 * GradientPaint; the no-argument form starts as TRANSPARENT at position 0.
 */
package app.chart;

public class PropertyCleaner {
    private ArgbColor color;
    private float position;

    public PropertyCleaner() {
        this.color = ArgbColor.TRANSPARENT;
    }

    public PropertyCleaner(ArgbColor color, float position) {
        this.color = color;
        this.position = position;
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setPosition(float value) {
        position = value;
    }

    public void setColor(ArgbColor color) {
        this.color = color;
    }

    public float getPosition() {
        return position;
    }
}

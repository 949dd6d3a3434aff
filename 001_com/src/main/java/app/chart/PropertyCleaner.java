package app.chart;

/**
 * Pairs a color with a float position. The no-argument form starts as transparent at position 0.
 */
public class PropertyCleaner {
    private Color2 color;
    private float position;

    public PropertyCleaner() {
        this.color = Color2.TRANSPARENT;
    }

    public PropertyCleaner(Color2 color, float position) {
        this.color = color;
        this.position = position;
    }

    public Color2 getColor() {
        return color;
    }

    public void setPosition(float value) {
        position = value;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }

    public float getPosition() {
        return position;
    }
}

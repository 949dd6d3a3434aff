package app.chart;

/**
 * Hatch brush (brush type 1): a pattern style with its foreground and background colours.
 */
public class ColorRange2 extends Brush {
    private int weight;
    private Color2 startColor;
    private Color2 endColor;

    public ColorRange2(int weight, Color2 startColor, Color2 endColor) {
        super(1);
        this.weight = weight;
        setStartColor(startColor);
        setEndColor(endColor);
    }

    public int getWeight() {
        return weight;
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null)
            throw new IllegalArgumentException("value");
        startColor = value;
    }

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null)
            throw new IllegalArgumentException("value");
        endColor = value;
    }
}

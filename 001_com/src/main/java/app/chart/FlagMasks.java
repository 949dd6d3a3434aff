package app.chart;

/**
 * Holds a weight and two colors. The setters reject null colors, so both are non-null once
 * constructed.
 */
public class FlagMasks extends Brush {
    private Color2 endColor;
    private Color2 startColor;
    private int weight;

    /**
     * The constructor goes through the setters so it shares their null checks.
     */
    public FlagMasks(int weight, Color2 startColor, Color2 endColor) {
        super(1);

        setWeight(weight);
        setStartColor(startColor);
        setEndColor(endColor);
    }

    public int getWeight() {
        return weight;
    }
    public void setWeight(int value) {
        this.weight = value;
    }

    public void setStartColor(Color2 value) {
        if(value == null) {
            throw new IllegalArgumentException("value");
        }

        this.startColor = value;
    }

    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        
        this.endColor = value;
    }

    public Color2 getStartColor() {
        return this.startColor;
    }
    public Color2 getEndColor() {
        return this.endColor;
    }
}

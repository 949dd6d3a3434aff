/*
 * A Brush created with operation code 1 that holds a weight plus a start and an end ArgbColor. The
 * constructor goes through the setters, so a null color is rejected with IllegalArgumentException
 * both at construction and later. The weight accepts any int.
 */
package app.chart;

public class FlagMasks extends Brush {
    private ArgbColor endColor;
    private ArgbColor startColor;
    private int weight;

    public FlagMasks(int weight, ArgbColor startColor, ArgbColor endColor) {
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

    public void setStartColor(ArgbColor value) {
        if(value == null) {
            throw new IllegalArgumentException("value");
        }

        this.startColor = value;
    }

    public void setEndColor(ArgbColor value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        
        this.endColor = value;
    }

    public ArgbColor getStartColor() {
        return this.startColor;
    }
    public ArgbColor getEndColor() {
        return this.endColor;
    }
}

package app.chart;

public class SolidColorBrush extends Brush {

    private Color2 color;

    public SolidColorBrush(Color2 color) {
        super(0);
        this.setColor(color);
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(Color2 value) {

        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.color = value;
    }

    @Override
    public boolean isSolid() {
        return this.color.getAlpha() == 0;
    }

}

/*
 * A brush of kind 0 that holds one color.
 */
package app.chart;

public class SolidColorBrush extends Brush {

    private ArgbColor color;

    public SolidColorBrush(ArgbColor color) {
        super(0);
        this.setColor(color);
    }

    public ArgbColor getColor() {
        return color;
    }

    public void setColor(ArgbColor value) {

        // Null is rejected, so color is never null once built and isSolid can always read its
        // alpha.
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

package app.chart;

/**
 * Paint for filling areas and for pens. The type tells the kinds apart: 0 is a solid colour
 * (SolidColorBrush), 2 an image (ImageBrush), 3 and 4 gradients.
 */
public abstract class Brush {

    private final int brushType;

    protected Brush(int brushType) {
        this.brushType = brushType;
    }

    /**
     * A solid brush in the fully transparent colour, which paints nothing.
     */
    public static Brush transparent() {
        return new SolidColorBrush(Color2.TRANSPARENT);
    }

    public int getId() {
        return this.brushType;
    }


    /**
     * True when the brush paints nothing. SolidColorBrush answers from its colour's alpha; image
     * and gradient brushes always paint.
     */
    public boolean isSolid() {
        return false;
    }

    public boolean isTransparent() {
        return isSolid();
    }
}

package app.chart;

/**
 * Paint for filling areas and for pens. The type tells the kinds apart: 0 is a solid colour
 * (SolidColorBrush), 1 a hatch (FlagMasks), 2 an image (ImageBrush), 3 and 4 gradients.
 */
public abstract class Brush extends ColorCommand {

    protected Brush(int brushType) {
        super(brushType);
    }

    /**
     * True when the brush paints nothing (isSolid): SolidColorBrush answers from its colour's
     * alpha; image, hatch and gradient brushes always paint.
     */
    public boolean isTransparent() {
        return isSolid();
    }
}

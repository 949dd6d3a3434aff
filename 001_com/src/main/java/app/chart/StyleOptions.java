/*
 * Holds chart visibility, alpha and spacing, starting visible with alpha 220 and spacing 0.
 */
package app.chart;

//=====================================================
// Parameters to control charting options
//=====================================================

public class StyleOptions {
    private boolean visible;
    private int alpha;
    private int spacing;

    // Initializes a new instance with the default options.
    public StyleOptions() {
        this.visible = true;
        this.alpha = 220;
    }

    /**
     * Any positive alpha is accepted with no upper bound; zero or a negative value throws.
     */
    public void setAlpha(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.alpha = value;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Zero spacing is allowed; only negative values throw.
     */
    public void setSpacing(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        this.spacing = value;
    }

    public int getSpacing() {
        return spacing;
    }
}

package app.chart;

/**
 * Base of the plain and tagged styles: the flag is true for a tagged style.
 */
public abstract class StyleBase {
    protected final boolean tagged;

    protected StyleBase(boolean tagged) {
        this.tagged = tagged;
    }
}

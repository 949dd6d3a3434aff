/*
 * Mutable DrawingContext whose settings, text source and font factory are set through setters.
 * getContext falls back to a new ColorRef when none was set, so getSettings can always ask it for
 * a logger; getOptions and getRoot return null until set.
 */
package app.chart;

public class SimpleDrawingContext implements DrawingContext {

    private ContextSettings context;

    private TextSource options;

    private FontFactory root;

    @Override
    public Logger getSettings() {
        return getContext().getLogger();
    }

    public void setOptions(TextSource options) {
        this.options = options;
    }

    public void setContext(ContextSettings context) {
        this.context = context;
    }

    public void setRoot(FontFactory root) {
        this.root = root;
    }

    @Override
    public FontFactory getRoot() {
        return root;
    }

    @Override
    public TextSource getOptions() {
        return options;
    }

    @Override
    public ContextSettings getContext() {
        if (this.context == null) {
            this.context = new ColorRef();
        }
        return this.context;
    }
}

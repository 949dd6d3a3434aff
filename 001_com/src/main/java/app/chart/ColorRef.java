package app.chart;

public class ColorRef implements IndexedColor, ContextManager {
    @Override
    public int getMode() {
        return getIndex();
    }

    @Override
    public Logger getLogger() {
        return getColor();
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setColor(Logger color) {
        this.colorSpec = color;
    }

    @Override
    public Logger getColor() {
        // An unset colour falls back to Contexts.DEFAULT_LOGGER and is stored, so later calls return the
        // same object.
        if (this.colorSpec == null) {
            this.colorSpec = Contexts.DEFAULT_LOGGER;
        }
        return this.colorSpec;
    }

    private int index;
    private Logger colorSpec;
}

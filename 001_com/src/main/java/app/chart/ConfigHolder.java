package app.chart;

public class ConfigHolder implements LoggerProvider {
    private Logger source;

    public ConfigHolder() {
        this.source = Contexts.DEFAULT_LOGGER;
    }

    public void setLogAdapter(Logger source) {
        this.source = source;
    }

    @Override
    public Logger getLogger() {
        // A null source falls back to the default logger on read, so setLogAdapter(null) restores the
        // default.
        if (this.source == null) {
            this.source = Contexts.DEFAULT_LOGGER;
        }
        return this.source;
    }
}

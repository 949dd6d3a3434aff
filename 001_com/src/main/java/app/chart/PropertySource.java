package app.chart;

/**
 * Hands a property map the store it falls back to for ids it does not hold.
 */
interface PropertySource {
    /**
     * The fallback store, or null when there is none.
     */
    PropertyStore getState();
}

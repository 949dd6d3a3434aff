package app.chart;

/**
 * Registry of StyleEntry bundles for each explicit chart style.
 * 
 */
class StyleRegistry {
    /**
     * StyleEntry table for each explicit chart style.
     */
    private StyleEntry[] entries = new StyleEntry[49];

    /**
     * Asserts given style is in valid range (1 - 48).
     * 
     * @param style number of chart style
     */
    private static void checkStyleRange(int style) {
        if ((style < 1) || (style > 48)) {
            throw new IllegalArgumentException("Style must be in range between 1 and 48 inclusive.");
        }
    }

    /**
     * Returns entry for given style. If no entry is associated with given style, moves down to lower style numbers and returns the first non-null entry found. If nothing found, returns null.
     * 
     * @param style number of style entry
     * @return StyleEntry entry for given style.
     */
    StyleEntry getStyle(int style) {
        // The array has 49 slots so style numbers index it directly; slot 0 stays unused.
        checkStyleRange(style);
        StyleEntry params = null;
        for (int i = style; i >= 1 && params == null; i--) {
            params = entries[i];
        }
        return params;
    }

    /**
     * Sets given instance to associate with given style.
     * 
     * @param style number of style entry
     * @param config chart style configuration
     */
    void setStyle(int style, StyleEntry config) {
        // Storing null clears a style, so lookups for it fall through to the next lower set style.
        checkStyleRange(style);
        this.entries[style] = config;
    }
}

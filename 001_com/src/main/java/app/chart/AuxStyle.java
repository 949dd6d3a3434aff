package app.chart;

/**
 * Parameters for secondary style.
 * 
 */
class AuxStyle extends LabelSpec {
    /**
     * Creates new instance with given values.
     * 
     * @param baseSize base size index
     * @param hollow size index
     * @param colors color scheme
     */
    AuxStyle(int baseSize, int hollow, ColorScheme colors) {
        // All three values pass to LabelSpec unchanged; this type adds no state of its own.
        super(baseSize, hollow, colors);
    }
}

package app.chart;

/**
 * Processes a color map.
 */
abstract class ColorVisitor {

    /**
     * Processes the specified color map.
     *
     * @param map The source color map.
     */
    abstract void accept(IntList map);
}

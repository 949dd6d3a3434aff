package app.chart;

/**
 * Contain common values for use in StyleTable and StylePreset.
 * 
 */
class DefaultValues {
    /**
     * Size indexes for the style scale.
     */
    static int[] sizeIndexes = {
            4, 5, 6, 7, 8, 9 };

    /**
     * Zero-filled index array.
     */
    static int[] zeros = {
            0, 0, 0, 0, 0, 0 };

    /**
     * Default color schemes for each style group.
     */
    static ColorScheme[] defaultColors = {
            percentStyle(88.5d), percentStyle(55.0d), percentStyle(78.0d),
            percentStyle(92.5d), percentStyle(70.0d), percentStyle(30.0d) };
    /**
     * Shorthand for <code>DefaultValues.sizeIndexes</code>
     */
    static int[] sizeIndexes2 = DefaultValues.sizeIndexes;

    /**
     * Null-filled color default array.
     */
    static ColorScheme[] emptyColors = {
            null, null, null, null, null, null };

    /**
     * Shorthand for <code>DefaultValues.sizeIndexes</code>
     */
    static int[] sizeIndexes3 = DefaultValues.sizeIndexes;

    /**
     * Default color array for fill entry.
     */
    static ColorScheme[] fillColors = {
            fractionStyle(50.0d), fractionStyle(50.0d), fractionStyle(50.0d), fractionStyle(50.0d), fractionStyle(50.0d), fractionStyle(50.0d) };

    /**
     * Shorthand for <code>DefaultValues.zeros</code>.
     */
    static int[] zeroIndexes = DefaultValues.zeros;

    /**
     * Table of entry colors of secondary style.
     */
    static ColorScheme[] altColors = {
            percentStyle(5.0d), percentStyle(55.0d), percentStyle(78.0d), percentStyle(15.0d), percentStyle(70.0d), percentStyle(30.0d) };

    /**
     * Creates color scheme from given scale value in percents.
     * 
     * @param scale scale in percents
     * @return ColorScaler instance
     */
    static ColorScaler percentStyle(double scale) {
        // The scale is in percent, so 85 becomes the fraction 0.85. Aliases such as sizeIndexes2
        // share the array of the field they name. They must stay declared below it, or static
        // initialization leaves them null.
        return new ColorScaler(ScaledLength.ofFraction(scale / 100.0d));
    }

    /**
     * Same percent-to-fraction conversion as percentStyle, wrapped in ShadeTransform, so 50 becomes
     * 0.5.
     */
    static ShadeTransform fractionStyle(double scale) {
        return new ShadeTransform(ScaledLength.ofFraction(scale / 100.0d));
    }
}

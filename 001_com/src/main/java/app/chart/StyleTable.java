package app.chart;

/**
 * Represents default property values for each of the 48 explicit chart styles, grouped by eight.
 * 
 */
class StyleTable {
    /**
     * Indexed by (style - 1) % 8, the position inside a group of eight styles.
     */
    private static Object[] styleOffsets = {
            DefaultValues.zeros, DefaultValues.sizeIndexes2, new int[]{4}, new int[]{5}, new int[]{6}, new int[]{7}, new int[]{8}, new int[]{9} };
    /**
     * Only positions 0 and 1 have color arrays; the other positions give null colors.
     */
    private static Object[] styleColors = {
            DefaultValues.defaultColors, DefaultValues.emptyColors, null, null, null, null, null, null };
    /**
     * These arrays and secondaryStyles and axisStyles are indexed by group (style - 1) / 8. Each
     * needs six entries to cover styles 1 to 48.
     */
    private static int[] layoutIndexes = {
            0, 0, 2, 2, 0, 2 };
    private static int[] altIndexes = {
            0, 0, 0, 0, 0, 0 };
    private static int[] countIndexes = {
            3, 5, 5, 7, 5, 5 };
    private static AuxStyle[] secondaryStyles = {
            null, new AuxStyle(0, 0, null), new AuxStyle(1, 0, null), new AuxStyle(2, 0, null), null, new AuxStyle(2, 0, null) };
    private static OffsetNumericStyle[] axisStyles = {
            null, new OffsetNumericStyle(0, 1, null), null, null, null, null };

    /**
     * Returns OffsetNumericStyle instance for data style for given style.
     * 
     * @param style number of chart style
     * @return OffsetNumericStyle instance
     */
    static OffsetNumericStyle createDataStyle(int style) {
        checkStyleRange(style);
        // Style 20 gives group 2 and position 3: offsets {5}, null colors and a size of 5 pixels
        // converted to EMU.
        int group = (style - 1) / 8;
        int[] offsets = getOffsets(style);
        ColorScheme[] colors = getColors(style);
        float size = (float) Units.pixelsToEmu(countIndexes[group]);
        return new OffsetNumericStyle(0, offsets, colors, size);
    }

    /**
     * Returns LabelSpec instance for given style.
     * 
     * @param style number of chart style
     * @param isLine selects the alternative base index
     * @return LabelSpec instance
     */
    static LabelSpec createLayoutStyle(int style, boolean isLine) {
        checkStyleRange(style);
        int group = (style - 1) / 8;
        // isLine takes the all-zero altIndexes instead of layoutIndexes.
        int base = isLine ? altIndexes[group] : layoutIndexes[group];
        int[] offsets = getOffsets(style);
        ColorScheme[] colors = getColors(style);
        return new LabelSpec(base, offsets, colors);
    }

    /**
     * Returns OffsetNumericStyle instance for axis style.
     * 
     * @param style number of chart style
     * @return OffsetNumericStyle instance for axis style, may be <code>null</code>
     */
    static OffsetNumericStyle createAxisStyle(int style) {
        checkStyleRange(style);
        int group = (style - 1) / 8;
        // Non-null only for styles 9 to 16, from the table, and 33 to 40, from the switch. All
        // other styles get null.
        OffsetNumericStyle params = axisStyles[group];
        switch (style) {
            case 33:
                params = new OffsetNumericStyle(0, 0, DefaultValues.fractionStyle(50.0d));
                break;
            case 34:
                params = new OffsetNumericStyle(0, DefaultValues.sizeIndexes3, DefaultValues.fillColors);
                break;
            case 35:
                params = new OffsetNumericStyle(0, 4, DefaultValues.fractionStyle(50.0d));
                break;
            case 36:
                params = new OffsetNumericStyle(0, 5, DefaultValues.fractionStyle(50.0d));
                break;
            case 37:
                params = new OffsetNumericStyle(0, 6, DefaultValues.fractionStyle(50.0d));
                break;
            case 38:
                params = new OffsetNumericStyle(0, 7, DefaultValues.fractionStyle(50.0d));
                break;
            case 39:
                params = new OffsetNumericStyle(0, 8, DefaultValues.fractionStyle(50.0d));
                break;
            case 40:
                params = new OffsetNumericStyle(0, 9, DefaultValues.fractionStyle(50.0d));
                break;
        }
        return params;
    }

    /**
     * Returns plain OffsetNumericStyle instance for given style.
     * 
     * @param style number of chart style
     * @return OffsetNumericStyle instance
     */
    static OffsetNumericStyle createPlainStyle(int style) {
        checkStyleRange(style);
        int[] offsets = getOffsets(style);
        ColorScheme[] colors = getColors(style);
        return new OffsetNumericStyle(0, offsets, colors);
    }

    /**
     * Returns secondary style for given style.
     * 
     * @param style number of chart style
     * @return AuxStyle instance, may be <code>null</code>
     */
    static AuxStyle getSecondaryStyle(int style) {
        checkStyleRange(style);
        int group = (style - 1) / 8;
        // Null for styles 1 to 8 and 33 to 40. Every caller in a group receives the same instance.
        return secondaryStyles[group];
    }

    /**
     * Runs before any index is derived, so the arrays are never read out of range.
     */
    private static void checkStyleRange(int style) {
        if (style < 1 || style > 48) {
            throw new IllegalArgumentException("Style value must be in range between 1 and 48 inclusively.");
        }
    }

    /**
     * Returns array of offsets for given style; style 41 uses zero indexes.
     * 
     * @param style number of chart style
     * @return array of offset indexes
     */
    private static int[] getOffsets(int style) {
        int dataStyle = (style - 1) % 8;
        // Returns the shared static arrays, so writing into the result changes every style that
        // uses them. Style 41 alone gets zero indexes here and the alternate colors in getColors.
        int[] offsets = (int[]) styleOffsets[dataStyle];
        return style == 41 ? DefaultValues.zeroIndexes : offsets;
    }

    /**
     * Returns array of color schemes for given style; style 41 uses the secondary colors.
     * 
     * @param style number of chart style
     * @return array of color schemes
     */
    private static ColorScheme[] getColors(int style) {
        int dataStyle = (style - 1) % 8;
        ColorScheme[] colors = (ColorScheme[]) styleColors[dataStyle];
        return style == 41 ? DefaultValues.altColors : colors;
    }
}

/*
 * Chooses a predefined StyleEntry for the context's chart style and hands it to the
 * AbstractSeriesPainter base through setConfig. A static StyleRegistry is filled once, when the
 * class is initialized. The constructor then looks up the entry for context.getChartCount(). When
 * that exact style number has no entry, StyleRegistry.getStyle falls back to the nearest lower
 * registered style.
 */
package app.chart;

class StylePreset extends AbstractSeriesPainter {
    /**
     * Shared by every StylePreset and filled by the static block. Replacing an entry through
     * setStyle affects only presets built afterwards.
     */
    static StyleRegistry presets = new StyleRegistry();

    static {
        // Only the first three styles of each group of eight are registered. They use a
        // percentStyle of 85, a percentStyle of 95, and a fractionStyle of 25 with the size index
        // table. Groups differ in data style, which is absent for 17-27 and 41-43, and in the
        // secondary AuxStyle.
        presets.setStyle(1, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, 0, DefaultValues.percentStyle(85.0d)), null));
        presets.setStyle(2, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, 0, DefaultValues.percentStyle(95.0d)), null));
        presets.setStyle(3, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), null));
        presets.setStyle(9, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, 0, DefaultValues.percentStyle(85.0d)), new AuxStyle(0, 0, null)));
        presets.setStyle(10, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, 0, DefaultValues.percentStyle(95.0d)), new AuxStyle(0, 0, null)));
        presets.setStyle(11, new StyleEntry(new OffsetNumericStyle(0, 12, null), new LabelSpec(0, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), new AuxStyle(0, 0, null)));
        presets.setStyle(17, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(85.0d)), new AuxStyle(1, 0, null)));
        presets.setStyle(18, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(95.0d)), new AuxStyle(1, 0, null)));
        presets.setStyle(19, new StyleEntry(null, new LabelSpec(2, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), new AuxStyle(1, 0, null)));
        presets.setStyle(25, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(85.0d)), new AuxStyle(2, 0, null)));
        presets.setStyle(26, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(95.0d)), new AuxStyle(2, 0, null)));
        presets.setStyle(27, new StyleEntry(null, new LabelSpec(2, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), new AuxStyle(2, 0, null)));
        presets.setStyle(33, new StyleEntry(new OffsetNumericStyle(0, 0, null), new LabelSpec(0, 0, DefaultValues.percentStyle(85.0d)), null));
        presets.setStyle(34, new StyleEntry(new OffsetNumericStyle(0, 0, null), new LabelSpec(0, 0, DefaultValues.percentStyle(95.0d)), null));
        presets.setStyle(35, new StyleEntry(new OffsetNumericStyle(0, DefaultValues.sizeIndexes, DefaultValues.percentStyle(25.0d)), new LabelSpec(0, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), null));
        presets.setStyle(41, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(85.0d)), new AuxStyle(2, 0, null)));
        presets.setStyle(42, new StyleEntry(null, new LabelSpec(2, 0, DefaultValues.percentStyle(95.0d)), new AuxStyle(2, 0, null)));
        presets.setStyle(43, new StyleEntry(null, new LabelSpec(2, DefaultValues.sizeIndexes, DefaultValues.fractionStyle(25.0d)), new AuxStyle(2, 0, null)));
    }

    public StylePreset(RenderContext context) {
        super(context);
        // For chart count 5, styles 5 and 4 have no entry, so the entry for style 3 is used. A
        // count outside 1 to 48 makes StyleRegistry throw IllegalArgumentException.
        setConfig(presets.getStyle(context.getChartCount()));
    }
}

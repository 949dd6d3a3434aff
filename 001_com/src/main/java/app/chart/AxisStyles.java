/*
 * Selects a fixed style entry for a series painter from a static registry keyed by the context's
 * chart count. The static block fills the registry once, when the class loads. It registers keys
 * 1, 33 and 41, plus one key per DefaultValues.sizeIndexes entry starting at 35. The constructor
 * then looks up the entry for the current count and passes it to setConfig.
 */
package app.chart;

class AxisStyles extends AbstractSeriesPainter
{
    /**
     * Shared by all instances and written only in the static block; each StyleEntry here is built
     * from up to three parts, with null passed for a part that is not used.
     */
    static StyleRegistry styleMap = new StyleRegistry();

    static
    {
        styleMap.setStyle(1, new StyleEntry(new OffsetNumericStyle(0,
                                                                                       12,
                                                                                       DefaultValues.percentStyle(75.0)),
                                                                 null,
                                                                 null));

        styleMap.setStyle(33, new StyleEntry(new OffsetNumericStyle(0,
                                                                                           0,
                                                                                           DefaultValues.percentStyle(75.0)),
                                                                    new LabelSpec(0,
                                                                                   0,
                                                                                   DefaultValues.percentStyle(20.0)),
                                                                    null));

        // Key 35 gets sizeIndexes[0], key 36 gets sizeIndexes[1], and so on; each uses the same 75
        // and 20 percent styles as key 33, differing only in the LabelSpec value.
        for (int i = 0; i < DefaultValues.sizeIndexes.length; i++)
        {
            styleMap.setStyle(i + 35, new StyleEntry(new OffsetNumericStyle(0,
                                                                                                        0,
                                                                                                        DefaultValues.percentStyle(75.0)),
                                                                                 new LabelSpec(0,
                                                                                               DefaultValues.sizeIndexes[i],
                                                                                                DefaultValues.percentStyle(20.0)),
                                                                                 null));
        }

        // Key 41 has no numeric style, only a label part at 95 percent.
        styleMap.setStyle(41,
                          new StyleEntry(null,
                                         new LabelSpec(0,
                                                        0,
                                                         DefaultValues.percentStyle(95.0)),
                                         null));
    }

    public AxisStyles(RenderContext context)
    {
        super(context);

        // The chart count at construction time decides the entry; what a key not registered above
        // yields is up to StyleRegistry.getStyle.
        setConfig(styleMap.getStyle(context.getChartCount()));
    }
}

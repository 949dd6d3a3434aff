/*
 * Holds one lazily built helper of each kind for a single RenderContext. Every getter follows the
 * same pattern. On its first call it builds the object with the owner context and stores it in its
 * field. Later calls return that same instance, so everyone using one ChartComponents shares one
 * helper per kind. Nothing is built in the constructor, so a helper's constructor runs, and reads
 * the owner's state, only when its getter is first used.
 */
package app.chart;

/**
 * Lazily created components for a RenderContext.
 * 
 */
class ChartComponents {
    private TextSettings seriesFactory;
    private TextPropertiesReader axisFactory;
    private DefaultAxisModel gridFactory;
    private TrendlineRenderer2 labelFactory;
    private DefaultSeriesPainter legendFactory;
    private StylePreset presetFactory;
    private DataLabelStyle markerFactory;
    private DataLabelStyle lineFactory;
    private AxisStyles barFactory;
    private DefaultStyles areaFactory;
    private SimpleAxisStyle pieFactory;
    private TickStyle titleFactory;
    private CyclicLayout tickFactory;
    private AngularAxisStyle fontFactory;
    private LinearAxisStyle colorFactory;
    private PositionStyle textFactory;
    private ProjectionStyle borderFactory;
    private DefaultChartStyle fillFactory;
    private TableStyleParser shadowFactory;
    /**
     * Five points converted to EMU by Units. The field is package-visible and not final, so code
     * in the package can read it or reassign it for this instance.
     */
    float defaultScale = Units.pointsToEmuRounded(5.0d);
    /**
     * The context handed to every helper this class creates; it is set once in the constructor.
     */
    private RenderContext owner;

    ChartComponents(RenderContext owner) {
        this.owner = owner;
    }

    /**
     * The first call builds the TextSettings and later calls return the cached one. The owner is
     * passed to the helper's constructor as it is, even when it is null.
     */
    TextSettings getSeriesFactory() {
        if (seriesFactory == null) {
            seriesFactory = new TextSettings(owner);
        }
        return seriesFactory;
    }

    TextPropertiesReader getAxisFactory() {
        if (axisFactory == null) {
            axisFactory = new TextPropertiesReader(owner);
        }
        return axisFactory;
    }

    DefaultAxisModel getGridFactory() {
        if (gridFactory == null) {
            gridFactory = new DefaultAxisModel(owner);
        }
        return gridFactory;
    }

    TrendlineRenderer2 getLabelFactory() {
        if (labelFactory == null) {
            labelFactory = new TrendlineRenderer2(owner);
        }
        return labelFactory;
    }

    DefaultSeriesPainter getLegendFactory() {
        if (legendFactory == null) {
            legendFactory = new DefaultSeriesPainter(owner);
        }
        return legendFactory;
    }

    /**
     * StylePreset picks its style entry from owner.getChartCount() inside its constructor. The
     * cached instance therefore keeps the entry chosen at the first call, even if the chart count
     * changes afterwards.
     */
    StylePreset getPresetFactory() {
        if (presetFactory == null) {
            presetFactory = new StylePreset(owner);
        }
        return presetFactory;
    }

    /**
     * The marker and line helpers are both DataLabelStyle, built with the flag false here and true
     * in getLineFactory. They are cached in separate fields, so the two never share an instance.
     */
    DataLabelStyle getMarkerFactory() {
        if (markerFactory == null) {
            markerFactory = new DataLabelStyle(owner, false);
        }
        return markerFactory;
    }

    DataLabelStyle getLineFactory() {
        if (lineFactory == null) {
            lineFactory = new DataLabelStyle(owner, true);
        }
        return lineFactory;
    }

    AxisStyles getBarFactory() {
        if (barFactory == null) {
            barFactory = new AxisStyles(owner);
        }
        return barFactory;
    }

    DefaultStyles getAreaFactory() {
        if (areaFactory == null) {
            areaFactory = new DefaultStyles(owner);
        }
        return areaFactory;
    }

    SimpleAxisStyle getPieFactory() {
        if (pieFactory == null) {
            pieFactory = new SimpleAxisStyle(owner);
        }
        return pieFactory;
    }

    TickStyle getTitleFactory() {
        if (titleFactory == null) {
            titleFactory = new TickStyle(owner);
        }
        return titleFactory;
    }

    CyclicLayout getTickFactory() {
        if (tickFactory == null) {
            tickFactory = new CyclicLayout(owner);
        }
        return tickFactory;
    }

    AngularAxisStyle getFontFactory() {
        if (fontFactory == null) {
            fontFactory = new AngularAxisStyle(owner);
        }
        return fontFactory;
    }

    LinearAxisStyle getColorFactory() {
        if (colorFactory == null) {
            colorFactory = new LinearAxisStyle(owner);
        }
        return colorFactory;
    }

    PositionStyle getTextFactory() {
        if (textFactory == null) {
            textFactory = new PositionStyle(owner);
        }
        return textFactory;
    }

    ProjectionStyle getBorderFactory() {
        if (borderFactory == null) {
            borderFactory = new ProjectionStyle(owner);
        }
        return borderFactory;
    }

    DefaultChartStyle getFillFactory() {
        if (fillFactory == null) {
            fillFactory = new DefaultChartStyle(owner);
        }
        return fillFactory;
    }

    TableStyleParser getShadowFactory() {
        if (shadowFactory == null) {
            shadowFactory = new TableStyleParser(owner);
        }
        return shadowFactory;
    }
}

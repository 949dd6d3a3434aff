/*
 * A chart-space node in a shape tree. It holds the parsed chart settings, relations, user shapes
 * and two scope names. Building it pushes its text style onto the build context's values and runs
 * ChartLayoutBuilder on a new RenderContext. Relations, formatting and text style are created on
 * first access.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

class ChartSpaceContext extends ShapeTreeNode {
    private Transform2D textStyle;
    private ChartRelations relations;
    private SeriesFormat formatting;
    private ArrayList userShapes = new ArrayList();
    private boolean roundedCorners;
    private ChartBuilder chartSpace;
    /**
     * Used as the scope while user shapes are laid out.
     */
    private String description;
    private LayoutOptions legendSpec;
    private boolean hasLegend;
    private IndexedTitle plotInfo;
    private String dataRef;
    private String seriesRef;
    private int columns = 2;
    /**
     * Used as the scope while the drawing is parsed and while the chart is laid out.
     */
    private String name;

    ChartSpaceContext(String name) {
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    void setColumns(int columns) {
        // Only values from 1 to 48 are accepted. Anything else is ignored and the previous value,
        // 2 by default, is kept.
        if (columns >= 1 && columns <= 48) {
            this.columns = columns;
        }

    }

    void setLegendSpec(LayoutOptions legendSpec) {
        this.legendSpec = legendSpec;
    }

    void setPlotInfo(IndexedTitle plotInfo) {
        this.plotInfo = plotInfo;
    }

    void setChartSpace(ChartBuilder chartSpace) {
        this.chartSpace = chartSpace;
    }

    void setDataRef(String dataRef) {
        this.dataRef = dataRef;
    }

    void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    @Override
    public ChartElement buildShape(ShapeBuildContext layoutContext) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // The text style is pushed before layout, and nothing in this method pops it.
        layoutContext.getValues().push(this.getTextStyle());
        return ChartLayoutBuilder.buildChart(this, new RenderContext(this, layoutContext));
    }

    @Override
    public Transform2D getTextStyle() {
        if (this.textStyle == null) {
            this.textStyle = new Transform2D();
        }

        return this.textStyle;
    }

    void setSeriesRef(String seriesRef) {
        this.seriesRef = seriesRef;
    }

    void setHasLegend(boolean hasLegend) {
        this.hasLegend = hasLegend;
    }

    ChartBuilder getChartSpace() {
        return this.chartSpace;
    }

    void setDescription(String description) {
        this.description = description;
    }

    ChartRelations getRelations() {
        if (this.relations == null) {
            this.relations = new ChartRelations();
        }

        return this.relations;
    }

    int getColumns() {
        return this.columns;
    }

    SeriesFormat getFormatting() {
        if (this.formatting == null) {
            this.formatting = new SeriesFormat();
        }

        return this.formatting;
    }

    String getDescription() {
        return this.description;
    }

    ArrayList getUserShapes() {
        return this.userShapes;
    }
}

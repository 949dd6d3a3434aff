package app.chart;

/**
 * Holder for the drawing and chart references. Both stay null until they are set.
 */
class ChartRelations {
    private FillStyle drawingRef;
    private ChartRef chartRef;

    public FillStyle getDrawingRef() {
        return drawingRef;
    }

    public void setDrawingRef(FillStyle drawingRef) {
        this.drawingRef = drawingRef;
    }

    public void setChartRef(ChartRef chartRef) {
        this.chartRef = chartRef;
    }

    public ChartRef getChartRef() {
        return chartRef;
    }
}

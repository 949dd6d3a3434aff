/*
 * Holds a chart's Fill and LineFormat references through plain accessors. The chart-area rendering
 * receives this object.
 */
package app.chart;

class ChartRelations {
    private Fill drawingRef;
    private LineFormat chartRef;

    public Fill getDrawingRef() {
        return drawingRef;
    }

    public void setDrawingRef(Fill drawingRef) {
        this.drawingRef = drawingRef;
    }

    public void setChartRef(LineFormat chartRef) {
        this.chartRef = chartRef;
    }

    public LineFormat getChartRef() {
        return chartRef;
    }
}

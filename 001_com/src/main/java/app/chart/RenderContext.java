/*
 * Carries the per-chart rendering state: the chart source, its component set, the owning drawing
 * context, bounds in EMU, a lazily built font cache and a stack of drawing groups. pushState and
 * pushStateAt attach a group to the group on top and then make it the top, so later elements nest
 * inside it. popState returns to the parent.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

class RenderContext {
    private ShapeFontCache metrics;
    private int maxIndex;
    private NodeStack stateStack = new NodeStack();
    private ChartSpaceContext chart;
    private ChartComponents painter;
    private DrawingContext config;
    private FloatSize bounds;

    /**
     * Bounds are converted from layout points to rounded EMU. A root group is pushed so
     * currentState has a target from the start.
     */
    RenderContext(ChartSpaceContext chart, ShapeBuildContext layoutContext) {
        this.chart = chart;
        this.painter = new ChartComponents(this);
        this.config = layoutContext.getOwner();
        this.bounds = new FloatSize(
                Units.pointsToEmuRounded(layoutContext.getLayout().getWidth()),
                Units.pointsToEmuRounded(layoutContext.getLayout().getHeight())
        );
        this.stateStack.push(new DrawingGroup());
    }

    /**
     * For types 7, 8, 9 and 12 the largest point count among the series is used; other types use
     * the series count minus 1. The maximum is taken over all holders and over any earlier value.
     */
    private void computeMaxIndex() {
        for (ChartSeriesHolder holder : (ArrayList<ChartSeriesHolder>)this.chart.getChartSpace().getChartData().getNodes()) {
            switch (holder.getType()) {
                case 7: case 8: case 9: case 12:
                    Iterator iterator = holder.getSeries().iterator();

                    while (iterator.hasNext()) {
                        maxIndex = Math.max(((ChartSeries) iterator.next()).getPointCount(), maxIndex);
                    }
                    break;
                default:
                    maxIndex = Math.max(holder.getSeries().size() - 1, this.maxIndex);
            }
        }

    }

    void popState() {
        stateStack.pop();
    }

    void pushStateAt(int index, DrawingGroup state) {
        currentState().insert(index, state);
        stateStack.push(state);
    }

    void pushState(DrawingGroup state) {
        currentState().add((ChartElement) state);
        stateStack.push(state);
    }

    DrawingGroup currentState() {
        return (DrawingGroup)stateStack.peek();
    }

    ChartComponents getPainter() {
        return painter;
    }

    DrawingContext getConfig() {
        return config;
    }

    ShapeFontCache getMetrics() {
        if (metrics == null) {
            metrics = new ShapeFontCache(config.getRoot());
        }

        return metrics;
    }

    FloatSize getBounds() {
        return bounds;
    }

    ChartSpaceContext getChart() {
        return chart;
    }

    int getChartCount() {
        return chart.getColumns();
    }

    /**
     * Example: width 1000 and defaultScale 1 give 200 + 2 = 202.
     */
    float computeLineSpacing() {
        return getBounds().getWidth() / 5.0F + 2.0F * getPainter().defaultScale;
    }

    int getMaxIndex() {
        // Zero means not yet computed, so a true maximum of 0 is recomputed on each call, giving
        // the same result.
        if (maxIndex == 0) {
            computeMaxIndex();
        }

        return maxIndex;
    }
}

/*
 * Draws the error bars of every series held by a ChartSeriesHolder onto a RenderContext. paint
 * acts only on single-layer providers and treats them as a PlotLayout. Each series is drawn inside
 * its own pushed DrawingGroup, shifted for clustered bar hosts. For every point that has both a
 * category and a value, it draws the primary and secondary SeriesCalculator bars, styled by each
 * calculator's label style.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SeriesPainter {
    private ChartSeriesHolder host;

    SeriesPainter(ChartSeriesHolder host) {
        this.host = host;
    }

    /**
     * Host property 11 unboxed as an int; it must hold a non-null Integer.
     */
    private int getOrientation() {
        return (Integer) host.getProperties().getValue(11);
    }

    /**
     * Only host types 10 and 11 whose orientation is not 1 or 2 are shifted, and such hosts must
     * be PlotSeriesConfig for the cast to work. The bar offset is recentred by (barWidth -
     * size*barWidth)/2, so three series of width 10 add -10. Spacing mode 0 moves the bars
     * vertically by the negated offset; other modes move them horizontally.
     */
    private Point2 computeOffset(PlotLayout layout, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Point2 result;
        if (host.getType() != 10 && host.getType() != 11) {
            result = Point2.ZERO;
        } else if (getOrientation() == 1 || getOrientation() == 2) {
            result = Point2.ZERO;
        } else {
            PlotSeriesConfig config = (PlotSeriesConfig) host;
            int size = config.getSeries().size();
            float barWidth = layout.computeBarWidth(size, config.getStyle(), config.getFillMode());
            float offset = BarSeriesRenderer.computeBarOffset(barWidth, size, index, config.getFillMode(), config.getOrdinate().isInverted())
                    + (barWidth - (size * barWidth)) / 2.0f;
            result = config.getSpacingMode() == 0 ? new Point2(0.0f, -offset) : new Point2(offset, 0.0f);
        }
        return result;
    }

    /**
     * Direction 0 takes x from category and y from secondary, direction 1 takes x from primary and
     * y from category, and any other value takes x from primary and y from secondary. Callers pass
     * the bound or the mean as category, so direction 0 replaces x and direction 1 replaces y.
     */
    private static Point2 interpolate(DataProvider provider, int index, DataPoint category, DataPoint primary, DataPoint secondary)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DataPoint x = index == 0 ? category : primary;
        DataPoint y = index == 1 ? category : secondary;
        return provider.toPoint(x.getValue(), y.getValue());
    }

    private void paintSeries(PlotLayout layout, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        for (int i = 0; i < host.getSeries().size(); i++) {
            ChartSeries series = (ChartSeries) host.getSeries().get(i);
            Point2 offset = computeOffset(layout, i);
            // Each series gets its own state, so its translation applies only to its own shapes.
            // popState must stay paired with this push.
            context.pushState(new DrawingGroup());
            if (!offset.isZero()) {
                context.currentState().setResources(new AffineMatrix());
                context.currentState().getResources().translate(offset.getX(), offset.getY());
            }
            for (int j = 0; j < series.getPointCount(); j++) {
                DataPoint category = series.getCategories().getItem(j);
                DataPoint value = series.getValues().getItem(j);
                if (category != null && value != null) {
                    if (series.getPrimaryFill() != null) {
                        drawLink(layout, series.getPrimaryFill(), context, category, value, j);
                    }
                    if (series.getSecondaryFill() != null) {
                        drawLink(layout, series.getSecondaryFill(), context, category, value, j);
                    }
                }
            }
            context.popState();
        }
    }

    /**
     * Stacked calculators (type 3) start the bar at the series mean instead of at the data point.
     * Each enabled end then gets its own connector from that start.
     */
    private static void drawLink(PlotLayout layout, SeriesCalculator calc, RenderContext context, DataPoint category, DataPoint value, int index)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Point2 start;
        if (calc.isStacked()) {
            start = interpolate(layout, calc.getDirection(), calc.getBaseValue(), category, value);
        } else {
            start = layout.toPoint(category.getValue(), value.getValue());
        }
        if (calc.hasUpperBounds()) {
            drawConnector(layout, calc, context, start, category, value, calc.getUpperBounds().getItem(index));
        }
        if (calc.hasLowerBounds()) {
            drawConnector(layout, calc, context, start, category, value, calc.getLowerBounds().getItem(index));
        }
    }

    private static void drawConnector(PlotLayout layout, SeriesCalculator calc, RenderContext context, Point2 start, DataPoint category, DataPoint value, DataPoint bound)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Point2 end = interpolate(layout, calc.getDirection(), bound, category, value);
        AffineTransform shape;
        if (calc.isInverted()) {
            shape = AffineTransform.fromPoints(start, end);
        } else {
            // line plus an end cap drawn across it at the bound
            boolean vertical = MathUtil.isZero(start.getX() - end.getX());
            // The cap is defaultScale long and centred on the end point. For example, with end
            // (100, 50) and width 8, a vertical bar gets a cap from (96, 50) to (104, 50).
            float width = context.getPainter().defaultScale;
            shape = AffineTransform.fromPoints(new Point2[]{start, end,
                    vertical ? new Point2(end.getX() - (width / 2.0f), end.getY()) : new Point2(end.getX(), end.getY() - (width / 2.0f)),
                    vertical ? new Point2(end.getX() + (width / 2.0f), end.getY()) : new Point2(end.getX(), end.getY() + (width / 2.0f))}, false, false);
        }
        ChartHelper.renderInto(shape, calc.getLabelStyle(), null, context.getPainter().getColorFactory(), 0);
        context.currentState().add(shape);
    }

    void paint(DataProvider provider, RenderContext context)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (provider.getLayerCount() == 1) {
            paintSeries((PlotLayout) provider, context);
        }
    }
}

/*
 * Lays out a chart space into a render context by reserving margins out of the frame's bounds.
 * Four offset fields start at zero and grow as the margin, title, legend and axis labels each
 * claim room on one side. getBounds derives the remaining rectangle from those offsets, so each
 * element is sized from whatever is left at the moment it is laid out. buildChart creates a
 * builder, runs layoutAll and returns the render context's current state. User shapes are placed
 * last, in whole-frame coordinates.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class ChartLayoutBuilder {
    private RenderContext frame;
    private ChartSpaceContext chartContext;
    private float leftOffset;
    private float rightOffset;
    private float topOffset;
    private float bottomOffset;
    private TrendlineLabel titleLayout;
    private SeriesLayout legendLayout;
    private ContentLayouter plotLayout;
    /**
     * Axis labels collected by layoutSeries. They are attached after the plot renders: the
     * non-circular axes first, then the circular ones.
     */
    private ArrayList shapeLayouts = new ArrayList();

    private ChartLayoutBuilder(ChartSpaceContext chartSpaceContext, RenderContext renderContext) {
        this.chartContext = chartSpaceContext;
        this.frame = renderContext;
    }

    /**
     * Builds a label inside the current bounds. When the label is not displayed and has a positive
     * height, room is reserved on one side, chosen by position: 0/4 top, 1/5 bottom, 2/6 left, 3/7
     * right. Top and bottom take the label height plus the painter's defaultScale, and left and
     * right take its width. For example, height 20, scale 5 and position 1 add 25 to bottomOffset,
     * so the inner height drops by 25.
     */
    private TrendlineLabel layoutElement(Renderable element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        TrendlineLabel label = new TrendlineLabel(element, this.frame, this.getBounds());
        if (!label.isDisplayed() && label.getLabelHeight() > 0.0F) {
            switch (label.getLabelPosition()) {
                case 0:
                case 4:
                    this.topOffset += label.getLabelHeight() + this.frame.getPainter().defaultScale;
                    break;
                case 1:
                case 5:
                    this.bottomOffset += label.getLabelHeight() + this.frame.getPainter().defaultScale;
                    break;
                case 2:
                case 6:
                    this.leftOffset += label.getLabelWidth() + this.frame.getPainter().defaultScale;
                    break;
                case 3:
                case 7:
                    this.rightOffset += label.getLabelWidth() + this.frame.getPainter().defaultScale;
            }
        }

        return label;
    }

    /**
     * The builder is single-use. Its result is whatever state is current once layoutAll has pushed
     * and popped its frame group.
     */
    static ChartElement buildChart(ChartSpaceContext chartSpaceContext, RenderContext renderContext) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        (new ChartLayoutBuilder(chartSpaceContext, renderContext)).layoutAll();
        return renderContext.currentState();
    }

    /**
     * The order matters. The chart area is drawn before any margins exist, and the plot is built
     * only after every reservation, so it gets what is left. The chart's part scope is entered
     * for the whole layout, so its images resolve, and left at the end.
     */
    private void layoutAll() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.frame.getConfig().getRoot().pushScope(this.chartContext.getName());
        this.layoutChartArea();
        this.layoutFrame();
        this.plotLayout.render();
        this.legendLayout.position();
        this.titleLayout.attachLabel();
        // Axis labels can only be attached once the plot has rendered, because that render fixes
        // the final plot area.
        Iterator iterator = this.shapeLayouts.iterator();

        while (iterator.hasNext()) {
            TrendlineLabel shapeLayout = (TrendlineLabel) iterator.next();
            shapeLayout.attachLabel();
        }

        this.layoutUserShapes();
        this.endFrame();
        this.frame.getConfig().getRoot().popScope();
    }

    /**
     * The new DrawingGroup is owned by a transform of the bounds taken before any margin is
     * applied, which at this point is the full frame since every offset is still zero. Title,
     * legend and axes then reserve space in that order, so each is sized after the previous
     * reservations. The plot layouter gets the remainder.
     */
    private void layoutFrame() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup state = new DrawingGroup();
        state.setOwner(AffineTransform.fromRect(this.getBounds()));
        this.frame.pushState(state);
        this.applyMargins();
        this.titleLayout = this.layoutElement(this.chartContext.getChartSpace());
        this.legendLayout = this.layoutLegend();
        this.layoutSeries();
        this.plotLayout = new ContentLayouter(this.chartContext.getChartSpace(), this.frame, this.getBounds());
    }

    private void endFrame() {
        this.frame.popState();
    }

    /**
     * Runs under the description scope instead of the chart's name. Frame bounds are used here,
     * not the margin-reduced bounds. For example, a relative anchor from (0.1, 0.2) to (0.5, 0.6)
     * in a 400x300 frame gives from (40, 60) and to (200, 180), a 160x120 box. The shape's
     * transform is scaled to that size and moved so its corner lands on from.
     */
    private void layoutUserShapes() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.frame.getConfig().getRoot().pushScope(this.chartContext.getDescription());
        ShapeBuildContext layoutContext = new ShapeBuildContext(this.frame.getConfig());
        Iterator iterator = this.chartContext.getUserShapes().iterator();

        while (iterator.hasNext()) {
            PlotRegion region = (PlotRegion) iterator.next();
            // Relative anchors are scaled by the frame size; absolute anchors are used as they are.
            Point2 from = null;
            if (region.getIndex() == 0) {
                from = region.getOuterBounds();
            } else {
                from = new Point2(region.getOuterBounds().getX() * this.frame.getBounds().getWidth(), region.getOuterBounds().getY() * this.frame.getBounds().getHeight());
            }

            Point2 to = null;
            if (region.getIndex() == 0) {
                to = region.getInnerBounds();
            } else {
                to = new Point2(region.getInnerBounds().getX() * this.frame.getBounds().getWidth(), region.getInnerBounds().getY() * this.frame.getBounds().getHeight());
            }

            // Math.abs makes the size independent of which corner comes first, while the position
            // always follows from.
            float width = Math.abs(to.getX() - from.getX());
            float height = Math.abs(to.getY() - from.getY());
            Transform2D transform = region.getLayout().getTextStyle();
            transform.scale(width / transform.getWidth(), height / transform.getHeight());
            transform.translate(from.getX() - (float) transform.getX(), from.getY() - (float) transform.getY());
            // Shapes join the frame group pushed in layoutFrame, since endFrame runs only after
            // this method.
            this.frame.currentState().add(region.getLayout().buildShape(layoutContext));
        }

        this.frame.getConfig().getRoot().popScope();
    }

    /**
     * Circular-axis labels are laid out first, reserving their space before the other axes. The
     * other axes' net vertical change is then applied to them. For example, other axes adding 30
     * to the top and 10 to the bottom give a shift of 20, so each circular label moves down 20. An
     * axis with a renderer gets a second label for that renderer.
     */
    private void layoutSeries() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ArrayList circularAxes = new ArrayList();
        ArrayList otherAxes = new ArrayList();
        Iterator iterator = this.chartContext.getChartSpace().getChartData().getNodeIndex().iterable().iterator();

        while (iterator.hasNext()) {
            AxisModel axis = (AxisModel) iterator.next();
            if (axis.isCircular()) {
                ListUtils.add(circularAxes, axis);
            } else {
                ListUtils.add(otherAxes, axis);
            }
        }

        ArrayList circularLayouts = new ArrayList();
        iterator = circularAxes.iterator();

        while (iterator.hasNext()) {
            AxisModel axis = (AxisModel) iterator.next();
            ListUtils.add(circularLayouts, this.layoutElement(axis));
            if (axis.getRenderer() != null) {
                ListUtils.add(circularLayouts, this.layoutElement(axis.getRenderer()));
            }
        }

        float savedTop = this.topOffset;
        float savedBottom = this.bottomOffset;
        iterator = otherAxes.iterator();

        while (iterator.hasNext()) {
            AxisModel axis = (AxisModel) iterator.next();
            ListUtils.add(this.shapeLayouts, this.layoutElement(axis));
            if (axis.getRenderer() != null) {
                ListUtils.add(this.shapeLayouts, this.layoutElement(axis.getRenderer()));
            }
        }

        // Net vertical change caused by the other axes, applied to the circular-axis labels.
        float shift = this.topOffset - savedTop - (this.bottomOffset - savedBottom);
        iterator = circularLayouts.iterator();

        while (iterator.hasNext()) {
            TrendlineLabel layout = (TrendlineLabel) iterator.next();
            layout.moveLabel(0.0F, shift);
            ListUtils.add(this.shapeLayouts, layout);
        }

    }

    /**
     * Space is reserved only when hasTitle is false. By chart type: 1 takes the bottom, 2 the
     * left, 3 or 5 the right and 4 the top, each using the legend size plus defaultScale. Other
     * types reserve nothing.
     */
    private SeriesLayout layoutLegend() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        SeriesLayout legend = new SeriesLayout(this.chartContext, this.frame, this.getBounds());
        if (!legend.hasTitle()) {
            switch (legend.getChartType()) {
                case 1:
                    this.bottomOffset += legend.getHeight() + this.frame.getPainter().defaultScale;
                    break;
                case 2:
                    this.leftOffset += legend.getWidth() + this.frame.getPainter().defaultScale;
                    break;
                case 3:
                case 5:
                    this.rightOffset += legend.getWidth() + this.frame.getPainter().defaultScale;
                    break;
                case 4:
                    this.topOffset += legend.getHeight() + this.frame.getPainter().defaultScale;
            }
        }

        return legend;
    }

    /**
     * Called before any offset grows, so the chart area covers the whole frame. It is added to the
     * state that is current before layoutFrame pushes its group.
     */
    private void layoutChartArea() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AffineTransform area = AffineTransform.fromRect(this.getBounds());
        ChartHelper.renderInto(area, this.chartContext.getRelations(), null, this.frame.getPainter().getGridFactory(), 0);
        this.frame.currentState().add((ChartElement) area);
    }

    /**
     * The origin is the left and top offsets, and the size is the frame minus both offsets on each
     * axis. For example, a 400x300 frame with offsets left 5, right 5, top 25 and bottom 5 gives
     * (5, 25, 390, 270).
     */
    private FloatRect getBounds() {
        return new FloatRect(this.leftOffset, this.topOffset, this.getInnerWidth(), this.getInnerHeight());
    }

    /**
     * Adds one defaultScale gap on every side before any element reserves space.
     */
    private void applyMargins() {
        this.leftOffset += this.frame.getPainter().defaultScale;
        this.topOffset += this.frame.getPainter().defaultScale;
        this.rightOffset += this.frame.getPainter().defaultScale;
        this.bottomOffset += this.frame.getPainter().defaultScale;
    }

    private float getInnerWidth() {
        return this.frame.getBounds().getWidth() - (this.leftOffset + this.rightOffset);
    }

    private float getInnerHeight() {
        return this.frame.getBounds().getHeight() - (this.topOffset + this.bottomOffset);
    }
}

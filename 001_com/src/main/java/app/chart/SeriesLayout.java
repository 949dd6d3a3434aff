/*
 * Builds and places a block of series entries for a chart inside the given bounds. Construction
 * measures the margin, then layout runs a fixed sequence. It creates the legend slot and passes
 * this layout to each chart node's renderTo, while addSeriesItem appends entries. It then splits
 * the entries into rows with shared column widths, stacks the rows within the height and wraps the
 * result in a background and a frame. position must be called afterwards to move the finished
 * group into place and add it to the context's current state. With no chart model, nothing is laid
 * out and the group stays empty.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class SeriesLayout
{
    /**
     * Index of the next ChartState item to look up; it advances on every addSeriesItem call.
     */
    private int                    cellIndex;
    /**
     * Set by arrangeItems and read back through getWidth and getHeight; both stay 0 when there is
     * no model.
     */
    private float                  totalHeight;
    private float                  maxWidth;
    private ChartState       chartModel;
    private ArrayList              items = new ArrayList();
    private ArrayList              rows  = new ArrayList();
    private LegendSlot           chartSpec;
    private FloatRect              bounds = FloatRect.EMPTY;
    private float                  margin;
    private boolean                autoFit;
    private DrawingGroup                  group;
    private RenderContext             context;
    private StyleVisitor            measurer = new StyleVisitor();

    SeriesLayout(ChartSpaceContext spaceInfo,  RenderContext context, FloatRect bounds)
        throws IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        this.chartModel = spaceInfo.getChartSpace().getChartModel();
        this.context = context;
        this.group   = new DrawingGroup();
        // chartModel must be assigned first, because getSpec, used by adjustBounds here, reads it.
        this.bounds  = ChartHelper.adjustBounds(bounds, getSpec(), this.context);

        this.autoFit = spaceInfo.getChartSpace().getChartData().isTerminal();
        // The margin is the measured text height of the model's properties, or of an empty
        // SeriesFormat when there is no model; it drives entry spacing and padding throughout.
        this.margin  = ChartHelper.measureHeight(chartModel != null ? chartModel.getProperties() : new SeriesFormat(), this.context, false);

        this.layout(spaceInfo);
    }

    private float remainingSpace(float[] maxWidths)
    {
        // Sum of the column widths minus one margin; widths 40, 30 and 50 with a margin of 8 give
        // 112.
        float width = 0f;

        for (float next : maxWidths)
        {
            width += next;
        }

        return width - this.margin;
    }

    private void layout(ChartSpaceContext spaceInfo)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        if (chartModel != null)
        {
            this.chartSpec  = LegendSlot.fromSeries(spaceInfo.getChartSpace().getChartData(), 
                                                      this.margin,
                                                      true);
            // The order matters: entries must exist before rows are formed, rows before vertical
            // placement, and the group's contents before positionGroups measures them.
            this.applyPlugins(spaceInfo);
            this.arrangeRows();
            this.arrangeItems();
            this.positionGroups();
        }
    }

    private void addCreatedItem(SeriesItem category, 
                                String          label,
                                ChartElement      iconGroup)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // Item properties are used when an item exists; otherwise the chart's own properties style
        // the label. getSpacing becomes the entry's maxHeight argument.
        SeriesEntry newEntry = SeriesEntry.create(label,
                                                        category != null ? category.getProperties() : chartModel.getProperties(),
                                                        chartModel.getAxis(),
                                                        this.chartSpec,
                                                        iconGroup,
                                                        this.margin,
                                                        this.getSpacing(),
                                                        this.context);

        ListUtils.add(this.items, newEntry);
    }

    private float[] columnMaxWidths(int columns)
    {
        float[] maxWidths = new float[columns];

        for (int column = 0; column < columns; column++)
        {
            // Entries are dealt round-robin: with 5 entries and 2 columns, column 0 sees entries
            // 0, 2 and 4, and column 1 sees entries 1 and 3.
            for (int index = column; index < this.items.size(); index += columns)
            {
                SeriesEntry next = (SeriesEntry)this.items.get(index);

                maxWidths[column] = Math.max(maxWidths[column], next.getSize().getWidth());
            }
        }

        return maxWidths;
    }

    private void applyPlugins(ChartSpaceContext spaceInfo)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        LayoutContext chartData = spaceInfo.getChartSpace().getChartData();

        for (Iterator itr = chartData.getNodes().iterator(); itr.hasNext();)
        {
            ChartSeriesHolder spec = (ChartSeriesHolder)itr.next();

            spec.renderTo(this,  this.context);
        }
    }

    private void arrangeRows()
    {
        float[] maxWidths;

        if (this.isStacked())
        {
            // A stacked layout has one column, so each entry gets its own row.
            int columns = 1;

            maxWidths = this.columnMaxWidths(columns);
        }
        else
        {
            // Starts with every entry in one row and removes one column at a time, stopping at one
            // column even if the row is still too wide. Widths 60, 50 and 40 with a margin of 10
            // and a bounds width of 100 give 140. Two columns then give maxima of 60 and 50, or
            // 100, which is not wider and so ends the loop.
            int columns = this.items.size();

            maxWidths = this.columnMaxWidths(columns);

            float extra = this.remainingSpace(maxWidths);

            // drop columns until the entries fit the available width
            while (extra > this.bounds.getSize().getWidth() && columns > 1)
            {
                columns--;

                maxWidths = this.columnMaxWidths(columns);

                extra = this.remainingSpace(maxWidths);
            }
        }

        // Each row takes maxWidths.length entries, the last possibly fewer. Every entry is sized
        // to its column's maximum, so columns line up across rows. An empty item list makes no
        // rows.
        for (int column = 0; column < this.items.size(); column += maxWidths.length)
        {
            RowLayout row = new RowLayout();

            ListUtils.add(this.rows, row);

            for (int i = 0; i < maxWidths.length && column + i < this.items.size(); i++)
            {
                SeriesEntry next = (SeriesEntry)this.items.get(column + i);

                row.addGroup(next.getGroup(), new FloatSize(maxWidths[i], next.getSize().getHeight()));
            }
        }
    }

    private void arrangeItems()
    {
        int    rowCount = 0;
        boolean fits = true;

        for (Iterator itr = this.rows.iterator(); itr.hasNext();)
        {
            RowLayout row = (RowLayout)itr.next();

            // The width counts every row, including rows later left out for lack of height.
            this.maxWidth = Math.max(this.maxWidth, row.getSize().getWidth());

            // Once a row overflows, fits stays false. Only the leading rows that fit are counted
            // and added to the group; later rows are left out.
            fits = fits && this.totalHeight + row.getSize().getHeight() <= this.bounds.getHeight();

            if (fits)
            {
                rowCount++;

                this.totalHeight += row.getSize().getHeight();
            }
        }

        float spacing, base;
                
        // With a spec, the leftover height is shared out as spacing and the block claims the full
        // bounds.
        if (this.getSpec() != null)
        {
            spacing = (this.bounds.getHeight() - this.totalHeight) / rowCount;

            this.maxWidth    = this.bounds.getWidth();
            this.totalHeight = this.bounds.getHeight();

            base = 0f;
        }
        else
        {
            // Without a spec, half a margin per row is added when that still fits; otherwise the
            // leftover height is spread out and the block fills the bounds height.
            if (this.totalHeight + (this.margin * rowCount / 2) < this.bounds.getHeight())
            {
                spacing = this.margin / 2;

                this.totalHeight += (this.margin * rowCount / 2);

                base = 0f;
            }
            else
            {
                spacing = (this.bounds.getHeight() - this.totalHeight) / rowCount;

                this.totalHeight = this.bounds.getHeight();

                base = 0f;
            }
        }

        float    y = base;

        for (int i = 0; i < rowCount; i++)
        {
            RowLayout row = (RowLayout)this.rows.get(i);

            // Each row gets half the spacing above and below. Example: margin 8, rows 10 and 12
            // high, bounds height 100. The total of 22 plus 8 fits, so spacing is 4, the rows sit
            // at y 2 and 16, and the height becomes 30.
            y += spacing / 2;

            // The row's transform is replaced, not combined, so any earlier translation is
            // discarded.
            row.getGroup().setResources(new AffineMatrix());
            row.getGroup().getResources().translate(0, y);

            this.group.add(row.getGroup());

            y = row.getSize().getHeight() + y + spacing / 2;
        }
    }

    private void positionGroups()
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        FloatRect    rect   = this.measurer.evaluate(this.group);
        float  dx;
        float  dy;

        // Growth is split evenly on both sides: measured 80 by 30 at (0, 2), with width 100 and
        // height 40, gives a rect at (-10, -3) sized 100 by 40.
        dx = this.getWidth() - rect.getWidth();
        dy = this.getHeight() - rect.getHeight();

        rect = new FloatRect(rect.getX() - dx / 2, 
                               rect.getY() - dy / 2, 
                               rect.getWidth() + dx, 
                               rect.getHeight() + dy);

        AffineTransform temp = AffineTransform.fromRect(rect);

        // The background is filled from the chart's axis relations through the shadow factory and
        // has a transparent pen. The frame is the reverse: a pen from the same source and a
        // transparent brush.
        temp.setBrush(ChartHelper.renderWithFrame(this.chartModel.getAxis(), this.context.getPainter().getShadowFactory(), 0, temp));
        temp.setPen(new Pen(Brush.transparent()));

        AffineTransform frame = AffineTransform.fromRect(rect);

        frame.setPen(ChartHelper.renderAt(this.chartModel.getAxis(), this.context.getPainter().getShadowFactory(), 0));
        frame.setBrush(Brush.transparent());

        // Inserted at index 0, the background comes before all rows in the group, while the frame
        // is appended after them.
        this.group.insert(0, temp);
        this.group.add(frame);
    }

    private TransformState getSpec()
    {
        return this.chartModel != null ? this.chartModel.getSpec() : null;
    }

    private boolean isStacked()
    {
        // Only consulted when a model exists. With a spec the layout is never stacked; without
        // one, types 1 and 4 place entries side by side and every other type stacks them.
        boolean stacked = false;

        if (this.getSpec() == null)
        {
            switch (this.chartModel.getType())
            {
                case 1:
                case 4:
                    break;

                default:
                    stacked = true;

                    break;
            }
        }

        return stacked;
    }

    /**
     * With a spec, this is the whole bounds width. Otherwise it is a third of the chart width
     * plus twice the painter's default gap, as RenderContext.computeLineSpacing takes a fifth.
     */
    private float getSpacing()
    {
        // Example: a chart 300 wide with a defaultScale of 5 gives 300 / 3 + 10 = 110.
        return this.getSpec() != null ? this.bounds.getWidth() : context.getBounds().getWidth() / 3.0F + 2.0F * context.getPainter().defaultScale;
    }

    void position()
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // A fresh matrix discards translations from any earlier call, so repeated calls do not
        // accumulate offsets.
        this.group.setResources(new AffineMatrix());

        FloatRect bounds = this.measurer.evaluate(this.group);

        // Shifts the measured top-left corner to the origin before placement.
        this.group.getResources().translate(-bounds.getX(), -bounds.getY());

        if (this.getSpec() == null)
        {
            // The chart type picks the edge: 1 bottom centre, 2 left middle, 3 right middle, 4 top
            // centre, 5 top right. Other types, including 0 for no model, stay at the origin. For
            // type 3, bounds x 10, bounds width 200 and block width 80 give an x of 130.
            switch (this.getChartType())
            {
                case 1:
                    this.group.getResources().translate(this.bounds.getX() + (this.bounds.getWidth() - this.getWidth()) / 2,
                                             this.bounds.getY() + this.bounds.getHeight() - this.getHeight());

                    break;

                case 2:
                    this.group.getResources().translate(this.bounds.getX(),
                                             this.bounds.getY() + (this.bounds.getHeight() - this.getHeight()) / 2);

                    break;

                case 3:
                    this.group.getResources().translate(this.bounds.getX() + this.bounds.getWidth() - this.getWidth(),
                                             this.bounds.getY() + (this.bounds.getHeight() - this.getHeight()) / 2);

                    break;

                case 4:
                    this.group.getResources().translate(this.bounds.getX() + (this.bounds.getWidth() - this.getWidth()) / 2,
                                             this.bounds.getY());

                    break;

                case 5:
                    this.group.getResources().translate(this.bounds.getX() + this.bounds.getWidth() - this.getWidth(),
                                             this.bounds.getY());

                    break;

                default:
                    break;
            }
        }
        else
        {
            // With a spec, the block sits at the bounds' top-left corner, since arrangeItems
            // already sized it to the bounds.
            this.group.getResources().translate(this.bounds.getX(), this.bounds.getY());
        }

        // Adds the group to the context's current state; each call adds it again.
        this.context.currentState().add(this.group);
    }

    void addSeriesItem(ChartElement iconGroup, String formattedValue)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // Needs a chart model. The index advances before the visibility test, so skipped items
        // still use up their index.
        SeriesItem   categoryInfo = this.chartModel.getItem(this.cellIndex);

        this.cellIndex++;

        if (categoryInfo == null || !categoryInfo.isVisible())
        {
            this.addCreatedItem(categoryInfo, formattedValue, iconGroup);
        }
    }

    LegendSlot getSeriesSpec()
    {
        return this.chartSpec;
    }

    float getWidth()
    {
        return this.maxWidth;
    }

    float getHeight()
    {
        return this.totalHeight;
    }

    int getChartType()
    {
        // Returns 0 when there is no model, which matches no case in position's switch.
        return this.chartModel == null ? 0 : this.chartModel.getType();
    }

    boolean hasTitle()
    {
        return this.chartModel != null && this.chartModel.isTitled();
    }

    boolean isAutoFit()
    {
        return this.autoFit;
    }
}

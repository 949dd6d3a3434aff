/*
 * Builds one entry: an optional icon followed by a rendered text label, wrapped in a DrawingGroup
 * together with the size the entry occupies. create renders the label with the painter's series
 * title style and places it to the right of the slot bounds. It centres the label vertically
 * within the margin height and computes the entry size; the constructor only stores the results.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SeriesEntry
{
    private DrawingGroup group;
    private FloatSize size;

    SeriesEntry(DrawingGroup group, FloatSize size)
    {
        this.group = group;
        this.size = size;
    }

    static SeriesEntry create(String          entryLabel,
                                  SeriesFormat properties,
                                  ChartRelations               model,
                                  LegendSlot spec,
                                  ChartElement                    iconGroup,
                                  float                  margin,
                                  float                  maxHeight,
                                  RenderContext               context)
        throws IOException, 
            IllegalAccessException, 
            InstantiationException, 
            NoSuchMethodException,
            InvocationTargetException
    {
        RenderedLabel block;
        float x, y;
        FloatSize         bounds;

        block = RenderedLabel.render(ChartHelper.fromText(entryLabel), 
                                     properties, 
                                     model, 
                                     context.getPainter().getSeriesFactory().getTitleStyle(), 
                                     context.getPainter().getSeriesFactory().getTitleLine(), 
                                     maxHeight,
                                     context,
                                     context.getPainter().getLegendFactory(),
                                     false);

        // The measured text height of the given properties, used only to centre the label within
        // the margin.
        float height = ChartHelper.measureHeight(properties, context, false);

        // Example: slot bounds at x 2 with width 10 and a margin of 8 give x 14; a text height of
        // 6 gives y 1.
        x = spec.getBounds().getX() + spec.getBounds().getWidth() + margin / 4f;
        y = (margin - height) / 2f;

        block.getNode().getResources().translate(x, y);

        DrawingGroup group = new DrawingGroup();

        // The icon is optional; when present, it is added to the group before the label.
        if (iconGroup != null)
        {
            group.add(iconGroup);
        }

        group.add(block.getNode());

        // maxHeight, already passed to the renderer, is reused here for the entry height, which is
        // at least the margin. Continuing the example, a label 50 wide and 5 high yields a size of
        // 72 by 8.
        maxHeight = Math.max(block.getBounds().getHeight(), margin);
        bounds    = new FloatSize(block.getBounds().getWidth() + x + margin, maxHeight);

        return new SeriesEntry(group, bounds);
    }

    DrawingGroup getGroup()
    {
        return this.group;
    }

    FloatSize getSize()
    {
        return this.size;
    }
}

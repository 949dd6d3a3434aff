package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides several convenience methods for creating the symbol graphics
 * shown beside series entries.
 */
class ElementFactory
{
    /**
     * Creates a series symbol filling the given bounds.
     * 
     * @param index The index to render the symbol at.
     * @param marker The style of the symbol.
     * @param location The bounds of the symbol.
     * @param context The render context.
     * @return The symbol built from the information provided.
     */
    static DrawingGroup createBoundsGroup(int                index,
                                  SlotStyle         marker,
                                  FloatRect             location,
                                  RenderContext context)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // The symbol fills the location rectangle and is styled through the painter cache.
        DrawingGroup group = new DrawingGroup();
        AffineTransform   symbol;

        symbol = AffineTransform.fromRect(location);

        ChartHelper.renderInto(symbol, marker.getLabelStyle(), null, context.getPainter().getMarkerFactory(), index);
        
        group.add(symbol);

        return group;
    }

    /**
     * Creates a marker symbol at the given point.
     *
     * @param index The index to use for the symbol.
     * @param marker The style of the symbol.
     * @param location The anchor point for the symbol.
     * @param context The render context.
     * @return A group holding the marker, empty if no marker was created.
     */
    static DrawingGroup createSeriesGroup(int                index,
                                  SlotStyle         marker,
                                  Point2              location,
                                  RenderContext context)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // createAltMarker may return null, and the returned group is then empty.
        DrawingGroup         group = new DrawingGroup();
        AffineTransform symbol;

        symbol = MarkerShapes.createAltMarker(location, marker.getMarker(), index, context);

        if (symbol != null)
        {
            group.add(symbol);
        }

        return group;
    }

    /**
     * Creates a bar-shaped symbol within the given bounds.
     * 
     * @param index The index to use for the symbol.
     * @param vertical Whether the symbol should be vertical or horizontal.
     * @param marker The style of the symbol.
     * @param location The bounds of the symbol.
     * @param context The render context.
     * @return A group holding the bar symbol.
     */
    static DrawingGroup createLabelGroup(int                    index,
                                 boolean                vertical,
                                 SlotStyle         marker,
                                 FloatRect             location,
                                 RenderContext context)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // The returned group always holds exactly one bar shape.
        DrawingGroup                  group = new DrawingGroup();

        group.add(BarRenderer.createBarShape(index, vertical, marker, location, context));

        return group;
    }

    /**
     * Creates a symbol for a series depending on the chart type.
     * 
     * @param chart The chart component.
     * @param data The series component.
     * @param chartSpec The slot the symbol is placed in.
     * @param context The render context.
     * @return The symbol for the given series.
     */
    static DrawingGroup createChartTypeGroup(ChartSeriesHolder chart,
                                         ChartSeries  data,
                                         LegendSlot  chartSpec,
                                         RenderContext             context)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // Types 2 and 3 always draw the line, with the marker controlled by property 23. Type 4
        // draws only a marker at the end point. Type 5 reads property 31: 0 gives a box, 1 a line
        // with a marker, and any other value a line only. Type 6 follows the bar's clustered and
        // stacked flags. Type 15 draws a bar oriented by property 17. Every other type gets a box.
        // A null property value throws NullPointerException on unboxing, and a value of another
        // type throws ClassCastException.
        DrawingGroup group = null;

        switch (chart.getType())
        {
            case 2:
            case 3:
                group = createDataGroup(true,
                                           ((Boolean)chart.getProperties().getValue(23)).booleanValue(),
                                           data.getIndex(),
                                           data.getSeriesOptions(),
                                           chartSpec.getStart(),
                                           chartSpec.getMiddle(),
                                           chartSpec.getEnd(),
                                           context);

                break;

            case 4:
                group = createSeriesGroup(data.getIndex(),
                                                    data.getSeriesOptions(),
                                                    chartSpec.getEnd(),
                                                    context);

                break;

            case 5:
                {
                    int  quartileVisualization = ((Integer)chart.getProperties().getValue(31)).intValue();
                    boolean markers               = quartileVisualization == 1;

                    if (quartileVisualization == 0)
                    {
                        group = createBoundsGroup(data.getIndex(),
                                                        data.getSeriesOptions(),
                                                        chartSpec.getBounds(),
                                                        context);
                    }
                    else
                    {
                        group = createDataGroup(true,
                                                   markers,
                                                   data.getIndex(),
                                                   data.getSeriesOptions(),
                                                   chartSpec.getStart(),
                                                   chartSpec.getMiddle(),
                                                   chartSpec.getEnd(),
                                                   context);
                    }
                }

                break;

            case 6:
                {
                    // For type 6 the holder must be a BarChartSpec, or the cast fails.
                    BarChartSpec bar = (BarChartSpec)chart;

                    group = createDataGroup(bar.isClustered(),
                                               bar.isStacked(),
                                               data.getIndex(),
                                               data.getSeriesOptions(),
                                               chartSpec.getStart(),
                                               chartSpec.getMiddle(),
                                               chartSpec.getEnd(),
                                               context);
                }

                break;

            case 15:
                {
                    boolean vertical = ((Boolean)chart.getProperties().getValue(17)).booleanValue();

                    group = createLabelGroup(data.getIndex(),
                                                   vertical,
                                                   data.getSeriesOptions(),
                                                   chartSpec.getBounds(),
                                                   context);
                }

                break;

            default:
                group = createBoundsGroup(data.getIndex(),
                                                    data.getSeriesOptions(),
                                                    chartSpec.getBounds(),
                                                    context);

                break;
        }

        return group;
    }

    /**
     * Creates a symbol made of a line and a marker.
     * 
     * @param lines Whether to include the line.
     * @param markers Whether to include the marker.
     * @param index The index of the symbol. 
     * @param marker Format used to draw the symbol.
     * @param start The start point of the line.
     * @param midpoint The end point of the line.
     * @param end The point the marker is placed at.
     * @param context The render context.
     * @return The symbol for the given information.
     */
    static DrawingGroup createDataGroup(boolean    lines,
                                boolean    markers,
                                int                    index,
                                SlotStyle         marker,
                                Point2                 start,
                                Point2                 midpoint,
                                Point2                 end,
                                RenderContext context)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // With both flags false the group is empty. The line runs from start to midpoint, while
        // the marker sits at end. Lines are styled through the painter chain, not the cache used
        // for box symbols.
        DrawingGroup                  group = new DrawingGroup();

        if (lines)
        {
            AffineTransform symbol = AffineTransform.fromPoints(new Point2[] {start, midpoint}, false, false);

            ChartHelper.renderInto(symbol, marker.getLabelStyle(), null, context.getPainter().getPieFactory(), index);

            group.add(symbol);
        }

        if (markers)
        {
            AffineTransform symbol = MarkerShapes.createAltMarker(end, marker.getMarker(), index, context);

            if (symbol != null)
            {
                group.add(symbol);
            }
        }
        
        return group;
    }
}

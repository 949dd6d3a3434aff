/*
 * Adapts a ChartParagraph into a Group. getLayout returns a LineStyleAdapter over the paragraph's
 * properties. The child list is built once in the constructor: ShapeName items become
 * ShapeTextAdapter, PlotState items become PlotBinding, and other items are dropped. Items added
 * to the paragraph later are not seen.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

class ShapeLineSet implements Group {
    public ShapeLineSet(ChartParagraph shape, ContextSource context) {
        this.lineStyle = new LineStyleAdapter(shape.getProperties());
        this.nodes = buildNodes(shape, context);
    }

    private static ArrayList buildNodes(ChartParagraph shape, ContextSource context) {
        ArrayList children = new ArrayList();
        ArrayList innerItems = shape.getChildren();
        for(Iterator iterator = innerItems.iterator(); iterator.hasNext(); ) {
            // Every child must be a ShapeStyleBinder, or this cast throws ClassCastException.
            ShapeStyleBinder item = (ShapeStyleBinder)iterator.next();
            if(item instanceof ShapeName) {
                ListUtils.add(children, new ShapeTextAdapter((ShapeName)item, context));
            } else if(item instanceof PlotState) {
                ListUtils.add(children, new PlotBinding((PlotState)item, context));
            }
        }

        return children;
    }

    @Override
    public ArrayList getChildren() {
        return this.nodes;
    }

    @Override
    public Layer getLayout() {
        return this.lineStyle;
    }

    private LineStyleAdapter lineStyle;
    private ArrayList nodes;
}

/*
 * Scales measurements by a fixed factor. measure multiplies the largest child outline max width,
 * and transform builds LineMetrics from a Bounds' left, right and top, each multiplied by the
 * factor.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

class LineWidthScale implements Evaluator {
    public LineWidthScale(double factor) {
        this.factor = factor;
    }

    // the largest line height among the child fonts, scaled by the factor
    @Override
    public double measure(Group group) {
        double width = 0.0D;
        ArrayList nodes = group.getChildren();
        for(Iterator nodeIterator = nodes.iterator(); nodeIterator.hasNext(); ) {
            StyleHolder node = (StyleHolder) nodeIterator.next();
            // The maximum starts at 0, so an empty group gives 0. E.g. widths 2 and 5 with factor
            // 1.5 give 7.5. Any child that is not a StyleHolder throws ClassCastException.
            width = width < node.getStyle().getOutline().getMaxWidth() ? node.getStyle().getOutline().getMaxWidth() : width;
        }

        return this.factor * width;
    }

    @Override
    public Bounds transform(Bounds bounds) {
        LineMetrics result = new LineMetrics();
        result.setAscent(bounds.getLeft() * this.factor);
        result.setDescent(bounds.getRight() * this.factor);
        result.setLeading(bounds.getTop() * this.factor);
        return result;
    }

    private double factor;
}
